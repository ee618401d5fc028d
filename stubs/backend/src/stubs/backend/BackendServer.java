// Stand-in for the app's backend, which can't be had here: one HTTP server for every host the app
// calls. The app rewrites https://<host>/<path>?<query> to http://127.0.0.1:<port>/<host>/<path>?<query>,
// so the first path segment is the original host and routing is on host + path.
package stubs.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

public final class BackendServer {
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private static final String HTML = "text/html; charset=utf-8", TEXT = "text/plain; charset=utf-8";

  /** One request: host = first path segment, path = the rest ("/..."), base = "http://" + Host header. */
  record Req(String method, String host, String path, Map<String, List<String>> query, Headers headers, byte[] body, String base) {
    String q(String k) { return query.getOrDefault(k, List.of()).stream().findFirst().orElse(null); }
    /** A field of a form-encoded body. */
    String f(String k) { return parseQuery(text()).getOrDefault(k, List.of()).stream().findFirst().orElse(null); }
    int qi(String k, int d) { return q(k) == null || q(k).isBlank() ? d : Integer.parseInt(q(k).trim()); }
    String text() { return new String(body, StandardCharsets.UTF_8); }
    JsonElement parsed() { return body.length == 0 ? JsonNull.INSTANCE : JsonParser.parseString(text()); }
    JsonObject json() { return parsed().isJsonObject() ? parsed().getAsJsonObject() : new JsonObject(); }

    Map<String, String> flat() {
      Map<String, String> m = new LinkedHashMap<>();
      query.forEach((k, v) -> m.put(k, String.join(",", v)));
      return m;
    }
  }

  record Resp(int status, String type, byte[] body, Map<String, String> headers) {
    static Resp json(int status, JsonElement e) { return text(status, "application/json; charset=utf-8", GSON.toJson(e)); }
    static Resp text(int status, String type, String s) { return new Resp(status, type, s.getBytes(StandardCharsets.UTF_8), Map.of()); }
  }

  interface Handler { Resp handle(Req r) throws Exception; }

  private final Store store;
  private final HttpServer http;
  private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-backend"); t.setDaemon(true); return t; });
  private final Map<String, Handler> routes = new HashMap<>();

  private BackendServer(String bind, int port, Store store) throws IOException {
    this.store = store;
    routes();
    http = HttpServer.create(new InetSocketAddress(bind, port), 0);
    http.createContext("/", this::exchange);
    http.setExecutor(pool);
    http.start();
  }

  /** Starts on 127.0.0.1:port (0 = any free port) with the default seed.json. */
  public static BackendServer start(int port) throws IOException { return start(port, Store.load(findSeed())); }

  /** Starts with a given store (a test may prepare it through the admin methods first). */
  public static BackendServer start(int port, Store store) throws IOException { return new BackendServer("127.0.0.1", port, store); }

  public int port() { return http.getAddress().getPort(); }
  public String baseUrl() { return "http://127.0.0.1:" + port(); }
  public Store store() { return store; }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  /** -Dstubs.backend.seed or $STUBS_BACKEND_SEED, else stubs/backend/seed.json from the working directory upwards. */
  static Path findSeed() throws IOException {
    String p = System.getProperty("stubs.backend.seed", System.getenv("STUBS_BACKEND_SEED"));
    if (p != null && !p.isBlank()) return Path.of(p);
    for (Path d = Path.of("").toAbsolutePath(); d != null; d = d.getParent())
      for (Path c : List.of(d.resolve("stubs/backend/seed.json"), d.resolve("seed.json")))
        if (Files.isRegularFile(c) && c.getParent().endsWith("stubs/backend")) return c;
    throw new FileNotFoundException("seed.json not found: set -Dstubs.backend.seed=<path>");
  }

  /** Usage: [--port N] [--seed FILE] [--bind ADDR]; prints PORT=<n> and runs until killed. */
  public static void main(String[] args) throws Exception {
    Map<String, String> a = new HashMap<>(Map.of("--port", "0", "--bind", "127.0.0.1"));
    // Arguments are read in pairs, so a trailing argument without a value is ignored.
    for (int i = 0; i + 1 < args.length; i += 2) a.put(args[i], args[i + 1]);
    BackendServer s = new BackendServer(a.get("--bind"), Integer.parseInt(a.get("--port")),
        Store.load(a.containsKey("--seed") ? Path.of(a.get("--seed")) : findSeed()));
    Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    System.out.println("PORT=" + s.port());
    System.out.flush();
    Thread.currentThread().join();
  }

  // --- HTTP plumbing

  private static Map<String, List<String>> parseQuery(String raw) {
    Map<String, List<String>> m = new LinkedHashMap<>();
    for (String part : raw == null ? new String[0] : raw.split("&")) {
      if (part.isEmpty()) continue;
      String[] kv = part.split("=", 2);
      m.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), x -> new ArrayList<>())
          .add(kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
    }
    return m;
  }

  private void exchange(HttpExchange ex) throws IOException {
    Resp resp;
    String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
    try (InputStream in = ex.getRequestBody()) {
      // The first path segment is taken as the host and the rest as the path, with trailing
      // slashes dropped. For example, "/api.broadcaster.example/news/app/get_menu_list/" gives
      // host "api.broadcaster.example" and path "/news/app/get_menu_list". A bare "/" stays as it
      // is, since the pattern needs a character before the slashes.
      String[] hp = ex.getRequestURI().getPath().replaceFirst("^/", "").split("/", 2);
      String path = ("/" + (hp.length > 1 ? hp[1] : "")).replaceFirst("(.)/+$", "$1"), host = ex.getRequestHeaders().getFirst("Host");
      resp = dispatch(new Req(method, hp[0].toLowerCase(Locale.ROOT), path, parseQuery(ex.getRequestURI().getRawQuery()),
          ex.getRequestHeaders(), in.readAllBytes(), "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host)));
    } catch (NumberFormatException | JsonParseException | IllegalStateException e) {
      resp = Resp.json(400, Store.fail("bad request: " + e.getMessage()));
    } catch (Exception e) {
      resp = Resp.json(500, Store.fail("server error: " + e));
    }
    ex.getResponseHeaders().set("Content-Type", resp.type());
    resp.headers().forEach(ex.getResponseHeaders()::set);
    boolean noBody = method.equals("HEAD") || resp.body().length == 0;
    ex.sendResponseHeaders(resp.status(), noBody ? -1 : resp.body().length);
    if (!noBody) ex.getResponseBody().write(resp.body());
    ex.close();
  }

  private Resp dispatch(Req r) throws Exception {
    String key = r.host() + r.path();
    Handler h = routes.get(r.method() + " " + key);
    // This route takes and gives back store.cityAnswers before the store lock is held, so whoever
    // holds that permit delays only the city answer and not the other requests.
    if (key.equals("sc.videohost.example/getcity")) { store.cityAnswers.acquire(); store.cityAnswers.release(); }
    // Every handler and static page runs under the store's monitor, so the pooled threads reach
    // the store one request at a time.
    synchronized (store) {
      if (h != null) return h.handle(r);
      if (r.host().equals("static.stub") || key.equals("comment.youmaker.com/web/iframe.html")) return staticFile(r);
    }
    return Resp.json(404, Store.fail("no such endpoint: " + key));
  }

  private static Resp ok(JsonElement e) { return Resp.json(200, e); }
  private static Resp orStatus(JsonObject answer, int status, String error) { return answer != null ? ok(answer) : Resp.json(status, Store.fail(error)); }
  private static String bearer(Req r) { return r.headers().getFirst("Authorization"); }

  private void on(String method, String hostPath, Handler h) { routes.put(method + " " + hostPath, h); }

  // --- routes (host + path as the app calls them)

  private void routes() {
    Store s = store;
    on("POST", "auth.platform.example/user/registration", r -> ok(s.register(r.json())));
    on("POST", "auth.platform.example/user/login", r -> ok(s.login(r.json())));
    on("POST", "auth.platform.example/user/login/google", r -> ok(s.loginGoogle(r.q("code"))));
    on("POST", "auth.platform.example/user/changepassword", r -> ok(s.changePassword(r.f("password"), r.f("confirmpassword"), r.q("token"))));
    on("POST", "auth.service.example/user/resetpassword", r -> ok(s.resetPassword(r.q("email"), r.q("site"))));
    on("GET", "geo.service.example/geo", r -> ok(s.geography()));

    String c = "api.broadcaster.example/news/app/";
    on("GET", c + "get_top_posts_list", r -> ok(s.topPosts(r.base())));
    on("GET", c + "get_term_posts_list", r -> ok(s.termPosts(r.qi("id", 0), r.qi("paged", 1), r.qi("per_page", Store.PAGE_SIZE), r.base())));
    on("GET", c + "get_search_posts_list", r -> ok(s.search(r.q("keyword"), r.qi("paged", 1), r.base())));
    on("GET", c + "get_single_post", r -> orStatus(s.singlePost(Long.parseLong(r.q("id")), r.base()), 404, "post not found"));
    on("GET", c + "get_menu_list", r -> ok(s.menu(r.base())));
    on("GET", c + "get_livestream", r -> ok(s.livestream(r.base())));
    on("GET", c + "get_tvchannel_list", r -> ok(s.channels(r.base())));
    on("GET", c + "get_tvchannel_schedule", r -> orStatus(s.schedule(r.q("id")), 404, "channel not found"));
    on("GET", c + "get_programs_list", r -> ok(s.programs(r.base())));
    on("GET", c + "get_program_detail", r -> orStatus(s.program(r.qi("id", 0), r.base()), 404, "program not found"));
    on("GET", c + "get_top_shows_posts_list", r -> ok(s.topShows(r.base())));
    on("GET", c + "get_term_list", r -> ok(s.termList(r.q("tax"), r.q("parent_id") == null ? null : r.qi("parent_id", 0), r.base())));
    on("GET", c + "get_app_version", r -> ok(s.appVersions()));

    on("POST", "comment.videohost.example/api/v1/counts", r -> {
      List<String> items = new ArrayList<>();
      if (r.parsed().isJsonArray()) r.parsed().getAsJsonArray().forEach(e -> items.add(e.getAsString()));
      return ok(s.commentCounts(items, r.base()));
    });

    String sc = "sc.videohost.example/";
    on("POST", sc + "reaction/like", r -> orStatus(s.like(r.q("itemid"), r.q("token"), true, r.q("site")), 401, "invalid token"));
    on("POST", sc + "reaction/unlike", r -> orStatus(s.like(r.q("itemid"), r.q("token"), false, r.q("site")), 401, "invalid token"));
    on("POST", sc + "reaction/share", r -> ok(s.share(r.q("itemid"), r.q("token"), r.q("site"))));
    for (String kind : List.of("like", "share", "read"))
      on("GET", sc + "reaction/" + kind + "/count", r -> ok(s.counts(kind, r.q("itemid"), r.q("token"), r.q("site"))));
    on("GET", sc + "getcity", r -> ok(s.city()));

    on("POST", "aitest.videohost.example/app/androiddevicetoken", r -> ok(s.registerDevice(r.flat())));
    on("GET", "aitest.videohost.example/app/notification", r -> ok(s.notifications(r.query().getOrDefault("user", List.of()), r.base())));
    on("GET", "aitest.videohost.example/site/readactivity", r -> {
      Map<String, String> q = r.flat();
      if (r.headers().containsKey("Referer")) q.put("referer", r.headers().getFirst("Referer"));
      return ok(s.readActivity(q));
    });

    String sub = "subs.platform.example/";
    on("GET", sub + "googleplay/inquiry", r -> orStatus(s.playInquiry(bearer(r), "true".equalsIgnoreCase(r.q("includeALl"))), 401, "invalid token"));
    on("POST", sub + "googleplay/verify", r -> orStatus(s.playVerify(bearer(r), r.json()), 401, "invalid token"));
    on("GET", sub + "chargebee3/list_subscription", r -> ok(s.webSubscriptions(r.q("token"))));
    on("GET", sub + "appstore/inquiry", r -> ok(s.appleSubscription()));
    on("GET", sub + "subs/auth2", r -> orStatus(s.auth2(bearer(r), r.q("accessid")), 401, "invalid token"));
    on("GET", sub + "access/grant/get", r -> ok(s.grantCheck(r.q("token"), r.q("site_id"))));
    on("GET", sub + "rules/get", r -> ok(s.rules(r.q("planid"))));
    on("POST", sub + "subs/auth", r -> ok(s.evaluate(r.q("planid"), r.q("nid"), r.q("token"), r.text())));
    // Google Play's product catalog, which the billing service stand-in (stubs/android) reads
    on("GET", "play.store.example/products", r -> ok(Store.ok("data", s.playProducts())));

    on("GET", "ea.platform.example/api/eet/c", r -> { s.logEvent(r.flat()); return ok(Store.ok()); });
    on("GET", "www.videohost.example/g/test", r -> Resp.text(200, TEXT, s.inEurope() ? "yes" : "no"));
    on("GET", "www.videohost.example/g/log", r -> { s.logConsent(r.q("user")); return Resp.text(200, TEXT, "ok"); });
  }

  // --- media and pages (static.stub/...)

  private Resp staticFile(Req r) {
    String[] seg = r.path().substring(1).split("/", 2);
    // For the comment host, the page comes from url_id. For example, "web/iframe.html?url_id=42"
    // is served as the comments page of post 42.
    if (r.host().equals("comment.youmaker.com")) seg = new String[] {"comments", r.q("url_id") + ".html"};
    if (seg.length < 2) return notFound();
    String name = seg[1].replaceFirst("\\.(png|mp4|html)$", "").replaceFirst("^(post|comments)_", "");
    if (seg[0].equals("img") && seg[1].endsWith(".png"))
      return new Resp(200, "image/png", Media.png(name, r.qi("w", 320), r.qi("h", 180)), Map.of());
    if (seg[0].equals("video") && seg[1].endsWith(".mp4")) return ranged(r, Media.mp4(name));
    if (seg[0].equals("video") && seg[1].endsWith("/thumbnail_h.jpg")) // a video's still image (a PNG, as the other images)
      return new Resp(200, "image/png", Media.png(seg[1].substring(0, seg[1].lastIndexOf('/')), 64, 64), Map.of());
    if (seg[0].equals("video") && Media.hls(seg[1]) != null) return new Resp(200, Media.hlsType(seg[1]), Media.hls(seg[1]), Map.of());
    if (!name.matches("\\d{1,9}")) return notFound();
    long id = Long.parseLong(name);
    return seg[0].equals("comments") ? commentsPage(r, id) : seg[0].equals("post") ? postPage(r, id) : notFound();
  }

  private static Resp notFound() { return Resp.text(404, HTML, "<h1>Not found</h1>"); }

  /** Bytes with HTTP Range support (players seek with Range requests). */
  private static Resp ranged(Req r, byte[] data) {
    String range = r.headers().getFirst("Range");
    int n = data.length;
    // Only a single range is honoured; any other Range form gets the whole file with 200, which
    // HTTP permits.
    if (range == null || !range.matches("bytes=(\\d+-\\d*|-\\d+)")) return new Resp(200, "video/mp4", data, Map.of("Accept-Ranges", "bytes"));
    String[] se = range.substring(6).split("-", -1);
    // With n = 1000: "bytes=-100" gives 900..999, "bytes=500-" gives 500..999, "bytes=10-5000" is
    // clamped to 10..999, and "bytes=1200-" has start > end and gets 416.
    int start = se[0].isEmpty() ? Math.max(0, n - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
    int end = se[0].isEmpty() || se[1].isEmpty() ? n - 1 : Math.min(n - 1, Integer.parseInt(se[1]));
    if (start > end) return new Resp(416, "video/mp4", new byte[0], Map.of("Content-Range", "bytes */" + n));
    return new Resp(206, "video/mp4", Arrays.copyOfRange(data, start, end + 1), Map.of("Accept-Ranges", "bytes", "Content-Range", "bytes " + start + "-" + end + "/" + n));
  }

  private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

  private static Resp page(String title, String body) {
    return Resp.text(200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
        + esc(title) + "</title></head><body style=\"font-family:sans-serif\"><h1>" + esc(title) + "</h1>" + body + "</body></html>");
  }

  /** Renders a content tree item as HTML. */
  private static void html(JsonElement c, StringBuilder sb) {
    String type = Store.s(c, "type"), src = esc(Store.s(c, "src"));
    switch (type) {
      case "text" -> sb.append(esc(Store.s(c, "text")));
      case "img" -> sb.append("<figure><img style=\"max-width:100%\" src=\"").append(src).append("\"><figcaption>").append(esc(Store.s(c, "text"))).append("</figcaption></figure>");
      case "video" -> sb.append("<video controls src=\"").append(src).append("\"></video>");
      case "webview" -> sb.append(Store.s(c, "text"));
      default -> {
        String tag = type.matches("[a-z][a-z0-9]*") ? type : "div";
        sb.append('<').append(tag).append(tag.equals("a") ? " href=\"" + esc(Store.s(c, "href")) + "\">" : ">");
        Store.arr(c.getAsJsonObject(), "children").forEach(e -> html(e, sb));
        sb.append("</").append(tag).append('>');
      }
    }
  }

  private Resp postPage(Req r, long id) {
    JsonObject p = store.singlePost(id, r.base());
    if (p == null) return notFound();
    StringBuilder sb = new StringBuilder("<p><i>").append(esc(Store.s(p, "primary_cat_name"))).append("</i></p>");
    p.getAsJsonArray("content").forEach(e -> html(e, sb));
    return page(Store.s(p, "title"), sb.toString());
  }

  /** The comment page the posts point at (its comments are what api/v1/counts counts). */
  private Resp commentsPage(Req r, long id) {
    if (store.post(id) == null) return notFound();
    StringBuilder sb = new StringBuilder("<ul id=\"comments\">");
    for (String[] cm : store.comments(id)) sb.append("<li><b>").append(esc(cm[0])).append("</b>: ").append(esc(cm[1])).append("</li>");
    return page("Comments: " + Store.s(store.post(id), "title"), sb.append("</ul>").toString());
  }
}
