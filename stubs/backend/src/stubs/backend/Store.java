// Stand-in for the app's backend, which can't be had here: all data lives in memory (loaded from
// seed.json) and every answer is computed from it. BackendServer calls the endpoint methods under the
// store's lock; the synchronized admin methods at the end are for tests (Java only, never over HTTP).
package stubs.backend;

import com.google.gson.*;
import java.io.IOException;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.*;

public final class Store {
  public static final int PAGE_SIZE = 15; // a list page where the request names no per_page: more than a screen holds
  static final long DAY = 86400;
  private static final SecureRandom RANDOM = new SecureRandom();

  record Session(String token, String sessionId, String userId, long expireAt) {}

  public final long startSec = now() / 1000;
  private final JsonObject seed, geo;
  private final Map<Integer, JsonObject> terms = new LinkedHashMap<>(), authors = new HashMap<>();
  private final Map<Long, JsonObject> posts = new LinkedHashMap<>();
  private final Map<String, JsonObject> users = new LinkedHashMap<>(); // id -> {id, email, password, first, last, username, created}
  private final Map<String, Session> sessions = new HashMap<>();
  private final Map<String, Set<String>> likes = new HashMap<>(), sharers = new HashMap<>(), readers = new HashMap<>();
  private final Map<String, Integer> shares = new HashMap<>(), reads = new HashMap<>();
  private final Map<Long, List<String[]>> comments = new HashMap<>();
  private final List<JsonObject> notifications = new ArrayList<>();
  private final Map<String, List<Map<String, String>>> logs = new HashMap<>();
  private final Map<String, List<JsonObject>> grants = new HashMap<>(), playSubs = new HashMap<>(); // per user id
  private final Map<String, String> evaluations = new HashMap<>();
  private final JsonArray appVersions;
  private JsonObject rules;
  private boolean playVerifyApproves;
  private int nextUserId = 10001;

  public Store(JsonObject seed) {
    this.seed = seed;
    arr(seed, "authors").forEach(e -> authors.put(i(e, "id"), e.getAsJsonObject()));
    arr(seed, "terms").forEach(e -> terms.put(i(e, "id"), e.getAsJsonObject()));
    arr(seed, "posts").forEach(e -> posts.put(e.getAsJsonObject().get("id").getAsLong(), merge(e.getAsJsonObject().deepCopy(), obj("publish", ago(e)))));
    for (JsonElement e : arr(seed, "users")) {
      users.put(s(e, "id"), merge(e.getAsJsonObject().deepCopy(), obj("created", startSec - 30 * DAY)));
      if (s(e, "id").matches("\\d{1,9}")) nextUserId = Math.max(nextUserId, i(e, "id") + 1);
    }
    arr(seed, "notifications").forEach(e -> notifications.add(merge(e.getAsJsonObject().deepCopy(), obj("time", ago(e)))));
    arr(seed, "comments").forEach(e -> addComment(e.getAsJsonObject().get("post").getAsLong(), s(e, "name"), s(e, "text")));
    geo = seed.has("geo") ? seed.getAsJsonObject("geo").deepCopy() : new JsonObject();
    rules = seed.has("rules") ? seed.getAsJsonObject("rules").deepCopy() : obj("schema", 2, "rules", List.of());
    appVersions = arr(seed, "app_versions").deepCopy();
  }

  public static Store load(Path seedFile) throws IOException {
    return new Store(JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject());
  }

  // --- helpers (JSON answers never carry null)

  /** An object from key/value pairs; null values are left out. */
  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int k = 0; k < kv.length; k += 2) if (kv[k + 1] != null) o.add((String) kv[k], json(kv[k + 1]));
    return o;
  }

  static JsonElement json(Object v) {
    if (v instanceof JsonElement e) return e;
    if (v instanceof Number n) return new JsonPrimitive(n);
    if (v instanceof Boolean b) return new JsonPrimitive(b);
    if (!(v instanceof Collection<?> c)) return new JsonPrimitive(String.valueOf(v));
    JsonArray a = new JsonArray();
    c.forEach(x -> a.add(json(x)));
    return a;
  }

  static JsonObject ok(Object... kv) { return merge(obj("status", "ok"), obj(kv)); }
  static JsonObject fail(String error) { return obj("status", "error", "error", error); }

  static JsonObject merge(JsonObject a, JsonObject b) {
    b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
    return a;
  }

  static JsonArray arr(JsonObject o, String k) { return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray(); }

  static String s(JsonElement o, String k) {
    JsonObject j = o == null ? null : o.getAsJsonObject();
    return j != null && j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : "";
  }

  static int i(JsonElement o, String k) { return s(o, k).isEmpty() ? 0 : (int) Double.parseDouble(s(o, k)); }
  private static long l(JsonElement o, String k) { return o.getAsJsonObject().get(k).getAsLong(); }
  private static boolean flag(JsonElement o, String k) { return s(o, k).equals("true"); }
  private long ago(JsonElement o) { return startSec - (long) (s(o, "age").isEmpty() ? 0 : Double.parseDouble(s(o, "age")) * 3600); }
  private static long now() { return System.currentTimeMillis(); }
  static String slug(String name) { return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", ""); }

  private static String hex(int bytes) {
    byte[] b = new byte[bytes];
    RANDOM.nextBytes(b);
    return HexFormat.of().formatHex(b);
  }

  private void log(String name, Map<String, String> entry) { logs.computeIfAbsent(name, k -> new ArrayList<>()).add(new LinkedHashMap<>(entry)); }

  // URLs in answers always point back at this server (base = "http://" + the request's Host header).
  static String img(String base, String key, int w, int h) { return base + "/static.stub/img/" + key + ".png?w=" + w + "&h=" + h; }
  /** Under a youmaker.com folder (the app shows only youmaker-hosted videos in an article's content), as the site's
   *  <key>/playlist.m3u8 with its still image beside it (<key>/thumbnail_h.jpg), where the app looks for it. */
  static String video(String base, String key) { return base + "/static.stub/video/youmaker.com/" + key + "/playlist.m3u8"; }
  /** Pages are named like the site's (<name>_<id>.html), the form the app takes ids from. */
  static String page(String base, String kind, long id) { return base + "/static.stub/" + kind + "/" + kind + "_" + id + ".html"; }
  static String termLink(String base, int id) { return base + "/api.broadcaster.example/news/app/get_term_posts_list?ver=1&paged=1&id=" + id; }

  // --- accounts

  private JsonObject byEmail(String email) {
    return users.values().stream().filter(u -> email != null && s(u, "email").equalsIgnoreCase(email.trim())).findFirst().orElse(null);
  }

  /** The session of a token ("Bearer " prefix allowed); null when missing, unknown or expired. */
  private Session session(String token) {
    Session s = token == null ? null : sessions.get(token.trim().replaceFirst("(?i)^Bearer\\s+", ""));
    return s != null && s.expireAt() > now() / 1000 && users.containsKey(s.userId()) ? s : null;
  }

  private String userFor(String token) {
    Session s = session(token);
    return s == null ? null : s.userId();
  }

  private JsonObject loginAnswer(JsonObject u, boolean signUp) {
    Session s = new Session("tok_" + hex(16), hex(12), s(u, "id"), now() / 1000 + 30 * DAY);
    sessions.put(s.token(), s);
    return ok("data", obj("userID", s(u, "id"), "userEmail", s(u, "email"), "userFirstName", s(u, "first"), "userLastName", s(u, "last"),
        "sessionid", s.sessionId(), "token", s.token(), "expireat", signUp ? s.expireAt() : null, "userRegistrationDateTimestamp", signUp ? u.get("created") : null));
  }

  public JsonObject register(JsonObject req) {
    String email = s(req, "email").trim(), password = s(req, "password");
    if (!email.matches("[^@\\s]+@[^@\\s]+")) return fail("Please enter a valid email address");
    if (password.isEmpty()) return fail("Please enter a password");
    if (byEmail(email) != null) return fail("An account with this email already exists");
    JsonObject u = users.get(addUser(email, password, s(req, "firstname"), s(req, "lastname")));
    u.addProperty("username", s(req, "username"));
    return loginAnswer(u, true);
  }

  public JsonObject login(JsonObject req) {
    JsonObject u = byEmail(s(req, "email"));
    if (u == null || !u.has("password") || !s(u, "password").equals(s(req, "password"))) return fail("Invalid email or password");
    return loginAnswer(u, false);
  }

  /** The Google sign-in stand-in hands over a code naming the account (an email, or any token): find or create that user. */
  public JsonObject loginGoogle(String code) {
    if (code == null || code.isBlank()) return fail("Missing Google sign-in code");
    String email = code.contains("@") ? code.trim() : slug(code) + "@google.example";
    JsonObject u = byEmail(email);
    return loginAnswer(u != null ? u : users.get(addUser(email, null, email.substring(0, email.indexOf('@')), "")), false);
  }

  /** Arguments as the interface names its query params: password, confirmpassword, token. */
  public JsonObject changePassword(String password, String confirm, String token) {
    String uid = userFor(token);
    if (uid == null) return fail("Invalid or expired token");
    if (password == null || password.isEmpty()) return fail("Please enter a new password");
    if (!password.equals(confirm)) return fail("Passwords do not match");
    users.get(uid).addProperty("password", password);
    return ok();
  }

  public JsonObject resetPassword(String email, String site) {
    if (byEmail(email) == null) return fail("no user with email " + email);
    log("passwordResets", Map.of("email", email.trim(), "site", "" + site, "time", "" + now()));
    return ok();
  }

  // --- content

  JsonObject post(long id) { return posts.get(id); }

  /** In a term: the term is the post's primary term, one of its terms, or an ancestor of one. */
  private boolean inTerm(JsonObject p, int termId) {
    List<Integer> ts = new ArrayList<>(List.of(i(p, "cat")));
    arr(p, "terms").forEach(e -> ts.add(e.getAsInt()));
    for (int t : ts) for (int n = 0; t != 0 && n < 20; n++, t = i(terms.get(t), "parent")) if (t == termId) return true;
    return false;
  }

  private List<JsonObject> find(Predicate<JsonObject> filter) {
    return new ArrayList<>(posts.values().stream().filter(filter)
        .sorted(Comparator.comparingLong((JsonObject p) -> l(p, "publish")).thenComparingLong(p -> l(p, "id")).reversed()).toList());
  }

  private JsonObject page(List<JsonObject> list, int page, int size, String base) {
    int p = Math.max(1, page);
    return obj("version", 1, "current_page", p, "total_pages", (list.size() + size - 1) / size,
        "articles", list.stream().skip((p - 1L) * size).limit(size).map(x -> listPost(x, base)).toList());
  }

  public JsonObject termPosts(int termId, int page, String base) { return termPosts(termId, page, PAGE_SIZE, base); }

  public JsonObject termPosts(int termId, int page, int size, String base) { return page(find(p -> inTerm(p, termId)), page, size, base); }

  /** Substring (any case) of title or description. */
  public JsonObject search(String keyword, int page, String base) {
    String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
    return page(k.isEmpty() ? List.of() : find(p -> (s(p, "title") + "\n" + s(p, "desc")).toLowerCase(Locale.ROOT).contains(k)), page, PAGE_SIZE, base);
  }

  private List<JsonObject> authorsOf(JsonObject p, String base) {
    return arr(p, "authors").asList().stream().map(e -> {
      JsonObject a = authors.getOrDefault(e.getAsInt(), new JsonObject());
      String name = (s(a, "first") + " " + s(a, "last")).trim();
      return obj("id", e.getAsInt(), "name", name, "bio", s(a, "bio"), "first_name", s(a, "first"), "last_name", s(a, "last"), "title", s(a, "title"),
          "email", slug(name) + "@news.example", "twitter_ID", s(a, "twitter"), "facebook", "", "avatar_url", img(base, "author-" + e, 96, 96));
    }).toList();
  }

  /** The list-post shape (top sections, term/search lists, top shows, program clips, notifications). */
  JsonObject listPost(JsonObject p, String base) {
    long id = l(p, "id");
    boolean video = flag(p, "video");
    return obj("id", id, "link", page(base, "post", id), "title", s(p, "title"), "description", s(p, "desc"), "publish_date", l(p, "publish"),
        "updated_date", l(p, "publish") + 600, "thumbnail", img(base, "post-" + id, 640, 360), "thumbnail_small", img(base, "post-" + id, 320, 180),
        "featured_video_url", video ? video(base, "post-" + id) : "", "featured_video_duration", video ? "00:02" : "",
        "primary_cat_id", i(p, "cat"), "primary_cat_name", s(terms.get(i(p, "cat")), "name"), "authors", authorsOf(p, base));
  }

  /** A content item from seed form: "/..." links become absolute; the text of p/h2/a items also becomes a text child. */
  private JsonObject item(JsonObject c, String base) {
    String type = s(c, "type").isEmpty() ? "p" : s(c, "type"), text = s(c, "text");
    List<JsonObject> kids = new ArrayList<>(arr(c, "children").asList().stream().map(e -> item(e.getAsJsonObject(), base)).toList());
    if (kids.isEmpty() && !text.isEmpty() && !Set.of("text", "img", "video", "webview").contains(type)) kids.add(obj("type", "text", "text", text));
    JsonObject o = merge(c.deepCopy(), obj("type", type, "children", kids));
    for (String k : List.of("href", "src")) if (s(o, k).startsWith("/")) o.addProperty(k, base + s(o, k));
    return o;
  }

  private List<JsonObject> content(JsonObject p, String base) {
    long id = l(p, "id");
    List<JsonObject> in = new ArrayList<>();
    if (p.has("content")) arr(p, "content").forEach(e -> in.add(e.getAsJsonObject()));
    else {
      in.add(obj("type", "img", "text", s(p, "title"), "src", img("", "post-" + id, 640, 360), "width", "640", "height", "360"));
      arr(p, "body").forEach(e -> in.add(obj("text", e.getAsString())));
    }
    if (flag(p, "video")) in.add(obj("children", List.of(obj("type", "video", "src", video("", "post-" + id), "width", "64", "height", "64"))));
    String label = "Comments (" + comments.getOrDefault(id, List.of()).size() + ")";
    in.add(obj("children", List.of(obj("type", "a", "href", page("", "comments", id), "text", label))));
    return in.stream().map(c -> item(c, base)).toList();
  }

  /** The listed posts other than [except], at most [max], as the app's RawPostRecommended reads them. */
  private List<JsonObject> others(List<JsonObject> list, long except, int max, String base) {
    return list.stream().filter(x -> l(x, "id") != except).limit(max).map(x -> listPost(x, base)).toList();
  }

  public JsonObject singlePost(long id, String base) {
    JsonObject p = posts.get(id);
    if (p == null) return null;
    List<Integer> termIds = new ArrayList<>(List.of(i(p, "cat")));
    arr(p, "terms").forEach(e -> { if (!termIds.contains(e.getAsInt())) termIds.add(e.getAsInt()); });
    List<JsonObject> cats = new ArrayList<>(), countries = new ArrayList<>();
    for (int t : termIds) {
      JsonObject term = terms.getOrDefault(t, new JsonObject());
      if (Set.of("country", "category").contains(s(term, "tax"))) (s(term, "tax").equals("country") ? countries : cats).add(obj("id", t, "slug", slug(s(term, "name")), "name", s(term, "name"),
          "link", termLink(base, t), "parent", i(term, "parent") == 0 ? List.of() : List.of(i(term, "parent")), "img_url", img(base, "term-" + t, 320, 180)));
    }
    List<JsonObject> mostRead = find(x -> true), related = find(x -> inTerm(x, i(p, "cat")));
    mostRead.sort(Comparator.comparingInt((JsonObject x) -> readCount(s(x, "id"))).reversed());
    return merge(listPost(p, base), obj("author", authorsOf(p, base), "enable_comment", true, "no_ads", false, "no_recommendation", false,
        "featured_image_caption", s(p, "title"), "share_image", img(base, "post-" + id, 1200, 630), "categories", cats, "countries", countries,
        "content", content(p, base), "most_viewed_posts", others(mostRead, id, 3, base), "recommended_posts", others(related, id, 3, base),
        "related_posts", others(related, id, 5, base), "terms", termIds.stream().map(String::valueOf).toList()));
  }

  /** Layout sections: articles from explicit "posts" ids, or the newest "limit" posts of "term". */
  private JsonObject sections(String seedKey, String base, boolean withItems) {
    return obj("version", 1, "sections", arr(seed, seedKey).asList().stream().map(e -> {
      JsonObject sec = e.getAsJsonObject();
      int term = i(sec, "term");
      String key = "banner-" + slug(s(sec, "title"));
      List<JsonObject> list = find(p -> sec.has("posts") ? arr(sec, "posts").contains(p.get("id")) : term != 0 && inTerm(p, term));
      return obj("type", s(sec, "type"), "title", s(sec, "title"), "banner_mobile", img(base, key, 640, 200), "banner_desktop", img(base, key, 1280, 200),
          "articles", list.stream().limit(sec.has("limit") ? i(sec, "limit") : 10).map(p -> listPost(p, base)).toList(),
          "externalcode", new JsonObject(), "morelink", term == 0 ? new JsonObject() : sec.has("program") ? obj("type", "program", "text", "More", "id", i(sec, "program")) : obj("type", "category", "text", "More", "id", term),
          "items", withItems ? List.of() : null);
    }).toList());
  }

  public JsonObject topPosts(String base) { return sections("top_sections", base, true); }
  public JsonObject topShows(String base) { return sections("top_shows_sections", base, false); }

  /** Menu built from terms: the first item opens the "top" page, the others category pages. */
  public JsonObject menu(String base) {
    JsonObject m = seed.has("menu") ? seed.getAsJsonObject("menu") : new JsonObject();
    List<JsonObject> items = new ArrayList<>();
    for (JsonElement e : arr(m, "terms"))
      items.add(obj("id", e.getAsInt(), "name", s(terms.get(e.getAsInt()), "name"), "type", s(terms.get(e.getAsInt()), "tax"),
          "template", items.isEmpty() ? "top" : "category", "url", termLink(base, e.getAsInt()), "avatar", img(base, "term-" + e, 96, 96)));
    return obj("updated_date", m.has("updated_date") ? l(m, "updated_date") : startSec, "items", items);
  }

  public JsonElement termList(String tax, Integer parentId, String base) {
    return json(terms.values().stream().filter(t -> (tax == null || tax.isEmpty() || tax.equals(s(t, "tax"))) && (parentId == null || parentId == i(t, "parent")))
        .map(t -> obj("id", i(t, "id"), "name", s(t, "name"), "taxonomy", s(t, "tax"), "thumbnail", img(base, "term-" + i(t, "id"), 320, 180))).toList());
  }

  public JsonObject channels(String base) {
    return obj("channels", arr(seed, "channels").asList().stream().map(e -> {
      String id = s(e, "id"), live = video(base, "live-" + id);
      return obj("channel_id", id, "channel_name", s(e, "name"), "thumbnail", img(base, "channel-" + id, 640, 360),
          "thumbnail_small", img(base, "channel-" + id, 320, 180), "source", List.of(obj("high", live + "?q=high", "medium", live + "?q=medium", "low", live + "?q=low")),
          "source_params", obj("content_related", List.of(), "player_device_related", List.of("app_bundle", "device_type", "w", "h"),
              "privacy_related", List.of("gdpr", "gdpr_consent"), "marketing_related", List.of()));
    }).toList());
  }

  /** Today's (UTC) timetable from the seed's HH:MM times; null for an unknown channel. */
  public JsonObject schedule(String channelId) {
    long midnight = now() / 1000 / DAY * DAY;
    return arr(seed, "channels").asList().stream().filter(e -> s(e, "id").equals(channelId)).findFirst()
        .map(e -> obj("channel_id", channelId, "timetable", arr(e.getAsJsonObject(), "schedule").asList().stream()
            .map(x -> obj("title", s(x, "title"), "term_id", i(x, "term"), "show_in_top_page", flag(x, "top"),
                "timestamp", midnight + Long.parseLong(s(x, "at").substring(0, 2)) * 3600 + Long.parseLong(s(x, "at").substring(3)) * 60))
            .sorted(Comparator.comparingLong(o -> l(o, "timestamp"))).toList())).orElse(null);
  }

  public JsonObject programs(String base) {
    return obj("updated_date", startSec, "version", 1, "source_list", arr(seed, "program_sources"), "items", arr(seed, "programs").asList().stream()
        .map(e -> obj("id", l(e, "id"), "title", s(e, "name"), "link", termLink(base, i(e, "full_episodes_term")),
            "thumbnail", img(base, "program-" + s(e, "id"), 640, 360), "source", l(e, "source"))).toList());
  }

  public JsonObject program(long id, String base) {
    return arr(seed, "programs").asList().stream().filter(e -> l(e, "id") == id).findFirst().map(e -> {
      int full = i(e, "full_episodes_term"), clips = i(e, "clips_term");
      return obj("id", id, "version", 1, "name", s(e, "name"), "link", termLink(base, full), "desc", s(e, "desc"),
          "banner_desktop", img(base, "program-" + id, 1280, 320), "banner_mobile", img(base, "program-" + id, 640, 320),
          "avatar", img(base, "program-" + id, 128, 128), "full_episodes_term_id", full, "latest_clips_term_id", (long) clips,
          "latest_clips_posts", find(p -> inTerm(p, clips)).stream().limit(PAGE_SIZE).map(p -> listPost(p, base)).toList());
    }).orElse(null);
  }

  public JsonObject livestream(String base) {
    JsonObject l = seed.has("livestream") ? seed.getAsJsonObject("livestream") : new JsonObject();
    String stream = video(base, "live-" + s(l, "channel"));
    return obj("title", s(l, "title"), "content", s(l, "content"), "featured_img", img(base, "channel-" + s(l, "channel"), 640, 360),
        "link", termLink(base, i(l, "term")), "stream_shortlines", "", "stream_url", stream, "stream_url2", stream);
  }

  public JsonArray appVersions() { return appVersions.deepCopy(); }

  // --- reactions, reads, comments

  /** Null when the token is not a valid session. */
  public JsonObject like(String itemId, String token, boolean add, String site) {
    String uid = userFor(token);
    if (uid == null || itemId == null || itemId.isBlank()) return null;
    Set<String> set = likes.computeIfAbsent(itemId.trim(), k -> new HashSet<>());
    if (add) set.add(uid); else set.remove(uid);
    return ok("data", obj("site", "" + site, "id", itemId.trim(), "likeCount", set.size()));
  }

  /** Shares count even without a valid token; the sharer is remembered when known. */
  public JsonObject share(String itemId, String token, String site) {
    if (itemId == null || itemId.isBlank()) return fail("missing itemid");
    String id = itemId.trim(), uid = userFor(token);
    if (uid != null) sharers.computeIfAbsent(id, k -> new HashSet<>()).add(uid);
    return ok("data", obj("site", "" + site, "id", id, "shareCount", shares.merge(id, 1, Integer::sum)));
  }

  private int readCount(String id) { return (id.matches("\\d{1,18}") ? i(posts.get(Long.parseLong(id)), "reads") : 0) + reads.getOrDefault(id, 0); }

  /** kind = like|share|read; one entry per comma-separated id; my* from the token (0 when bad or missing). */
  public JsonObject counts(String kind, String itemIds, String token, String site) {
    String uid = userFor(token);
    return ok("data", Arrays.stream(itemIds == null ? new String[0] : itemIds.split(",")).map(String::trim).filter(x -> !x.isEmpty()).map(id -> {
      Set<String> who = (kind.equals("like") ? likes : kind.equals("share") ? sharers : readers).getOrDefault(id, Set.of());
      int count = kind.equals("like") ? who.size() : kind.equals("share") ? shares.getOrDefault(id, 0) : readCount(id);
      return obj("site", "" + site, "id", id, kind + "Count", count, "my" + kind, uid != null && who.contains(uid) ? 1 : 0);
    }).toList());
  }

  /** site/readactivity: records the read; the reader is the token's user, else the device. */
  public JsonObject readActivity(Map<String, String> q) {
    String postId = q.getOrDefault("postid", ""), uid = userFor(q.get("user"));
    if (!postId.matches("\\d{1,18}")) return fail("missing or bad postid");
    log("readLog", q);
    reads.merge(postId, 1, Integer::sum);
    readers.computeIfAbsent(postId, k -> new HashSet<>()).add(uid != null ? uid : "device:" + q.getOrDefault("deviceid", q.get("user")));
    return ok("data", obj("readCount", readCount(postId), "myRead", 1, "site", q.getOrDefault("site", ""), "id", postId));
  }

  List<String[]> comments(long postId) { return new ArrayList<>(comments.getOrDefault(postId, List.of())); }

  /** Items are post ids (post=id) or post/comment-page urls; each answer names its item. */
  public JsonElement commentCounts(List<String> items, String base) {
    return json(items.stream().map(item -> {
      Matcher m = Pattern.compile("^\\s*(\\d+)\\s*$|/(?:post|comments)/(?:\\w+_)?(\\d+)").matcher(item);
      Long id = m.find() ? Long.valueOf(m.group(1) != null ? m.group(1) : m.group(2)) : null;
      return obj("count", id == null ? 0 : comments.getOrDefault(id, List.of()).size(), "url", id == null ? item : page(base, "post", id), "id", item);
    }).toList());
  }

  // --- devices, notifications, tracking, geo

  public JsonObject registerDevice(Map<String, String> q) {
    if (q.getOrDefault("devicetoken", "").isBlank()) return fail("missing devicetoken");
    logs.computeIfAbsent("devices", k -> new ArrayList<>()).removeIf(d -> q.get("devicetoken").equals(d.get("devicetoken")));
    log("devices", q);
    return ok();
  }

  /** Notifications whose target is "all" or one of the "user" values (device id, user id, or a token's user). */
  public JsonObject notifications(List<String> userValues, String base) {
    Set<String> who = new HashSet<>(userValues);
    userValues.forEach(v -> who.add(userFor(v)));
    return ok("data", notifications.stream().filter(n -> (s(n, "target").equals("all") || who.contains(s(n, "target"))) && posts.containsKey(l(n, "post")))
        .sorted(Comparator.comparingLong((JsonObject n) -> l(n, "time")).reversed()).map(n -> {
          JsonObject p = posts.get(l(n, "post"));
          return merge(listPost(p, base), obj("publish_date", l(n, "time"), "author", authorsOf(p, base)));
        }).toList());
  }

  public void logEvent(Map<String, String> q) { log("events", q); }
  public void logConsent(String user) { log("consentLog", Map.of("user", "" + user, "time", "" + now())); }

  /** g/test: "yes" when the geo country is a GDPR country. */
  public boolean inEurope() { return arr(seed, "gdpr_countries").contains(new JsonPrimitive(s(geo, "country"))); }

  public JsonObject geography() { return ok("data", geo.deepCopy()); }

  public JsonObject city() {
    JsonObject d = geo.deepCopy();
    d.remove("subdivision");
    return ok("data", d);
  }

  // --- subscriptions (unpaid by default)

  private static JsonObject playItem(JsonObject p) {
    boolean on = l(p, "activeUntilMillisec") > now();
    return merge(p.deepCopy(), obj("isEntitlementActive", on, "willRenew", on, "isExpired", !on));
  }

  private List<JsonObject> playItems(String uid, boolean all) {
    return playSubs.getOrDefault(uid, List.of()).stream().map(Store::playItem).filter(p -> all || flag(p, "isEntitlementActive")).toList();
  }

  private JsonObject addPlaySub(String uid, String product, String purchaseToken, long time, long until) {
    JsonObject p = obj("packageName", "com.lorlevex.news", "subscriptionId", product, "subscriptionTitle", "Example News Premium", "period", "P1M",
        "activeUntilMillisec", until, "isCancelled", false, "isFreeTrials", false, "isGracePeriod", false, "isAccountHold", false,
        "purchaseToken", purchaseToken, "purchaseTime", time, "orderId", "GPA." + hex(6), "priceAmountMicros", 4990000L,
        "priceCurrencyCode", "USD", "deferDays", 0, "deferTime", 0L);
    playSubs.computeIfAbsent(uid, k -> new ArrayList<>()).add(p);
    return playItem(p);
  }

  public JsonObject playInquiry(String token, boolean includeAll) {
    String uid = userFor(token);
    return uid == null ? null : ok("state", playItems(uid, false).isEmpty() ? "inactive" : "active", "subscriptions", playItems(uid, includeAll));
  }

  /** googleplay/verify: records the purchase; valid only after setPlayVerifyApproves(true). Null for a bad token. */
  public JsonObject playVerify(String token, JsonObject body) {
    String uid = userFor(token);
    if (uid == null) return null;
    Map<String, String> rec = new LinkedHashMap<>(Map.of("userId", uid));
    body.entrySet().forEach(e -> rec.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : ""));
    log("purchases", rec);
    if (!playVerifyApproves) return ok("valid", "false", "failed_reason", "purchase could not be verified");
    long t = body.has("purchaseTime") ? l(body, "purchaseTime") : now();
    return ok("valid", "true", "subscription", addPlaySub(uid, s(body, "subscriptionId"), s(body, "purchaseToken"), t, Math.max(t, now()) + 30 * DAY * 1000));
  }

  // Web and Apple purchases are not modelled (the app asks only when Play says "active" without a Play item): always unpaid.
  public JsonObject webSubscriptions(String token) { return merge(userFor(token) == null ? fail("invalid token") : ok(), obj("data", new JsonObject())); }

  public JsonObject appleSubscription() { return ok("state", "inactive", "packageName", "", "product", ""); }

  private List<JsonObject> activeGrants(String uid) {
    return grants.getOrDefault(uid, List.of()).stream().filter(g -> l(g, "expiration") == 1 || l(g, "expiration") > now() / 1000).toList();
  }

  /** subs/auth2: the user's active accesses among the requested ids; null for a bad token. */
  public JsonObject auth2(String token, String accessIds) {
    String uid = userFor(token);
    List<String> wanted = accessIds == null || accessIds.isBlank() ? null : List.of(accessIds.split(","));
    return uid == null ? null : ok("data", activeGrants(uid).stream().filter(g -> wanted == null || wanted.contains(s(g, "access_id")))
        .map(g -> obj("accessid", s(g, "access_id"), "valid", "true")).toList());
  }

  public JsonObject grantCheck(String token, String siteId) {
    String uid = userFor(token);
    if (uid == null) return merge(fail("invalid token"), obj("data", List.of()));
    JsonObject u = users.get(uid);
    return ok("data", activeGrants(uid).stream().map(g -> merge(obj("username", s(u, "username").isEmpty() ? s(u, "email") : s(u, "username"),
        "email", s(u, "email"), "site_id", "" + siteId), g)).toList());
  }

  /** The Play products that the offers name, with their prices (seed "play_products"). */
  public JsonArray playProducts() { return arr(seed, "play_products").deepCopy(); }

  public JsonObject rules(String planId) { return merge(rules.deepCopy(), obj("planId", planId == null || planId.isEmpty() ? null : planId)); }

  /** subs/auth: the plan's evaluation for this user, "false" unless set by setEvaluation. */
  public JsonObject evaluate(String planId, String nid, String token, String target) {
    Session s = session(token);
    log("evaluations", Map.of("planid", "" + planId, "nid", "" + nid, "user", s == null ? "" : s.userId(), "target", "" + target));
    return ok("data", obj("sessionid", s == null ? "" : s.sessionId(), "token", s == null ? "" : s.token(), "value", evaluations.getOrDefault("" + planId, "false")));
  }

  // --- admin (Java only, for tests)

  /** Adds a user (password null = sign-in through Google only); returns the user id. */
  public synchronized String addUser(String email, String password, String firstName, String lastName) {
    String id = "" + nextUserId++;
    users.put(id, obj("id", id, "email", email, "password", password, "first", firstName, "last", lastName, "username", "", "created", now() / 1000));
    return id;
  }

  public synchronized String userId(String email) { return byEmail(email) == null ? null : s(byEmail(email), "id"); }

  /** Opens a session for a user without a password; returns its token. */
  public synchronized String issueToken(String userId) { return s(loginAnswer(Objects.requireNonNull(users.get(userId), userId), false).getAsJsonObject("data"), "token"); }

  /** Grants, or with an expiration in the past revokes, an access (subs/auth2, access/grant/get); epoch seconds, 1 = "+30 days". */
  public synchronized void grantAccess(String userId, String accessId, String accessName, long expirationSeconds) {
    List<JsonObject> l = grants.computeIfAbsent(userId, k -> new ArrayList<>());
    l.removeIf(g -> s(g, "access_id").equals(accessId));
    l.add(obj("access_id", accessId, "access_name", accessName, "expiration", expirationSeconds));
  }

  /** Gives the user an active Google Play subscription (googleplay/inquiry) until the given time. */
  public synchronized void activatePlaySubscription(String userId, String subscriptionId, long activeUntilMillis) {
    addPlaySub(userId, subscriptionId, "ptok_" + hex(8), now(), activeUntilMillis);
  }

  /** When true, googleplay/verify answers valid "true" and activates the purchase for 30 days. */
  public synchronized void setPlayVerifyApproves(boolean approves) { playVerifyApproves = approves; }

  /** The value subs/auth answers for a plan ("true" = pass). */
  public synchronized void setEvaluation(String planId, String value) { evaluations.put(planId, value); }

  /** While held, getcity answers only once released (a location that comes after the rules). */
  public final java.util.concurrent.Semaphore cityAnswers = new java.util.concurrent.Semaphore(Integer.MAX_VALUE);

  /** The geo country (g/test answers "yes" for a GDPR country). */
  public synchronized void setGeoCountry(String country) { geo.addProperty("country", country); }

  public synchronized void setAppVersion(int androidVersionCode, int updateOption) {
    appVersions.forEach(e -> merge(e.getAsJsonObject().getAsJsonObject("android"), obj("versioncode", androidVersionCode, "update_option", updateOption)));
  }

  public synchronized void addNotification(String target, long postId) { notifications.add(obj("target", target, "post", postId, "time", now() / 1000)); }
  public synchronized void addComment(long postId, String name, String text) { comments.computeIfAbsent(postId, k -> new ArrayList<>()).add(new String[] {name, text}); }
  public synchronized void setRules(JsonObject rulesDocument) { rules = rulesDocument.deepCopy(); }

  /** Recorded traffic: "events" (api/eet/c), "readLog", "consentLog" (g/log), "passwordResets", "purchases", "evaluations", "devices". */
  public synchronized List<Map<String, String>> log(String name) { return List.copyOf(logs.getOrDefault(name, List.of())); }
}
