/*
 * Stand-in for the app's own backend, which can't be had here: a small HTTP server (the JDK's) on
 * this machine that keeps what the app sends and answers from it, starting from the seed data of
 * one company (seed.json). The app finds it only through its address setting
 * (com.galvonex.config.EnvConfig, system property melvenix.server.url). One handler file a part.
 */
package com.melvenix.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Answers one path: returns the reply's "data", or throws Refused. */
    public interface Handler {
        Object handle(Call call) throws Refused;
    }

    /** A refusal the app reads as {"success":false,"errorCode":code,"error":message}. */
    public static final class Refused extends Exception {
        final int code;
        /** What the refusal tells besides its code (the reply's "data"), or null. */
        final JsonElement data;

        public Refused(int code, String message) {
            this(code, message, null);
        }

        public Refused(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A reply sent as it is instead of in the envelope (a file, or a body the app reads whole). */
    public static final class Raw {
        final byte[] bytes;
        final String contentType;
        final Map<String, String> headers = new HashMap<>();

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }

        /** Sends the header with the reply (e.g. a page's ETag). */
        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** The envelope with extra top-level fields, for requests that read the whole body. */
        public static Raw envelope(JsonObject fields) {
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            reply.addProperty("errorCode", 0);
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
            return new Raw(reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    /** One request: its path, headers, and parameters from the query, a form or a JSON body. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public JsonObject json = new JsonObject();
        public byte[] body = new byte[0];

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A parameter from the JSON body, else the query or form. */
        public String param(String name) {
            JsonElement e = json.get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return params.get(name);
        }

        public String require(String name) throws Refused {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw new Refused(400, "missing " + name);
            }
            return value;
        }
    }

    private static final Gson GSON = new Gson();

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** The IM link's sessions, which other parts send commands over. */
    ImHandlers im;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        AccountHandlers.register(this);
        OrgHandlers.register(this);
        EasHandlers.register(this);
        ImHandlers.register(this);
        AppHandlers.register(this);
        MeetingHandlers.register(this);
        FrameworkHandlers.register(this);
        HomeHandlers.register(this);
        CheckinHandlers.register(this);
        AssistantHandlers.register(this);
        CoreHandlers.register(this);
        FeaturesHandlers.register(this);
    }

    /** Starts a server on the port (0: any free one) with a fresh copy of the seed data. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, Store.seed());
        server.http.start();
        return server;
    }

    /** Starts a server on a free port and points the app's address setting at it. */
    public static StubServer startForApp() throws IOException {
        StubServer server = start(0);
        System.setProperty("melvenix.server.url", server.url());
        return server;
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    /** Puts the handler at the path; answers the one it replaces, or null. */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /**
     * Sets an app-center app's order state. Seeded apps are all 1 (not bought: the app offers its
     * buy page); only a test's own call sets another state, e.g. a bought one.
     */
    public void setOrderState(String appId, int orderState) {
        synchronized (store) {
            JsonObject app = store.find("apps", "appId", appId);
            if (app == null) {
                throw new IllegalArgumentException("no app " + appId);
            }
            app.addProperty("orderState", orderState);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        call.body = readAll(exchange.getRequestBody());
        String type = call.headers.getOrDefault("content-type", "");
        String text = new String(call.body, StandardCharsets.UTF_8).trim();
        if (type.contains("json") || text.startsWith("{")) {
            try {
                call.json = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not a JSON object: left to the handler as raw bytes
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(text, call.params);
        }
        // A request bearing a token whose session ended is refused as the sign-in refuses: code and message.
        Handler handler = store.sessionEnded(call.headers.get("opentoken")) ? ended -> {
            throw new Refused(AccountHandlers.SESSION_ENDED, "Your session has ended. Please sign in again.");
        } : routes.get(call.path);
        if (handler == null) {
            // A route ending in "/" serves every path under it (the longest one that matches).
            String best = null;
            for (String prefix : routes.keySet()) {
                if (prefix.endsWith("/") && call.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            handler = best == null ? null : routes.get(best);
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        if (handler == null) {
            status = 404;
            reply.addProperty("success", false);
            reply.addProperty("errorCode", 404);
            reply.addProperty("error", "no such path: " + call.path);
        } else {
            try {
                Object data = handler.handle(call);
                if (data instanceof Raw) {
                    ((Raw) data).headers.forEach(exchange.getResponseHeaders()::set);
                    send(exchange, 200, ((Raw) data).contentType, ((Raw) data).bytes);
                    return;
                }
                reply.addProperty("success", true);
                reply.addProperty("errorCode", 0);
                reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            } catch (Refused refused) {
                reply.addProperty("success", false);
                reply.addProperty("errorCode", refused.code);
                reply.addProperty("error", refused.getMessage());
                if (refused.data != null) {
                    reply.add("data", refused.data);
                }
            }
        }
        send(exchange, status, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Runs the server on the port of the address setting (default 8360) until stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        System.out.println("stub server on " + start(port).url());
        Thread.currentThread().join();
    }
}
