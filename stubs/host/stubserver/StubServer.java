/*
 * Stand-in for every outside host the app calls (chain nodes, block explorer, gas feed, TRON API, market data,
 * news feeds, the cloud data service, the account server, the IP lookup). It runs on loopback only.
 * NetworkConfig.url(...) turns https://HOST/PATH into <wallet.server>/HOST/PATH, so requests are routed by the
 * original host name; each area registers its hosts in its *Routes class and answers from the data it holds.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves HTTP on a loopback port the system picks. serve treats the first path segment as the host
 * name, decodes the rest and the query, and hands the Request to the Route registered for that
 * host. It answers 404 when no route is registered or the route returns null, and 500 with the
 * exception text when the route throws. The area Routes classes register in the constructor before
 * the server starts, and start() keeps one instance per JVM.
 */
public final class StubServer {

    public static final Gson GSON = new Gson();

    /** One request as the original host received it. */
    public static final class Request {
        public final String method, host, path, body;
        public final Map<String, String> query;
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(String method, String host, String path, Map<String, String> query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            return query.get(name);
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType, body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return new Response(200, "application/json", value instanceof String ? (String) value : GSON.toJson(value));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain", text);
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found");
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private static StubServer running;
    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        ChainRoutes.register(this);
        MarketRoutes.register(this);
        CloudRoutes.register(this);
        AccountRoutes.register(this);
        server.start();
    }

    /** Starts the server once per JVM on a free loopback port and points the app's hosts at it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(0);
            System.setProperty("wallet.server", running.baseUrl());
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers every request for {@code host} (the original host name, e.g. "api.coingecko.com"). */
    public void route(String host, Route route) {
        routes.put(host, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String raw = exchange.getRequestURI().getRawPath();
            int slash = raw.indexOf('/', 1);
            String host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
            String path = slash < 0 ? "/" : raw.substring(slash);
            Request request = new Request(exchange.getRequestMethod(), host, URLDecoder.decode(path, "UTF-8"),
                    parseQuery(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
            // Header names are lowercased, and a repeated header keeps only its first value.
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            Route route = routes.get(host);
            response = route == null ? Response.notFound() : route.handle(request);
            if (response == null) response = Response.notFound();
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e));
        }
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", response.contentType + "; charset=utf-8");
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
