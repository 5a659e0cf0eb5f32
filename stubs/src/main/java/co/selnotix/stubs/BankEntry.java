// Stand-in for the vendor's API server, used by the tests and the example.
package co.selnotix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One bank of the stand-in's bank directory (the banks.json resource): what the connect page lists,
 * the customers whose credentials its login accepts, the name, colors and swift code given to the
 * users made at it, and the MFA rounds its users' actions go through (empty: no MFA).
 */
public record BankEntry(String bankId, String name, String fullName, String swiftCode, String country,
                        String primaryColor, String secondaryColor, List<Customer> customers,
                        List<List<Question>> mfa) {

    /** A customer's login at the bank. */
    public record Customer(String username, String password) {
    }

    public BankEntry {
        customers = List.copyOf(customers);
        mfa = mfa.stream().map(List::copyOf).toList();
    }

    /** The first customer's username. */
    public String username() {
        return customers.isEmpty() ? null : customers.get(0).username();
    }

    /** The first customer's password. */
    public String password() {
        return customers.isEmpty() ? null : customers.get(0).password();
    }

    /** Whether these are the credentials of one of the bank's customers. */
    public boolean accepts(String username, String password) {
        return customers.contains(new Customer(username, password));
    }

    /** The "color" object of a connection's parameters: primaryColor and secondaryColor. */
    JsonObject color() {
        JsonObject color = new JsonObject();
        color.addProperty("primaryColor", primaryColor);
        color.addProperty("secondaryColor", secondaryColor);
        return color;
    }

    /** The bank's country name in English, e.g. "United Arab Emirates" for "AE". */
    public String countryName() {
        return new Locale("", country).getDisplayCountry(Locale.ENGLISH);
    }

    /**
     * A bank outside the directory, named after its id ("SOME_BANK" gives "Some Bank"), with a swift code
     * from its letters, colors from its hash, in the AE country, without customers and without MFA.
     */
    static BankEntry outsideDirectory(String bankId) {
        StringBuilder name = new StringBuilder();
        for (String word : bankId.split("[_\\s-]+")) {
            if (!word.isEmpty()) {
                name.append(name.length() == 0 ? "" : " ")
                        .append(word.substring(0, 1).toUpperCase(Locale.ROOT))
                        .append(word.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        String shortName = name.length() == 0 ? bankId : name.toString();
        String letters = bankId.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "") + "XXXX";
        int hash = bankId.hashCode();
        return new BankEntry(bankId, shortName, shortName + " PJSC", letters.substring(0, 4) + "AEAD", "AE",
                String.format("#%06X", hash & 0x7F7F7F), String.format("#%06X", (hash >>> 8) & 0x7F7F7F | 0x404040),
                List.of(), List.of());
    }

    /** The banks of the banks.json resource, in file order. */
    static List<BankEntry> loadDirectory() {
        JsonArray directory = StandInServer.readJsonArray("banks.json");
        if (directory == null) {
            throw new IllegalStateException("The banks.json resource is missing");
        }
        List<BankEntry> banks = new ArrayList<>();
        for (JsonElement element : directory) {
            JsonObject json = element.getAsJsonObject();
            List<Customer> customers = new ArrayList<>();
            JsonArray array = json.getAsJsonArray("customers");
            for (JsonElement customer : array) {
                JsonObject c = customer.getAsJsonObject();
                customers.add(new Customer(c.get("username").getAsString(), c.get("password").getAsString()));
            }
            banks.add(new BankEntry(json.get("bankId").getAsString(), json.get("name").getAsString(),
                    json.get("fullName").getAsString(), json.get("swiftCode").getAsString(),
                    json.get("country").getAsString(), json.get("primaryColor").getAsString(),
                    json.get("secondaryColor").getAsString(), customers, Question.rounds(json.get("mfa"))));
        }
        return List.copyOf(banks);
    }
}
