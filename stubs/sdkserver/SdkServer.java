/*
 * Stand-in for the game SDK's server (the real one can't be had here): a small HTTP server on this
 * machine that answers the SDK's form POSTs ({"code":0,"msg","data"}) and serves plain login, bind,
 * pay and user-center pages. It keeps games, tokens, users, roles and orders in memory, issues
 * tokens and order ids, signs logins with the game's channel key and delivers each order once.
 * settings holds what the operator would set per game (switch_status, store_type, logo_show).
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each request's path, minus its leading slash, picks the handler, and its query and form-body
 * parameters are merged into one map, with body values replacing query values of the same name.
 * Paths under page/ and the path twitter/login are answered with HTML from Pages, and every other
 * path goes to api and is answered with JSON. In api, only sdk/init is open, and only to a gameId
 * whose channelKey matches the one given to addGame; every other api call needs a token that
 * sdk/init issued for that same gameId. When handling throws, the stack trace is printed and the
 * exchange is closed without a response.
 */
public class SdkServer {
    public static final Map<String, String> settings = new ConcurrentHashMap<>();
    /** gameId → channelKey */
    private static final Map<String, String> games = new ConcurrentHashMap<>();
    /** token → gameId */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** uid → last uploaded role */
    public static final Map<String, JSONObject> roles = new ConcurrentHashMap<>();
    /** orderId → order; "state" is "created" or "delivered" */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(100000);
    private static HttpServer server;

    static {
        settings.put("switch_status", "1");
        settings.put("store_type", "3");
        settings.put("logo_show", "1");
    }

    public static synchronized void start(int port) throws Exception {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            System.out.println("sdk server: port " + port + " already serving");
            return;
        }
        server.createContext("/", SdkServer::handle);
        server.start();
    }

    public static void addGame(String gameId, String channelKey) {
        games.put(gameId, channelKey);
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
            p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            if (path.startsWith("page/") || path.equals("twitter/login")) {
                send(exchange, "text/html", Pages.page(path, p, base));
            } else {
                send(exchange, "application/json", api(path, p, base).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    static JSONObject api(String path, Map<String, String> p, String base) throws Exception {
        String gameId = p.get("gameId");
        if (path.equals("sdk/init")) {
            String key = games.get(String.valueOf(gameId));
            if (key == null || !key.equals(p.get("channelKey"))) {
                return answer(2, "unknown game or channel key", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, gameId);
            String game = "?game=" + gameId;
            return answer(0, "ok", new JSONObject()
                    .put("token", token)
                    .put("login_url", "page/login" + game)
                    .put("bind_url", "page/bind" + game)
                    .put("float_url", "page/float" + game)
                    .put("pay_offline_url", "page/offline" + game)
                    .put("friends_url", "page/friends" + game)
                    .put("logo_show", settings.get("logo_show"))
                    .put("store_type", settings.get("store_type"))
                    .put("google_client_id", gameId + ".apps.localhost"));
        }
        String token = p.get("token");
        if (token == null || !String.valueOf(gameId).equals(tokens.get(token))) {
            return answer(1001, "token invalid", null);
        }
        switch (path) {
            case "user/login":
                return login(p, games.get(gameId));
            case "user/logout":
                return answer(0, "ok", new JSONObject());
            case "role/upload":
                if (empty(p.get("uid")) || empty(p.get("roleId"))) {
                    return answer(3, "uid and roleId are needed", null);
                }
                JSONObject role = new JSONObject(p);
                role.remove("token");
                role.remove("channelKey");
                roles.put(p.get("uid"), role);
                System.out.println("sdk server: role stored for " + p.get("uid") + " " + role);
                return answer(0, "ok", new JSONObject());
            case "user/icon":
                if (empty(p.get("uid"))) {
                    return answer(3, "uid is needed", null);
                }
                return answer(0, "ok", new JSONObject().put("icon", base + "icon/" + p.get("uid") + ".png"));
            case "pay/key":
                String secret = sha256(games.get(gameId) + "/pay/" + p.get("payType"));
                return answer(0, "ok", new JSONObject().put("one_store_key", secret).put("google_pay_key", secret));
            case "pay/order":
                if (empty(p.get("uid")) || empty(p.get("productId"))) {
                    return answer(3, "uid and productId are needed", null);
                }
                String orderId = "SQ" + nextId.incrementAndGet();
                JSONObject order = new JSONObject(p).put("order_id", orderId).put("state", "created");
                order.remove("token");
                order.remove("channelKey");
                orders.put(orderId, order);
                System.out.println("sdk server: order " + orderId + " made for " + p.get("productId"));
                return answer(0, "ok", new JSONObject()
                        .put("order_id", orderId)
                        .put("product_id", p.get("productId"))
                        .put("switch_status", settings.get("switch_status"))
                        .put("command_tips", base + "page/pay?order_id=" + orderId));
            case "pay/check":
                JSONObject paid = orders.get(String.valueOf(p.get("orderId")));
                if (paid == null || !paid.optString("productId").equals(p.get("productId"))) {
                    return answer(4, "unknown order", null);
                }
                if (empty(p.get("purchaseToken"))) {
                    return answer(4, "purchase token is needed", null);
                }
                synchronized (paid) {
                    if ("delivered".equals(paid.optString("state"))) {
                        return answer(5, "order already delivered", null);
                    }
                    paid.put("state", "delivered").put("payType", p.get("payType")).put("purchaseToken", p.get("purchaseToken"));
                }
                System.out.println("sdk server: order " + paid.optString("order_id") + " delivered");
                return answer(0, "ok", new JSONObject().put("order_id", paid.optString("order_id")));
            default:
                return answer(404, "no such api: " + path, null);
        }
    }

    /**
     * type "quick" makes a guest from the device id, "account" needs account and password, and a
     * third-party type (facebook, google, ...) needs the userToken that its login gave; a new
     * account is registered on first use.
     */
    private static JSONObject login(Map<String, String> p, String key) throws Exception {
        String type = String.valueOf(p.get("type"));
        String name;
        if (type.equals("account")) {
            if (empty(p.get("account")) || empty(p.get("password"))) {
                return answer(6, "account and password are needed", null);
            }
            name = "account:" + p.get("account");
        } else if (type.equals("quick") && !empty(p.get("device"))) {
            name = "guest:" + p.get("device");
        } else if (!empty(p.get("userToken"))) {
            name = type + ":" + p.get("userToken");
        } else {
            return answer(6, "unknown login type", null);
        }
        String password = sha256(String.valueOf(p.get("password")));
        boolean isNew = !accounts.containsKey(name);
        if (isNew) {
            accounts.put(name, password);
        } else if (type.equals("account") && !accounts.get(name).equals(password)) {
            return answer(7, "wrong password", null);
        }
        String uid = sha256(p.get("gameId") + name).substring(0, 12);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return answer(0, "ok", new JSONObject()
                .put("uid", uid)
                .put("timestamp", timestamp)
                .put("sign", sha256(uid + timestamp + key))
                .put("isNewUser", isNew ? "1" : "0")
                .put("isGuest", type.equals("quick") ? "1" : "0")
                .put("isShowFloat", settings.get("logo_show"))
                .put("loginType", type));
    }

    private static JSONObject answer(int code, String msg, JSONObject data) throws Exception {
        JSONObject res = new JSONObject().put("code", code).put("msg", msg);
        return data == null ? res : res.put("data", data);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, String> params(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            map.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
