// Stand-in for the app's content server: a small HTTP server on 127.0.0.1 that serves the delivery API,
// the management API, the image host and the update config over the data in Store (seed.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths: /api/delivery/domains/{any}/..., /api/management/domains/{any}/..., /images/{W}x{H}/{id},
 * /update/{name}. Query strings may start with "?&" and carry raw values; "" and "null" mean "not given".
 */
public final class ContentServer {
    private static final int MAX_SIDE = 4200;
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
        } catch (JsonSyntaxException | IllegalStateException | ClassCastException | UnsupportedOperationException | NullPointerException e) {
            reply = error(400, "bad request: " + e);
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
        if (p.length == 4 && p[1].equals("images") && method.equals("GET")) return image(p[2], p[3]);
        if (p.length == 3 && p[1].equals("update") && method.equals("GET")) {
            JsonObject u;
            synchronized (store) {
                u = store.updates.getAsJsonObject(p[2]);
            }
            return u == null ? error(404, "no update config " + p[2]) : json(200, u);
        }
        if (p.length >= 6 && p[1].equals("api") && p[3].equals("domains") && (p[2].equals("delivery") || p[2].equals("management"))) {
            List<String> rest = Arrays.asList(p).subList(5, p.length);
            // delivery: any Authorization value; management: a token, "Bearer <t>" or a bare "<t>"
            String token = ex.getRequestHeaders().getFirst("Authorization");
            token = token == null ? "" : token.trim();
            if (p[2].equals("management") && token.regionMatches(true, 0, "Bearer", 0, 6) && (token.length() == 6 || token.charAt(6) == ' ')) {
                token = token.substring(6).trim();
            }
            if (token.isEmpty()) return error(401, p[2].equals("delivery") ? "Authorization required" : "token required");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            JsonObject body = method.equals("POST") || method.equals("PUT") || method.equals("PATCH") ? readBody(ex.getRequestBody()) : null;
            synchronized (store) {
                return p[2].equals("delivery") ? delivery(method, rest, query, body) : management(method, rest, body);
            }
        }
        return error(404, "no such path");
    }

    // ---- delivery ----

    private Reply delivery(String method, List<String> r, Map<String, String> q, JsonObject body) {
        int n = r.size();
        if (n == 3 && r.get(0).equals("datasources") && r.get(2).equals("result")) {
            if (!method.equals("GET")) return error(405, method);
            JsonObject ds = store.datasources.getAsJsonObject(r.get(1));
            if (ds == null) return error(404, "no datasource " + r.get(1));
            return json(200, runDatasource(ds, q));
        }
        if (n == 1 && r.get(0).equals("search")) {
            if (!method.equals("GET")) return error(405, method);
            String text = given(q.get("q"));
            String types = given(q.get("types")) != null ? q.get("types") : q.get("type");
            if (text == null) return json(200, Store.page(0, new JsonArray()));
            return json(200, store.list(typeSet(types), null, text, given(q.get("sort_field")),
                    number(q.get("skip"), 0), number(q.get("limit"), 0), true));
        }
        if (n == 2 && r.get(0).equals("pages")) {
            if (!method.equals("GET")) return error(405, method);
            JsonObject page = store.pages.getAsJsonObject(r.get(1));
            if (page == null) return error(404, "no page " + r.get(1));
            return json(200, resolvePage(page));
        }
        if (n == 1 && r.get(0).equals("config")) {
            if (!method.equals("GET")) return error(405, method);
            JsonObject o = new JsonObject();
            o.add("values", store.config.deepCopy());
            return json(200, o);
        }
        if (n == 2 && r.get(0).equals("contents") && r.get(1).equals("_query")) {
            if (!method.equals("POST")) return error(405, method);
            return json(200, store.queryContents(where(body)));
        }
        return error(404, "no such delivery path");
    }

    /** The datasource's own params are defaults; the request's given params override them. */
    private JsonObject runDatasource(JsonObject ds, Map<String, String> q) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : ds.entrySet()) params.put(e.getKey(), e.getValue().getAsString());
        for (Map.Entry<String, String> e : q.entrySet()) if (given(e.getValue()) != null) params.put(e.getKey(), e.getValue());
        return store.list(typeSet(params.get("type")), given(params.get("path_starts_with")), null,
                given(params.get("sort_field")), number(params.get("skip"), 0), number(params.get("limit"), 0),
                "true".equals(params.get("expand_relations")));
    }

    /** The template with each horizontal component's data resolved now from its datasource; others get data []. */
    private JsonObject resolvePage(JsonObject page) {
        JsonObject template = page.deepCopy();
        for (JsonElement c : template.getAsJsonArray("components")) {
            JsonObject comp = c.getAsJsonObject();
            JsonObject props = comp.getAsJsonObject("props");
            boolean horizontal = props != null && props.has("is_horizontal") && props.get("is_horizontal").getAsBoolean();
            JsonArray data = new JsonArray();
            JsonObject source = comp.getAsJsonObject("datasource");
            if (horizontal && source != null) {
                JsonObject ds = store.datasources.getAsJsonObject(Store.str(source, "slug"));
                Map<String, String> q = new HashMap<String, String>();
                for (Map.Entry<String, JsonElement> e : source.getAsJsonObject("params").entrySet()) q.put(e.getKey(), e.getValue().getAsString());
                q.put("expand_relations", "true");
                if (ds != null) data = runDatasource(ds, q).getAsJsonObject("data").getAsJsonArray("items");
            }
            comp.add("data", data);
        }
        JsonObject o = new JsonObject();
        o.add("model", null);
        o.add("route", null);
        o.add("template", template);
        return o;
    }

    // ---- management ----

    private Reply management(String method, List<String> r, JsonObject body) {
        int n = r.size();
        String first = n > 0 ? r.get(0) : "";
        if (first.equals("subjects") && n == 2) {
            String x = r.get(1);
            if (x.equals("_login")) {
                if (!method.equals("POST")) return error(405, method);
                JsonObject u = store.findUser("email", Store.str(body, "email"));
                if (u == null || !Store.str(u, "password").equals(Store.str(body, "password"))) return error(401, "wrong e-mail or password");
                return json(200, Store.publicUser(u));
            }
            if (x.equals("_query")) {
                if (!method.equals("POST")) return error(405, method);
                return json(200, store.queryUsers(where(body)));
            }
            if (x.equals("_forgot_password")) {
                if (!method.equals("POST")) return error(405, method);
                JsonObject u = store.findUser("email", Store.str(body, "email"));
                if (u == null) return error(404, "no user with that e-mail");
                u.addProperty("password_reset_requested", true);
                return NO_CONTENT;
            }
            JsonObject u = store.findUser("_id", x);
            if (u == null) u = store.findUser("name", x);
            if (u == null) return error(404, "no user " + x);
            if (method.equals("GET")) return json(200, Store.publicUser(u));
            if (method.equals("PUT") || method.equals("PATCH")) {
                String password = Store.str(body, "password");
                if (password != null) u.addProperty("password", password);
                return json(200, Store.publicUser(u));
            }
            return error(405, method);
        }
        if (first.equals("interactions") && n == 2) {
            if (r.get(1).equals("_query")) {
                if (!method.equals("POST")) return error(405, method);
                return json(200, store.queryInteractions(where(body)));
            }
            if (!method.equals("DELETE")) return error(405, method);
            return store.deleteInteraction(r.get(1)) ? NO_CONTENT : error(404, "no interaction " + r.get(1));
        }
        if (first.equals("contents") && n == 3 && r.get(2).equals("interactions")) {
            if (!method.equals("POST")) return error(405, method);
            String target = r.get(1);
            if (!store.contents.containsKey(target) && store.findInteraction(target) == null) return error(404, "no content " + target);
            if (Store.str(body, "type") == null) return error(400, "type required");
            return json(200, store.addInteraction(target, body));
        }
        return error(404, "no such management path");
    }

    // ---- images ----

    private Reply image(String size, String id) throws IOException {
        String[] wh = size.split("x");
        int w = wh.length == 2 ? number(wh[0], -1) : -1, h = wh.length == 2 ? number(wh[1], -1) : -1;
        if (w < 1 || h < 1) return error(404, "size must be <W>x<H>");
        boolean known;
        synchronized (store) {
            known = store.imageIds.contains(id);
        }
        if (!known) return error(404, "no image " + id);
        // Each known id gets a solid-colour PNG of the asked size, each side capped at MAX_SIDE,
        // not the picture a real image host would return.
        return new Reply(200, "image/png", Png.solid(Math.min(w, MAX_SIDE), Math.min(h, MAX_SIDE), Png.colourOf(id)));
    }

    // ---- request parsing ----

    private static JsonObject readBody(InputStream in) throws IOException {
        JsonElement e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject where(JsonObject body) {
        JsonObject w = body == null ? null : body.getAsJsonObject("where");
        return w == null ? new JsonObject() : w;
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

    /** null for a missing, empty or "null" value. */
    private static String given(String v) {
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static int number(String v, int fallback) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** "video", "channel|video" or "channel,video"; empty set = every type. */
    private static Set<String> typeSet(String types) {
        Set<String> set = new HashSet<String>();
        if (given(types) != null) for (String t : types.split("[|,]")) if (!t.trim().isEmpty()) set.add(t.trim());
        return set;
    }
}
