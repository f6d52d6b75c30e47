// Stand-in for the app's content server: a small HTTP server on 127.0.0.1 that serves the delivery API,
// the management API, the image host and the update config over the data in Store (seed.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths: /api/delivery/domains/{any}/..., /api/management/domains/{any}/..., /images/{W}x{H}/{id},
 * /update/{name}. Query strings may start with "?&" and carry raw values; "" and "null" mean "not given".
 */
public final class ContentServer {
    private static final String MARK = "stubserver.ContentServer.port.";
    /** A string literal is one object for every class loader of the JVM, so it locks across them. */
    private static final String START_LOCK = "stubserver.ContentServer.start";

    private final Store store;

    private ContentServer(Store store) {
        this.store = store;
    }

    /** Runs the server until killed: args[0] is the port (default: the app's setting). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : settingsPort();
        create(port); // the dispatcher thread is made here, by a non-daemon thread, so it keeps the JVM alive
        System.out.println("Content server stand-in: http://localhost:" + port + "/");
    }

    /**
     * The port of the app's server setting (the "server" entity of src/main/res/values/settings.xml, read from
     * the project's root), so that the port is written in one place.
     */
    public static int settingsPort() throws IOException {
        String settings = new String(Files.readAllBytes(Paths.get("src/main/res/values/settings.xml")), StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("ENTITY server \"http://localhost:(\\d+)\"").matcher(settings);
        if (!matcher.find()) throw new IllegalStateException("no server setting in settings.xml");
        return Integer.parseInt(matcher.group(1));
    }

    /**
     * Starts the server once per JVM on daemon threads and returns. Returns at once when this or another
     * class loader (Robolectric's sandboxes) of the same JVM has started it on that port already.
     */
    public static synchronized void start(final int port) {
        synchronized (START_LOCK) {
            if (System.getProperty(MARK + port) != null) return;
            final Object[] result = new Object[1];
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        result[0] = create(port);
                    } catch (Exception e) {
                        result[0] = e;
                    }
                }
            });
            t.setDaemon(true); // HttpServer's dispatcher thread inherits it, so tests and short runs can end
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (!(result[0] instanceof HttpServer)) {
                throw new IllegalStateException("content server stand-in cannot listen on port " + port, (Throwable) result[0]);
            }
            System.setProperty(MARK + port, "running");
        }
    }

    private static HttpServer create(int port) throws IOException {
        final ContentServer app = new ContentServer(Store.load());
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                app.serve(ex);
            }
        });
        s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            }
        }));
        s.start();
        return s;
    }

    /** A finished answer: status, content type and body (null for none). */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return json(status, o);
    }

    private static final Reply NO_CONTENT = new Reply(204, null, null);

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        ex.getRequestBody().close();
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.body == null) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        ex.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String[] raw = ex.getRequestURI().getRawPath().split("/");
        String[] p = new String[raw.length];
        for (int i = 0; i < raw.length; i++) p[i] = decode(raw[i]);
        // p[0] is "" (the path starts with "/")
        if (p[1].equals("images")) return image(p[2], p.length == 4 ? p[3] : ""); // the app also asks for an empty id
        if (p[1].equals("update")) {
            synchronized (store) {
                return json(200, store.updates.getAsJsonObject(p[2]));
            }
        }
        // /api/{delivery|management}/domains/{any}/...
        List<String> rest = Arrays.asList(p).subList(5, p.length);
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        JsonObject body = method.equals("POST") || method.equals("PUT") ? readBody(ex.getRequestBody()) : null;
        synchronized (store) {
            return p[2].equals("delivery") ? delivery(rest, query, body) : management(method, rest, body);
        }
    }

    // ---- delivery ----

    private Reply delivery(List<String> r, Map<String, String> q, JsonObject body) {
        switch (r.get(0)) {
            case "datasources": // datasources/{slug}/result: the query says it all, whatever the slug
                return json(200, runDatasource(q));
            case "search":
                return json(200, store.list(given(q.get("types")), null, q.get("q"), null,
                        number(q.get("skip")), number(q.get("limit"))));
            case "pages":
                return json(200, resolvePage(store.pages.getAsJsonObject(r.get(1))));
            case "config":
                JsonObject o = new JsonObject();
                o.add("values", store.config.deepCopy());
                return json(200, o);
            default: // contents/_query
                return json(200, store.queryContents(where(body)));
        }
    }

    private JsonObject runDatasource(Map<String, String> q) {
        return store.list(given(q.get("type")), given(q.get("path_starts_with")), null,
                given(q.get("sort_field")), number(q.get("skip")), number(q.get("limit")));
    }

    /** The template with each horizontal component's data resolved now from its datasource params; others get data []. */
    private JsonObject resolvePage(JsonObject page) {
        JsonObject template = page.deepCopy();
        for (JsonElement c : template.getAsJsonArray("components")) {
            JsonObject comp = c.getAsJsonObject();
            JsonArray data = new JsonArray();
            if (comp.getAsJsonObject("props").get("is_horizontal").getAsBoolean()) {
                Map<String, String> q = new HashMap<String, String>();
                for (Map.Entry<String, JsonElement> e : comp.getAsJsonObject("datasource").getAsJsonObject("params").entrySet()) {
                    q.put(e.getKey(), e.getValue().getAsString());
                }
                data = runDatasource(q).getAsJsonObject("data").getAsJsonArray("items");
            }
            comp.add("data", data);
        }
        JsonObject o = new JsonObject();
        o.add("template", template);
        return o;
    }

    // ---- management ----

    private Reply management(String method, List<String> r, JsonObject body) {
        if (r.get(0).equals("subjects")) {
            String x = r.get(1);
            if (x.equals("_login")) {
                JsonObject u = store.findUser("email", Store.str(body, "email"));
                if (u == null || !Store.str(u, "password").equals(Store.str(body, "password"))) return error(401, "wrong e-mail or password");
                return json(200, Store.publicUser(u));
            }
            if (x.equals("_query")) return json(200, store.queryUsers(where(body)));
            if (x.equals("_forgot_password")) {
                store.findUser("email", Store.str(body, "email")).addProperty("password_reset_requested", true);
                return NO_CONTENT;
            }
            // subjects/{_id or name}: GET reads the user, PUT sets the password
            JsonObject u = store.findUser("_id", x);
            if (u == null) u = store.findUser("name", x);
            if (method.equals("PUT")) u.addProperty("password", Store.str(body, "password"));
            return json(200, Store.publicUser(u));
        }
        if (r.get(0).equals("interactions")) {
            if (r.get(1).equals("_query")) return json(200, store.queryInteractions(where(body)));
            return store.deleteInteraction(r.get(1)) ? NO_CONTENT : error(404, "no interaction " + r.get(1));
        }
        // contents/{content or interaction id}/interactions
        return json(200, store.addInteraction(r.get(1), body));
    }

    // ---- images ----

    private Reply image(String size, String id) throws IOException {
        String[] wh = size.split("x");
        boolean known;
        synchronized (store) {
            known = store.imageIds.contains(id);
        }
        if (!known) return error(404, "no image " + id);
        return new Reply(200, "image/png", Png.solid(number(wh[0]), number(wh[1]), Png.colourOf(id)));
    }

    // ---- request parsing ----

    private static JsonObject readBody(InputStream in) throws IOException {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject where(JsonObject body) {
        return body.getAsJsonObject("where");
    }

    /** Raw "a=b&c=d" (possibly "&a=b..."), values taken as they come apart from %XX escapes; no '+' decoding. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq)), v = eq < 0 ? "" : decode(part.substring(eq + 1));
            if (!k.isEmpty()) q.put(k, v);
        }
        return q;
    }

    /** Decodes %XX escapes (UTF-8); a '%' not followed by two hex digits stays as it is. */
    static String decode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    /** null for a missing, empty or "null" value (a list screen sends path_starts_with=null before a category is chosen). */
    private static String given(String v) {
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static int number(String v) {
        return Integer.parseInt(v);
    }
}
