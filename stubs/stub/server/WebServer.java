/*
 * Stand-in for the app's web server (not available): a small HTTP server on a loopback port, on the
 * JDK's com.sun.net.httpserver, that does the work the app's calls imply, in memory: accounts and
 * tokens, password-reset mails, the message to all users, profiles, groups, shoes and their
 * catalogue, notes, records and firmware checks. Answers are computed from what was sent.
 * Start it with WebServer.start(); point the app at url() (RetrofitClient's "server_url" setting).
 */
package stub.server;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServer {
    /** A handler answers a request: the status and the JSON (or raw) body. */
    public interface Handler {
        Reply handle(Request request);
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String token;
        public final byte[] body;
        public final String contentType;
        public final List<String> params = new ArrayList<>();

        Request(String method, String path, Map<String, String> query, String token, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.token = token;
            this.body = body;
            this.contentType = contentType;
        }

        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = new JsonParser().parse(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        /** The text fields and files of a multipart/form-data body. */
        public Map<String, byte[]> parts() {
            return Multipart.parse(contentType, body);
        }
    }

    public static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        final String location;

        Reply(int status, byte[] body, String type) {
            this(status, body, type, null);
        }

        Reply(int status, byte[] body, String type, String location) {
            this.status = status;
            this.body = body;
            this.type = type;
            this.location = location;
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8), "application/json");
        }

        public static Reply ok(Object body) {
            return json(200, body);
        }

        public static Reply unauthenticated() {
            return error(401, "Unauthenticated.");
        }

        public static Reply redirect(String location) {
            return new Reply(302, new byte[0], "text/plain", location);
        }

        public static Reply raw(int status, byte[] body, String type) {
            return new Reply(status, body, type);
        }

        /** The stored file, or 404 when there is none. */
        public static Reply file(byte[] file) {
            return file == null ? error(404, "Not found.") : raw(200, file, "application/octet-stream");
        }

        /** {"error": {"message": ...}, "message": ...} */
        public static Reply error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("message", message);
            JsonObject body = new JsonObject();
            body.add("error", error);
            body.addProperty("message", message);
            return json(status, body);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)"));
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    public final Store store = new Store();

    public WebServer() {
        Accounts.register(this);
        Profiles.register(this);
        Groups.register(this);
        Records.register(this);
        Tasks.register(this);
        OldGroups.register(this);
        Shoes.register(this);
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** Starts on a free loopback port. */
    public static WebServer start() throws IOException {
        WebServer web = new WebServer();
        web.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.server.createContext("/", web::serve);
        web.server.start();
        return web;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            Request request = new Request(exchange.getRequestMethod(), path, query(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders().getFirst("Authorization"), read(exchange.getRequestBody()),
                    exchange.getRequestHeaders().getFirst("Content-Type"));
            reply = handle(request);
        } catch (RuntimeException e) {
            reply = Reply.error(400, String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Answers the request through the route its method and path match. */
    Reply handle(Request request) {
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(request.path);
            if (route.method.equals(request.method) && matcher.matches()) {
                for (int i = 1; i <= matcher.groupCount(); i++) {
                    request.params.add(decode(matcher.group(i)));
                }
                synchronized (store) {
                    return route.handler.handle(request);
                }
            }
        }
        return Reply.error(404, "Not found.");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    static Map<String, String> form(Request request) {
        return query(new String(request.body, StandardCharsets.UTF_8));
    }

    static String decode(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
