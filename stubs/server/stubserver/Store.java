// Stand-in for the app's content server: the data it holds in memory (contents, users, interactions,
// page templates, config and update documents, loaded from seed.json) and the queries over it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** All methods are called under the lock of the store (ContentServer synchronises on it). */
final class Store {
    private static final Locale TR = new Locale("tr");

    final Map<String, JsonObject> contents = new LinkedHashMap<String, JsonObject>();
    final List<JsonObject> users = new ArrayList<JsonObject>();
    final List<JsonObject> interactions = new ArrayList<JsonObject>();
    final JsonObject pages, config, updates;
    final Set<String> imageIds = new HashSet<String>();
    private int nextId;

    static Store load() throws IOException {
        InputStream in = ContentServer.class.getResourceAsStream("seed.json");
        try {
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    private Store(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("contents")) contents.put(str(e, "_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("interactions")) interactions.add(e.getAsJsonObject());
        pages = seed.getAsJsonObject("pages");
        config = seed.getAsJsonObject("config");
        updates = seed.getAsJsonObject("updates");
        // Image ids the image host knows: the contents' images and the emoji keys (sprites).
        for (JsonObject c : contents.values()) {
            if (c.has("images")) for (JsonElement img : c.getAsJsonArray("images")) imageIds.add(str(img, "_id"));
        }
        imageIds.addAll(config.getAsJsonObject("EMOJIS").getAsJsonObject("value").keySet());
    }

    // ---- contents ----

    /**
     * The contents of the given type (null: any) whose self_path starts with path, sorted ("stats.view": most
     * viewed first; anything else: most recently modified first), then skip/limit, expanded. count is the
     * number of all matches before skip/limit.
     */
    JsonObject list(String type, String path, String query, String sortField, int skip, int limit) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : contents.values()) {
            if (type != null && !type.equals(str(c, "type"))) continue;
            if (path != null && !str(c, "self_path").startsWith(path)) continue;
            if (query != null && !titleHolds(str(c, "title"), query)) continue;
            found.add(c);
        }
        if ("stats.view".equals(sortField)) {
            final Map<JsonObject, Long> views = new LinkedHashMap<JsonObject, Long>();
            for (JsonObject c : found) views.put(c, views(c));
            Collections.sort(found, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) { return Long.compare(views.get(b), views.get(a)); }
            });
        } else {
            Collections.sort(found, new Comparator<JsonObject>() {
                public int compare(JsonObject a, JsonObject b) { return modifiedAt(b).compareTo(modifiedAt(a)); }
            });
        }
        JsonArray items = new JsonArray();
        for (int i = skip; i < found.size() && items.size() < limit; i++) items.add(expand(found.get(i), true));
        return page(found.size(), items);
    }

    /** Contents matching a where clause {"_id":{"$in":[..]}}, in the order of that list. */
    JsonObject queryContents(JsonObject where) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : contents.values()) if (matches(c, where)) found.add(c);
        final List<String> order = new ArrayList<String>();
        for (JsonElement e : where.getAsJsonObject("_id").getAsJsonArray("$in")) order.add(e.getAsString());
        Collections.sort(found, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) { return order.indexOf(str(a, "_id")) - order.indexOf(str(b, "_id")); }
        });
        JsonArray items = new JsonArray();
        for (JsonObject c : found) items.add(expand(c, true));
        return page(items.size(), items);
    }

    private static boolean titleHolds(String title, String query) {
        if (title == null) return false;
        // Turkish and plain lowercasing both ways, so "ISTANBUL", "İSTANBUL" and "istanbul" all find "İstanbul"
        for (String t : new String[]{title.toLowerCase(TR), title.toLowerCase(Locale.ROOT)}) {
            if (t.contains(query.toLowerCase(TR)) || t.contains(query.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    /** A copy with the computed fields: ancestors, interactions.{type}.total and, for channels, sys.subtree.descendants. */
    JsonObject decorate(JsonObject c) {
        JsonObject o = c.deepCopy();
        String path = str(c, "self_path"), type = str(c, "type");
        JsonArray ancestors = new JsonArray();
        for (JsonObject a : ancestorsOf(c)) {
            JsonObject r = new JsonObject();
            for (String k : new String[]{"_id", "type", "title", "self_path", "images"}) if (a.has(k)) r.add(k, a.get(k).deepCopy());
            ancestors.add(r);
        }
        o.add("ancestors", ancestors);
        JsonObject counts = new JsonObject();
        if ("channel".equals(type)) counts.add("follow", total(0));
        for (JsonObject i : interactions) {
            if (!str(c, "_id").equals(str(i, "content_id"))) continue;
            String t = str(i, "type");
            counts.add(t, total(counts.has(t) ? counts.getAsJsonObject(t).get("total").getAsInt() + 1 : 1));
        }
        o.add("interactions", counts);
        if ("channel".equals(type)) {
            JsonObject desc = new JsonObject();
            for (JsonObject d : contents.values()) {
                if (d != c && str(d, "self_path").startsWith(path)) {
                    String t = str(d, "type");
                    desc.addProperty(t, desc.has(t) ? desc.get(t).getAsInt() + 1 : 1);
                }
            }
            JsonObject subtree = new JsonObject();
            subtree.add("descendants", desc);
            o.getAsJsonObject("sys").add("subtree", subtree);
        }
        return o;
    }

    /** decorate plus relations: category and channel (from the ancestors), and playlist_items when deep. */
    JsonObject expand(JsonObject c, boolean deep) {
        JsonObject o = decorate(c);
        JsonObject rel = new JsonObject();
        for (JsonObject a : ancestorsOf(c)) rel.add(str(a, "type"), decorate(a));
        if (deep && c.has("playlist_items")) {
            JsonArray items = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("playlist_items")) items.add(expand(contents.get(id.getAsString()), false));
            rel.add("playlist_items", items);
        }
        o.add("relations", rel);
        return o;
    }

    /** Categories and channels whose self_path is a proper prefix of c's, root first. */
    private List<JsonObject> ancestorsOf(JsonObject c) {
        String path = str(c, "self_path");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject a : contents.values()) {
            String t = str(a, "type"), p = str(a, "self_path");
            if (("category".equals(t) || "channel".equals(t)) && a != c && path.startsWith(p) && !path.equals(p)) list.add(a);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) { return str(a, "self_path").length() - str(b, "self_path").length(); }
        });
        return list;
    }

    /** Views: a video's own plus its watch interactions; a list's: the sum over its playlist_items; a channel's: the sum over its videos. */
    private long views(JsonObject c) {
        String type = str(c, "type");
        long sum = 0;
        if ("video".equals(type)) {
            sum = c.getAsJsonObject("stats").get("view").getAsLong();
            for (JsonObject i : interactions) if ("watch".equals(str(i, "type")) && str(c, "_id").equals(str(i, "content_id"))) sum++;
        } else if (c.has("playlist_items")) {
            for (JsonElement id : c.getAsJsonArray("playlist_items")) sum += views(contents.get(id.getAsString()));
        } else {
            for (JsonObject v : contents.values()) {
                if ("video".equals(str(v, "type")) && str(v, "self_path").startsWith(str(c, "self_path"))) sum += views(v);
            }
        }
        return sum;
    }

    private static String modifiedAt(JsonObject c) {
        return c.getAsJsonObject("sys").get("modified_at").getAsString();
    }

    // ---- users ----

    JsonObject findUser(String key, String value) {
        for (JsonObject u : users) if (value.equals(str(u, key))) return u;
        return null;
    }

    /** The user as the API shows it: without the password. */
    static JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    JsonObject queryUsers(JsonObject where) {
        JsonArray items = new JsonArray();
        for (JsonObject u : users) if (matches(u, where)) items.add(publicUser(u));
        return page(items.size(), items);
    }

    // ---- interactions ----

    /** Interactions matching where (type, content_id as an id or {"$in":[..]}, subject_id, ...), newest first. */
    JsonObject queryInteractions(JsonObject where) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject i : interactions) if (matches(i, where)) found.add(i);
        Collections.reverse(found); // stored oldest first
        JsonArray items = new JsonArray();
        for (JsonObject i : found) items.add(showInteraction(i));
        return page(items.size(), items);
    }

    /** A comment carries like/dislike: the number of like/dislike interactions on its _id. */
    JsonObject showInteraction(JsonObject i) {
        JsonObject o = i.deepCopy();
        if ("comment".equals(str(i, "type"))) {
            int like = 0, dislike = 0;
            for (JsonObject v : interactions) {
                if (!str(i, "_id").equals(str(v, "content_id"))) continue;
                if ("like".equals(str(v, "type"))) like++;
                if ("dislike".equals(str(v, "type"))) dislike++;
            }
            o.addProperty("like", like);
            o.addProperty("dislike", dislike);
        }
        return o;
    }

    JsonObject findInteraction(String id) {
        for (JsonObject i : interactions) if (id.equals(str(i, "_id"))) return i;
        return null;
    }

    /**
     * Stores an interaction of the body's type by its subject on a content or on another interaction (a comment
     * vote). A subject's second follow/like/dislike/emoji of the same type on the same target answers the stored
     * one; comments and watches are always new. Comments get username and user from the subject.
     */
    JsonObject addInteraction(String contentId, JsonObject body) {
        String type = str(body, "type"), subject = str(body, "subject_id");
        if (!"comment".equals(type) && !"watch".equals(type)) {
            for (JsonObject i : interactions) {
                if (type.equals(str(i, "type")) && contentId.equals(str(i, "content_id")) && subject.equals(str(i, "subject_id"))) return showInteraction(i);
            }
        }
        JsonObject o = body.deepCopy();
        o.addProperty("_id", "ix-" + (1000 + ++nextId));
        o.addProperty("content_id", contentId);
        if ("comment".equals(type)) {
            o.addProperty("username", str(findUser("_id", subject), "name"));
            JsonObject u = new JsonObject();
            u.addProperty("_id", subject);
            o.add("user", u);
        }
        interactions.add(o);
        return showInteraction(o);
    }

    /** Deletes an interaction; false when unknown. */
    boolean deleteInteraction(String id) {
        return interactions.remove(findInteraction(id));
    }

    // ---- helpers ----

    /** Every where entry must match: a value equals the field, {"$in":[..]} holds it. */
    static boolean matches(JsonObject o, JsonObject where) {
        for (Map.Entry<String, JsonElement> e : where.entrySet()) {
            JsonElement field = o.get(e.getKey());
            JsonElement want = e.getValue();
            if (want.isJsonObject() && want.getAsJsonObject().has("$in")) {
                boolean in = false;
                for (JsonElement w : want.getAsJsonObject().getAsJsonArray("$in")) in |= same(field, w);
                if (!in) return false;
            } else if (!same(field, want)) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(JsonElement a, JsonElement b) {
        return a != null && a.getAsString().equals(b.getAsString());
    }

    private static JsonObject page(int count, JsonArray items) {
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        data.add("items", items);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static JsonObject total(int n) {
        JsonObject o = new JsonObject();
        o.add("total", new JsonPrimitive(n));
        return o;
    }

    static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null ? null : e.getAsString();
    }
}
