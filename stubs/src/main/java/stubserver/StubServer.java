package stubserver;

import com.google.gson.Gson;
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
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on loopback for every
 * path the app calls (HttpClient's lvyou-ssm/ and lvyou-ssm01/ paths, RetrofitClient's user/ and
 * memory/ paths) and for the media paths it builds (appimg, uutv, uump3, lyric). It answers from
 * data.json and media/ beside this class and from what earlier requests stored in memory. Users
 * start without VIP time and there are no redeem codes or orders: only a test's own call adds
 * them. The app is pointed at it with the system property app.server.
 */
public class StubServer implements HttpHandler {
    private static final List<String> MEDIA = Arrays.asList("appimg", "uutv", "uump3", "lyric");
    private static final Gson GSON = new Gson();
    private static StubServer shared;

    private final HttpServer http;
    private final JsonObject data;
    private final Random random = new Random();
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // by user_id
    private final Map<String, String> accounts = new HashMap<>(); // user_by1 (Mi account) -> user_id
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
    private final Map<String, Integer> redeemCodes = new HashMap<>(); // unused code -> VIP days
    private final List<JsonObject> codeRecords = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> studyRecords = new ArrayList<>();
    private final Map<String, Map<String, String>> badges = new HashMap<>(); // user -> badge id -> cdtyp
    private volatile boolean down;

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** The one server of this JVM, started on a free loopback port; app.server points at it. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = new StubServer(0);
        }
        System.setProperty("app.server", shared.url());
        return shared;
    }

    /** java stubserver.StubServer [port]: serves until the process is stopped. */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on " + server.url() + " (start the app with -Dapp.server=" + server.url() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- what only a test's own call may add ----

    public synchronized void addRedeemCode(String code, int days) {
        redeemCodes.put(code, days);
    }

    /** Extends the user's VIP time by the days (the user is made if the server has none). */
    public synchronized void addVipTime(String userId, int days) {
        extendVip(user(userId, true), days);
    }

    /** Records a purchase order (comdityTyp 1-4: 1, 3, 6, 12 months; status 2 paid, 1 failed, else unpaid). */
    public synchronized String addOrder(String userId, int comdityTyp, int status) {
        JsonObject order = new JsonObject();
        order.addProperty("typ", status);
        order.addProperty("order_typ", "VIP" + now() + orders.size());
        order.addProperty("viptime", String.valueOf(now()));
        order.addProperty("appuser", userId);
        order.addProperty("comdity_typ", comdityTyp);
        orders.add(order);
        return order.get("order_typ").getAsString();
    }

    /** The last code sent to the phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** While down, every path answers 503, as a server that is not there. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Forgets what requests and tests stored (users, codes, orders, records, badges). */
    public synchronized void reset() {
        users.clear();
        accounts.clear();
        smsCodes.clear();
        redeemCodes.clear();
        codeRecords.clear();
        orders.clear();
        studyRecords.clear();
        badges.clear();
        down = false;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/");
            String name = parts.length == 0 ? "" : parts[parts.length - 1];
            if (down) {
                send(ex, 503, "text/plain", new byte[0]);
            } else if (parts.length > 2 && MEDIA.contains(parts[1])) {
                media(ex, parts[1], name);
            } else {
                String reply = route(name, params(ex));
                byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
                send(ex, reply == null ? 404 : 200, "text/plain; charset=utf-8", body);
            }
        } finally {
            ex.close();
        }
    }

    /**
     * Paths by their last segment. HttpClient's callers (VideoApi) cut the first and last
     * character of a reply before parsing it, so those replies are one JSON object inside [ ];
     * the SMS code is plain digits. Retrofit's (ApiService) are plain JSON. Null: no such path.
     */
    private synchronized String route(String name, Map<String, String> p) {
        String userId = p.get("user_id");
        switch (name) {
            case "apptaitou": return wrap(ok(data.get("welcome")));
            case "wbbq": return wrap(ok(data.get("bqPics")));
            case "appuser": return wrap(ok(users.get(userId)));
            case "hwaddappuser": return wrap(ok(users.get(accounts.get(p.get("user_by1")))));
            case "addappuser": return wrap(addUser(userId, p.get("user_by1")));
            case "appuserupdet": return wrap(updateUser(userId, p));
            case "appshouyev2": return wrap(homeRows(p.get("typ")));
            case "appshouyedhv2": return wrap(ok(categories("cartoon")));
            case "appshouyett": return wrap(ok(categories("listen")));
            case "appshouyeyyv2": return wrap(ok(categories("english")));
            case "appsmsousuo": return wrap(ok(data.get("hotWords")));
            case "appsousuov2": return wrap(ok(search(p.get("sousuo"))));
            case "djappzjv2": return wrap(albumDetail(p.get("id")));
            case "appgx": return wrap(ok(data.get("update")));
            case "appuservip": return wrap(ok(ofUser(orders, "appuser", userId)));
            case "appusecode": return wrap(redeem(userId, p.get("appcode")));
            case "appcodes": return wrap(ok(ofUser(codeRecords, "user_id", userId)));
            case "appxtup": return wrap(addStudyRecord(userId, p));
            case "appxtuser": return wrap(ok(ofUser(studyRecords, "user_id", userId)));
            case "vxzf,dxyz": return sendSmsCode(p.get("phon"));
            case "ever_activity": return json(data.get("activity"));
            case "appschool": return json(data.get("courses"));
            case "appxqxt": return json(find(data.getAsJsonArray("courseDetails"), "id", p.get("id")));
            case "appxtxzs": return json(data.get("badges"));
            case "appxtjlu": return json(badgeStatus(p.get("user")));
            case "appxtjluzjs": return earnBadges(p.get("user"), p.get("id"));
            case "appxtjluzjjh": return earnBadges(p.get("user"), p.get("ids"));
            case "appxtjludj": return readBadge(p.get("user"), p.get("id"));
            case "appldtu": return json(scores(p.get("user")));
            default: return null;
        }
    }

    // ---- users, codes, records ----

    private JsonObject user(String userId, boolean make) {
        JsonObject user = users.get(userId);
        if (user == null && make) {
            user = new JsonObject();
            user.addProperty("user_id", userId);
            for (String key : new String[]{"baby_name", "baby_xingbie", "baby_birthday", "vip_timevip"}) {
                user.addProperty(key, "");
            }
            users.put(userId, user);
        }
        return user;
    }

    private JsonObject addUser(String userId, String account) {
        if (isEmpty(userId)) {
            return error("账号为空");
        }
        JsonObject user = user(userId, true);
        if (!isEmpty(account)) {
            accounts.put(account, userId);
        }
        return ok(user);
    }

    private JsonObject updateUser(String userId, Map<String, String> p) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return error("用户不存在");
        }
        for (String key : new String[]{"baby_name", "baby_xingbie", "baby_birthday"}) {
            if (p.get(key) != null) {
                user.addProperty(key, p.get(key));
            }
        }
        return ok(user);
    }

    private String sendSmsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return "-1";
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(phone, code);
        return code;
    }

    /** An unknown or used code is refused; a code a test added extends the user's VIP time once. */
    private JsonObject redeem(String userId, String code) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return error("用户不存在");
        }
        Integer days = code == null ? null : redeemCodes.remove(code);
        if (days == null) {
            // A refused code is answered with no user: the app then shows its failure dialog.
            return ok(null);
        }
        extendVip(user, days);
        JsonObject record = new JsonObject();
        record.addProperty("id", codeRecords.size() + 1);
        record.addProperty("user_id", userId);
        record.addProperty("code", code);
        record.addProperty("com_name", days + "天VIP");
        record.addProperty("cod_time", String.valueOf(now()));
        codeRecords.add(record);
        return ok(user);
    }

    private void extendVip(JsonObject user, int days) {
        String vip = user.get("vip_timevip").getAsString();
        long from = Math.max(now(), vip.isEmpty() ? 0 : Long.parseLong(vip));
        user.addProperty("vip_timevip", String.valueOf(from + days * 86400L));
    }

    private JsonObject addStudyRecord(String userId, Map<String, String> p) {
        JsonObject record = new JsonObject();
        record.addProperty("user_id", userId);
        record.addProperty("xt_id", toInt(p.get("xt_id")));
        record.addProperty("video_id", toInt(p.get("video_id")));
        studyRecords.add(record);
        return ok(ofUser(studyRecords, "user_id", userId));
    }

    // ---- catalogue from the data file ----

    /** Home rows for the baby's sex (typ 0, 1, 2), each an album of the data file. */
    private JsonObject homeRows(String typ) {
        JsonArray ids = typ == null ? null : data.getAsJsonObject("home").getAsJsonArray(typ);
        if (ids == null) {
            return error("没有相关信息");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject album = album(id.getAsString());
            JsonObject row = pick(album, "id", "title", "code_number", "group_image1");
            row.addProperty("type", album.get("type").getAsString());
            rows.add(row);
        }
        return ok(rows);
    }

    /** A tab's categories, each with its albums (appzjs). */
    private JsonArray categories(String tab) {
        JsonArray cats = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(tab)) {
            JsonObject cat = new JsonObject();
            cat.add("title", e.getAsJsonObject().get("title"));
            JsonArray items = new JsonArray();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("albums")) {
                items.add(pick(album(id.getAsString()), "id", "title", "code_number", "group_image"));
            }
            cat.add("appzjs", items);
            cats.add(cat);
        }
        return cats;
    }

    private JsonArray search(String key) {
        JsonArray found = new JsonArray();
        for (JsonElement album : data.getAsJsonArray("albums")) {
            if (!isEmpty(key) && album.getAsJsonObject().get("title").getAsString().contains(key)) {
                found.add(album);
            }
        }
        return found;
    }

    private JsonObject albumDetail(String id) {
        JsonObject album = album(id);
        if (album == null) {
            return error("没有相关信息");
        }
        JsonArray list = new JsonArray();
        list.add(album);
        return ok(list);
    }

    private JsonObject album(String id) {
        return find(data.getAsJsonArray("albums"), "id", id);
    }

    // ---- study badges ----

    private JsonArray badgeStatus(String user) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : badges.getOrDefault(user, new HashMap<>()).entrySet()) {
            JsonObject status = new JsonObject();
            status.addProperty("cjid", e.getKey());
            status.addProperty("cdtyp", e.getValue());
            list.add(status);
        }
        return list;
    }

    /** Gives the user each badge of the comma-joined ids, new ("1") until read ("2"). */
    private String earnBadges(String user, String ids) {
        if (isEmpty(user) || isEmpty(ids)) {
            return "false";
        }
        Map<String, String> owned = badges.computeIfAbsent(user, k -> new LinkedHashMap<>());
        for (String id : ids.split(",")) {
            if (find(data.getAsJsonArray("badges"), "badgeId", id.trim()) != null) {
                owned.putIfAbsent(id.trim(), "1");
            }
        }
        return "true";
    }

    private String readBadge(String user, String id) {
        Map<String, String> owned = badges.get(user);
        if (owned == null || !owned.containsKey(id)) {
            return "false";
        }
        owned.put(id, "2");
        return "true";
    }

    /** The report's six scores (0-10): the radar values of the badges the user holds, summed. */
    private JsonArray scores(String user) {
        float[] sums = new float[6];
        for (String id : badges.getOrDefault(user, new HashMap<>()).keySet()) {
            JsonArray radar = find(data.getAsJsonArray("badges"), "badgeId", id).getAsJsonArray("radar");
            for (int i = 0; i < sums.length; i++) {
                sums[i] = Math.min(10f, sums[i] + radar.get(i).getAsFloat());
            }
        }
        JsonArray list = new JsonArray();
        for (float s : sums) {
            list.add(s);
        }
        return list;
    }

    // ---- helpers ----

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = envelope(0, "ok");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject error(String msg) {
        return envelope(1, msg);
    }

    /** code 0 is success; t is the server time in seconds, the app's reference for VIP time. */
    private static JsonObject envelope(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("t", String.valueOf(now()));
        return reply;
    }

    private static String wrap(JsonObject reply) {
        return "[" + GSON.toJson(reply) + "]";
    }

    private static String json(JsonElement value) {
        return value == null ? null : GSON.toJson(value);
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray ofUser(List<JsonObject> list, String key, String userId) {
        JsonArray found = new JsonArray();
        for (JsonObject e : list) {
            if (e.get(key).getAsString().equals(userId)) {
                found.add(e);
            }
        }
        return found;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        return to;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Query and form-body parameters. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * A file of media/kind/ by the last path segment, from a Range start if one is asked. Each album
     * item has its own address, named by its id (v1101.mp4, a2101.mp3), all served from the one
     * small file of their kind (v1.mp4, a1.mp3).
     */
    private static void media(HttpExchange ex, String kind, String name) throws IOException {
        String stored = name.matches("[av]\\d{4}\\.mp[34]") ? name.charAt(0) + "1" + name.substring(5) : name;
        InputStream in = name.contains("..") ? null : StubServer.class.getResourceAsStream("media/" + kind + "/" + stored);
        if (in == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] file = readAll(in);
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        String type = URLConnection.guessContentTypeFromName(name);
        if (from > 0 && from < file.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            send(ex, 206, type, Arrays.copyOfRange(file, from, file.length));
        } else {
            send(ex, 200, type, file);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
