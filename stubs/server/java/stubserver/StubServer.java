/*
 * Stand-in for the app's backend (not available here): a small HTTP server on this machine that answers the endpoints the
 * app calls, each doing its work on the server's own state (Store), seeded from stubs/server/seed.json.
 * Envelope: {"status":200,"msg":"...","result":...}. Run alone: see README "Start"; tests start it in-process.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {

    /** An endpoint: reads the request, changes the store, returns the "result" or throws Failure. */
    public interface Endpoint {
        Object handle(Request request) throws Failure;
    }

    /** A business error: answered as {"status":status,"msg":msg}. */
    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A result sent as it is: status code, headers and body (for files and the object store). */
    public static class Reply {
        final int code;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        public Reply(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int dft) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return dft;
            }
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    /** "METHOD path" of every request served, oldest first. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Store store;
    private HttpServer server;
    private final List<HttpServer> others = new CopyOnWriteArrayList<>();

    public StubServer(Store store) {
        this.store = store;
        Api.register(this, store);
        FeedEndpoints.register(this, store);
        TopicEndpoints.register(this, store);
        LoginEndpoints.register(this, store);
        CollectorEndpoints.register(this, store);
        PluginEndpoints.register(this, store);
        IncomeEndpoints.register(this, store);
        WebEndpoints.register(this, store);
        PushEndpoints.register(this, store);
        UserEndpoints.register(this, store);
        CommentEndpoints.register(this, store);
        HomeEndpoints.register(this, store);
        RewardEndpoints.register(this, store);
        VoiceEndpoints.register(this, store);
        ShareEndpoints.register(this, store);
    }

    public Store store() {
        return store;
    }

    public List<String> requests() {
        return requests;
    }

    /** Registers an endpoint under a path relative to the base URL, e.g. "1/feed/list.json"; "dir/*" takes every path below dir. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put("/" + path, endpoint);
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        store.baseUrl = baseUrl();
        return this;
    }

    /** Also answers on this port of 127.0.0.1, for a fixed host of the app's code that the run maps to this machine. */
    public StubServer alsoOn(int port) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        other.createContext("/", this::serve);
        other.setExecutor(Executors.newFixedThreadPool(2));
        other.start();
        others.add(other);
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's setting points at, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        for (HttpServer other : others) {
            other.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        // a path that starts with "//" (base URL + "/2/...") reads as an authority: it is a part of the path here
        java.net.URI uri = exchange.getRequestURI();
        String path = ((uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "") + uri.getPath()).replaceAll("/+", "/");
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new HashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("application/json") && body.length > 0) {
            JsonObject json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                params.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
        }
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        requests.add(exchange.getRequestMethod() + " " + path);
        Endpoint endpoint = endpoints.get(path);
        int slash = path.indexOf('/', 1);
        if (endpoint == null && slash > 0) {
            endpoint = endpoints.get(path.substring(0, slash) + "/*");
        }
        JsonObject envelope = new JsonObject();
        int code = 200;
        if (endpoint == null) {
            code = 404;
            envelope.addProperty("status", 404);
            envelope.addProperty("msg", "no such endpoint: " + path);
        } else {
            try {
                Object result;
                synchronized (store) {
                    result = endpoint.handle(new Request(exchange.getRequestMethod(), path, params, headers, body));
                }
                if (result instanceof Reply) {
                    Reply reply = (Reply) result;
                    int cut = store.fileCut;
                    if (cut == 0) {
                        exchange.close();
                        return;
                    }
                    for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                        exchange.getResponseHeaders().set(header.getKey(), header.getValue());
                    }
                    exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(reply.body, 0, cut < 0 ? reply.body.length : Math.min(cut, reply.body.length));
                        out.flush();
                    }
                    return;
                }
                if (result instanceof byte[]) {
                    send(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", (byte[]) result);
                    return;
                }
                envelope.addProperty("status", 200);
                envelope.addProperty("msg", "ok");
                envelope.add("result", GSON.toJsonTree(result));
            } catch (Failure failure) {
                envelope.addProperty("status", failure.status);
                envelope.addProperty("msg", failure.getMessage());
            }
        }
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(Store.seeded()).start(port);
        // the log collectors' fixed hosts (log.example, collect.example:8888), mapped to this machine by the run
        server.alsoOn(80).alsoOn(8888);
        System.out.println("stub server on " + server.baseUrl());
    }
}
