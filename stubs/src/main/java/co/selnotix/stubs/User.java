// Stand-in for the vendor's API server, used by the tests and the example.
package co.selnotix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * One bank user of one app, as the stand-in bank keeps it in memory: the credentials handed out by the
 * sandbox connect endpoint or the connect page, two accounts, one credit card, their transactions, and the beneficiaries
 * the user created. Money is kept as BigDecimal with two decimals, in AED.
 * <p>
 * Every mutable part is guarded by its own monitor (the user for the beneficiary lists, the account
 * or card for balances and transactions), so tests may read while the server runs.
 */
public final class User {

    public static final String CURRENCY_CODE = "AED";
    public static final String CURRENCY_NAME = "UAE Dirham";
    public static final String COUNTRY_CODE = "AE";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** One booked transaction of an account or card. Amounts are positive; type says credit or debit. */
    public record Transaction(LocalDate date, BigDecimal amount, String type, String description,
                              BigDecimal beforeAmount, BigDecimal afterAmount, String reference,
                              String category, String brand) {

        public static final String CREDIT = "credit";
        public static final String DEBIT = "debit";

        /** The DTO shape; category only for categorized/enriched, brandDetails only for enriched. */
        JsonObject toJson(boolean withCategory, boolean withBrand) {
            JsonObject json = new JsonObject();
            json.addProperty("amount", amount);
            json.addProperty("type", type);
            json.addProperty("date", date.toString());
            json.addProperty("beforeAmount", beforeAmount);
            json.addProperty("afterAmount", afterAmount);
            json.addProperty("description", description);
            json.add("currency", currency());
            json.addProperty("reference", reference);
            if (withCategory) {
                json.addProperty("category", category);
            }
            if (withBrand) {
                JsonObject brandDetails = new JsonObject();
                brandDetails.add("logo", JsonNull.INSTANCE);
                brandDetails.addProperty("name", brand);
                json.add("brandDetails", brandDetails);
            }
            return json;
        }
    }

    /**
     * What an account and a card share: an id, a balance and the transactions booked on it, which
     * change only under its monitor. A debit lowers an account's balance and raises a card's.
     */
    public abstract static class Ledger {
        private final String id;
        private final boolean debitRaisesBalance;
        BigDecimal balance;
        private final List<Transaction> transactions = new ArrayList<>();

        Ledger(String id, BigDecimal balance, boolean debitRaisesBalance) {
            this.id = id;
            this.balance = money(balance);
            this.debitRaisesBalance = debitRaisesBalance;
        }

        public String id() {
            return id;
        }

        /** The transactions, oldest first. */
        public synchronized List<Transaction> transactions() {
            return List.copyOf(transactions);
        }

        /** Books a transaction and moves the balance; the caller checks the funds (under this monitor). */
        synchronized Transaction book(LocalDate date, String type, BigDecimal amount, String description,
                                      String category, String brand) {
            BigDecimal money = money(amount);
            BigDecimal before = balance;
            balance = Transaction.DEBIT.equals(type) == debitRaisesBalance ? before.add(money) : before.subtract(money);
            Transaction transaction = new Transaction(date, money, type, description, before, balance,
                    newReference(), category, brand);
            transactions.add(transaction);
            return transaction;
        }
    }

    /** A bank account. */
    public static final class Account extends Ledger {
        private final String number;
        private final String name;
        private final String iban;
        private final String type;

        Account(String id, String number, String name, String iban, String type, BigDecimal balance) {
            super(id, balance, false);
            this.number = number;
            this.name = name;
            this.iban = iban;
            this.type = type;
        }

        public String number() {
            return number;
        }

        public synchronized BigDecimal balance() {
            return balance;
        }

        synchronized JsonObject toJson() {
            JsonObject balanceJson = new JsonObject();
            balanceJson.addProperty("amount", balance);
            balanceJson.add("currency", currency());

            JsonObject json = new JsonObject();
            json.addProperty("id", id());
            json.addProperty("number", number);
            json.addProperty("name", name);
            json.addProperty("iban", iban);
            json.addProperty("type", type);
            json.add("currency", currency());
            json.add("balance", balanceJson);
            json.add("routingNumbers", new JsonArray());
            json.addProperty("lastRefreshedDate", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
            return json;
        }
    }

    /**
     * A credit card. Its balance is the outstanding balance, which goes up with debits and down with
     * credits; the available balance is the credit limit minus the outstanding balance.
     */
    public static final class Card extends Ledger {
        private final String cardNumber;
        private final String name;
        private final String type;
        private final String expiryDate;
        private final BigDecimal creditLimit;

        Card(String id, String cardNumber, String name, String type, String expiryDate, BigDecimal creditLimit) {
            super(id, BigDecimal.ZERO, true);
            this.cardNumber = cardNumber;
            this.name = name;
            this.type = type;
            this.expiryDate = expiryDate;
            this.creditLimit = money(creditLimit);
        }

        synchronized JsonObject toJson() {
            JsonObject balanceJson = new JsonObject();
            balanceJson.addProperty("amountDue", balance.max(BigDecimal.ZERO));
            balanceJson.addProperty("availableBalance", creditLimit.subtract(balance));
            balanceJson.addProperty("cardNumber", cardNumber);
            balanceJson.add("currency", currency());
            balanceJson.addProperty("dueDate", LocalDate.now().plusMonths(1).withDayOfMonth(5).toString());
            balanceJson.addProperty("outstandingBalance", balance);

            JsonObject json = new JsonObject();
            json.addProperty("id", id());
            json.addProperty("cardNumber", cardNumber);
            json.addProperty("name", name);
            json.addProperty("status", "active");
            json.addProperty("type", type);
            json.addProperty("creditLimit", creditLimit);
            json.addProperty("expiryDate", expiryDate);
            json.add("currency", currency());
            json.add("balance", balanceJson);
            return json;
        }
    }

    /** A beneficiary for local/international transfers; request holds the keys it was created with. */
    public record Beneficiary(String id, String name, String accountNumber, String iban, String type,
                              String status, JsonObject request) {
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("accountNumber", accountNumber);
            json.addProperty("iban", iban);
            json.addProperty("name", name);
            json.addProperty("type", type);
            json.addProperty("status", status);
            return json;
        }
    }

    /** A wire (US) beneficiary; request holds the keys it was created with. */
    public record WireBeneficiary(String id, String name, String accountNumber, String routingNumber,
                                  String type, String status, JsonObject request) {
        /** The DTO shape; the address object is built from the address lines, city, state and country. */
        JsonObject toJson() {
            JsonObject address = new JsonObject();
            List<String> parts = new ArrayList<>();
            JsonObject lines = request.has("address") && request.get("address").isJsonObject()
                    ? request.getAsJsonObject("address") : new JsonObject();
            for (String key : List.of("line1", "line2", "line3")) {
                String line = StandInServer.string(lines, key);
                if (line != null && !line.isBlank()) {
                    parts.add(line);
                }
            }
            for (String key : List.of("city", "state", "zipCode", "country")) {
                String part = StandInServer.string(request, key);
                if (part != null && !part.isBlank()) {
                    parts.add(part);
                }
            }
            address.addProperty("full", String.join(", ", parts));
            address.addProperty("city", StandInServer.string(request, "city"));
            address.addProperty("state", StandInServer.string(request, "state"));
            address.addProperty("country", StandInServer.string(request, "country"));

            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("accountNumber", accountNumber);
            json.add("address", address);
            json.add("bankName", JsonNull.INSTANCE);
            json.addProperty("name", name);
            json.addProperty("routingNumber", routingNumber);
            json.addProperty("status", status);
            json.addProperty("type", type);
            return json;
        }
    }

    /** An MFA exchange waiting for the answers to one round of the given action. */
    record PendingMfa(String action, int round) {
    }

    private final String appKey;
    private final String clientUserID;
    private final String userID = UUID.randomUUID().toString();
    private final String userSecret = randomToken();
    private final String tokenID = UUID.randomUUID().toString();
    private final String accessCode = UUID.randomUUID().toString();
    private final String connectionID = UUID.randomUUID().toString();
    private final BankEntry bank;
    private final JsonObject identity;
    private final List<Account> accounts;
    private final List<Card> cards;
    private final List<Beneficiary> beneficiaries = new ArrayList<>();
    private final List<WireBeneficiary> wireBeneficiaries = new ArrayList<>();
    private volatile List<List<Question>> mfa;
    private final Map<String, PendingMfa> pendingMfa = new HashMap<>();
    private volatile boolean delinked;
    private volatile boolean sessionExpired;
    private boolean accessCodeUsed;
    private String accessToken;

    /**
     * A new user of this bank with fresh credentials, two accounts, one card and their transaction
     * history. clientUserID is empty for users made by the connect page, which does not know it.
     */
    User(String appKey, String clientUserID, BankEntry bank) {
        this.appKey = appKey;
        this.clientUserID = clientUserID;
        this.bank = bank;
        this.mfa = bank.mfa();
        this.identity = newIdentity(clientUserID);
        String name = bank.name();
        int hash = bank.bankId().hashCode();

        String bankCode = String.format("%03d", Math.floorMod(hash, 1000));
        Account current = newAccount("Current Account", "current", bankCode, new BigDecimal("1015.85"));
        Account savings = newAccount("Savings Account", "savings", bankCode, BigDecimal.ZERO);
        this.accounts = List.of(current, savings);

        LocalDate today = LocalDate.now();
        current.book(today.minusDays(45), Transaction.CREDIT, new BigDecimal("15000.00"), "Salary", "Income", "Employer");
        current.book(today.minusDays(40), Transaction.DEBIT, new BigDecimal("3200.00"), "Rent", "Housing", "Landlord");
        current.book(today.minusDays(30), Transaction.DEBIT, new BigDecimal("412.35"), "Greenleaf Market", "Groceries", "Greenleaf");
        current.book(today.minusDays(20), Transaction.DEBIT, new BigDecimal("89.00"), "Dunelight fuel station", "Transport", "Dunelight");
        current.book(today.minusDays(12), Transaction.DEBIT, new BigDecimal("250.00"), "City power and water bill", "Utilities", "City Utilities");
        current.book(today.minusDays(5), Transaction.DEBIT, new BigDecimal("64.50"), "Quickbite delivery", "Food & Drink", "Quickbite");

        savings.book(today.minusDays(60), Transaction.CREDIT, new BigDecimal("40000.00"), "Opening deposit", "Savings", name);
        savings.book(today.minusDays(31), Transaction.CREDIT, new BigDecimal("8000.00"), "Transfer from current account", "Transfers", name);
        savings.book(today.minusDays(2), Transaction.CREDIT, new BigDecimal("12.50"), "Profit payment", "Income", name);

        String cardDigits = randomDigits(4);
        Card card = new Card(newId(), "4" + randomDigits(5) + "******" + cardDigits, "Platinum Credit Card", "credit",
                today.plusYears(3).withDayOfMonth(1).toString().substring(0, 7), new BigDecimal("20000.00"));
        card.book(today.minusDays(25), Transaction.DEBIT, new BigDecimal("799.00"), "Marketnest online", "Shopping", "Marketnest");
        card.book(today.minusDays(14), Transaction.DEBIT, new BigDecimal("150.25"), "Beanhouse Cafe", "Food & Drink", "Beanhouse");
        card.book(today.minusDays(9), Transaction.CREDIT, new BigDecimal("500.00"), "Card payment, thank you", "Payments", name);
        card.book(today.minusDays(3), Transaction.DEBIT, new BigDecimal("1200.00"), "Falconwing Airways", "Travel", "Falconwing");
        this.cards = List.of(card);
    }

    public String appKey() {
        return appKey;
    }

    public String userID() {
        return userID;
    }

    public String userSecret() {
        return userSecret;
    }

    public String tokenID() {
        return tokenID;
    }

    /** The single-use code the connect page hands over, traded for an access token by ExchangeToken. */
    public String accessCode() {
        return accessCode;
    }

    public String connectionID() {
        return connectionID;
    }

    /** The token of the last successful ExchangeToken, or null before it. */
    public synchronized String accessToken() {
        return accessToken;
    }

    public BankEntry bank() {
        return bank;
    }

    public String bankId() {
        return bank.bankId();
    }

    /** The bank's short name. */
    public String name() {
        return bank.name();
    }

    /** The bank's full name. */
    public String fullName() {
        return bank.fullName();
    }

    public String swiftCode() {
        return bank.swiftCode();
    }

    public boolean isDelinked() {
        return delinked;
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    public JsonObject identity() {
        return identity.deepCopy();
    }

    public List<Account> accounts() {
        return accounts;
    }

    /** The account with this id, or null. */
    public Account account(String id) {
        return accounts.stream().filter(a -> a.id().equals(id)).findFirst().orElse(null);
    }

    public List<Card> cards() {
        return cards;
    }

    /** The card with this id, or null. */
    public Card card(String id) {
        return cards.stream().filter(c -> c.id().equals(id)).findFirst().orElse(null);
    }

    public synchronized List<Beneficiary> beneficiaries() {
        return List.copyOf(beneficiaries);
    }

    /** The beneficiary with this id, or null. */
    public synchronized Beneficiary beneficiary(String id) {
        return beneficiaries.stream().filter(b -> b.id().equals(id)).findFirst().orElse(null);
    }

    public synchronized List<WireBeneficiary> wireBeneficiaries() {
        return List.copyOf(wireBeneficiaries);
    }

    /** The wire beneficiary with this id, or null. */
    public synchronized WireBeneficiary wireBeneficiary(String id) {
        return wireBeneficiaries.stream().filter(b -> b.id().equals(id)).findFirst().orElse(null);
    }

    synchronized void addBeneficiary(Beneficiary beneficiary) {
        beneficiaries.add(beneficiary);
    }

    synchronized void addWireBeneficiary(WireBeneficiary beneficiary) {
        wireBeneficiaries.add(beneficiary);
    }

    /** Adds the beneficiary unless one with the same account number and IBAN exists. */
    synchronized void addBeneficiaryIfNew(Beneficiary beneficiary) {
        if (beneficiaries.stream().noneMatch(b -> Objects.equals(b.accountNumber(), beneficiary.accountNumber())
                && Objects.equals(b.iban(), beneficiary.iban()))) {
            beneficiaries.add(beneficiary);
        }
    }

    /** Adds the wire beneficiary unless one with the same account and routing numbers exists. */
    synchronized void addWireBeneficiaryIfNew(WireBeneficiary beneficiary) {
        if (wireBeneficiaries.stream().noneMatch(b -> Objects.equals(b.accountNumber(), beneficiary.accountNumber())
                && Objects.equals(b.routingNumber(), beneficiary.routingNumber()))) {
            wireBeneficiaries.add(beneficiary);
        }
    }

    /** The MFA rounds this user's actions go through: the bank's, unless replaced; empty for none. */
    public List<List<Question>> mfaRounds() {
        return mfa;
    }

    void setMfaRounds(List<List<Question>> rounds) {
        mfa = rounds.stream().map(List::copyOf).toList();
    }

    /** Opens an MFA exchange for this round of the action and returns its new operationID. */
    synchronized String startMfa(String action, int round) {
        String operationID = StandInServer.newOperationID();
        pendingMfa.put(operationID, new PendingMfa(action, round));
        return operationID;
    }

    /** Ends and returns the pending MFA exchange with this operationID, or null. */
    synchronized PendingMfa takeMfa(String operationID) {
        return operationID == null ? null : pendingMfa.remove(operationID);
    }

    void delink() {
        delinked = true;
    }

    void expireSession() {
        sessionExpired = true;
    }

    /**
     * Trades the access code for a new access token: null when connectionID or accessCode differ from
     * this user's, or when the code was already traded.
     */
    synchronized String exchangeAccessCode(String connectionID, String accessCode) {
        if (accessCodeUsed || !this.connectionID.equals(connectionID) || !this.accessCode.equals(accessCode)) {
            return null;
        }
        accessCodeUsed = true;
        accessToken = randomToken();
        return accessToken;
    }

    /** The parameters DapiConnection.create(json) takes, as the connect page would hand them over. */
    JsonObject connectionParameters() {
        JsonObject json = new JsonObject();
        json.addProperty("clientUserID", clientUserID);
        json.addProperty("userID", userID);
        json.addProperty("userSecret", userSecret);
        json.addProperty("tokenID", tokenID);
        json.addProperty("bankId", bank.bankId());
        json.addProperty("swiftCode", bank.swiftCode());
        json.addProperty("country", bank.country());
        json.addProperty("name", bank.name());
        json.addProperty("fullName", bank.fullName());
        json.add("accounts", new JsonArray());
        json.add("cards", new JsonArray());
        json.add("fullLogoPng", JsonNull.INSTANCE);
        json.add("halfLogoPng", JsonNull.INSTANCE);
        json.add("miniLogoPng", JsonNull.INSTANCE);
        json.add("color", bank.color());
        return json;
    }

    static JsonObject currency() {
        JsonObject json = new JsonObject();
        json.addProperty("code", CURRENCY_CODE);
        json.addProperty("name", CURRENCY_NAME);
        return json;
    }

    static BigDecimal money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.UNNECESSARY);
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static String newReference() {
        return "REF" + randomDigits(12);
    }

    private Account newAccount(String accountName, String type, String bankCode, BigDecimal opening) {
        String number = randomDigits(16);
        return new Account(newId(), number, accountName, iban(bankCode + number), type, opening);
    }

    private static JsonObject newIdentity(String clientUserID) {
        String handle = clientUserID.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "");
        if (handle.isEmpty()) {
            handle = "customer";
        }
        JsonObject address = new JsonObject();
        address.addProperty("area", "Business Bay");
        address.addProperty("building", "Bay Tower");
        address.addProperty("city", "Dubai");
        address.addProperty("country", COUNTRY_CODE);
        address.addProperty("flat", String.valueOf(100 + RANDOM.nextInt(900)));
        address.add("poBox", JsonNull.INSTANCE);
        address.add("state", JsonNull.INSTANCE);
        address.addProperty("full", address.get("flat").getAsString() + " Bay Tower, Business Bay, Dubai, AE");

        JsonArray identification = new JsonArray();
        identification.add(typeValue("passport", "P" + randomDigits(8)));
        identification.add(typeValue("emiratesId", "784-19" + randomDigits(2) + "-" + randomDigits(7) + "-" + randomDigits(1)));
        JsonArray numbers = new JsonArray();
        numbers.add(typeValue("mobile", "+9715" + randomDigits(8)));

        JsonObject json = new JsonObject();
        json.addProperty("name", clientUserID.isBlank() ? "Customer" : "Customer " + clientUserID);
        json.add("address", address);
        json.addProperty("dateOfBirth", "1990-01-01");
        json.addProperty("emailAddress", handle + "@example.com");
        json.add("identification", identification);
        json.addProperty("nationality", COUNTRY_CODE);
        json.add("numbers", numbers);
        return json;
    }

    private static JsonObject typeValue(String type, String value) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("value", value);
        return json;
    }

    /** A UAE IBAN with valid check digits for the 19-digit BBAN (3-digit bank code + 16-digit account). */
    private static String iban(String bban) {
        // Move "AE00" to the end and turn the letters into numbers (A=10 ... E=14).
        BigInteger value = new BigInteger(bban + "1014" + "00");
        int check = 98 - value.mod(BigInteger.valueOf(97)).intValue();
        return COUNTRY_CODE + String.format("%02d", check) + bban;
    }

    private static String randomDigits(int count) {
        StringBuilder out = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            out.append(RANDOM.nextInt(10));
        }
        return out.toString();
    }

    private static String randomToken() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
