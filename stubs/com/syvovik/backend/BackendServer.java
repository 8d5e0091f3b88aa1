// Stand-in for the shop's backend, written from the app's calls (com.syvovik.services.ConnectAPI):
// a small HTTP server on loopback. Each call is a POST of a JSON body to /<method name>; the reply
// is JSON (HTTP 200) computed by BackendState.
package com.syvovik.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Serves BackendState over HTTP. Every call but login, reqReserveCancelQueue and reqLanguage needs
 * a user_token that login gave out; otherwise the reply is result -4 "user token is invalid".
 * Run standalone with: java ... com.syvovik.backend.BackendServer [port] [seed.json]
 */
public class BackendServer {
    public static final String DEFAULT_SEED = "stubs/backend-seed.json";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Calls that need no user_token. */
    private static final Set<String> WITHOUT_TOKEN = Set.of("login", "reqLanguage", "reqReserveCancelQueue");

    private final BackendState state;
    /** Every call ConnectAPI makes, by the method name that ends the URL path. */
    private final Map<String, Function<JsonObject, Map<String, Object>>> calls = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(BackendState state) {
        this.state = state;
        calls.put("login", state::login);
        calls.put("reqLanguage", state::reqLanguage);
        calls.put("reqReserveCancelQueue", state::reqReserveCancelQueue);
        calls.put("setPublicShop", state::setPublicShop);
        calls.put("reqReason", state::reqReason);
        calls.put("reqBoardDetail", state::reqBoardDetail);
        calls.put("callQueueLine", state::callQueueLine);
        calls.put("callQueue", state::callQueue);
        calls.put("callNextQueue", state::callNextQueue);
        calls.put("commitQueueById", state::commitQueueById);
        calls.put("reqClearQueue", state::reqClearQueue);
        calls.put("announceQueue", state::announceQueue);
        calls.put("set_signage_flag", state::setSignageFlag);
        calls.put("announceOrder", state::announceOrder);
        calls.put("deleteQLine", state::deleteQLine);
        calls.put("addQLine", state::addQLine);
        calls.put("editQLine", state::editQLine);
        calls.put("submitQueue", state::submitQueue);
        calls.put("reqChangePasscode", state::reqChangePasscode);
        calls.put("checkPin", state::checkPin);
        calls.put("callMissed", state::callMissed);
        calls.put("callNextQueueByQueueLine", state::callNextQueueByQueueLine);
        calls.put("reqCombinedQueueList", state::reqCombinedQueueList);
        calls.put("changeLang", state::changeLang);
    }

    public BackendServer(Path seed) throws IOException {
        this(BackendState.load(seed));
    }

    public BackendState state() {
        return state;
    }

    /** Listens on loopback at port (0 = a free port) and returns the port bound. */
    public synchronized int start(int port) throws IOException {
        if (server != null)
            throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server == null)
            return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = path.substring(path.lastIndexOf('/') + 1);
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, BackendState.result(0, "POST only"));
                return;
            }
            JsonObject body;
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                JsonElement parsed = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
                if (!parsed.isJsonObject()) {
                    send(exchange, 400, BackendState.result(0, "body must be a JSON object"));
                    return;
                }
                body = parsed.getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, BackendState.result(0, "body is not JSON"));
                return;
            }
            Map<String, Object> reply = dispatch(method, body);
            if (reply == null)
                send(exchange, 404, BackendState.result(0, "unknown call " + method));
            else
                send(exchange, 200, reply);
        } finally {
            exchange.close();
        }
    }

    /** The reply to one call, or null for a call this backend does not know. */
    private Map<String, Object> dispatch(String method, JsonObject body) {
        Function<JsonObject, Map<String, Object>> call = calls.get(method);
        if (call == null)
            return null;
        if (!WITHOUT_TOKEN.contains(method) && !state.isTokenValid(BackendState.str(body, "user_token"))) {
            Map<String, Object> r = BackendState.result(-4, "user token is invalid");
            if (method.equals("callQueueLine"))
                r.put("queue_line_list", List.of()); // ServiceParser needs the array to read the result
            return r;
        }
        return call.apply(body);
    }

    private void send(HttpExchange exchange, int status, Map<String, Object> reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** args: [port, default 8080] [seed file, default stubs/backend-seed.json]; runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED);
        BackendServer server = new BackendServer(seed);
        int bound = server.start(port);
        System.out.println("shop backend stand-in on http://127.0.0.1:" + bound + "/ (seed " + seed + ")");
    }
}
