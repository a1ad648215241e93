// Stands in for the app's backend (the *.example hosts: /index.php/Api2/... and /index.php/Api/...),
// its video-address and media hosts, and the outside payment module's sign-in service and payment
// gateway. Requests reach it through the JVM's http proxy setting, so each request URI is absolute
// and only its path is routed on. Answers come from data.json beside this folder and from what the
// app writes, kept in memory. Order status queries always answer unpaid; sign-in with the outside
// vendor always refuses. Tests may add their own contexts on server().
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Each request enters handle, which picks a branch by path: Api calls go to api and its reply
 * builders, getvideourl to videoUrl, sign-in and payment paths to vendor, and image, media and apk
 * extensions to fixed bodies. start must run before anything else; it loads data.json and
 * placeholder.png into static fields, which are only read afterwards because replies work on deep
 * copies. Likes, collections, watch records and orders live in static stores changed only inside
 * the synchronized api method. Small builders such as ok, msg, code and page give replies their
 * code, msg, lists, count and pages.
 */
public final class StandInServer {

    /**
     * serializeNulls keeps members such as fileurl_new in the output as null instead of dropping
     * them, and disableHtmlEscaping leaves characters like = and & in URLs unescaped.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String IMAGE_HOST = "http://img.example/";
    private static final String MEDIA_HOST = "http://media.example/Uploads/video/";
    private static final String EXPIRED = "已过期";

    /**
     * Null until start() succeeds.
     */
    private static HttpServer server;
    private static JsonObject data;
    /**
     * The single body served for every image path.
     */
    private static byte[] placeholder;

    // What the app writes, kept in memory.
    private static final Map<String, Set<String>> likes = new HashMap<>();          // courseid -> uids
    /**
     * These stores are changed only from inside the synchronized api method, so the handler
     * threads take turns on them.
     */
    private static final Map<String, Set<String>> collections = new HashMap<>();    // uid -> courseids
    private static final Map<String, LinkedList<String>> records = new HashMap<>(); // uid -> videoids, latest first
    /**
     * Keeps insertion order; entries are written by order() and never removed.
     */
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();    // out_trade_no -> order
    private static int downloads;
    /**
     * Numbers orders from 1 and feeds both orderId and the out_trade_no suffix.
     */
    private static int orderCount;

    private StandInServer() {
    }

    /** Starts the server once, on 127.0.0.1 at the port in "server.port" or an ephemeral one. */
    public static synchronized int start() {
        // Repeat calls find the server already set and return its port without reloading data;
        // synchronized keeps two first callers from both binding.
        if (server != null) return server.getAddress().getPort();
        try {
            // The data folder is the server.dir property, else stubs/server under basedir, else
            // under the working directory; data.json and placeholder.png must both be there or
            // start fails.
            File dir = new File(System.getProperty("server.dir",
                    new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server").getPath()));
            // The parsed tree is only read after this: every reply works on deep copies, so no
            // request can change what later requests see.
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            placeholder = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
            int port = Integer.parseInt(System.getProperty("server.port", "0"));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            // One root context takes every path; since proxied request URIs are absolute, routing
            // uses the path alone and the host shows up only in logs and the payment page URL.
            server.createContext("/", StandInServer::handle);
            // A cached pool serves requests in parallel; its threads are daemons so a test JVM can
            // exit without stopping the server.
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            log("listening on 127.0.0.1:" + server.getAddress().getPort() + ", data " + dir);
            return server.getAddress().getPort();
        } catch (IOException e) {
            // Only I/O failures are wrapped here; malformed JSON in data.json escapes as Gson's
            // own runtime exception.
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** The running instance (null before start()). */
    public static HttpServer server() {
        return server;
    }

    // ------------------------------------------------------------------ routing

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The lowercased copy serves the getvideourl, vendor and extension checks, so those
            // match in any case, while API call names keep their case.
            String lower = path.toLowerCase();
            int api = path.indexOf("/index.php/Api");
            // api + 11 is the A of Api, so the next slash is the one after Api or Api2; a bare
            // /index.php/Api2 with nothing after it falls through to the later branches.
            if (api >= 0 && path.indexOf('/', api + 11) > 0) {
                // The call is everything after that slash with trailing slashes cut, e.g.
                // /index.php/Api2/Course/courseInfo/ gives Course/courseInfo; an empty call is
                // unknown to api and gets 404.
                String call = path.substring(path.indexOf('/', api + 11) + 1).replaceAll("/+$", "");
                Map<String, String> p = params(ex);
                JsonObject reply = api(call, p);
                log(ex.getRequestMethod() + " " + ex.getRequestURI().getHost() + path + " " + p
                        + (reply == null ? " -> 404" : " -> " + reply.get("code")));
                if (reply == null) send(ex, 404, "text/plain", ("no such call: " + call).getBytes(StandardCharsets.UTF_8));
                else json(ex, reply);
            } else if (lower.endsWith("/getvideourl")) {
                // Checked before the vendor and extension branches, so a getvideourl path on any
                // host lands here.
                json(ex, videoUrl(params(ex)));
            } else if (isVendor(lower)) {
                vendor(ex, lower, params(ex));
            } else if (lower.matches(".*\\.(png|jpe?g|gif|webp|bmp)$")) {
                // Every image path gets the same placeholder bytes, labelled image/png whatever
                // the extension.
                send(ex, 200, "image/png", placeholder);
            } else if (lower.matches(".*\\.(mp4|m3u8|ts|flv|mkv|avi|mov|3gp)$")) {
                // Every video or stream extension gets the same fixed few bytes as video/mp4,
                // whatever file was named.
                send(ex, 200, "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2',
                        0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
            } else if (lower.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 3, 4, 0, 0, 0, 0});
            } else {
                log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 404 (unknown path)");
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            // Runtime failures in any branch, such as a non-numeric field read with getAsInt or a
            // bad percent escape, become a 500 whose body is the exception text; I/O errors go up
            // to HttpServer.
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One call of /index.php/Api2/... (or /Api/...); null for an unknown call. */
    private static synchronized JsonObject api(String call, Map<String, String> p) {
        // A missing uid counts as -1; only a uid parsing to a positive integer is logged in, so 0,
        // -1 or abc can read lists but cannot praise, collect or record.
        String uid = p.containsKey("uid") ? p.get("uid") : "-1";
        boolean loggedIn = num(uid, -1) > 0;
        // Exact call names are matched first; names that vary by payment vendor are handled after
        // the switch.
        switch (call) {
            case "Card/Loading": {
                JsonObject r = data.getAsJsonObject("loading").deepCopy();
                // Unlike most calls this adds no code, so the reply's code is whatever data.json's
                // loading object holds; only a missing msg is filled.
                return r.has("msg") ? r : msg(r, "ok");
            }
            case "Index/GetActivity":
                return ok(data.getAsJsonObject("activity").deepCopy());
            case "Index/Typography":
                // Without page or nums every item comes back on one page.
                return page(ok(new JsonObject()), list(data.getAsJsonArray("typography")), p);
            case "Index/GetModule":
                // Only code, msg and lists, with no count or pages.
                return lists(list(data.getAsJsonArray("modules")));
            case "Index/addDownload":
                // The counter lives only in memory and is echoed in msg; nothing else reads it.
                downloads++;
                return msg(code(200), "downloads " + downloads);
            case "Course/getCourse":
                return page(ok(new JsonObject()), courses(p, uid), p);
            case "Category/getCategory": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : list(data.getAsJsonArray("categories"))) {
                    // Each filter is skipped when its parameter is missing or empty; the
                    // categoryid parameter is matched against a category's parentid, so it lists
                    // subcategories.
                    if (!matches(c, "moduleid", p.get("moduleid")) || !matches(c, "tagid", p.get("tagid"))
                            || !matches(c, "parentid", p.get("categoryid"))) continue;
                    withImages(c, "category");
                    out.add(c);
                }
                return page(ok(new JsonObject()), out, p);
            }
            case "Category/getTag":
                return page(ok(new JsonObject()), list(data.getAsJsonArray("tags")), p);
            case "Course/courseInfo": {
                JsonObject c = findCourse(p.get("courseid"));
                // An unknown or missing courseid answers code 1004 with just a msg and no course
                // fields.
                if (c == null) return msg(code(1004), "课程不存在");
                JsonObject r = course(c, uid);
                r.addProperty("code", 200);
                return msg(r, "ok");
            }
            case "Course/courseRelated": {
                JsonObject c = findCourse(p.get("courseid"));
                List<JsonObject> out = new ArrayList<>();
                // Defaults to 10 when absent or not a number; 0 or less gives an empty list.
                int limit = num(p.get("limit"), 10);
                // Related means the same raw categoryid and a different id, in data order; an
                // unknown course gives an empty list.
                for (JsonObject o : list(data.getAsJsonArray("courses"))) {
                    if (c != null && out.size() < limit && str(o, "categoryid").equals(str(c, "categoryid"))
                            && !str(o, "id").equals(str(c, "id"))) out.add(course(o, uid));
                }
                return lists(out);
            }
            case "Course/addCoursePraise": {
                if (!loggedIn) return msg(code(1001), "请先登录");
                if (findCourse(p.get("courseid")) == null) return msg(code(1004), "课程不存在");
                Set<String> who = likes.computeIfAbsent(p.get("courseid"), k -> new LinkedHashSet<>());
                // The per-course set drops duplicates, so a second praise by the same uid gets
                // 1003; praises are never taken back.
                return who.add(uid) ? msg(code(200), "点赞成功") : msg(code(1003), "您已经点过赞了");
            }
            case "Course/addCourseCollection": {
                if (!loggedIn) return msg(code(1001), "请先登录");
                if (findCourse(p.get("courseid")) == null) return msg(code(1004), "课程不存在");
                Set<String> mine = collections.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                // Type 2 removes and any other value, or none, adds; removing a course that was
                // not collected still answers success.
                if ("2".equals(p.get("type"))) {
                    mine.remove(p.get("courseid"));
                    return msg(code(200), "已取消收藏");
                }
                mine.add(p.get("courseid"));
                return msg(code(200), "收藏成功");
            }
            case "Course/collection": {
                List<JsonObject> out = new ArrayList<>();
                // Courses come back in the order first collected; logged-out callers get an empty
                // list because collecting needs login.
                for (String id : collections.getOrDefault(uid, new LinkedHashSet<String>())) {
                    JsonObject c = findCourse(id);
                    if (c != null) out.add(course(c, uid));
                }
                return page(ok(new JsonObject()), out, p);
            }
            case "Video/videoList": {
                JsonObject c = findCourse(p.get("courseid"));
                List<JsonObject> out = new ArrayList<>();
                String keyword = p.get("keyword");
                // Episodes are built from the course record; a missing course yields an empty
                // page.
                for (JsonObject v : c == null ? new ArrayList<JsonObject>() : videos(c)) {
                    // The keyword is a case-sensitive substring of the episode name; a missing or
                    // empty one keeps all.
                    if (keyword == null || keyword.isEmpty() || str(v, "name").contains(keyword)) out.add(v);
                }
                // lists is reset to the filtered count, e.g. a 5-episode course searched for 下册
                // keeps episodes 4 and 5, and each shows lists 2.
                for (JsonObject v : out) v.addProperty("lists", out.size());
                return page(ok(new JsonObject()), out, p);
            }
            case "Video/addVideoRecord": {
                // Only logged-in users and ids findVideo can resolve are recorded; the reply is ok
                // either way.
                if (loggedIn && findVideo(p.get("videoid")) != null) {
                    LinkedList<String> mine = records.computeIfAbsent(uid, k -> new LinkedList<>());
                    // Removing before addFirst moves a rewatched video to the front instead of
                    // listing it twice.
                    mine.remove(p.get("videoid"));
                    mine.addFirst(p.get("videoid"));
                }
                return ok(new JsonObject());
            }
            case "Video/record": {
                List<JsonObject> out = new ArrayList<>();
                // Each id is rebuilt through findVideo, latest first, and then paged.
                for (String id : records.getOrDefault(uid, new LinkedList<String>())) out.add(findVideo(id));
                return page(ok(new JsonObject()), out, p);
            }
            case "Vip/viplist": {
                JsonObject r = ok(new JsonObject());
                // Today's date in the JVM's default time zone.
                r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                List<JsonObject> plans = list(data.getAsJsonArray("vip"));
                for (JsonObject v : plans) v.addProperty("orderTime", EXPIRED); // nothing is ever paid here
                r.add("lists", GSON.toJsonTree(plans));
                return r;
            }
            case "Vip/getActivityImg":
                return ok(data.getAsJsonObject("activityImg").deepCopy());
            case "Vip/ordered": // only paid orders count, and no order is ever paid here
                return page(ok(new JsonObject()), new ArrayList<JsonObject>(), p);
            case "User/login": {
                JsonObject a = findAccount(p.get("phone"));
                // Accounts match on the exact phone string; a missing password parameter never
                // equals the stored one, so it fails with 1002.
                if (a == null) return msg(code(1001), "该手机号未注册");
                if (!str(a, "password").equals(p.get("password"))) return msg(code(1002), "密码错误");
                return user(a, "登录成功");
            }
            case "Sub/getVersion": {
                JsonObject r = ok(new JsonObject());
                // data.json's version object wins; defaultVersion is used only when it has none.
                r.add("data", data.has("version") ? data.get("version").deepCopy() : defaultVersion());
                return r;
            }
            default:
                break;
        }
        // Calls not named above are matched on their last segment, so any vendor's X/searchOrder
        // gets the unpaid answer.
        String action = call.substring(call.lastIndexOf('/') + 1);
        if (action.equals("searchOrder")) {
            return msg(code(10001), "未支付"); // billing: always unpaid
        }
        // Any call ending in /index whose name contains pay in any case opens an order; the vendor
        // is the first segment, so Vip/pay/index would be recorded under Vip.
        if (action.equals("index") && call.matches("(?i).*pay.*/index")) {
            return order(call.substring(0, call.indexOf('/')), p);
        }
        // Anything else is unknown, and handle answers 404.
        return null;
    }

    // ------------------------------------------------------------------ replies of the app's backend

    private static JsonObject order(String vendor, Map<String, String> p) {
        // SO, the local time to the second, then the counter padded to four digits: the third
        // order is SO, 14 time digits and 0003; the counter keeps numbers apart within one second
        // and grows wider past 9999.
        String no = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderCount);
        // The stored order keeps every request parameter plus vendor, number and status; it is not
        // sent back.
        JsonObject o = GSON.toJsonTree(p).getAsJsonObject();
        o.addProperty("vendor", vendor);
        o.addProperty("out_trade_no", no);
        o.addProperty("orderId", String.valueOf(orderCount));
        o.addProperty("status", "unpaid");
        orders.put(no, o);
        JsonObject r = ok(new JsonObject());
        r.addProperty("out_trade_no", no);
        r.addProperty("orderId", String.valueOf(orderCount));
        // Both fields name a .png under /qrcode/, which handle serves as the placeholder image,
        // since only /qrcode/mobile/login.html counts as a vendor path.
        r.addProperty("url", "http://api.example/qrcode/" + no + ".png");
        r.addProperty("qrcode", "http://api.example/qrcode/" + no + ".png");
        return r;
    }

    /** A login reply: the user's fields both at the top level and in "data". */
    private static JsonObject user(JsonObject a, String message) {
        // u is built once and deep-copied to the top level, so the two copies are independent.
        JsonObject u = new JsonObject();
        u.addProperty("id", str(a, "id"));
        // The numeric form of id, 0 when id is not a number.
        u.addProperty("uid", num(str(a, "id"), 0));
        u.addProperty("username", str(a, "username"));
        u.addProperty("phone", str(a, "phone"));
        u.addProperty("email", str(a, "email"));
        // A non-numeric integral or vip in data.json makes getAsInt throw, which handle turns into
        // a 500.
        u.addProperty("integral", a.has("integral") ? a.get("integral").getAsInt() : 0);
        u.addProperty("vip", a.has("vip") ? a.get("vip").getAsInt() : 0);
        JsonObject r = u.deepCopy();
        r.addProperty("code", 200);
        r.addProperty("msg", message);
        r.add("data", u);
        return r;
    }

    /**
     * Version 1 with a relative fileurl; fileurl_new reaches the app as JSON null because GSON
     * serializes nulls.
     */
    private static JsonElement defaultVersion() {
        JsonObject v = new JsonObject();
        v.addProperty("version", 1);
        v.addProperty("versionName", "1.0");
        v.add("fileurl_new", null);
        v.addProperty("fileurl", "apk/app-release.apk");
        v.addProperty("content", "");
        return v;
    }

    /** Courses filtered by categoryid, tagid and moduleid, in data order. */
    private static List<JsonObject> courses(Map<String, String> p, String uid) {
        // Each course is completed by course() before filtering, so a moduleid filled in from its
        // category can match.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list(data.getAsJsonArray("courses"))) {
            JsonObject full = course(c, uid);
            if (matches(full, "categoryid", p.get("categoryid")) && matches(full, "tagid", p.get("tagid"))
                    && matches(full, "moduleid", p.get("moduleid"))) out.add(full);
        }
        return out;
    }

    /** A course with every field the screens read, defaults filled in and the in-memory counts. */
    private static JsonObject course(JsonObject c, String uid) {
        // Works on a copy, so the in-memory counts and defaults never end up in data.
        JsonObject r = c.deepCopy();
        JsonObject d = data.getAsJsonObject("defaults");
        String id = str(c, "id");
        withImages(r, "course");
        // A missing moduleid comes from the category whose id equals the course's categoryid; with
        // no such category the field stays absent and a moduleid filter will not match.
        if (!r.has("moduleid")) {
            for (JsonObject cat : list(data.getAsJsonArray("categories")))
                if (str(cat, "id").equals(str(c, "categoryid"))) r.addProperty("moduleid", str(cat, "moduleid"));
        }
        if (!r.has("content")) r.addProperty("content", shortName(c) + "：名师同步讲解，每一集都围绕一个知识点展开，"
                + "从例题入手，由浅入深，帮助孩子在家轻松掌握课堂重点与难点。");
        // Values come from data.json's defaults object; a key it lacks is added as JSON null.
        for (String key : new String[]{"moth_price", "year_price", "discount", "hits"})
            if (!r.has(key)) r.add(key, d.get(key));
        // videos becomes the episode count, and free is dropped from the reply while videos()
        // still reads it from the raw course.
        r.addProperty("videos", videoCount(c));
        r.remove("free");
        Set<String> liked = likes.getOrDefault(id, new LinkedHashSet<String>());
        int collects = 0;
        // The number of users whose collections hold this course.
        for (Set<String> s : collections.values()) if (s.contains(id)) collects++;
        r.addProperty("praises", liked.size());
        r.addProperty("collects", collects);
        // uid -1 never enters likes or collections, so logged-out callers see 0 here and in
        // is_collection.
        r.addProperty("is_praise", liked.contains(uid) ? 1 : 0);
        r.addProperty("is_collection", collections.getOrDefault(uid, new LinkedHashSet<String>()).contains(id) ? 1 : 0);
        r.addProperty("is_pay", 0); // nothing is ever paid here
        return r;
    }

    /** The course's episodes, the first half 上册 and the rest 下册: the first "free" are free (is_free 0), the others paid (is_free 1). */
    private static List<JsonObject> videos(JsonObject c) {
        int n = videoCount(c);
        int free = c.has("free") ? c.get("free").getAsInt() : data.getAsJsonObject("defaults").get("free").getAsInt();
        List<JsonObject> out = new ArrayList<>();
        for (int k = 1; k <= n; k++) {
            // The course id plus a two-digit number, e.g. course 7 with 5 episodes gives 701 to
            // 705.
            String id = str(c, "id") + String.format("%02d", k);
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            v.addProperty("courseid", str(c, "id"));
            // The first (n + 1) / 2 episodes are 上册: for n = 5 that is 3, so 1 to 3 are 上册 and 4
            // and 5 are 下册.
            v.addProperty("name", shortName(c) + (k <= (n + 1) / 2 ? " 上册" : " 下册") + " 第" + k + "集");
            v.addProperty("icon", IMAGE_HOST + "video/" + id + ".png");
            v.addProperty("fileurl", MEDIA_HOST + id + ".mp4");
            // With free = 2, episodes 1 and 2 get is_free 0 and the rest is_free 1.
            v.addProperty("is_free", k <= free ? 0 : 1);
            v.addProperty("is_pay", 0);
            v.addProperty("lists", n);
            out.add(v);
        }
        return out;
    }

    /**
     * A course's own videos field wins over the default count.
     */
    private static int videoCount(JsonObject c) {
        return c.has("videos") ? c.get("videos").getAsInt() : data.getAsJsonObject("defaults").get("videos").getAsInt();
    }

    private static JsonObject findVideo(String id) {
        // An id needs at least one course character plus the two-digit suffix; the course is
        // everything before the last two characters, e.g. 705 gives course 7.
        if (id == null || id.length() < 3) return null;
        JsonObject c = findCourse(id.substring(0, id.length() - 2));
        if (c == null) return null;
        // The episode list is rebuilt to find the id, so a number past the course's count, like
        // 709 for 5 episodes, gives null.
        for (JsonObject v : videos(c)) if (str(v, "id").equals(id)) return v;
        return null;
    }

    private static JsonObject findCourse(String id) {
        // Returns a copy; ids compare as strings and a null id matches nothing.
        for (JsonObject c : list(data.getAsJsonArray("courses"))) if (str(c, "id").equals(id)) return c;
        return null;
    }

    private static JsonObject findAccount(String phone) {
        // Exact match on the stored phone; the first account listed with it wins.
        for (JsonObject a : list(data.getAsJsonArray("accounts"))) if (str(a, "phone").equals(phone)) return a;
        return null;
    }

    private static void withImages(JsonObject o, String kind) {
        // Only missing fields are filled, e.g. course 7 gets IMAGE_HOST plus course/7.png,
        // 7_2.png, 7_3.png and 7_bg.png; other kinds get no icon2 or icon3.
        String base = IMAGE_HOST + kind + "/" + str(o, "id");
        if (!o.has("icon")) o.addProperty("icon", base + ".png");
        if (kind.equals("course")) {
            if (!o.has("icon2")) o.addProperty("icon2", base + "_2.png");
            if (!o.has("icon3")) o.addProperty("icon3", base + "_3.png");
        }
        if (!o.has("bgurl")) o.addProperty("bgurl", base + "_bg.png");
    }

    /** The name after the prefix ("小学同步精讲：" or "国学经典-"). */
    private static String shortName(JsonObject c) {
        String name = str(c, "name");
        // Cuts after the later of the first full-width colon and the last hyphen; with neither,
        // both are -1 and the whole name is kept.
        return name.substring(Math.max(name.indexOf('：'), name.lastIndexOf('-')) + 1);
    }

    // ------------------------------------------------------------------ video addresses and outside vendors

    private static JsonObject videoUrl(Map<String, String> p) {
        // vkname becomes the file name under MEDIA_HOST; without it the name is null.mp4.
        String u = MEDIA_HOST + p.get("vkname") + ".mp4";
        JsonObject urls = new JsonObject();
        // All three quality keys carry the same URL.
        for (String q : new String[]{"index", "gqurl", "cqurl"}) urls.addProperty(q, u);
        JsonObject result = new JsonObject();
        result.add("url", urls);
        // This reply uses code 1, not 200, with the URLs under result.url.
        JsonObject r = code(1);
        r.add("result", result);
        return r;
    }

    private static boolean isVendor(String path) {
        // Gets the lowercased path, so the patterns are lowercase; only paths that missed the API
        // and getvideourl branches are tested.
        return path.matches(".*/(sendregcode|registerwithpswcode|loginbypsw|checkescanloginstatus)$")
                || path.endsWith("/qrcode/mobile/login.html") || path.contains("/lepay/") || path.contains("/notify/");
    }

    /** The payment module's sign-in service and payment gateway: sign-in refuses, nothing is ever paid. */
    private static void vendor(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        log(ex.getRequestMethod() + " " + ex.getRequestURI().getHost() + path + " " + p + " (outside vendor stand-in)");
        JsonObject r = new JsonObject();
        // The scan-login check answers waiting every time, so a scan login never completes.
        if (path.endsWith("/checkescanloginstatus")) {
            r.addProperty("code", 202);
            r.addProperty("status", "waiting");
            r.addProperty("message", "等待扫码");
        } else if (path.endsWith("/loginbypsw")) {
            r.addProperty("code", 401);
            r.addProperty("status", "fail");
            r.addProperty("message", "USS-0101 账号或密码错误");
        } else if (path.endsWith("/sendregcode") || path.endsWith("/registerwithpswcode")) {
            r.addProperty("code", 403);
            r.addProperty("status", "fail");
            r.addProperty("message", "USS-0403 服务暂不可用");
        } else if (path.endsWith("/lepay/gateway")) {
            // The payment page points back at the requesting host under /lepay/, so fetching it
            // lands in the HTML branch below as the awaiting-payment page.
            String page = "http://" + ex.getRequestURI().getHost() + "/1.0/lepay/qrpage?out_trade_no="
                    + p.get("out_trade_no") + "&mode=";
            r.addProperty("code", 200);
            // qr_pay_mode 4 gets the qrCodeUrlAli key with mode 4; any other value, or none, gets
            // qrCodeUrlWebchat with mode 16.
            if ("4".equals(p.get("qr_pay_mode"))) r.addProperty("qrCodeUrlAli", page + "4");
            else r.addProperty("qrCodeUrlWebchat", page + "16");
        } else {
            // Every other vendor path, such as qrpage, the mobile login page or a notify callback,
            // gets a small HTML page whose text depends on the path.
            send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>"
                    + (path.contains("/qrcode/") ? "扫码登录" : path.contains("/notify/") ? "ok" : "扫码支付：等待付款")
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            // The HTML reply is already sent; falling through to json would send headers a second
            // time.
            return;
        }
        json(ex, r);
    }

    // ------------------------------------------------------------------ helpers

    /** Adds lists, count and pages, paging with page (from 1; 0 means 1) and nums (or limit). */
    private static JsonObject page(JsonObject r, List<JsonObject> all, Map<String, String> p) {
        // The size comes from nums if present, else limit; absent or non-numeric means one page
        // holding everything, at least 1 so pages never divides by zero.
        int nums = num(p.containsKey("nums") ? p.get("nums") : p.get("limit"), Math.max(all.size(), 1));
        // A zero or negative size also means one page with everything.
        if (nums < 1) nums = Math.max(all.size(), 1);
        // A page below 1, missing or non-numeric becomes 1.
        int page = Math.max(num(p.get("page"), 1), 1);
        // from is clamped to the size, so a page past the end is empty: 23 items at nums 10 give
        // 10, 10 and 3, and page 5 gives none.
        int from = Math.min((page - 1) * nums, all.size());
        r.add("lists", GSON.toJsonTree(all.subList(from, Math.min(from + nums, all.size()))));
        r.addProperty("count", all.size());
        // Rounds up: 23 items at 10 each is 3 pages; an empty list gives 0.
        r.addProperty("pages", (all.size() + nums - 1) / nums);
        return r;
    }

    private static JsonObject lists(List<JsonObject> items) {
        // Just code 200, msg ok and lists, with no paging.
        JsonObject r = ok(new JsonObject());
        r.add("lists", GSON.toJsonTree(items));
        return r;
    }

    private static boolean matches(JsonObject o, String key, String wanted) {
        // A missing or empty wanted value matches everything; values compare as strings, so 07 and
        // 7 differ.
        return wanted == null || wanted.isEmpty() || wanted.equals(str(o, key));
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        // Each element is deep-copied so callers may change it; a non-object element throws.
        for (JsonElement e : a) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    private static JsonObject ok(JsonObject r) {
        r.addProperty("code", 200);
        // msg ok is added only when none is set, so a msg from data.json survives.
        return r.has("msg") ? r : msg(r, "ok");
    }

    private static JsonObject code(int code) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        return r;
    }

    private static JsonObject msg(JsonObject r, String msg) {
        r.addProperty("msg", msg);
        return r;
    }

    private static String str(JsonObject o, String key) {
        // Missing keys and JSON nulls read as the empty string; numbers come back in string form,
        // so 7 reads as "7".
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(String s, int dflt) {
        try {
            // Trims first, so " 12 " gives 12; null input throws a NullPointerException and, like
            // text, falls back to dflt.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** The query string and an urlencoded body, as one map. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        // Query parameters go in first, so a body field with the same name overwrites them.
        decode(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The whole body is drained before replying.
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Multipart bodies are read but not parsed, so their fields never reach p; a missing
        // Content-Type is treated as url-encoded.
        if (type == null || !type.contains("multipart")) decode(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without = or with an empty key are skipped; keys are trimmed, values are not,
            // + decodes to a space, and a repeated key keeps its last value.
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").trim(),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void json(HttpExchange ex, JsonObject r) throws IOException {
        // Every JSON reply goes out as HTTP 200, error answers like 1004 included; the outcome
        // lives in the code field.
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // HEAD gets only headers; -1 tells HttpServer there is no body, and an empty body uses it
        // too.
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    private static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }
}
