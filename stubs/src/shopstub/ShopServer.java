/*
 * A stand-in for the shop's server (http://api.shop.example/api/...), written for this project
 * because the real one cannot be reached. It holds sellers, staff, orders, desk reservations,
 * consumption codes and on-site service orders in memory, loaded from the seed file (system
 * property shop.seed, else stubs/shop-seed.json), and changes them as the app's calls ask.
 * Nothing is canned: every answer is computed from that state and the request. The contract is
 * the calls in net/AsyncHttpClientUtil and what the app reads from each answer.
 * Only the JDK's com.sun.net.httpserver and Gson are used.
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ShopServer {

    static final String HOST = "api.shop.example";
    static final String BASE = "http://" + HOST;
    static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static ShopServer instance;

    private final HttpServer http;
    private JsonObject state;

    /** A refused call: answered with this code and msg. */
    static final class Refuse extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refuse(int code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    private ShopServer(HttpServer http) { this.http = http; }

    /** Starts the server once per JVM and resets its state from the seed file on every call. */
    public static synchronized ShopServer start() {
        if (instance == null) {
            ShopServer[] made = new ShopServer[1];
            RuntimeException[] failed = new RuntimeException[1];
            // Created on a daemon thread so the server's dispatcher thread is a daemon too.
            Thread t = new Thread(() -> {
                try {
                    HttpServer h = HttpServer.create(
                            new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
                    h.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread w = new Thread(r, "shop-stub");
                        w.setDaemon(true);
                        return w;
                    }));
                    ShopServer s = new ShopServer(h);
                    h.createContext("/", s::handle);
                    h.start();
                    made[0] = s;
                } catch (IOException e) {
                    failed[0] = new UncheckedIOException(e);
                }
            }, "shop-stub-start");
            t.setDaemon(true);
            t.start();
            try { t.join(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            if (failed[0] != null) throw failed[0];
            instance = made[0];
        }
        instance.reset();
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer s = start();
        System.out.println("shop stand-in listening on " + s.http.getAddress());
        Thread.currentThread().join();
    }

    /** The live state tree (what the server holds now). */
    public JsonObject state() { return state; }

    private synchronized void reset() {
        Path seed = Path.of(System.getProperty("shop.seed", "stubs/shop-seed.json"));
        try {
            state = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + seed.toAbsolutePath(), e);
        }
        state.add("sessions", new JsonObject()); // u -> uid
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, String> p = params(ex);
                JsonObject answer;
                synchronized (this) { answer = api(path.substring(5), p); }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && type != null
                && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        JsonObject ver = state.getAsJsonObject("version"), about = state.getAsJsonObject("about");
        if (name.equals(s(ver, "file"))) {
            String body = "Stand-in update package for version " + s(ver, "ver") + " (not a real APK).\n";
            send(ex, 200, "application/vnd.android.package-archive", body.getBytes(StandardCharsets.UTF_8));
        } else if (name.equals(s(about, "file"))) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(about, "title")
                    + "</title></head><body><h1>" + s(about, "title") + "</h1><p>" + s(about, "text")
                    + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".png") && rows("users").stream().anyMatch(u -> name.equals(s(u, "logo")))) {
            send(ex, 200, "image/png", png(name.hashCode()));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A small avatar: a light disc on a coloured square. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int colour = 0x3080c0 ^ (seed & 0x3f3f3f);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                img.setRGB(x, y, (x - 32) * (x - 32) + (y - 32) * (y - 32) < 400 ? 0xf0f0f0 : colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- calls

    private JsonObject api(String name, Map<String, String> p) {
        try {
            switch (name) {
                case "sellerUser_login": return login(p);
                case "user_logout": return logout(p);
                case "baseData_checkVer": return checkVer(p);
                case "baseData_aboutus": return ok("成功", obj("link", BASE + "/files/" + s(state.getAsJsonObject("about"), "file")));
                default: break;
            }
            JsonObject user = find("users", "uid", s(state.getAsJsonObject("sessions"), p.getOrDefault("u", "")));
            if (user == null) throw new Refuse(401, "请先登录");
            int us = name.indexOf('_');
            String family = us < 0 ? name : name.substring(0, us), call = us < 0 ? "" : name.substring(us + 1);
            switch (family) {
                case "user": if (call.equals("changePwd")) return changePwd(user, p); break;
                case "sellerUser": if (call.equals("num")) return ok("成功", counts(user)); break;
                case "eatSellerOrder": return order("eat", call, user, p);
                case "storeSellerOrder": return order("store", call, user, p);
                case "buySellerOrder": return buy(call, user, p);
                case "eatDesk": return desk(call, user, p);
                case "serveSeller": return serve(call, user, p);
                default: break;
            }
            throw new Refuse(404, "接口不存在");
        } catch (Refuse r) {
            JsonObject a = new JsonObject();
            a.addProperty("code", r.code);
            a.addProperty("msg", r.getMessage());
            a.add("data", JsonNull.INSTANCE);
            return a;
        }
    }

    private JsonObject login(Map<String, String> p) {
        String name = p.getOrDefault("loginName", ""), pwd = p.getOrDefault("password", "");
        if (name.isEmpty() || pwd.isEmpty()) throw new Refuse(400, "请输入账号和密码");
        JsonObject user = find("users", "loginName", name);
        if (user == null || !pwd.equalsIgnoreCase(s(user, "password"))) throw new Refuse(400, "账号或密码错误");
        String u = UUID.randomUUID().toString().replace("-", "");
        state.getAsJsonObject("sessions").addProperty(u, s(user, "uid"));
        if (p.containsKey("token")) user.addProperty("token", p.get("token"));
        return ok("登录成功", obj("obj", userObj(user, u)));
    }

    private JsonObject logout(Map<String, String> p) {
        JsonObject user = find("users", "loginName", p.getOrDefault("loginName", ""));
        if (user == null || !p.getOrDefault("password", "").equalsIgnoreCase(s(user, "password")))
            throw new Refuse(400, "账号或密码错误");
        JsonObject sessions = state.getAsJsonObject("sessions");
        for (String u : new ArrayList<>(sessions.keySet()))
            if (s(user, "uid").equals(s(sessions, u))) sessions.remove(u);
        return ok("已退出登录", new JsonObject());
    }

    private JsonObject changePwd(JsonObject user, Map<String, String> p) {
        String a = p.getOrDefault("newpassword", ""), b = p.getOrDefault("repassword", "");
        if (a.isEmpty() || b.isEmpty()) throw new Refuse(400, "请输入新密码");
        if (!a.equals(b)) throw new Refuse(400, "两次密码不一致");
        user.addProperty("password", a);
        return ok("修改成功", obj("obj", userObj(user, p.get("u"))));
    }

    private JsonObject checkVer(Map<String, String> p) {
        JsonObject v = state.getAsJsonObject("version");
        if (!newer(s(v, "ver"), p.get("ver"))) throw new Refuse(400, "已是最新版本");
        JsonObject d = obj("link", BASE + "/files/" + s(v, "file"));
        d.addProperty("flag", v.get("flag").getAsInt());
        d.addProperty("msg", s(v, "msg"));
        return ok(s(v, "msg"), d);
    }

    /** Whether dotted version a is newer than b; a null or empty b counts as older. */
    static boolean newer(String a, String b) {
        if (b == null || b.trim().isEmpty()) return true;
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = Long.compare(part(x, k), part(y, k));
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static long part(String[] parts, int k) {
        if (k >= parts.length) return 0;
        String digits = parts[k].trim().replaceAll("^(\\d{0,12}).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private JsonObject userObj(JsonObject user, String u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", s(user, "uid"));
        o.addProperty("logo", BASE + "/files/" + s(user, "logo"));
        o.addProperty("u", u);
        o.addProperty("cellPhone", s(user, "cellPhone"));
        o.addProperty("userName", s(user, "userName"));
        o.addProperty("type", user.get("type").getAsInt());
        o.addProperty("password", s(user, "password"));
        o.addProperty("userType", shop(user).get("userType").getAsInt());
        o.addProperty("loginName", s(user, "loginName"));
        return o;
    }

    /** sellerUser_num: the counts of the caller's shop, as strings. */
    private JsonObject counts(JsonObject user) {
        int kind = shop(user).get("userType").getAsInt();
        JsonObject c;
        if (kind == 5 || kind == 6) c = orderCounts(kind == 5 ? "eat" : "store", user);
        else if (kind == 4) {
            c = serveCounts(user, null);
            c.addProperty("deskNum", "0");
        } else c = buyCounts(user);
        Predicate<JsonObject> open = o -> s(o, "status").equals("1") || s(o, "status").equals("2");
        c.addProperty("ontNum", String.valueOf(count("services", user, o -> s(o, "serveType").equals("1") && open.test(o))));
        c.addProperty("manyNum", String.valueOf(count("services", user, o -> s(o, "serveType").equals("2") && open.test(o))));
        return c;
    }

    // ---------------------------------------------------------------- food / store orders

    /** List status param: 2 awaiting dispatch, 3 dispatched, 4 dispatched to the caller and open, 5 done. */
    private static boolean inOrderList(JsonObject o, int status, String uid) {
        int st = o.get("status").getAsInt();
        switch (status) {
            case 2: return st == 2;
            case 3: return st == 3;
            case 4: return st == 3 && uid.equals(s(o, "courier"));
            case 5: return st == 4;
            default: return false;
        }
    }

    private JsonObject orderCounts(String kind, JsonObject user) {
        String uid = s(user, "uid");
        JsonObject c = new JsonObject();
        String[] keys = {"waitNum", "succNum", "myNum", "okNum"};
        for (int k = 0; k < 4; k++) {
            int status = k + 2;
            c.addProperty(keys[k], String.valueOf(count("orders", user, o -> s(o, "kind").equals(kind) && inOrderList(o, status, uid))));
        }
        c.addProperty("deskNum", kind.equals("eat") ? String.valueOf(count("desks", user, d -> s(d, "status").equals("1"))) : "0");
        return c;
    }

    private JsonObject order(String kind, String call, JsonObject user, Map<String, String> p) {
        if (call.equals("list")) {
            int status = intParam(p, "status", 0);
            String uid = s(user, "uid");
            JsonObject d = page(mine("orders", "oid", user, o -> s(o, "kind").equals(kind) && inOrderList(o, status, uid)), p,
                    o -> pick(o, "oid", "orderNum", "title", "totalPrice", "createDate", "status"));
            return ok("成功", merge(d, orderCounts(kind, user)));
        }
        if (call.equals("userList")) return ok("成功", staff(user));
        JsonObject o = owned("orders", "oid", p.get("oid"), user, x -> s(x, "kind").equals(kind), "订单不存在");
        int st = o.get("status").getAsInt();
        boolean express = o.get("isExpress").getAsInt() == 1;
        switch (call) {
            case "view":
                return ok("成功", orderView(o));
            case "taskOrder": {
                if (st != 2 || express) throw new Refuse(400, "该订单不是待派单状态");
                JsonObject courier = find("users", "uid", p.getOrDefault("uid", ""));
                if (courier == null || !s(courier, "sid").equals(s(user, "sid"))) throw new Refuse(400, "请选择本店的配送人员");
                o.addProperty("courier", s(courier, "uid"));
                o.addProperty("status", 3);
                return ok("派单成功", orderView(o));
            }
            case "accept":
                if (st != 3) throw new Refuse(400, "该订单当前不能确认收货");
                o.addProperty("status", 4);
                return ok("确认收货成功", orderView(o));
            case "expressOrder": {
                String name = p.getOrDefault("expressName", "").trim(), no = p.getOrDefault("expressNo", "").trim();
                if (name.isEmpty() || no.isEmpty()) throw new Refuse(400, "请填写物流公司和物流单号");
                if (!express || st != 2) throw new Refuse(400, "该订单不能填写物流信息");
                o.addProperty("expressName", name);
                o.addProperty("expressNo", no);
                o.addProperty("status", 3);
                return ok("物流信息已提交", orderView(o));
            }
            default:
                throw new Refuse(404, "接口不存在");
        }
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject shop = find("shops", "sid", s(o, "sid"));
        JsonObject courier = find("users", "uid", s(o, "courier"));
        int st = o.get("status").getAsInt(), express = o.get("isExpress").getAsInt();
        JsonObject v = pick(o, "oid", "orderNum", "status", "totalPrice", "createDate", "userName", "cellPhone",
                "freightTime", "remarks", "isExpress", "expressName", "expressNo");
        v.addProperty("sname", s(shop, "name"));
        v.addProperty("address", s(o, "address"));
        v.addProperty("telePhone", s(shop, "telePhone"));
        v.addProperty("tName", courier == null ? "" : s(courier, "userName"));
        v.addProperty("tPhone", courier == null ? "" : s(courier, "cellPhone"));
        v.addProperty("isTask", st == 2 && express != 1 ? 1 : 0);
        v.addProperty("isShouHuo", st == 3 && express != 1 ? 1 : 0);
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) items.add(pick(e.getAsJsonObject(), "title", "num", "price"));
        JsonObject d = obj("obj", v);
        d.add("items", items);
        return d;
    }

    private JsonObject staff(JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonObject u : rows("users")) {
            if (!s(u, "sid").equals(s(user, "sid")) || s(u, "uid").equals(s(user, "uid"))) continue;
            JsonObject r = obj("userId", s(u, "uid"));
            r.addProperty("userName", s(u, "userName"));
            r.addProperty("cellPhone", s(u, "cellPhone"));
            items.add(r);
        }
        return obj("items", items);
    }

    // ---------------------------------------------------------------- group-buy orders and codes

    private JsonObject buyCounts(JsonObject user) {
        JsonObject c = obj("waitNum", String.valueOf(count("buyOrders", user, o -> o.get("status").getAsInt() == 1)));
        c.addProperty("succNum", String.valueOf(count("buyOrders", user, o -> o.get("status").getAsInt() == 2)));
        c.addProperty("myNum", "0");
        c.addProperty("okNum", "0");
        c.addProperty("deskNum", "0");
        return c;
    }

    private JsonObject buy(String call, JsonObject user, Map<String, String> p) {
        switch (call) {
            case "list": {
                int status = intParam(p, "status", 0);
                JsonObject d = page(mine("buyOrders", "oid", user, o -> o.get("status").getAsInt() == status), p,
                        o -> pick(o, "oid", "orderNum", "title", "totalPrice", "createDate", "status"));
                return ok("成功", merge(d, buyCounts(user)));
            }
            case "view": {
                JsonObject o = owned("buyOrders", "oid", p.get("oid"), user, x -> true, "订单不存在");
                JsonObject shop = shop(user);
                JsonObject v = pick(o, "oid", "orderNum", "status", "num", "totalPrice", "userName", "cellPhone", "title", "createDate");
                v.addProperty("sname", s(shop, "name"));
                v.addProperty("sellerAddress", s(shop, "address"));
                v.addProperty("telePhone", s(shop, "telePhone"));
                return ok("成功", obj("obj", v));
            }
            case "codeQuery": {
                String code = p.getOrDefault("disCode", "").trim();
                for (JsonObject o : mine("buyOrders", "oid", user, x -> true))
                    for (JsonElement c : o.getAsJsonArray("codes"))
                        if (s(c.getAsJsonObject(), "disCode").equals(code)) {
                            JsonObject d = obj("obj", pick(o, "orderNum", "status", "createDate", "title", "num", "totalPrice", "userName", "cellPhone"));
                            d.add("codeList", o.getAsJsonArray("codes").deepCopy());
                            return ok("成功", d);
                        }
                throw new Refuse(404, "消费码不存在");
            }
            case "use": {
                List<String> wanted = new ArrayList<>();
                for (String c : p.getOrDefault("disCodes", "").split(",")) if (!c.trim().isEmpty()) wanted.add(c.trim());
                String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                int used = 0;
                for (JsonObject o : mine("buyOrders", "oid", user, x -> true)) {
                    boolean left = false, touched = false;
                    for (JsonElement e : o.getAsJsonArray("codes")) {
                        JsonObject c = e.getAsJsonObject();
                        if (c.get("status").getAsInt() == 1 && wanted.contains(s(c, "disCode"))) {
                            c.addProperty("status", 2);
                            c.addProperty("useDate", now);
                            used++;
                            touched = true;
                        }
                        left |= c.get("status").getAsInt() == 1;
                    }
                    if (touched && !left) o.addProperty("status", 2);
                }
                if (used == 0) throw new Refuse(400, "没有可使用的消费码");
                return ok("成功激活" + used + "个消费码", obj("num", used));
            }
            default:
                throw new Refuse(404, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- desk reservations

    private JsonObject desk(String call, JsonObject user, Map<String, String> p) {
        if (call.equals("list"))
            return ok("成功", page(mine("desks", "deskId", user, d -> true), p,
                    d -> pick(d, "deskId", "title", "status", "cellPhone", "num", "time", "remark", "userName")));
        JsonObject d = owned("desks", "deskId", p.get("deskId"), user, x -> true, "预约不存在");
        switch (call) {
            case "view":
                return ok("成功", obj("obj", pick(d, "deskId", "title", "status", "cellPhone", "num", "time", "remark", "userName")));
            case "accept":
            case "refuse":
                if (!s(d, "status").equals("1")) throw new Refuse(400, "该预约已处理，不能重复操作");
                d.addProperty("status", call.equals("accept") ? "2" : "3");
                return ok(call.equals("accept") ? "已接受预约" : "已拒绝预约", obj("obj", pick(d, "deskId", "title", "status")));
            default:
                throw new Refuse(404, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- on-site service

    /** List status param: 1 awaiting dispatch, 2 dispatched, 4 dispatched to the caller and open, 3 done. */
    private static boolean inServeList(JsonObject o, int status, String uid) {
        String st = s(o, "status");
        switch (status) {
            case 1: return st.equals("1");
            case 2: return st.equals("2");
            case 4: return st.equals("2") && uid.equals(s(o, "worker"));
            case 3: return st.equals("3");
            default: return false;
        }
    }

    /** Counts for one serveType (null: both). */
    private JsonObject serveCounts(JsonObject user, String type) {
        String uid = s(user, "uid");
        JsonObject c = new JsonObject();
        String[] keys = {"waitNum", "succNum", "myNum", "okNum"};
        int[] params = {1, 2, 4, 3};
        for (int k = 0; k < 4; k++) {
            int status = params[k];
            c.addProperty(keys[k], String.valueOf(count("services", user,
                    o -> (type == null || s(o, "serveType").equals(type)) && inServeList(o, status, uid))));
        }
        return c;
    }

    private JsonObject serve(String call, JsonObject user, Map<String, String> p) {
        if (call.equals("list")) {
            int status = intParam(p, "status", 0);
            String type = p.getOrDefault("type", "1"), uid = s(user, "uid");
            JsonObject d = page(mine("services", "saId", user, o -> s(o, "serveType").equals(type) && inServeList(o, status, uid)), p,
                    o -> pick(o, "saId", "title", "status", "cellPhone", "ccName", "serveTime", "address", "room"));
            return ok("成功", merge(d, serveCounts(user, type)));
        }
        if (call.equals("userList")) return ok("成功", staff(user));
        JsonObject o = owned("services", "saId", p.get("saId"), user, x -> true, "服务订单不存在");
        String st = s(o, "status");
        switch (call) {
            case "view":
                return ok("成功", obj("obj", serveView(o)));
            case "taskOrder": {
                if (!st.equals("1")) throw new Refuse(400, "该订单不是待派单状态");
                JsonObject worker = find("users", "uid", p.getOrDefault("uid", ""));
                if (worker == null || !s(worker, "sid").equals(s(user, "sid"))) throw new Refuse(400, "请选择本店的上门人员");
                o.addProperty("worker", s(worker, "uid"));
                o.addProperty("status", "2");
                return ok("派单成功", obj("obj", serveView(o)));
            }
            case "refuse":
                if (!st.equals("1")) throw new Refuse(400, "该订单不能拒绝");
                o.addProperty("status", "5");
                return ok("已拒绝该订单", obj("obj", serveView(o)));
            case "playMoney": {
                String money = p.getOrDefault("money", "").trim();
                BigDecimal amount;
                try { amount = new BigDecimal(money); } catch (NumberFormatException e) { amount = BigDecimal.ZERO; }
                if (amount.signum() <= 0) throw new Refuse(400, "请输入正确的金额");
                if (!st.equals("2")) throw new Refuse(400, "该订单当前不能结算");
                o.addProperty("status", "3");
                o.addProperty("totalPrice", money);
                return ok("结算成功", obj("obj", serveView(o)));
            }
            default:
                throw new Refuse(404, "接口不存在");
        }
    }

    private JsonObject serveView(JsonObject o) {
        JsonObject v = pick(o, "saId", "title", "serveType", "serveTime", "cellPhone", "address", "ccName", "status", "totalPrice");
        JsonObject worker = find("users", "uid", s(o, "worker"));
        v.addProperty("isShouHuo", s(o, "status").equals("2") ? "1" : "0");
        v.addProperty("isTask", s(o, "status").equals("1") ? "1" : "0");
        v.addProperty("tName", worker == null ? "" : s(worker, "userName"));
        v.addProperty("tPhone", worker == null ? "" : s(worker, "cellPhone"));
        return v;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject a = new JsonObject();
        a.addProperty("code", 200);
        a.addProperty("msg", msg);
        a.add("data", data);
        return a;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        for (String k : b.keySet()) a.add(k, b.get(k));
        return a;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.has(k) ? from.get(k).deepCopy() : new JsonPrimitive(""));
        return o;
    }

    private static String s(JsonObject o, String key) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intParam(Map<String, String> p, String key, int dflt) {
        try { return Integer.parseInt(p.getOrDefault(key, "").trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private List<JsonObject> rows(String coll) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(coll)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String coll, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject o : rows(coll)) if (s(o, key).equals(value)) return o;
        return null;
    }

    private JsonObject shop(JsonObject user) { return find("shops", "sid", s(user, "sid")); }

    /** Rows of the caller's shop that match, newest (highest id) first. */
    private List<JsonObject> mine(String coll, String idKey, JsonObject user, Predicate<JsonObject> match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(coll)) if (s(o, "sid").equals(s(user, "sid")) && match.test(o)) out.add(o);
        out.sort(Comparator.comparingLong((JsonObject o) -> idNum(s(o, idKey))).reversed());
        return out;
    }

    private static long idNum(String id) {
        try { return Long.parseLong(id); } catch (NumberFormatException e) { return id.hashCode(); }
    }

    private int count(String coll, JsonObject user, Predicate<JsonObject> match) {
        int n = 0;
        for (JsonObject o : rows(coll)) if (s(o, "sid").equals(s(user, "sid")) && match.test(o)) n++;
        return n;
    }

    /** One row by id; it must exist, pass the extra check and belong to the caller's shop. */
    private JsonObject owned(String coll, String idKey, String id, JsonObject user, Predicate<JsonObject> also, String missing) {
        JsonObject o = find(coll, idKey, id == null ? "" : id.trim());
        if (o == null || !also.test(o)) throw new Refuse(404, missing);
        if (!s(o, "sid").equals(s(user, "sid"))) throw new Refuse(403, "无权操作该订单");
        return o;
    }

    private static JsonObject page(List<JsonObject> rows, Map<String, String> p, Function<JsonObject, JsonObject> view) {
        long from = Math.max(0, intParam(p, "pageIndex", 0)) * (long) PAGE_SIZE;
        JsonArray items = new JsonArray();
        for (long k = from; k < Math.min(rows.size(), from + PAGE_SIZE); k++) items.add(view.apply(rows.get((int) k)));
        JsonObject d = obj("total", rows.size());
        d.addProperty("pageSize", PAGE_SIZE);
        d.add("items", items);
        return d;
    }
}
