// Stand-in for the vendor's API server, used by the tests and the example.
package co.selnotix.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * A small local replacement for the SDK's vendor API. It listens on 127.0.0.1 only and serves:
 * <ul>
 *   <li>POST /v2/sdk/apps/configs/get - the app config for a known appKey,</li>
 *   <li>POST /v2/sdk/apps/logs/add - crash log uploads, which are kept in memory,</li>
 *   <li>POST / - every SDK action, chosen by the body's "action" (see {@link Bank}); users of a bank
 *       with MFA rounds answer questions first (see {@link #requireMfa}),</li>
 *   <li>POST /sandbox/connections - skips the bank's connect page: {appKey, clientUserID, bankId?}
 *       makes a new bank user and answers the parameters DapiConnection.create(json) takes,</li>
 *   <li>/v3/connection... - the connect page the SDK's WebView loads (see {@link ConnectPage}).</li>
 * </ul>
 * Known apps come from the apps.json resource; banks and their customers from the banks.json resource.
 */
public final class StandInServer {

    static final String CONFIG_PATH = "/v2/sdk/apps/configs/get";
    static final String LOGS_PATH = "/v2/sdk/apps/logs/add";
    static final String CONNECTIONS_PATH = "/sandbox/connections";

    /** Handles one action posted to "/". */
    interface Action {
        Reply handle(JsonObject body);
    }

    /** An HTTP status and the JSON body to send with it. */
    record Reply(int status, JsonObject body) {
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final List<JsonObject> logs = new ArrayList<>();

    /** Actions served on "/", keyed by the body's "action". Filled once in the constructor. */
    private final Map<String, Action> actions = new HashMap<>();
    private final Bank bank = new Bank(apps::get, BankEntry.loadDirectory());

    public StandInServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot listen on 127.0.0.1:" + port, e);
        }
        server.createContext("/", this::handle);
        server.createContext(ConnectPage.PATH, new ConnectPage(apps::get, bank, this::baseUrl)::handle);
        server.setExecutor(executor);
        loadApps();
        bank.register(actions);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The app with this appKey, or null. */
    public App app(String appKey) {
        return apps.get(appKey);
    }

    /**
     * Makes a new user of a known app at the bank directory's first bank, as the connect page would, and
     * returns the parameters DapiConnection.create(json) takes.
     *
     * @throws IllegalArgumentException for an unknown appKey or a blank clientUserID
     */
    public JsonObject newConnection(String appKey, String clientUserID) {
        return newConnection(appKey, clientUserID, null);
    }

    /**
     * As {@link #newConnection(String, String)}, at the given bank: null or blank is the directory's
     * first bank, an id outside the directory gets a bank named after it.
     */
    public JsonObject newConnection(String appKey, String clientUserID, String bankId) {
        App app = apps.get(appKey);
        if (app == null) {
            throw new IllegalArgumentException("Unknown appKey " + appKey);
        }
        if (clientUserID == null || clientUserID.isBlank()) {
            throw new IllegalArgumentException("clientUserID must not be blank");
        }
        return bank.newUser(app, clientUserID, bankId).connectionParameters();
    }

    /** The bank directory (banks.json) in file order, with each bank's customers' credentials. */
    public List<BankEntry> banks() {
        return bank.directory();
    }

    /** The bank user with this userID (balances, transactions, beneficiaries, flags), or null. */
    public User user(String userID) {
        return bank.user(userID);
    }

    /** Replaces the MFA rounds of this user's later actions (its bank's by default); an empty list turns MFA off. */
    public void requireMfa(String userID, List<List<Question>> rounds) {
        User user = bank.user(userID);
        if (user == null) {
            throw new IllegalArgumentException("Unknown userID " + userID);
        }
        user.setMfaRounds(rounds);
    }

    /** Makes every later action of this user fail with 401 SESSION_EXPIRED. */
    public void expireSession(String userID) {
        User user = bank.user(userID);
        if (user == null) {
            throw new IllegalArgumentException("Unknown userID " + userID);
        }
        user.expireSession();
    }

    /** Copies of every log body received, in arrival order. */
    public List<JsonObject> receivedLogs() {
        synchronized (logs) {
            List<JsonObject> copy = new ArrayList<>();
            logs.forEach(log -> copy.add(log.deepCopy()));
            return copy;
        }
    }

    private void loadApps() {
        JsonArray array = readJsonArray("apps.json");
        if (array == null) {
            return;
        }
        for (JsonElement element : array) {
            App app = App.fromJson(element.getAsJsonObject());
            apps.put(app.appKey(), app);
        }
    }

    /** The JSON array of this resource, or null when it is missing. */
    static JsonArray readJsonArray(String resource) {
        InputStream in = StandInServer.class.getResourceAsStream("/" + resource);
        if (in == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + resource, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (Bank.Refusal refusal) {
            reply = refusal.reply;
        } catch (RuntimeException e) {
            reply = error(500, "UNKNOWN_ERROR", "Internal error: " + e);
        }
        send(exchange, reply);
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();

        Function<JsonObject, Reply> handler = switch (path) {
            case "/" -> this::action;
            case CONFIG_PATH -> this::appConfig;
            case LOGS_PATH -> this::addLog;
            case CONNECTIONS_PATH -> this::connect;
            default -> null;
        };
        if (handler == null || !method.equals("POST")) {
            return error(404, "INVALID_OPERATION", "No such endpoint: " + method + " " + path);
        }

        JsonObject json = parseObject(body);
        if (json == null) {
            return error(400, "INVALID_PARAMS", "The body must be a JSON object");
        }
        return handler.apply(json);
    }

    private Reply appConfig(JsonObject body) {
        App app = bank.requireApp(body);
        app.remember(string(body, "bundleID"));

        JsonObject reply = done("App config for " + app.appKey());
        reply.add("appConfig", app.toConfig(baseUrl()));
        return new Reply(200, reply);
    }

    /** The sandbox connect call: a new user for a known app, answered with its connection parameters. */
    private Reply connect(JsonObject body) {
        App app = bank.requireApp(body);
        String clientUserID = string(body, "clientUserID");
        if (clientUserID == null || clientUserID.isBlank()) {
            return error(400, "INVALID_PARAMS", "clientUserID is required");
        }
        return new Reply(200, bank.newUser(app, clientUserID, string(body, "bankId")).connectionParameters());
    }

    private Reply addLog(JsonObject body) {
        synchronized (logs) {
            logs.add(body.deepCopy());
        }
        return new Reply(200, done("Log " + string(body, "fileName") + " saved"));
    }

    private Reply action(JsonObject body) {
        String name = string(body, "action");
        if (name == null) {
            return error(400, "INVALID_PARAMS", "action is required");
        }
        Action action = actions.get(name);
        if (action == null) {
            return error(400, "INVALID_OPERATION", "Unknown action " + name);
        }
        return action.handle(body);
    }

    /** A success body: status "done", success true, msg and a new operationID. */
    static JsonObject done(String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("status", "done");
        json.addProperty("success", true);
        json.addProperty("msg", msg);
        json.addProperty("operationID", newOperationID());
        return json;
    }

    /** An error reply with the body the SDK parses: type, msg and a new operationID. */
    static Reply error(int status, String type, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("msg", msg);
        json.addProperty("operationID", newOperationID());
        return new Reply(status, json);
    }

    static String newOperationID() {
        return UUID.randomUUID().toString();
    }

    /** The string value of a key, or null when it is missing or not a plain value. */
    static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        byte[] bytes = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StandInServer server = new StandInServer(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        server.start();
        System.out.println(server.baseUrl());
    }
}
