// Stand-in for the WebView's page loading, used by the tests and the example.
package co.selnotix.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does in the connect page what a user would do, where no WebView loads pages (e.g. under Robolectric),
 * and returns the redirect URL that the WebView would then visit. It reads the page's HTML with
 * HttpURLConnection and never follows redirects.
 */
public final class ConnectBrowser {

    private static final Pattern FORM = Pattern.compile("<form\\b([^>]*)>(.*?)</form>",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern INPUT = Pattern.compile("<input\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern LINK = Pattern.compile("<a\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("([a-zA-Z-]+)\\s*=\\s*\"([^\"]*)\"");

    private ConnectBrowser() {
    }

    /**
     * Opens the connect page for bankId (appending bankID when connectUrl has none), fills the login
     * form with these credentials, submits it and returns the redirect's Location (success or error).
     */
    public static String login(String connectUrl, String bankId, String username, String password) {
        return submit(connectUrl, bankId, "password", Map.of("username", username, "password", password));
    }

    /** Likewise submits the "my bank is not listed" form and returns the redirect's Location (exit). */
    public static String requestBank(String connectUrl, String bankId, String bankName, String iban) {
        return submit(connectUrl, bankId, "iban", Map.of("bankName", bankName, "iban", iban));
    }

    /** The absolute URL of the legal link on the connect page for bankId. */
    public static String legalLink(String connectUrl, String bankId) {
        String url = withBank(connectUrl, bankId);
        Matcher link = LINK.matcher(get(url));
        while (link.find()) {
            String href = attributes(link.group(1)).get("href");
            if (href != null && href.contains("legal")) {
                return URI.create(url).resolve(href).toString();
            }
        }
        throw new IllegalStateException("No legal link on " + url);
    }

    /** Posts the page's form that has an input named fieldName, with its hidden inputs and the values. */
    private static String submit(String connectUrl, String bankId, String fieldName, Map<String, String> values) {
        String url = withBank(connectUrl, bankId);
        Matcher form = FORM.matcher(get(url));
        while (form.find()) {
            Map<String, String> fields = new LinkedHashMap<>();
            Matcher input = INPUT.matcher(form.group(2));
            while (input.find()) {
                Map<String, String> attributes = attributes(input.group(1));
                String name = attributes.get("name");
                if (name != null) {
                    // Every named input is sent whatever its type. A WebView leaves out unchecked
                    // checkboxes and radio buttons, disabled inputs and submit inputs that were
                    // not clicked, and it also sends textarea and select fields, which are not
                    // read here.
                    fields.put(name, attributes.getOrDefault("value", ""));
                }
            }
            if (!fields.containsKey(fieldName)) {
                continue;
            }
            fields.putAll(values);
            String action = attributes(form.group(1)).getOrDefault("action", "");
            return post(URI.create(url).resolve(action).toString(), fields);
        }
        throw new IllegalStateException("No form with a " + fieldName + " field on " + url);
    }

    private static String withBank(String connectUrl, String bankId) {
        if (connectUrl.matches(".*[?&]bankID=[^&]+.*")) {
            return connectUrl;
        }
        String separator = !connectUrl.contains("?") ? "?" : connectUrl.endsWith("?") || connectUrl.endsWith("&") ? "" : "&";
        return connectUrl + separator + "bankID=" + ConnectPage.encode(bankId);
    }

    /** The body of an answer with this status: the error stream's from 400 on. */
    private static String readBody(HttpURLConnection connection, int status) throws IOException {
        return read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
    }

    /** The body of a 200 answer. */
    private static String get(String url) {
        HttpURLConnection connection = open(url, "GET");
        try {
            int status = connection.getResponseCode();
            String body = readBody(connection, status);
            if (status != 200) {
                throw new IllegalStateException("GET " + url + " answered " + status + ": " + body);
            }
            return body;
        } catch (IOException e) {
            throw new UncheckedIOException("GET " + url + " failed", e);
        } finally {
            connection.disconnect();
        }
    }

    /** Posts the fields form-urlencoded and returns the redirect's Location. */
    private static String post(String url, Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        fields.forEach((key, value) -> body.append(body.length() == 0 ? "" : "&")
                .append(ConnectPage.encode(key)).append('=').append(ConnectPage.encode(value)));
        HttpURLConnection connection = open(url, "POST");
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (status / 100 != 3 || location == null) {
                throw new IllegalStateException("POST " + url + " answered " + status + " without a redirect: "
                        + readBody(connection, status));
            }
            return location;
        } catch (IOException e) {
            throw new UncheckedIOException("POST " + url + " failed", e);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url, String method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            return connection;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot open " + url, e);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The quoted attributes of a tag, HTML-unescaped. */
    private static Map<String, String> attributes(String tag) {
        Map<String, String> attributes = new LinkedHashMap<>();
        Matcher attribute = ATTRIBUTE.matcher(tag);
        while (attribute.find()) {
            // Only these five entities are decoded, while a WebView decodes every named and
            // numeric character reference. Replacing "&amp;" last means "&amp;lt;" becomes "&lt;"
            // rather than "<".
            attributes.put(attribute.group(1).toLowerCase(java.util.Locale.ROOT), attribute.group(2).replace("&quot;", "\"")
                    .replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return attributes;
    }
}
