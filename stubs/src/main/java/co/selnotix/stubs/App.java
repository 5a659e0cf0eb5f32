// Stand-in for the vendor's API server, used by the tests and the example.
package co.selnotix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One app known to the stand-in server: its settings, plus the bundle IDs that config calls have
 * sent for it.
 */
public final class App {

    private final String appKey;
    private final String colorScheme;
    private final List<String> countries;
    private final boolean isBenefsSet;
    private final int minTransferAmount;
    private final int maxTransferAmount;

    private final Set<String> bundleIDs = ConcurrentHashMap.newKeySet();

    public App(String appKey, String colorScheme, List<String> countries, boolean isBenefsSet,
               int minTransferAmount, int maxTransferAmount) {
        if (appKey == null || appKey.isBlank()) {
            throw new IllegalArgumentException("appKey must not be blank");
        }
        if (minTransferAmount > maxTransferAmount) {
            throw new IllegalArgumentException("minTransferAmount is above maxTransferAmount");
        }
        this.appKey = appKey;
        this.colorScheme = colorScheme;
        this.countries = List.copyOf(countries);
        this.isBenefsSet = isBenefsSet;
        this.minTransferAmount = minTransferAmount;
        this.maxTransferAmount = maxTransferAmount;
    }

    public String appKey() {
        return appKey;
    }

    public int minTransferAmount() {
        return minTransferAmount;
    }

    public int maxTransferAmount() {
        return maxTransferAmount;
    }

    /** Bundle IDs seen in config calls for this app. */
    public Set<String> bundleIDs() {
        return Set.copyOf(bundleIDs);
    }

    void remember(String bundleID) {
        if (bundleID != null) {
            bundleIDs.add(bundleID);
        }
    }

    /** The appConfig object of a config answer. */
    JsonObject toConfig(String serverURL) {
        JsonArray countryArray = new JsonArray();
        countries.forEach(countryArray::add);

        JsonObject config = new JsonObject();
        config.addProperty("colorScheme", colorScheme);
        config.add("countries", countryArray);
        config.addProperty("isBenefsSet", isBenefsSet);
        config.addProperty("maxTransferAmount", maxTransferAmount);
        config.addProperty("minTransferAmount", minTransferAmount);
        config.addProperty("serverURL", serverURL);
        return config;
    }

    static App fromJson(JsonObject json) {
        List<String> countries = new ArrayList<>();
        json.getAsJsonArray("countries").forEach(c -> countries.add(c.getAsString()));
        return new App(
                json.get("appKey").getAsString(),
                json.get("colorScheme").getAsString(),
                countries,
                json.get("isBenefsSet").getAsBoolean(),
                json.get("minTransferAmount").getAsInt(),
                json.get("maxTransferAmount").getAsInt());
    }
}
