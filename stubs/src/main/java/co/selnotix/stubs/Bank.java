// Stand-in for the vendor's API server, used by the tests and the example.
package co.selnotix.stubs;

import co.selnotix.stubs.StandInServer.Action;
import co.selnotix.stubs.StandInServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import static co.selnotix.stubs.StandInServer.done;
import static co.selnotix.stubs.StandInServer.string;

/**
 * The bank side of the stand-in server: the users made by the sandbox connect endpoint, and the
 * actions posted to "/" on their behalf. Every action first authenticates the body's appKey, userID,
 * userSecret and tokenID; helpers refuse a request by throwing {@link Refusal}, which becomes the
 * error reply.
 * <p>
 * MFA: when the user has MFA rounds (the bank's "mfa" in banks.json), every action but metadata and
 * delink first answers status "user_input_required" with the first round's questions (userInputs), an
 * operationID and an hlAPIStep. The SDK sends the same body again with "userInputs" (answers filled
 * in) and that operationID: all answers right gives the next round, or after the last one the
 * action's answer; a wrong answer or an unknown operationID gives 400 INVALID_MFA and ends it.
 */
final class Bank {

    static final String IDENTITY = "/data/identity/get";
    static final String ACCOUNTS = "/data/accounts/get";
    static final String CARDS = "/data/cards/get";
    static final String TRANSACTIONS = "/data/transactions/get";
    static final String CATEGORIZED_TRANSACTIONS = "/data/categorizedTransactions/get";
    static final String ENRICHED_TRANSACTIONS = "/data/enrichedTransactions/get";
    static final String ACCOUNTS_METADATA = "/metadata/accounts/get";
    static final String BENEFICIARIES = "/payment/beneficiaries/get";
    static final String CREATE_BENEFICIARY = "/payment/beneficiaries/create";
    static final String CREATE_TRANSFER = "/payment/transfer/create";
    static final String TRANSFER_AUTOFLOW = "/payment/transfer/autoflow";
    static final String WIRE_BENEFICIARIES = "/wire/beneficiaries/get";
    static final String CREATE_WIRE_BENEFICIARY = "/wire/beneficiaries/create";
    static final String CREATE_WIRE_TRANSFER = "/wire/transfer/create";
    static final String WIRE_TRANSFER_AUTOFLOW = "/wire/transfer/autoflow";
    static final String ACH_PULL = "/ach/pull/create";
    static final String CARD_LOAD = "/nymcard/funds/load";
    static final String DELINK = "/users/DelinkUser";
    static final String EXCHANGE_TOKEN = "/auth/ExchangeToken";

    /** An action run for a user whose credentials were checked. */
    interface UserAction {
        Reply handle(User user, JsonObject body);
    }

    /** Refuses the current request with an error reply. */
    static final class Refusal extends RuntimeException {
        final transient Reply reply;

        Refusal(int status, String type, String msg) {
            super(msg, null, false, false);
            this.reply = StandInServer.error(status, type, msg);
        }
    }

    private final Function<String, App> apps;
    private final List<BankEntry> directory;
    private final Map<String, User> users = new ConcurrentHashMap<>();

    Bank(Function<String, App> apps, List<BankEntry> directory) {
        this.apps = apps;
        this.directory = List.copyOf(directory);
    }

    /** The bank directory, in file order. */
    List<BankEntry> directory() {
        return directory;
    }

    /** The directory's bank with this id, or null. */
    BankEntry directoryBank(String bankId) {
        return directory.stream().filter(b -> b.bankId().equals(bankId)).findFirst().orElse(null);
    }

    /** Puts every bank action into the server's action map. */
    void register(Map<String, Action> actions) {
        actions.put(IDENTITY, authenticated((user, body) -> payload("identity", user.identity())));
        actions.put(ACCOUNTS, authenticated(this::accounts));
        actions.put(CARDS, authenticated(this::cards));
        actions.put(TRANSACTIONS, authenticated((user, body) -> transactions(user, body, false, false)));
        actions.put(CATEGORIZED_TRANSACTIONS, authenticated((user, body) -> transactions(user, body, true, false)));
        actions.put(ENRICHED_TRANSACTIONS, authenticated((user, body) -> transactions(user, body, true, true)));
        actions.put(ACCOUNTS_METADATA, authenticated((user, body) -> payload("accountsMetadata", metadata(user)), false));
        actions.put(BENEFICIARIES, authenticated(this::beneficiaries));
        actions.put(CREATE_BENEFICIARY, authenticated(this::createBeneficiary));
        actions.put(CREATE_TRANSFER, authenticated(this::transfer));
        actions.put(WIRE_BENEFICIARIES, authenticated(this::wireBeneficiaries));
        actions.put(CREATE_WIRE_BENEFICIARY, authenticated(this::createWireBeneficiary));
        actions.put(CREATE_WIRE_TRANSFER, authenticated(this::wireTransfer));
        actions.put(TRANSFER_AUTOFLOW, authenticated(this::transferAutoflow));
        actions.put(WIRE_TRANSFER_AUTOFLOW, authenticated(this::wireTransferAutoflow));
        actions.put(ACH_PULL, authenticated(this::achPull));
        actions.put(CARD_LOAD, authenticated(this::cardLoad));
        actions.put(DELINK, authenticated(this::delink, false));
        actions.put(EXCHANGE_TOKEN, this::exchangeToken);
    }

    /**
     * A new user of this app at this bank: null or blank is the directory's first bank, an id outside
     * the directory gets a bank named after it.
     */
    User newUser(App app, String clientUserID, String bankId) {
        BankEntry bank = bankId == null || bankId.isBlank() ? directory.get(0) : directoryBank(bankId);
        return newUser(app, clientUserID, bank == null ? BankEntry.outsideDirectory(bankId) : bank);
    }

    User newUser(App app, String clientUserID, BankEntry bank) {
        User user = new User(app.appKey(), clientUserID, bank);
        users.put(user.userID(), user);
        return user;
    }

    /** The user with this userID, or null. */
    User user(String userID) {
        return userID == null ? null : users.get(userID);
    }

    // ---- authentication ----

    private Action authenticated(UserAction action) {
        return authenticated(action, true);
    }

    /** The action behind authentication and, when withMfa and the user has MFA rounds, behind the MFA exchange. */
    private Action authenticated(UserAction action, boolean withMfa) {
        return body -> {
            User user = authenticate(body);
            Reply mfa = withMfa ? mfa(user, body) : null;
            return mfa != null ? mfa : action.handle(user, body);
        };
    }

    // ---- MFA ----

    /** The MFA reply to send instead of running the action, or null when the action may run. */
    private Reply mfa(User user, JsonObject body) {
        List<List<Question>> rounds = user.mfaRounds();
        if (rounds.isEmpty()) {
            return null;
        }
        String action = string(body, "action");
        JsonElement inputs = body.get("userInputs");
        if (inputs == null || !inputs.isJsonArray()) {
            return askMfa(user, action, 0, rounds);
        }
        String operationID = string(body, "operationID");
        User.PendingMfa pending = user.takeMfa(operationID);
        if (pending == null || !pending.action().equals(action) || pending.round() >= rounds.size()) {
            return invalidMfa(operationID, "No MFA operation " + operationID + " is waiting for " + action);
        }
        Map<String, String> answers = new HashMap<>();
        for (JsonElement input : inputs.getAsJsonArray()) {
            if (input.isJsonObject()) {
                answers.put(string(input.getAsJsonObject(), "id"), string(input.getAsJsonObject(), "answer"));
            }
        }
        List<String> wrong = new ArrayList<>();
        for (Question question : rounds.get(pending.round())) {
            if (!question.accepts(answers.get(question.id()))) {
                wrong.add(question.id());
            }
        }
        if (!wrong.isEmpty()) {
            return invalidMfa(operationID, "Wrong or missing answer to " + String.join(", ", wrong));
        }
        return pending.round() + 1 < rounds.size() ? askMfa(user, action, pending.round() + 1, rounds) : null;
    }

    private static Reply askMfa(User user, String action, int round, List<List<Question>> rounds) {
        JsonArray userInputs = new JsonArray();
        List<Question> questions = rounds.get(round);
        for (int i = 0; i < questions.size(); i++) {
            userInputs.add(questions.get(i).toUserInput(i));
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", "user_input_required");
        json.addProperty("success", true);
        json.addProperty("msg", "The bank needs more information (step " + (round + 1) + " of " + rounds.size() + ")");
        json.addProperty("operationID", user.startMfa(action, round));
        json.addProperty("hlAPIStep", "MFA_STEP_" + (round + 1));
        json.add("userInputs", userInputs);
        return new Reply(200, json);
    }

    private static Reply invalidMfa(String operationID, String msg) {
        Reply reply = StandInServer.error(400, "INVALID_MFA", msg);
        if (operationID != null) {
            reply.body().addProperty("operationID", operationID);
        }
        return reply;
    }

    /** The known app of the body's appKey, else 400 INVALID_PARAMS when it is missing or 401 UNAUTHORIZED. */
    App requireApp(JsonObject body) {
        String appKey = string(body, "appKey");
        if (appKey == null) {
            throw new Refusal(400, "INVALID_PARAMS", "appKey is required");
        }
        App app = apps.apply(appKey);
        if (app == null) {
            throw new Refusal(401, "UNAUTHORIZED", "Unknown appKey " + appKey);
        }
        return app;
    }

    private User authenticate(JsonObject body) {
        String appKey = requireApp(body).appKey();
        User user = user(string(body, "userID"));
        if (user == null || !user.appKey().equals(appKey)
                || !Objects.equals(user.userSecret(), string(body, "userSecret"))
                || !Objects.equals(user.tokenID(), string(body, "tokenID"))) {
            throw new Refusal(401, "UNAUTHORIZED", "Unknown user or wrong credentials");
        }
        if (user.isDelinked()) {
            throw new Refusal(401, "UNAUTHORIZED", "The user was delinked");
        }
        if (user.isSessionExpired()) {
            throw new Refusal(401, "SESSION_EXPIRED", "The bank session has expired, connect again");
        }
        return user;
    }

    // ---- exchange token ----

    /**
     * Trades the access code of a connect-page login for an access token. Unlike the other actions it
     * carries no userSecret: appKey, userID, tokenID, connectionID and accessCode must match the user,
     * and the access code works once. Every refusal is 401 INVALID_CREDENTIALS.
     */
    private Reply exchangeToken(JsonObject body) {
        String appKey = string(body, "appKey");
        if (appKey == null || apps.apply(appKey) == null) {
            return StandInServer.error(401, "INVALID_CREDENTIALS", "Unknown appKey " + appKey);
        }
        User user = user(string(body, "userID"));
        if (user == null || !user.appKey().equals(appKey) || user.isDelinked()
                || !Objects.equals(user.tokenID(), string(body, "tokenID"))) {
            return StandInServer.error(401, "INVALID_CREDENTIALS", "Unknown user or wrong tokenID");
        }
        String accessToken = user.exchangeAccessCode(string(body, "connectionID"), string(body, "accessCode"));
        if (accessToken == null) {
            return StandInServer.error(401, "INVALID_CREDENTIALS",
                    "Wrong connectionID or accessCode, or the access code was already used");
        }
        JsonObject reply = done("Token exchanged");
        reply.addProperty("accessToken", accessToken);
        return new Reply(200, reply);
    }

    // ---- data ----

    private Reply accounts(User user, JsonObject body) {
        JsonArray accounts = new JsonArray();
        user.accounts().forEach(account -> accounts.add(account.toJson()));
        return payload("accounts", accounts);
    }

    private Reply cards(User user, JsonObject body) {
        JsonArray cards = new JsonArray();
        user.cards().forEach(card -> cards.add(card.toJson()));
        return payload("cards", cards);
    }

    /** The transactions of one account (accountID) or card (cardID) from fromDate to toDate inclusive. */
    private Reply transactions(User user, JsonObject body, boolean withCategory, boolean withBrand) {
        LocalDate from = requireDate(body, "fromDate");
        LocalDate to = requireDate(body, "toDate");
        if (from.isAfter(to)) {
            throw new Refusal(400, "INVALID_PARAMS", "fromDate is after toDate");
        }
        String accountID = string(body, "accountID");
        String cardID = string(body, "cardID");
        List<User.Transaction> all;
        if (accountID != null) {
            all = requireAccount(user, accountID).transactions();
        } else if (cardID != null) {
            User.Card card = user.card(cardID);
            if (card == null) {
                throw new Refusal(400, "INVALID_PARAMS", "Unknown card " + cardID);
            }
            all = card.transactions();
        } else {
            throw new Refusal(400, "INVALID_PARAMS", "accountID or cardID is required");
        }
        JsonArray transactions = new JsonArray();
        for (User.Transaction transaction : all) {
            if (!transaction.date().isBefore(from) && !transaction.date().isAfter(to)) {
                transactions.add(transaction.toJson(withCategory, withBrand));
            }
        }
        return payload("transactions", transactions);
    }

    private JsonObject metadata(User user) {
        App app = apps.apply(user.appKey());
        int minimum = app == null ? 1 : app.minTransferAmount();

        JsonObject address = new JsonObject();
        address.addProperty("line1", "Head Office");
        address.addProperty("line2", "Sheikh Zayed Road");
        address.addProperty("line3", "Dubai");

        JsonObject country = new JsonObject();
        country.addProperty("code", user.bank().country());
        country.addProperty("name", user.bank().countryName());

        JsonArray transferBounds = new JsonArray();
        for (String type : List.of("same", "local", "intl")) {
            JsonObject bound = new JsonObject();
            bound.add("currency", User.currency());
            bound.addProperty("minimum", minimum);
            bound.addProperty("type", type);
            transferBounds.add(bound);
        }

        JsonObject json = new JsonObject();
        json.addProperty("bankId", user.bankId());
        json.addProperty("bankName", user.fullName());
        json.addProperty("swiftCode", user.swiftCode());
        json.add("sortCode", null);
        json.addProperty("branchName", "Main Branch");
        json.addProperty("branchAddress", "Sheikh Zayed Road, Dubai");
        json.add("address", address);
        json.add("country", country);
        json.add("beneficiaryCoolDownPeriod", unitValue("hours", 0));
        json.add("transactionRange", unitValue("months", 12));
        json.add("transferBounds", transferBounds);
        json.addProperty("isCreateBeneficiaryEndpointRequired", true);
        json.addProperty("willNewlyAddedBeneficiaryExistBeforeCoolDownPeriod", true);
        json.add("validators", validators());
        return json;
    }

    private static JsonObject validators() {
        JsonObject name = validation(true, 35);
        name.addProperty("allowedCharacters", "a-zA-Z0-9 ");
        name.add("attributes", new JsonArray());

        JsonObject beneficiaryFields = new JsonObject();
        beneficiaryFields.add("name", name);
        beneficiaryFields.add("nickname", validation(false, 35));
        beneficiaryFields.add("branchName", validation(false, 35));
        beneficiaryFields.add("branchAddress", validation(false, 70));
        beneficiaryFields.add("country", validation(true, 2));
        beneficiaryFields.add("phoneNumber", validation(false, 15));
        beneficiaryFields.add("swiftCode", validation(false, 11));

        JsonObject createBeneficiary = new JsonObject();
        createBeneficiary.add("local", beneficiaryFields);
        createBeneficiary.add("same", beneficiaryFields.deepCopy());

        JsonObject remarks = new JsonObject();
        remarks.add("remarks", validation(false, 35));
        JsonObject createTransfer = new JsonObject();
        createTransfer.add("local", remarks);
        createTransfer.add("same", remarks.deepCopy());

        JsonObject json = new JsonObject();
        json.add("createBeneficiary", createBeneficiary);
        json.add("createTransfer", createTransfer);
        return json;
    }

    private static JsonObject validation(boolean required, int length) {
        JsonObject json = new JsonObject();
        json.addProperty("required", required);
        json.addProperty("length", length);
        return json;
    }

    private static JsonObject unitValue(String unit, int value) {
        JsonObject json = new JsonObject();
        json.addProperty("unit", unit);
        json.addProperty("value", value);
        return json;
    }

    // ---- beneficiaries ----

    private Reply beneficiaries(User user, JsonObject body) {
        JsonArray beneficiaries = new JsonArray();
        user.beneficiaries().forEach(beneficiary -> beneficiaries.add(beneficiary.toJson()));
        return payload("beneficiaries", beneficiaries);
    }

    private Reply createBeneficiary(User user, JsonObject body) {
        requireFields(body, "INVALID_PARAMS", "name", "accountNumber", "iban");
        String type = string(body, "type");
        user.addBeneficiary(new User.Beneficiary(User.newId(), string(body, "name"), string(body, "accountNumber"),
                string(body, "iban"), type == null ? "local" : type, "APPROVED", beneficiaryRequest(body)));
        return new Reply(200, done("Beneficiary created"));
    }

    private Reply wireBeneficiaries(User user, JsonObject body) {
        JsonArray beneficiaries = new JsonArray();
        user.wireBeneficiaries().forEach(beneficiary -> beneficiaries.add(beneficiary.toJson()));
        return payload("beneficiaries", beneficiaries);
    }

    private Reply createWireBeneficiary(User user, JsonObject body) {
        requireFields(body, "INVALID_PARAMS", "name", "accountNumber", "routingNumber");
        user.addWireBeneficiary(new User.WireBeneficiary(User.newId(), string(body, "name"),
                string(body, "accountNumber"), string(body, "routingNumber"), string(body, "receiverType"),
                "APPROVED", beneficiaryRequest(body)));
        return new Reply(200, done("Wire beneficiary created"));
    }

    /** The body without the credentials and the other keys every request carries. */
    private static JsonObject beneficiaryRequest(JsonObject body) {
        JsonObject request = body.deepCopy();
        for (String key : List.of("userSecret", "tokenID", "userID", "appKey", "bundleID", "bankID", "sync",
                "UserExtraBody", "action", "userInputs", "operationID", "hlAPIStep")) {
            request.remove(key);
        }
        return request;
    }

    // ---- transfers ----

    private Reply transfer(User user, JsonObject body) {
        User.Account from = requireAccount(user, string(body, "senderID"));
        String receiverID = string(body, "receiverID");
        User.Beneficiary to = receiverID == null ? null : user.beneficiary(receiverID);
        if (to == null) {
            throw new Refusal(400, "INVALID_BENEFICIARY_INFO", "Unknown beneficiary " + receiverID);
        }
        return transferFromAccount(from, requireAmount(body), string(body, "remark"),
                "Transfer to " + to.name(), to.name());
    }

    private Reply wireTransfer(User user, JsonObject body) {
        User.Account from = requireAccount(user, string(body, "senderID"));
        String receiverID = string(body, "receiverID");
        User.WireBeneficiary to = receiverID == null ? null : user.wireBeneficiary(receiverID);
        if (to == null) {
            throw new Refusal(400, "INVALID_BENEFICIARY_INFO", "Unknown wire beneficiary " + receiverID);
        }
        return transferFromAccount(from, requireAmount(body), string(body, "remark"),
                "Wire transfer to " + to.name(), to.name());
    }

    /**
     * A transfer to the beneficiary sent along (name, and accountNumber or iban): the beneficiary is
     * kept for the user, if new, once the money has moved.
     */
    private Reply transferAutoflow(User user, JsonObject body) {
        User.Account from = requireAccount(user, string(body, "senderID"));
        BigDecimal amount = requireTransferAmount(user, body);
        JsonObject to = requireBeneficiary(body, "name", "accountNumber|iban");
        String name = string(to, "name");
        Reply reply = transferFromAccount(from, amount, string(body, "remark"), "Transfer to " + name, name);
        String type = string(to, "type");
        user.addBeneficiaryIfNew(new User.Beneficiary(User.newId(), name, string(to, "accountNumber"),
                string(to, "iban"), type == null ? "local" : type, "APPROVED", to));
        return reply;
    }

    /** A wire transfer to the wire beneficiary sent along (name, accountNumber, routingNumber), kept if new. */
    private Reply wireTransferAutoflow(User user, JsonObject body) {
        User.Account from = requireAccount(user, string(body, "senderID"));
        BigDecimal amount = requireTransferAmount(user, body);
        JsonObject to = requireBeneficiary(body, "name", "accountNumber", "routingNumber");
        String name = string(to, "name");
        Reply reply = transferFromAccount(from, amount, string(body, "remark"), "Wire transfer to " + name, name);
        user.addWireBeneficiaryIfNew(new User.WireBeneficiary(User.newId(), name, string(to, "accountNumber"),
                string(to, "routingNumber"), string(to, "receiverType"), "APPROVED", to));
        return reply;
    }

    /** An ACH pull: money comes into the account (senderID) from an external account, booked as a credit. */
    private Reply achPull(User user, JsonObject body) {
        User.Account to = requireAccount(user, string(body, "senderID"));
        BigDecimal amount = requireTransferAmount(user, body);
        String description = string(body, "description");
        User.Transaction credit = to.book(LocalDate.now(), User.Transaction.CREDIT, amount,
                description == null || description.isBlank() ? "ACH pull" : "ACH pull: " + description,
                "Transfers", "External account");
        JsonObject reply = done("ACH pull completed");
        reply.addProperty("reference", credit.reference());
        reply.addProperty("remark", description);
        return new Reply(200, reply);
    }

    /**
     * Loads the card named by the token with money from the account (senderID): the debit's description
     * records the token; when the token is one of the user's card ids, the card is credited too.
     */
    private Reply cardLoad(User user, JsonObject body) {
        User.Account from = requireAccount(user, string(body, "senderID"));
        String token = string(body, "token");
        if (token == null || token.isBlank()) {
            throw new Refusal(400, "INVALID_PARAMS", "token is required");
        }
        BigDecimal amount = requireTransferAmount(user, body);
        Reply reply = transferFromAccount(from, amount, null, "Card load, token " + token, "Card load");
        User.Card card = user.card(token);
        if (card != null) {
            card.book(LocalDate.now(), User.Transaction.CREDIT, amount, "Load from account " + from.number(),
                    "Payments", user.name());
        }
        return reply;
    }

    /**
     * Sends money out of one of the user's accounts: refuses with INSUFFICIENT_FUNDS when the amount is
     * above the balance, else lowers the balance, books a debit dated today and answers the transfer
     * (reference, remark). Every action that pays from an account (transfers, autoflow, ACH pull, card
     * load) can end here.
     */
    Reply transferFromAccount(User.Account from, BigDecimal amount, String remark, String description,
                              String payee) {
        User.Transaction debit;
        synchronized (from) {
            if (amount.compareTo(from.balance()) > 0) {
                throw new Refusal(400, "INSUFFICIENT_FUNDS", "The amount " + amount + " " + User.CURRENCY_CODE
                        + " is above the balance of account " + from.id() + " (" + from.balance() + ")");
            }
            debit = from.book(LocalDate.now(), User.Transaction.DEBIT, amount,
                    remark == null || remark.isBlank() ? description : description + ": " + remark, "Transfers", payee);
        }
        JsonObject reply = done("Transfer completed");
        reply.addProperty("reference", debit.reference());
        reply.addProperty("remark", remark);
        return new Reply(200, reply);
    }

    // ---- delink ----

    private Reply delink(User user, JsonObject body) {
        user.delink();
        return new Reply(200, done("User delinked"));
    }

    // ---- helpers ----

    /** A success reply carrying one payload key. */
    private static Reply payload(String key, JsonElement value) {
        JsonObject reply = done("Done");
        reply.add(key, value);
        return new Reply(200, reply);
    }

    static User.Account requireAccount(User user, String accountID) {
        User.Account account = accountID == null ? null : user.account(accountID);
        if (account == null) {
            throw new Refusal(400, "INVALID_PARAMS", "Unknown account " + accountID);
        }
        return account;
    }

    /** The body's amount: a number above 0 with at most two decimals. */
    static BigDecimal requireAmount(JsonObject body) {
        JsonElement element = body.get("amount");
        BigDecimal amount;
        try {
            amount = element == null || !element.isJsonPrimitive() ? null : element.getAsBigDecimal();
        } catch (NumberFormatException e) {
            amount = null;
        }
        if (amount == null) {
            throw new Refusal(400, "INVALID_PARAMS", "amount must be a number");
        }
        if (amount.signum() <= 0) {
            throw new Refusal(400, "INVALID_PARAMS", "amount must be above 0");
        }
        if (amount.stripTrailingZeros().scale() > 2) {
            throw new Refusal(400, "INVALID_PARAMS", "amount has more than 2 decimals");
        }
        return amount.setScale(2);
    }

    /**
     * The body's amount (see {@link #requireAmount}) within the app's transfer limits, else 400
     * AMOUNT_BELOW_TRANSFER_LIMIT or AMOUNT_ABOVE_TRANSFER_LIMIT.
     */
    private BigDecimal requireTransferAmount(User user, JsonObject body) {
        BigDecimal amount = requireAmount(body);
        App app = apps.apply(user.appKey());
        if (app != null && amount.compareTo(BigDecimal.valueOf(app.minTransferAmount())) < 0) {
            throw new Refusal(400, "AMOUNT_BELOW_TRANSFER_LIMIT",
                    "The amount " + amount + " is below the minimum transfer amount " + app.minTransferAmount());
        }
        if (app != null && amount.compareTo(BigDecimal.valueOf(app.maxTransferAmount())) > 0) {
            throw new Refusal(400, "AMOUNT_ABOVE_TRANSFER_LIMIT",
                    "The amount " + amount + " is above the maximum transfer amount " + app.maxTransferAmount());
        }
        return amount;
    }

    /**
     * The body's "beneficiary" object with every key given and not blank ("a|b": one of them), else 400
     * INVALID_BENEFICIARY_INFO.
     */
    private static JsonObject requireBeneficiary(JsonObject body, String... keys) {
        JsonElement beneficiary = body.get("beneficiary");
        if (beneficiary == null || !beneficiary.isJsonObject()) {
            throw new Refusal(400, "INVALID_BENEFICIARY_INFO", "beneficiary is required");
        }
        requireFields(beneficiary.getAsJsonObject(), "INVALID_BENEFICIARY_INFO", keys);
        return beneficiary.getAsJsonObject();
    }

    private static LocalDate requireDate(JsonObject body, String key) {
        String value = string(body, key);
        try {
            return LocalDate.parse(Objects.requireNonNull(value));
        } catch (NullPointerException | DateTimeParseException e) {
            throw new Refusal(400, "INVALID_PARAMS", key + " must be a date as yyyy-MM-dd, got " + value);
        }
    }

    /** Refuses with this type unless every key is given and not blank; "a|b" asks for one of a and b. */
    private static void requireFields(JsonObject body, String type, String... keys) {
        List<String> missing = new ArrayList<>();
        for (String key : keys) {
            boolean given = false;
            for (String alternative : key.split("\\|")) {
                String value = string(body, alternative);
                given |= value != null && !value.isBlank();
            }
            if (!given) {
                missing.add(key.replace("|", " or "));
            }
        }
        if (!missing.isEmpty()) {
            throw new Refusal(400, type, "Missing " + String.join(", ", missing));
        }
    }
}
