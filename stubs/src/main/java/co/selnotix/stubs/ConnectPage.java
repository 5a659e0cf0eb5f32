// Stand-in for the vendor's API server, used by the tests and the example.
package co.selnotix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The bank connect page that the SDK's WebView loads, as plain HTML under /v3/connection:
 * <ul>
 *   <li>GET /v3/connection?...&amp;appKey= - the bank list (filtered by the "countries" JSON array), or with
 *       bankID the bank's login form, the legal link and a "my bank is not listed" form;</li>
 *   <li>POST /v3/connection/login - good credentials make a new user and redirect to
 *       /v3/connection/success?..., bad ones to /v3/connection/error?...;</li>
 *   <li>POST /v3/connection/request - redirects to /v3/connection/exit?bankName=&amp;iban=;</li>
 *   <li>GET /v3/connection/success, /error, /exit - a short page.</li>
 * </ul>
 */
final class ConnectPage {

    static final String PATH = "/v3/connection";
    static final String LEGAL_URL = "https://www.vendor.example/legal";

    /** An HTTP status, an optional redirect target and an HTML body. */
    private record Page(int status, String location, String html) {
    }

    private final Function<String, App> apps;
    private final Bank bank;
    private final Supplier<String> baseUrl;

    ConnectPage(Function<String, App> apps, Bank bank, Supplier<String> baseUrl) {
        this.apps = apps;
        this.bank = bank;
        this.baseUrl = baseUrl;
    }

    void handle(HttpExchange exchange) throws IOException {
        Page page;
        try {
            page = route(exchange);
        } catch (RuntimeException e) {
            page = html(500, "Error", "<p>Internal error: " + escape(e.toString()) + "</p>");
        }
        if (page.location() != null) {
            exchange.getResponseHeaders().set("Location", page.location());
        }
        byte[] bytes = page.html().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page.status(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Page route(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String route = exchange.getRequestMethod() + " " + (path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
        switch (route) {
            case "GET " + PATH:
                return connect(rawQuery);
            case "POST " + PATH + "/login":
                return login(parseForm(body));
            case "POST " + PATH + "/request":
                return requestBank(parseForm(body));
            case "GET " + PATH + "/success":
                return html(200, "Connected", "<p>Your bank account is connected.</p>");
            case "GET " + PATH + "/error":
                return html(200, "Not connected", "<p>" + escape(parseForm(rawQuery).get("msg")) + "</p>");
            case "GET " + PATH + "/exit":
                return html(200, "Goodbye", "<p>You left the connect page.</p>");
            default:
                return html(404, "Not found", "<p>No such page: " + escape(route) + "</p>");
        }
    }

    // ---- pages ----

    /** The bank list, or with bankID the bank's login page. */
    private Page connect(String rawQuery) {
        Map<String, String> query = parseForm(rawQuery);
        String appKey = query.get("appKey");
        if (appKey == null || apps.apply(appKey) == null) {
            return unknownApp(appKey);
        }
        // The query without bankID, for the links between the list and the login pages.
        List<String> kept = new ArrayList<>();
        for (String pair : rawQuery.split("&")) {
            if (!pair.isEmpty() && !pair.startsWith("bankID=")) {
                kept.add(pair);
            }
        }
        String listUrl = PATH + "?" + String.join("&", kept);

        String bankID = query.get("bankID");
        if (bankID == null || bankID.isBlank()) {
            List<String> countries = countries(query.get("countries"));
            StringBuilder list = new StringBuilder();
            for (BankEntry entry : bank.directory()) {
                if (countries == null || countries.contains(entry.country())) {
                    list.append("<li><a href=\"").append(escape(listUrl + "&bankID=" + encode(entry.bankId())))
                            .append("\">").append(escape(entry.name())).append("</a></li>\n");
                }
            }
            return html(200, "Choose your bank", list.length() == 0
                    ? "<p>No bank is available in these countries.</p>"
                    : "<ul>\n" + list + "</ul>");
        }

        BankEntry entry = bank.directoryBank(bankID);
        if (entry == null) {
            return html(404, "Unknown bank", "<p>There is no bank " + escape(bankID) + ".</p>");
        }
        return html(200, entry.name(),
                "<form method=\"post\" action=\"" + PATH + "/login\">\n"
                        + "<input type=\"hidden\" name=\"appKey\" value=\"" + escape(appKey) + "\">\n"
                        + "<input type=\"hidden\" name=\"bankId\" value=\"" + escape(entry.bankId()) + "\">\n"
                        + "<p><label>Username <input type=\"text\" name=\"username\"></label></p>\n"
                        + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>\n"
                        + "<p><button type=\"submit\">Connect</button></p>\n"
                        + "</form>\n"
                        + "<p>By connecting you accept the <a href=\"" + LEGAL_URL + "\">terms</a>.</p>\n"
                        + "<h2>My bank is not listed</h2>\n"
                        + "<form method=\"post\" action=\"" + PATH + "/request\">\n"
                        + "<p><label>Bank name <input type=\"text\" name=\"bankName\"></label></p>\n"
                        + "<p><label>IBAN <input type=\"text\" name=\"iban\"></label></p>\n"
                        + "<p><button type=\"submit\">Request my bank</button></p>\n"
                        + "</form>\n"
                        + "<p><a href=\"" + escape(listUrl) + "\">Other banks</a></p>");
    }

    /** Checks the credentials; good ones make a new user of the app at the bank. */
    private Page login(Map<String, String> form) {
        String appKey = form.get("appKey");
        App app = appKey == null ? null : apps.apply(appKey);
        if (app == null) {
            return unknownApp(appKey);
        }
        BankEntry entry = bank.directoryBank(form.get("bankId"));
        if (entry == null) {
            return html(400, "Unknown bank", "<p>There is no bank " + escape(form.get("bankId")) + ".</p>");
        }
        if (!entry.accepts(form.get("username"), form.get("password"))) {
            Map<String, String> error = new LinkedHashMap<>();
            error.put("bankID", entry.bankId());
            error.put("type", "INVALID_CREDENTIALS");
            error.put("msg", "The username or password is wrong");
            return redirect("error", error);
        }
        // The page does not know the app's clientUserID.
        User user = bank.newUser(app, "", entry);
        Map<String, String> success = new LinkedHashMap<>();
        success.put("userSecret", user.userSecret());
        success.put("tokenID", user.tokenID());
        success.put("userID", user.userID());
        success.put("accessCode", user.accessCode());
        success.put("connectionID", user.connectionID());
        success.put("bankId", entry.bankId());
        success.put("name", entry.name());
        success.put("fullName", entry.fullName());
        success.put("color", entry.color().toString());
        return redirect("success", success);
    }

    /** "My bank is not listed": leaves the page with the bank name and IBAN that were given. */
    private Page requestBank(Map<String, String> form) {
        Map<String, String> exit = new LinkedHashMap<>();
        for (String key : List.of("bankName", "iban")) {
            String value = form.get(key);
            if (value != null && !value.isBlank()) {
                exit.put(key, value.trim());
            }
        }
        return redirect("exit", exit);
    }

    // ---- helpers ----

    private static Page unknownApp(String appKey) {
        return html(401, "Unknown app", "<p>The appKey " + escape(appKey) + " is not known.</p>");
    }

    /** A 302 to /v3/connection/{last}?{query} on this server. */
    private Page redirect(String last, Map<String, String> query) {
        StringBuilder url = new StringBuilder(baseUrl.get()).append(PATH.substring(1)).append('/').append(last);
        char separator = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(entry.getKey()).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return new Page(302, url.toString(), "");
    }

    /** The countries of a JSON array, or null (every country) for "null", a missing value or other JSON. */
    private static List<String> countries(String value) {
        if (value == null) {
            return null;
        }
        try {
            JsonElement json = JsonParser.parseString(value);
            if (!json.isJsonArray()) {
                return null;
            }
            List<String> countries = new ArrayList<>();
            for (JsonElement country : (JsonArray) json) {
                countries.add(country.getAsString());
            }
            return countries;
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            return null;
        }
    }

    private static Page html(int status, String title, String content) {
        return new Page(status, null, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head>\n<body>\n<h1>" + escape(title) + "</h1>\n" + content + "\n</body></html>\n");
    }

    /** Decodes "a=1&b=2" (a form body or a raw query); the first value of a key wins. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null) {
            return values;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.putIfAbsent(key, value);
        }
        return values;
    }

    /** URL-encodes a query value, with %20 for spaces. */
    static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
