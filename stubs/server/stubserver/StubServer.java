/*
 * Stand-in for the app's own backend, which cannot be had here. A small working replacement on
 * 127.0.0.1: it answers only the paths the app calls, in the app's envelope
 * ({"error":0,"result":...} or {"error":N,"message":"..."}, HTTP 200), keeps what the app sends and
 * answers from it. Its starting data is the JSON files in stubs/server/seed, merged into one store.
 * Each area of the app registers its paths from its own file (SessionApi, MetadataApi, EnquiryApi,
 * OrderApi, PaymentApi).
 *
 * Run: java -cp target/test-classes:<gson jar> stubserver.StubServer [port]   (see README.md)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** One path's handler: returns the envelope's result, or throws Fail for an error envelope. */
    public interface Api {
        JsonElement handle(Call call) throws Fail;
    }

    /** An error envelope: {"error":code,"message":message}. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its JSON body and headers; a handler may set the status and reply headers. */
    public static class Call {
        public final String path;
        public final JsonObject body;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> replyHeaders = new HashMap<>();
        /** Keys a handler adds to the envelope beside "result" (e.g. the truck types' "extra_info"). */
        public final JsonObject replyExtra = new JsonObject();
        /** A file to send as the whole reply, in place of the envelope (e.g. the update APK). */
        public byte[] replyFile;
        public int status = 200;
        final StubServer server;

        Call(StubServer server, String path, JsonObject body) {
            this.server = server;
            this.path = path;
            this.body = body;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** The user of the body's session_key; error 401 when it names no session. */
        public JsonObject user() throws Fail {
            String key = str("session_key");
            JsonElement username = key == null ? null : server.table("sessions").get(key);
            if (username == null) {
                throw new Fail(401, "Session expired");
            }
            return server.table("users").getAsJsonObject(username.getAsString());
        }
    }

    public static final Gson GSON = new Gson();

    final JsonObject store = new JsonObject();
    final Map<String, Api> routes = new HashMap<>();
    private HttpServer http;
    private int nextId = 1000;

    public StubServer() {
        File[] seeds = new File(System.getProperty("stub.seed", "stubs/server/seed")).listFiles();
        if (seeds != null) {
            for (File seed : seeds) {
                try {
                    JsonObject part = JsonParser.parseString(Files.readString(seed.toPath())).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                        store.add(e.getKey(), e.getValue());
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("seed " + seed, e);
                }
            }
        }
        SessionApi.register(this);
        MetadataApi.register(this);
        EnquiryApi.register(this);
        OrderApi.register(this);
        PaymentApi.register(this);
        RateApi.register(this);
    }

    public void route(String path, Api api) {
        routes.put(path, api);
    }

    /** A named object of the store (created empty when missing), e.g. users by username. */
    public synchronized JsonObject table(String name) {
        if (!store.has(name) || !store.get(name).isJsonObject()) {
            store.add(name, new JsonObject());
        }
        return store.getAsJsonObject(name);
    }

    /** A named array of the store (created empty when missing), e.g. the enquiries. */
    public synchronized JsonArray list(String name) {
        if (!store.has(name) || !store.get(name).isJsonArray()) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    public synchronized int newId() {
        return ++nextId;
    }

    /** Answers one call as the HTTP handler does; tests and handlers may use it directly. */
    public synchronized JsonObject answer(Call call) {
        JsonObject reply = new JsonObject();
        Api api = routes.get(call.path);
        try {
            if (api == null) {
                throw new Fail(404, "No such path " + call.path);
            }
            JsonElement result = api.handle(call);
            reply.addProperty("error", 0);
            reply.add("result", result == null ? JsonNull.INSTANCE : result);
            for (Map.Entry<String, JsonElement> e : call.replyExtra.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        } catch (Fail f) {
            reply.addProperty("error", f.code);
            reply.addProperty("message", f.getMessage());
        }
        return reply;
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonElement parsed = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
        Call call = new Call(this, exchange.getRequestURI().getPath(),
                parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject());
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        JsonObject reply = answer(call);
        System.out.println("stub server: " + call.path + " " + text + " -> " + call.status + " " + reply);
        for (Map.Entry<String, String> h : call.replyHeaders.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (call.status == 304) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        byte[] bytes = call.replyFile != null ? call.replyFile : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", call.replyFile != null
                ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(call.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on " + server.url());
    }
}
