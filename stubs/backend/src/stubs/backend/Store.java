// Stand-in for the app's backend, which can't be had here: all data lives in memory (loaded from
// seed.json) and every answer is computed from it. The public methods marked "admin" are for tests
// and are reachable from Java only, never over HTTP.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

public final class Store {
    public static final int PAGE_SIZE = 5;
    private static final long DAY = 86400, MONTH_MS = 30L * DAY * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A registered user. */
    public static final class User {
        public final String id;
        public final long createdAt;
        public String email, username, firstName, lastName, password;

        User(String id, String email, String password, String first, String last, String username, long createdAt) {
            this.id = id; this.email = email; this.password = password; this.firstName = first;
            this.lastName = last; this.username = username; this.createdAt = createdAt;
        }
    }

    record Session(String token, String sessionId, String userId, long expireAt) {}
    record Grant(String accessId, String accessName, long expiration) {}
    record PlaySub(String subscriptionId, String packageName, String purchaseToken, String orderId,
                   long purchaseTime, long activeUntil) {}
    record OtherSub(String product, String planName, long start, long end) {}

    public final long startSec = System.currentTimeMillis() / 1000;
    private final Map<Integer, JsonObject> terms = new LinkedHashMap<>(), authors = new LinkedHashMap<>();
    private final Map<Long, JsonObject> posts = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>(), sharers = new HashMap<>(), readers = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>(), reads = new HashMap<>();
    private final Map<Long, List<String[]>> comments = new HashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>(), readLog = new ArrayList<>(),
            consentLog = new ArrayList<>(), resets = new ArrayList<>(), purchases = new ArrayList<>(),
            evaluations = new ArrayList<>();
    private final Map<String, List<Grant>> grants = new HashMap<>();
    private final Map<String, List<PlaySub>> playSubs = new HashMap<>();
    private final Map<String, OtherSub> appleSubs = new HashMap<>(), webSubs = new HashMap<>();
    private final Map<String, String> evaluationValues = new HashMap<>();
    private final JsonObject seed;
    private JsonObject geo, rules;
    private JsonArray appVersions;
    private boolean playVerifyApproves;
    private int nextUserId = 10001;

    public Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : arr(seed, "authors")) authors.put(i(e, "id", 0), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "terms")) terms.put(i(e, "id", 0), e.getAsJsonObject());
        for (JsonElement e : arr(seed, "posts")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            long pub = startSec - (long) (p.has("age") ? p.get("age").getAsDouble() * 3600 : 0);
            p.addProperty("publish", pub);
            p.addProperty("updated", pub + 600);
            posts.put(p.get("id").getAsLong(), p);
        }
        for (JsonElement e : arr(seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            String id = s(u, "id", String.valueOf(nextUserId));
            users.put(id, new User(id, s(u, "email", ""), s(u, "password", ""), s(u, "first", ""), s(u, "last", ""),
                    s(u, "username", ""), startSec - 30 * DAY));
            try { nextUserId = Math.max(nextUserId, Integer.parseInt(id) + 1); } catch (NumberFormatException ignored) { }
        }
        for (JsonElement e : arr(seed, "notifications")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("time", startSec - (long) (n.has("age") ? n.get("age").getAsDouble() * 3600 : 0));
            notifications.add(n);
        }
        for (JsonElement e : arr(seed, "comments"))
            addComment(e.getAsJsonObject().get("post").getAsLong(), s(e.getAsJsonObject(), "name", ""), s(e.getAsJsonObject(), "text", ""));
        geo = seed.has("geo") ? seed.getAsJsonObject("geo").deepCopy() : new JsonObject();
        rules = seed.has("rules") ? seed.getAsJsonObject("rules").deepCopy() : new JsonObject();
        appVersions = arr(seed, "app_versions").deepCopy();
    }

    public static Store load(Path seedFile) throws IOException {
        return new Store(JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    // ------------------------------------------------------------------ helpers

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String s(JsonObject o, String k, String d) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : d;
    }

    static int i(JsonElement o, String k, int d) {
        JsonObject j = o.getAsJsonObject();
        return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsInt() : d;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        return o;
    }

    static JsonObject fail(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("error", error);
        return o;
    }

    static JsonArray strings(Collection<?> xs) {
        JsonArray a = new JsonArray();
        xs.forEach(x -> a.add(String.valueOf(x)));
        return a;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static long nowMs() {
        return System.currentTimeMillis();
    }

    static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    // URLs handed out always point back at this server (base = http://<Host header>).
    static String img(String base, String key, int w, int h) {
        return base + "/static.stub/img/" + key + ".png?w=" + w + "&h=" + h;
    }

    static String video(String base, String key) {
        return base + "/static.stub/video/" + key + ".mp4";
    }

    static String postLink(String base, long id) {
        return base + "/static.stub/post/" + id + ".html";
    }

    static String commentPage(String base, long id) {
        return base + "/static.stub/comments/" + id + ".html";
    }

    static String termLink(String base, int id) {
        return base + "/static.stub/term/" + id + ".html";
    }

    // ------------------------------------------------------------------ accounts

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private Session newSession(User u) {
        Session s = new Session("tok_" + hex(16), hex(12), u.id, nowMs() / 1000 + 30 * DAY);
        sessions.put(s.token(), s);
        return s;
    }

    private Session session(String token) {
        if (token == null) return null;
        token = token.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        Session s = sessions.get(token);
        return s != null && s.expireAt() > nowMs() / 1000 && users.containsKey(s.userId()) ? s : null;
    }

    private User userFor(String token) {
        Session s = session(token);
        return s == null ? null : users.get(s.userId());
    }

    private JsonObject loginAnswer(User u, Session s, boolean signUp) {
        JsonObject d = new JsonObject();
        d.addProperty("userID", u.id);
        d.addProperty("userEmail", u.email);
        d.addProperty("userFirstName", u.firstName);
        d.addProperty("userLastName", u.lastName);
        d.addProperty("sessionid", s.sessionId());
        d.addProperty("token", s.token());
        if (signUp) {
            d.addProperty("expireat", s.expireAt());
            d.addProperty("userRegistrationDateTimestamp", u.createdAt);
        }
        JsonObject o = ok();
        o.add("data", d);
        return o;
    }

    public synchronized JsonObject register(JsonObject req) {
        String email = s(req, "email", "").trim(), password = s(req, "password", "");
        if (!email.contains("@") || email.length() < 3) return fail("Please enter a valid email address");
        if (password.isEmpty()) return fail("Please enter a password");
        if (byEmail(email) != null) return fail("An account with this email already exists");
        User u = addUser(email, password, s(req, "firstname", ""), s(req, "lastname", ""));
        u.username = s(req, "username", "");
        return loginAnswer(u, newSession(u), true);
    }

    public synchronized JsonObject login(JsonObject req) {
        User u = byEmail(s(req, "email", "").trim());
        if (u == null || u.password == null || !u.password.equals(s(req, "password", null)))
            return fail("Invalid email or password");
        return loginAnswer(u, newSession(u), false);
    }

    /** The Google sign-in stand-in hands over a code; it names the account (an email, or a token). */
    public synchronized JsonObject loginGoogle(String code) {
        if (code == null || code.isBlank()) return fail("Missing Google sign-in code");
        String email = code.contains("@") ? code.trim() : slug(code) + "@google.example";
        User u = byEmail(email);
        if (u == null) u = addUser(email, null, email.substring(0, email.indexOf('@')), "");
        return loginAnswer(u, newSession(u), false);
    }

    /** Query params as the interface names them: password, confirmpassword, token. */
    public synchronized JsonObject changePassword(String password, String confirm, String token) {
        User u = userFor(token);
        if (u == null) return fail("Invalid or expired token");
        if (password == null || password.isEmpty()) return fail("Please enter a new password");
        if (!password.equals(confirm)) return fail("Passwords do not match");
        u.password = password;
        return ok();
    }

    public synchronized JsonObject resetPassword(String email, String site) {
        if (email == null || byEmail(email.trim()) == null) return fail("no user with email " + email);
        resets.add(Map.of("email", email.trim(), "site", String.valueOf(site), "time", String.valueOf(nowMs())));
        return ok();
    }

    // ------------------------------------------------------------------ content

    JsonObject post(long id) {
        return posts.get(id);
    }

    JsonObject term(int id) {
        return terms.get(id);
    }

    JsonObject author(int id) {
        return authors.get(id);
    }

    private boolean inTerm(JsonObject p, int termId) {
        List<Integer> ts = new ArrayList<>();
        ts.add(i(p, "cat", 0));
        arr(p, "terms").forEach(e -> ts.add(e.getAsInt()));
        for (int t : ts) {
            for (int guard = 0; t != 0 && guard < 20; guard++) {
                if (t == termId) return true;
                JsonObject term = terms.get(t);
                t = term == null ? 0 : i(term, "parent", 0);
            }
        }
        return false;
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingLong((JsonObject p) -> p.get("publish").getAsLong())
                .thenComparingLong(p -> p.get("id").getAsLong()).reversed();
    }

    synchronized List<JsonObject> termPosts(int termId) {
        return posts.values().stream().filter(p -> inTerm(p, termId)).sorted(newestFirst()).collect(Collectors.toList());
    }

    synchronized List<JsonObject> authorPosts(int authorId) {
        return posts.values().stream().filter(p -> arr(p, "authors").contains(new com.google.gson.JsonPrimitive(authorId)))
                .sorted(newestFirst()).collect(Collectors.toList());
    }

    private JsonObject page(List<JsonObject> list, int page, String base) {
        int total = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE, p = Math.max(1, page);
        JsonObject o = new JsonObject();
        o.addProperty("version", 1);
        o.addProperty("current_page", p);
        o.addProperty("total_pages", total);
        JsonArray a = new JsonArray();
        list.stream().skip((long) (p - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(x -> a.add(listPost(x, base)));
        o.add("articles", a);
        return o;
    }

    public synchronized JsonObject termPostsPage(int termId, int page, String base) {
        return page(termPosts(termId), page, base);
    }

    public synchronized JsonObject search(String keyword, int page, String base) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = k.isEmpty() ? List.of() : posts.values().stream()
                .filter(p -> (s(p, "title", "") + "\n" + s(p, "desc", "")).toLowerCase(Locale.ROOT).contains(k))
                .sorted(newestFirst()).collect(Collectors.toList());
        return page(hits, page, base);
    }

    private String authorName(JsonObject a) {
        return (s(a, "first", "") + " " + s(a, "last", "")).trim();
    }

    private JsonObject authorJson(int id, String base, boolean full) {
        JsonObject a = authors.getOrDefault(id, new JsonObject()), o = new JsonObject();
        o.addProperty("id", (long) id);
        o.addProperty("name", authorName(a));
        o.addProperty("bio", s(a, "bio", ""));
        o.addProperty("first_name", s(a, "first", ""));
        o.addProperty("last_name", s(a, "last", ""));
        o.addProperty("title", s(a, "title", ""));
        o.addProperty("email", slug(authorName(a)) + "@news.example");
        o.addProperty("twitter_ID", s(a, "twitter", ""));
        o.addProperty("facebook", "");
        o.addProperty("avatar_url", img(base, "author-" + id, 96, 96));
        o.addProperty("page_link", base + "/static.stub/author/" + id + ".html");
        if (full) {
            o.addProperty("organization", "Example News");
            o.addProperty("website", "");
            o.addProperty("gplus", "");
            o.addProperty("show_twitter", a.has("twitter") ? "1" : "0");
            o.addProperty("photo_url", img(base, "author-" + id, 240, 240));
        }
        return o;
    }

    private JsonArray authorsJson(JsonObject p, String base, boolean full) {
        JsonArray a = new JsonArray();
        arr(p, "authors").forEach(e -> a.add(authorJson(e.getAsInt(), base, full)));
        return a;
    }

    private String termName(int id) {
        return s(terms.get(id), "name", "");
    }

    /** The list-post shape (get_top_posts_list / term and search lists / top shows / program clips). */
    JsonObject listPost(JsonObject p, String base) {
        long id = p.get("id").getAsLong();
        boolean video = p.has("video") && p.get("video").getAsBoolean();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("link", postLink(base, id));
        o.addProperty("title", s(p, "title", ""));
        o.addProperty("description", s(p, "desc", ""));
        o.addProperty("publish_date", p.get("publish").getAsLong());
        o.addProperty("updated_date", p.get("updated").getAsLong());
        o.addProperty("thumbnail", img(base, "post-" + id, 640, 360));
        o.addProperty("thumbnail_small", img(base, "post-" + id, 320, 180));
        o.addProperty("featured_video_url", video ? video(base, "post-" + id) : "");
        o.addProperty("featured_video_duration", video ? "00:02" : "");
        o.addProperty("primary_cat_id", i(p, "cat", 0));
        o.addProperty("primary_cat_name", termName(i(p, "cat", 0)));
        o.add("authors", authorsJson(p, base, false));
        return o;
    }

    private JsonObject category(int id, String base) {
        JsonObject t = terms.getOrDefault(id, new JsonObject()), o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("slug", slug(s(t, "name", "")));
        o.addProperty("name", s(t, "name", ""));
        o.addProperty("link", termLink(base, id));
        JsonArray parent = new JsonArray();
        if (i(t, "parent", 0) != 0) parent.add(i(t, "parent", 0));
        o.add("parent", parent);
        o.addProperty("img_url", img(base, "term-" + id, 320, 180));
        return o;
    }

    private String resolve(String v, String base) {
        if (v.startsWith("@post/")) return postLink(base, Long.parseLong(v.substring(6)));
        if (v.startsWith("@img/")) return img(base, v.substring(5), 640, 360);
        if (v.startsWith("@video/")) return video(base, v.substring(7));
        if (v.startsWith("@comments/")) return commentPage(base, Long.parseLong(v.substring(10)));
        return v;
    }

    private JsonObject contentItem(String type, String text, String href, String src, String w, String h, JsonArray children) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("text", text);
        o.addProperty("href", href);
        o.addProperty("src", src);
        o.addProperty("width", w);
        o.addProperty("height", h);
        o.add("children", children);
        return o;
    }

    /** Fills every key of a seed content item; text of p/h*/a items also becomes a "text" child. */
    private JsonObject contentItem(JsonObject c, String base) {
        String type = s(c, "type", "p"), text = s(c, "text", "");
        JsonArray children = new JsonArray();
        arr(c, "children").forEach(e -> children.add(contentItem(e.getAsJsonObject(), base)));
        if (children.isEmpty() && !text.isEmpty() && !Set.of("text", "img", "video", "webview").contains(type))
            children.add(contentItem("text", text, "", "", "", "", new JsonArray()));
        return contentItem(type, text, resolve(s(c, "href", ""), base), resolve(s(c, "src", ""), base),
                s(c, "width", ""), s(c, "height", ""), children);
    }

    private JsonArray content(JsonObject p, String base) {
        long id = p.get("id").getAsLong();
        JsonArray out = new JsonArray();
        if (p.has("content")) {
            arr(p, "content").forEach(e -> out.add(contentItem(e.getAsJsonObject(), base)));
        } else {
            out.add(contentItem("img", s(p, "title", ""), "", img(base, "post-" + id, 640, 360), "640", "360", new JsonArray()));
            for (JsonElement e : arr(p, "body")) {
                JsonObject para = new JsonObject();
                para.addProperty("type", "p");
                para.addProperty("text", e.getAsString());
                out.add(contentItem(para, base));
            }
        }
        if (p.has("video") && p.get("video").getAsBoolean())
            out.add(contentItem("video", "", "", video(base, "post-" + id), "64", "64", new JsonArray()));
        String label = "Comments (" + comments.getOrDefault(id, List.of()).size() + ")";
        JsonArray link = new JsonArray();
        link.add(contentItem("text", label, "", "", "", "", new JsonArray()));
        JsonArray para = new JsonArray();
        para.add(contentItem("a", label, commentPage(base, id), "", "", "", link));
        out.add(contentItem("p", "", "", "", "", "", para));
        return out;
    }

    private List<String> related(JsonObject p, int max) {
        long id = p.get("id").getAsLong();
        return termPosts(i(p, "cat", 0)).stream().map(x -> x.get("id").getAsLong()).filter(x -> x != id)
                .limit(max).map(String::valueOf).collect(Collectors.toList());
    }

    /** get_single_post; null when the id is unknown. */
    public synchronized JsonObject singlePost(long id, String base) {
        JsonObject p = posts.get(id);
        if (p == null) return null;
        JsonObject o = listPost(p, base);
        o.add("authors", authorsJson(p, base, true));
        o.add("author", authorsJson(p, base, true));
        o.addProperty("enable_comment", true);
        o.addProperty("no_ads", false);
        o.addProperty("no_recommendation", false);
        o.addProperty("featured_image_caption", s(p, "title", ""));
        o.addProperty("share_image", img(base, "post-" + id, 1200, 630));
        JsonArray cats = new JsonArray(), countries = new JsonArray();
        List<Integer> ids = new ArrayList<>();
        arr(p, "terms").forEach(e -> ids.add(e.getAsInt()));
        if (!ids.contains(i(p, "cat", 0))) ids.add(0, i(p, "cat", 0));
        for (int t : ids) {
            String tax = s(terms.get(t), "tax", "");
            if (tax.equals("country")) countries.add(category(t, base));
            else if (tax.equals("category")) cats.add(category(t, base));
        }
        o.add("categories", cats);
        o.add("countries", countries);
        o.add("content", content(p, base));
        List<String> mostViewed = posts.values().stream()
                .sorted(Comparator.comparingInt((JsonObject x) -> readCount(x.get("id").getAsString())).reversed())
                .map(x -> x.get("id").getAsString()).filter(x -> !x.equals(String.valueOf(id))).limit(3)
                .collect(Collectors.toList());
        o.add("most_viewed_posts", strings(mostViewed));
        o.add("recommended_posts", strings(related(p, 3)));
        o.add("related_posts", strings(related(p, 5)));
        o.add("terms", strings(ids));
        return o;
    }

    private JsonObject morelink(int term) {
        JsonObject m = new JsonObject();
        if (term != 0) {
            m.addProperty("type", "category");
            m.addProperty("text", "More");
            m.addProperty("id", term);
        }
        return m;
    }

    private JsonArray sectionPosts(JsonObject sec, String base) {
        JsonArray a = new JsonArray();
        List<JsonObject> list = new ArrayList<>();
        if (sec.has("posts")) arr(sec, "posts").forEach(e -> { if (posts.containsKey(e.getAsLong())) list.add(posts.get(e.getAsLong())); });
        else if (sec.has("term")) list.addAll(termPosts(i(sec, "term", 0)));
        list.stream().limit(i(sec, "limit", 10)).forEach(p -> a.add(listPost(p, base)));
        return a;
    }

    private JsonObject section(JsonObject sec, String base) {
        String key = slug(s(sec, "type", "") + "-" + s(sec, "title", ""));
        JsonObject o = new JsonObject();
        o.addProperty("type", s(sec, "type", ""));
        o.addProperty("title", s(sec, "title", ""));
        o.addProperty("banner_mobile", img(base, "banner-" + key, 640, 200));
        o.addProperty("banner_desktop", img(base, "banner-" + key, 1280, 200));
        o.add("articles", sectionPosts(sec, base));
        o.add("externalcode", new JsonObject());
        o.add("morelink", morelink(i(sec, "term", 0)));
        return o;
    }

    public synchronized JsonObject topPosts(String base) {
        JsonArray secs = new JsonArray();
        for (JsonElement e : arr(seed, "top_sections")) {
            JsonObject o = section(e.getAsJsonObject(), base);
            o.add("items", new JsonArray());
            secs.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("version", 1);
        r.add("sections", secs);
        return r;
    }

    public synchronized JsonObject topShows(String base) {
        JsonArray secs = new JsonArray();
        arr(seed, "top_shows_sections").forEach(e -> secs.add(section(e.getAsJsonObject(), base)));
        JsonObject r = new JsonObject();
        r.addProperty("version", 1);
        r.add("sections", secs);
        return r;
    }

    /** Menu built from terms: the first item opens the "top" page, the others category pages. */
    public synchronized JsonObject menu(String base) {
        JsonObject m = seed.has("menu") ? seed.getAsJsonObject("menu") : new JsonObject();
        JsonArray items = new JsonArray();
        for (JsonElement e : arr(m, "terms")) {
            int id = e.getAsInt();
            JsonObject it = new JsonObject();
            it.addProperty("id", id);
            it.addProperty("name", termName(id));
            it.addProperty("type", s(terms.get(id), "tax", "category"));
            it.addProperty("template", items.isEmpty() ? "top" : "category");
            it.addProperty("url", termLink(base, id));
            it.addProperty("avatar", img(base, "term-" + id, 96, 96));
            items.add(it);
        }
        JsonObject r = new JsonObject();
        r.addProperty("updated_date", m.has("updated_date") ? m.get("updated_date").getAsLong() : startSec);
        r.add("items", items);
        return r;
    }

    public synchronized JsonArray termList(String tax, Integer parentId, String base) {
        JsonArray a = new JsonArray();
        for (JsonObject t : terms.values()) {
            if (tax != null && !tax.isEmpty() && !tax.equals(s(t, "tax", ""))) continue;
            if (parentId != null && parentId != i(t, "parent", 0)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", i(t, "id", 0));
            o.addProperty("name", s(t, "name", ""));
            o.addProperty("taxonomy", s(t, "tax", "category"));
            o.addProperty("thumbnail", img(base, "term-" + i(t, "id", 0), 320, 180));
            a.add(o);
        }
        return a;
    }

    public synchronized JsonObject channels(String base) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(seed, "channels")) {
            String id = s(e.getAsJsonObject(), "id", "");
            JsonObject c = new JsonObject(), src = new JsonObject(), params = new JsonObject();
            c.addProperty("channel_id", id);
            c.addProperty("channel_name", s(e.getAsJsonObject(), "name", ""));
            c.addProperty("thumbnail", img(base, "channel-" + id, 640, 360));
            c.addProperty("thumbnail_small", img(base, "channel-" + id, 320, 180));
            for (String q : List.of("high", "medium", "low")) src.addProperty(q, video(base, "live-" + id) + "?q=" + q);
            JsonArray sources = new JsonArray();
            sources.add(src);
            c.add("source", sources);
            params.add("content_related", new JsonArray());
            params.add("player_device_related", strings(List.of("app_bundle", "device_type", "w", "h")));
            params.add("privacy_related", strings(List.of("gdpr", "gdpr_consent")));
            params.add("marketing_related", new JsonArray());
            c.add("source_params", params);
            a.add(c);
        }
        JsonObject r = new JsonObject();
        r.add("channels", a);
        return r;
    }

    /** Timetable for today (UTC) from the seed's HH:MM times; null for an unknown channel. */
    public synchronized JsonObject schedule(String channelId) {
        for (JsonElement e : arr(seed, "channels")) {
            if (!s(e.getAsJsonObject(), "id", "").equals(channelId)) continue;
            long midnight = nowMs() / 1000 / DAY * DAY;
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement x : arr(e.getAsJsonObject(), "schedule")) {
                JsonObject sc = x.getAsJsonObject(), o = new JsonObject();
                String[] hm = s(sc, "at", "00:00").split(":");
                o.addProperty("title", s(sc, "title", ""));
                o.addProperty("term_id", i(sc, "term", 0));
                o.addProperty("timestamp", midnight + Integer.parseInt(hm[0]) * 3600L + Integer.parseInt(hm[1]) * 60L);
                o.addProperty("show_in_top_page", sc.has("top") && sc.get("top").getAsBoolean());
                items.add(o);
            }
            items.sort(Comparator.comparingLong(o -> o.get("timestamp").getAsLong()));
            JsonObject r = new JsonObject();
            r.addProperty("channel_id", channelId);
            JsonArray t = new JsonArray();
            items.forEach(t::add);
            r.add("timetable", t);
            return r;
        }
        return null;
    }

    public synchronized JsonObject programs(String base) {
        JsonArray items = new JsonArray(), sources = new JsonArray();
        arr(seed, "program_sources").forEach(e -> sources.add(e.deepCopy()));
        for (JsonElement e : arr(seed, "programs")) {
            JsonObject p = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("id", p.get("id").getAsLong());
            o.addProperty("title", s(p, "name", ""));
            o.addProperty("link", termLink(base, i(p, "full_episodes_term", 0)));
            o.addProperty("thumbnail", img(base, "program-" + p.get("id").getAsLong(), 640, 360));
            o.addProperty("source", p.get("source").getAsLong());
            items.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("updated_date", startSec);
        r.addProperty("version", 1);
        r.add("source_list", sources);
        r.add("items", items);
        return r;
    }

    /** get_program_detail; null for an unknown id. */
    public synchronized JsonObject program(long id, String base) {
        for (JsonElement e : arr(seed, "programs")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsLong() != id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("version", 1);
            o.addProperty("name", s(p, "name", ""));
            o.addProperty("link", termLink(base, i(p, "full_episodes_term", 0)));
            o.addProperty("banner_desktop", img(base, "program-" + id, 1280, 320));
            o.addProperty("banner_mobile", img(base, "program-" + id, 640, 320));
            o.addProperty("avatar", img(base, "program-" + id, 128, 128));
            o.addProperty("desc", s(p, "desc", ""));
            o.addProperty("full_episodes_term_id", i(p, "full_episodes_term", 0));
            o.addProperty("latest_clips_term_id", (long) i(p, "clips_term", 0));
            JsonArray clips = new JsonArray();
            termPosts(i(p, "clips_term", 0)).stream().limit(PAGE_SIZE).forEach(x -> clips.add(listPost(x, base)));
            o.add("latest_clips_posts", clips);
            return o;
        }
        return null;
    }

    public synchronized JsonObject livestream(String base) {
        JsonObject l = seed.has("livestream") ? seed.getAsJsonObject("livestream") : new JsonObject(), o = new JsonObject();
        String ch = s(l, "channel", "live");
        o.addProperty("title", s(l, "title", ""));
        o.addProperty("content", s(l, "content", ""));
        o.addProperty("featured_img", img(base, "channel-" + ch, 640, 360));
        o.addProperty("link", termLink(base, 100));
        o.addProperty("stream_shortlines", "");
        o.addProperty("stream_url", video(base, "live-" + ch));
        o.addProperty("stream_url2", video(base, "live-" + ch));
        return o;
    }

    public synchronized JsonArray appVersions() {
        return appVersions.deepCopy();
    }

    // ------------------------------------------------------------------ reactions, comments, reads

    /** Like or unlike; null when the token is not a valid session. */
    public synchronized JsonObject like(String itemId, String token, boolean add, String site) {
        User u = userFor(token);
        if (u == null || itemId == null || itemId.isBlank()) return null;
        Set<String> set = likes.computeIfAbsent(itemId.trim(), k -> new HashSet<>());
        if (add) set.add(u.id); else set.remove(u.id);
        JsonObject d = new JsonObject(), o = ok();
        d.addProperty("site", site == null ? "" : site);
        d.addProperty("id", itemId.trim());
        d.addProperty("likeCount", set.size());
        o.add("data", d);
        return o;
    }

    /** Shares count even without a valid token; the sharer is remembered when known. */
    public synchronized JsonObject share(String itemId, String token, String site) {
        if (itemId == null || itemId.isBlank()) return fail("missing itemid");
        String id = itemId.trim();
        shares.merge(id, 1, Integer::sum);
        User u = userFor(token);
        if (u != null) sharers.computeIfAbsent(id, k -> new HashSet<>()).add(u.id);
        JsonObject d = new JsonObject(), o = ok();
        d.addProperty("site", site == null ? "" : site);
        d.addProperty("id", id);
        d.addProperty("shareCount", shares.get(id));
        o.add("data", d);
        return o;
    }

    private int readCount(String id) {
        JsonObject p;
        try { p = posts.get(Long.parseLong(id)); } catch (NumberFormatException e) { p = null; }
        return (p != null ? i(p, "reads", 0) : 0) + reads.getOrDefault(id, 0);
    }

    /** kind = like | share | read; my* flags come from the token (0 when it is bad or missing). */
    public synchronized JsonObject counts(String kind, String itemIds, String token, String site) {
        User u = userFor(token);
        String uid = u == null ? null : u.id;
        JsonArray data = new JsonArray();
        for (String raw : itemIds == null ? new String[0] : itemIds.split(",")) {
            String id = raw.trim();
            if (id.isEmpty()) continue;
            JsonObject d = new JsonObject();
            d.addProperty("site", site == null ? "" : site);
            d.addProperty("id", id);
            Set<String> who = switch (kind) {
                case "like" -> likes.getOrDefault(id, Set.of());
                case "share" -> sharers.getOrDefault(id, Set.of());
                default -> readers.getOrDefault(id, Set.of());
            };
            int count = switch (kind) {
                case "like" -> who.size();
                case "share" -> shares.getOrDefault(id, 0);
                default -> readCount(id);
            };
            d.addProperty(kind + "Count", count);
            d.addProperty("my" + kind, uid != null && who.contains(uid) ? 1 : 0);
            data.add(d);
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    public synchronized JsonObject readActivity(Map<String, String> q) {
        String postId = q.getOrDefault("postid", "");
        try { Long.parseLong(postId); } catch (NumberFormatException e) { return fail("missing or bad postid"); }
        readLog.add(new LinkedHashMap<>(q));
        User u = userFor(q.get("user"));
        String who = u != null ? u.id : !q.getOrDefault("deviceid", "").isEmpty() ? "device:" + q.get("deviceid")
                : "anon:" + q.getOrDefault("user", "");
        reads.merge(postId, 1, Integer::sum);
        readers.computeIfAbsent(postId, k -> new HashSet<>()).add(who);
        JsonObject d = new JsonObject(), o = ok();
        d.addProperty("readCount", readCount(postId));
        d.addProperty("myRead", 1);
        d.addProperty("site", q.getOrDefault("site", ""));
        d.addProperty("id", postId);
        o.add("data", d);
        return o;
    }

    synchronized List<String[]> comments(long postId) {
        return new ArrayList<>(comments.getOrDefault(postId, List.of()));
    }

    /** Items are post ids (post=id) or post links/urls; each answer names the item it counts. */
    public synchronized JsonArray commentCounts(List<String> items, String base) {
        JsonArray a = new JsonArray();
        for (String item : items) {
            Long id = null;
            try { id = Long.parseLong(item.trim()); } catch (NumberFormatException e) {
                var m = java.util.regex.Pattern.compile("/(?:post|comments)/(\\d+)").matcher(item);
                if (m.find()) id = Long.parseLong(m.group(1));
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", id == null ? 0 : comments.getOrDefault(id, List.of()).size());
            o.addProperty("url", id == null ? item : postLink(base, id));
            o.addProperty("id", item);
            a.add(o);
        }
        return a;
    }

    // ------------------------------------------------------------------ devices, notifications, logs

    public synchronized JsonObject registerDevice(Map<String, String> q) {
        String token = q.getOrDefault("devicetoken", "");
        if (token.isBlank()) return fail("missing devicetoken");
        devices.put(token, new LinkedHashMap<>(q));
        return ok();
    }

    /** Notifications whose target is "all" or one of the given user values (device id, user id or token). */
    public synchronized JsonObject notifications(List<String> userValues, String base) {
        Set<String> who = new HashSet<>(userValues);
        for (String v : userValues) { User u = userFor(v); if (u != null) who.add(u.id); }
        JsonArray data = new JsonArray();
        notifications.stream().filter(n -> s(n, "target", "all").equals("all") || who.contains(s(n, "target", "")))
                .sorted(Comparator.comparingLong((JsonObject n) -> n.get("time").getAsLong()).reversed())
                .forEach(n -> {
                    JsonObject p = posts.get(n.get("post").getAsLong());
                    if (p == null) return;
                    JsonObject o = listPost(p, base);
                    o.remove("description");
                    o.remove("primary_cat_id");
                    o.remove("primary_cat_name");
                    o.addProperty("publish_date", n.get("time").getAsLong());
                    o.add("authors", authorsJson(p, base, true));
                    o.add("author", authorsJson(p, base, true));
                    data.add(o);
                });
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    public synchronized void logEvent(Map<String, String> q) {
        events.add(new LinkedHashMap<>(q));
    }

    public synchronized void logConsent(String user) {
        consentLog.add(Map.of("user", String.valueOf(user), "time", String.valueOf(nowMs())));
    }

    public synchronized boolean inEurope() {
        return arr(seed, "gdpr_countries").contains(new com.google.gson.JsonPrimitive(s(geo, "country", "")));
    }

    public synchronized JsonObject geography() {
        JsonObject o = ok();
        o.add("data", geo.deepCopy());
        return o;
    }

    public synchronized JsonObject city() {
        JsonObject d = geo.deepCopy(), o = ok();
        d.remove("subdivision");
        o.add("data", d);
        return o;
    }

    // ------------------------------------------------------------------ subscriptions (unpaid by default)

    private JsonObject playItem(PlaySub p) {
        long now = nowMs();
        JsonObject o = new JsonObject();
        o.addProperty("packageName", p.packageName());
        o.addProperty("subscriptionId", p.subscriptionId());
        o.addProperty("subscriptionTitle", "Example News Premium (" + p.subscriptionId() + ")");
        o.addProperty("period", "P1M");
        o.addProperty("activeUntilMillisec", p.activeUntil());
        o.addProperty("isEntitlementActive", p.activeUntil() > now);
        o.addProperty("willRenew", p.activeUntil() > now);
        o.addProperty("isExpired", p.activeUntil() <= now);
        for (String k : List.of("isCancelled", "isFreeTrials", "isGracePeriod", "isAccountHold")) o.addProperty(k, false);
        o.addProperty("purchaseToken", p.purchaseToken());
        o.addProperty("purchaseTime", p.purchaseTime());
        o.addProperty("orderId", p.orderId());
        o.addProperty("priceAmountMicros", 4990000L);
        o.addProperty("priceCurrencyCode", "USD");
        o.addProperty("deferDays", 0);
        o.addProperty("deferTime", 0L);
        return o;
    }

    private boolean hasActive(Map<String, OtherSub> subs, String userId) {
        OtherSub s = subs.get(userId);
        return s != null && s.end() > nowMs();
    }

    /** googleplay/inquiry; null for a bad token. */
    public synchronized JsonObject playInquiry(String token, boolean includeAll) {
        User u = userFor(token);
        if (u == null) return null;
        JsonArray list = new JsonArray();
        boolean active = false;
        for (PlaySub p : playSubs.getOrDefault(u.id, List.of())) {
            boolean on = p.activeUntil() > nowMs();
            active |= on;
            if (on || includeAll) list.add(playItem(p));
        }
        active |= hasActive(webSubs, u.id) || hasActive(appleSubs, u.id);
        JsonObject o = ok();
        o.addProperty("state", active ? "active" : "inactive");
        o.add("subscriptions", list);
        return o;
    }

    /** googleplay/verify: always records the purchase; valid only after setPlayVerifyApproves(true). */
    public synchronized JsonObject playVerify(String token, JsonObject body) {
        User u = userFor(token);
        if (u == null) return null;
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("userId", u.id);
        body.entrySet().forEach(e -> rec.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString()));
        purchases.add(rec);
        JsonObject o = ok();
        if (!playVerifyApproves) {
            o.addProperty("valid", "false");
            o.addProperty("failed_reason", "purchase could not be verified");
            return o;
        }
        long t = body.has("purchaseTime") ? body.get("purchaseTime").getAsLong() : nowMs();
        PlaySub p = new PlaySub(s(body, "subscriptionId", "premium_monthly"), s(body, "packageName", "com.lorlevex.news"),
                s(body, "purchaseToken", hex(8)), "GPA." + hex(6), t, Math.max(t, nowMs()) + MONTH_MS);
        playSubs.computeIfAbsent(u.id, k -> new ArrayList<>()).add(p);
        o.addProperty("valid", "true");
        o.add("subscription", playItem(p));
        return o;
    }

    public synchronized JsonObject webSubscriptions(String token, String siteId) {
        User u = userFor(token);
        JsonObject o = u == null ? fail("invalid token") : ok(), data = new JsonObject();
        if (u != null && hasActive(webSubs, u.id)) {
            OtherSub w = webSubs.get(u.id);
            var f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss zzz", Locale.US);
            JsonObject sub = new JsonObject(), site = new JsonObject();
            sub.addProperty("createdAt", f.format(new Date(w.start())));
            sub.addProperty("currentTermStart", f.format(new Date(w.start())));
            sub.addProperty("currentTermEnd", f.format(new Date(w.end())));
            sub.addProperty("planId", w.product());
            sub.addProperty("planPeriod", "1");
            sub.addProperty("planPeriodUnit", "month");
            sub.addProperty("planInvoiceName", w.planName());
            sub.addProperty("planName", w.planName());
            sub.addProperty("subsStatus", "active");
            sub.addProperty("subsType", "web");
            site.add("sub_" + u.id, sub);
            data.add(siteId == null || siteId.isEmpty() ? "www.news-site.example" : siteId, site);
        }
        o.add("data", data);
        return o;
    }

    /** appstore/inquiry: the app passes its auth token as uid. */
    public synchronized JsonObject appleSubscription(String uid, String siteId) {
        User u = userFor(uid);
        JsonObject o = ok();
        o.addProperty("packageName", "");
        o.addProperty("product", "");
        if (u == null || !hasActive(appleSubs, u.id)) {
            o.addProperty("state", "inactive");
            return o;
        }
        OtherSub a = appleSubs.get(u.id);
        var f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
        o.addProperty("state", "active");
        o.addProperty("currentDate", f.format(new Date()));
        o.addProperty("purchaseDate", f.format(new Date(a.start())));
        o.addProperty("expiresDate", f.format(new Date(a.end())));
        o.addProperty("inBillingRetry", "false");
        o.addProperty("autoRenewStatus", "true");
        o.addProperty("product", a.product());
        o.addProperty("siteId", siteId == null ? "" : siteId);
        o.addProperty("original_transaction_id", "apple-" + u.id);
        return o;
    }

    private List<Grant> activeGrants(String userId) {
        long now = nowMs() / 1000;
        return grants.getOrDefault(userId, List.of()).stream().filter(g -> g.expiration() == 1 || g.expiration() > now)
                .collect(Collectors.toList());
    }

    /** subs/auth2; null for a bad token. */
    public synchronized JsonObject auth2(String token, String accessIds) {
        User u = userFor(token);
        if (u == null) return null;
        Set<String> wanted = accessIds == null || accessIds.isBlank() ? null : new HashSet<>(Arrays.asList(accessIds.split(",")));
        JsonArray data = new JsonArray();
        for (Grant g : activeGrants(u.id)) {
            if (wanted != null && !wanted.contains(g.accessId())) continue;
            JsonObject d = new JsonObject();
            d.addProperty("accessid", g.accessId());
            d.addProperty("valid", "true");
            data.add(d);
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    public synchronized JsonObject grantCheck(String token, String siteId) {
        User u = userFor(token);
        JsonObject o = u == null ? fail("invalid token") : ok();
        JsonArray data = new JsonArray();
        if (u != null) for (Grant g : activeGrants(u.id)) {
            JsonObject d = new JsonObject();
            d.addProperty("username", u.username.isEmpty() ? u.email : u.username);
            d.addProperty("email", u.email);
            d.addProperty("site_id", siteId == null ? "" : siteId);
            d.addProperty("access_id", g.accessId());
            d.addProperty("access_name", g.accessName());
            d.addProperty("expiration", g.expiration());
            data.add(d);
        }
        o.add("data", data);
        return o;
    }

    public synchronized JsonObject rules(String planId) {
        JsonObject r = rules.deepCopy();
        if (planId != null && !planId.isEmpty()) r.addProperty("planId", planId);
        return r;
    }

    /** subs/auth: the evaluation of a plan for this user ("false" unless set by setEvaluation). */
    public synchronized JsonObject evaluate(String planId, String nid, String token, String target) {
        Session s = session(token);
        evaluations.add(Map.of("planid", String.valueOf(planId), "nid", String.valueOf(nid),
                "user", s == null ? "" : s.userId(), "target", target == null ? "" : target));
        JsonObject d = new JsonObject(), o = ok();
        d.addProperty("sessionid", s == null ? "" : s.sessionId());
        d.addProperty("token", s == null ? "" : s.token());
        d.addProperty("value", evaluationValues.getOrDefault(String.valueOf(planId), "false"));
        o.add("data", d);
        return o;
    }

    // ------------------------------------------------------------------ admin (Java only, for tests)

    /** Admin: adds a user (password may be null for social-only accounts). */
    public synchronized User addUser(String email, String password, String firstName, String lastName) {
        User u = new User(String.valueOf(nextUserId++), email, password, firstName, lastName, "", nowMs() / 1000);
        users.put(u.id, u);
        return u;
    }

    public synchronized User userByEmail(String email) {
        return byEmail(email);
    }

    /** Admin: opens a session for a user without a password; returns the token. */
    public synchronized String issueToken(String userId) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("unknown user " + userId);
        return newSession(u).token();
    }

    /** Admin: grants an access (auth2 + access/grant/get). expirationSeconds: epoch seconds, or 1 = "+30 days". */
    public synchronized void grantAccess(String userId, String accessId, String accessName, long expirationSeconds) {
        grants.computeIfAbsent(userId, k -> new ArrayList<>()).removeIf(g -> g.accessId().equals(accessId));
        grants.get(userId).add(new Grant(accessId, accessName, expirationSeconds));
    }

    public synchronized void revokeAccess(String userId, String accessId) {
        grants.getOrDefault(userId, new ArrayList<>()).removeIf(g -> g.accessId().equals(accessId));
    }

    /** Admin: gives the user an active Google Play subscription until the given time. */
    public synchronized void activatePlaySubscription(String userId, String subscriptionId, long activeUntilMillis) {
        playSubs.computeIfAbsent(userId, k -> new ArrayList<>()).add(new PlaySub(subscriptionId, "com.lorlevex.news",
                "ptok_" + hex(8), "GPA." + hex(6), nowMs(), activeUntilMillis));
    }

    /** Admin: when true, googleplay/verify accepts purchases (valid "true") and activates them. */
    public synchronized void setPlayVerifyApproves(boolean approves) {
        playVerifyApproves = approves;
    }

    public synchronized void setAppleSubscription(String userId, String product, long expiresMillis) {
        appleSubs.put(userId, new OtherSub(product, product, nowMs(), expiresMillis));
    }

    public synchronized void setWebSubscription(String userId, String planId, String planName, long termEndMillis) {
        webSubs.put(userId, new OtherSub(planId, planName, nowMs(), termEndMillis));
    }

    /** Admin: the value subs/auth answers for a plan ("true" = pass). */
    public synchronized void setEvaluation(String planId, String value) {
        evaluationValues.put(planId, value);
    }

    /** Admin: the geo country (g/test answers "yes" for GDPR countries). */
    public synchronized void setGeoCountry(String country) {
        geo.addProperty("country", country);
    }

    public synchronized void setAppVersion(int androidVersionCode, int updateOption) {
        for (JsonElement e : appVersions) {
            JsonObject a = e.getAsJsonObject().getAsJsonObject("android");
            a.addProperty("versioncode", androidVersionCode);
            a.addProperty("update_option", updateOption);
        }
    }

    public synchronized void addNotification(String target, long postId) {
        JsonObject n = new JsonObject();
        n.addProperty("target", target);
        n.addProperty("post", postId);
        n.addProperty("time", nowMs() / 1000);
        notifications.add(n);
    }

    public synchronized void addComment(long postId, String name, String text) {
        comments.computeIfAbsent(postId, k -> new ArrayList<>()).add(new String[] {name, text});
    }

    public synchronized void setRules(JsonObject rulesDocument) {
        rules = rulesDocument.deepCopy();
    }

    // Recorded traffic, read-only copies.
    public synchronized List<Map<String, String>> events() { return List.copyOf(events); }
    public synchronized List<Map<String, String>> readLog() { return List.copyOf(readLog); }
    public synchronized List<Map<String, String>> consentLog() { return List.copyOf(consentLog); }
    public synchronized List<Map<String, String>> passwordResets() { return List.copyOf(resets); }
    public synchronized List<Map<String, String>> purchases() { return List.copyOf(purchases); }
    public synchronized List<Map<String, String>> evaluations() { return List.copyOf(evaluations); }
    public synchronized List<Map<String, String>> devices() { return List.copyOf(devices.values()); }
}
