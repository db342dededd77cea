// Stand-in for the game's server (download.studio.example) and the payment SDK's server
// (sdk.weltaro.example): one in-JVM HTTP server on 127.0.0.1:80, which stubs/hosts maps both names
// to. It keeps its state in memory and computes each answer from the request. Billing answers
// unpaid: WAP channels fail and balances are 0 unless a test's own call sets them.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String GAME = "http://download.studio.example";
    public static final String SDK = "http://sdk.weltaro.example";

    private static HttpServer server;
    private static final Gson GSON = new Gson();

    // every request: path and its form values
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    // game state
    private static final Set<String> logins = new HashSet<>();
    private static final Map<String, String[]> versions = new HashMap<>(); // package -> version, apk, message
    private static final Map<String, byte[]> files = new HashMap<>();

    // SDK state
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, Long> balances = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>(); // session -> user
    private static final Map<String, Map<String, Object>> channels = new LinkedHashMap<>();
    private static final Set<String> paidWapChannels = new HashSet<>();
    private static String orderRefusal;
    public static final List<Map<String, String>> receipts = new CopyOnWriteArrayList<>();
    private static int nextUserId = 10001;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // Forgets all state, as a new server would.
    public static synchronized void reset() {
        requests.clear();
        logins.clear();
        versions.clear();
        files.clear();
        passwords.clear();
        balances.clear();
        sessions.clear();
        channels.clear();
        paidWapChannels.clear();
        orderRefusal = null;
        receipts.clear();
    }

    // A newer version of the package, downloadable as /android_push/<apkName>.
    public static synchronized void setVersion(String packageName, String version, String apkName,
            byte[] apk, String message) {
        versions.put(packageName, new String[] { version, apkName, message });
        files.put("/android_push/" + apkName, apk);
    }

    // Every later order is refused with this error code (null: accepted again).
    public static synchronized void refuseOrders(String code) {
        orderRefusal = code;
    }

    // A channel the server gives with each order; its url is SDK + /sdk/channel/<channelId>.
    public static synchronized void addChannel(String type, String channelId, String port,
            String command, String... params) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("type", type);
        c.put("url", SDK + "/sdk/channel/" + channelId);
        c.put("channelId", channelId);
        c.put("sendIndex", String.valueOf(channels.size()));
        c.put("sendMessage", command);
        c.put("checkSum", Integer.toHexString((channelId + command).hashCode()));
        c.put("content", type + ":" + channelId);
        c.put("command", command);
        c.put("extra", "");
        c.put("port", port);
        c.put("params", params);
        channels.put(channelId, c);
    }

    // A test's own call: the WAP channel answers paid.
    public static synchronized void setWapPaid(String channelId) {
        paidWapChannels.add(channelId);
    }

    public static synchronized void setBalance(String userID, long amount) {
        balances.put(userID, amount);
    }

    public static synchronized String userOf(String sessionId) {
        return sessions.get(sessionId);
    }

    public static List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : requests) {
            if (r.get("path").equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = parse(new String(readAll(ex.getRequestBody()), "UTF-8"));
            form.put("path", path);
            requests.add(form);
            byte[] body;
            synchronized (StubServer.class) {
                body = answer(path, form);
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] answer(String path, Map<String, String> f) throws IOException {
        switch (path) {
            case "/android_push/userLogin.php": {
                boolean first = logins.add(f.get("imsi_code") + "|" + f.get("gameName") + "|" + f.get("time"));
                return text(first ? "FIRST_LOGIN_TODAY" : "LOGGED_IN_TODAY");
            }
            case "/android_push/ver_cmp.php": {
                String[] v = versions.get(f.get("packageName"));
                if (v != null && f.get("appVersion") != null && newer(v[0], f.get("appVersion"))) {
                    return text("UPDATER*" + "HTTP://download.studio.example/android_push/" + v[1] + "*" + v[2]);
                }
                return text("NO_UPDATE_LATEST_VERSION");
            }
            case "/sdk/tourist": {
                if (f.get("deviceId") == null) {
                    return error("PARAM_ERROR");
                }
                String user = String.valueOf(nextUserId++);
                String password = UUID.randomUUID().toString().substring(0, 8);
                passwords.put(user, password);
                return json("success", true, "userID", user, "password", password);
            }
            case "/sdk/login": {
                String user = f.get("userID");
                if (user == null || !passwords.containsKey(user)) {
                    return error("USER_DOSE_NOT_FOUND");
                }
                if (!passwords.get(user).equals(f.get("password"))) {
                    return error("WRONG_PASSWORD");
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                return json("success", true, "userID", user, "sessionId", session,
                        "secretKey", Integer.toHexString((user + session).hashCode()),
                        "ticket", session.substring(0, 8), "balance", balances.getOrDefault(user, 0L));
            }
            case "/sdk/balance": {
                String user = sessions.get(f.get("sessionId"));
                if (user == null) {
                    return error("UNLOGIN");
                }
                return json("success", true, "amount", balances.getOrDefault(user, 0L));
            }
            case "/sdk/order": {
                for (String name : new String[] { "serverId", "sessionId", "chargeId", "deviceId", "amount" }) {
                    if (f.get(name) == null || f.get(name).isEmpty()) {
                        return error("PARAM_ERROR");
                    }
                }
                if (!sessions.containsKey(f.get("sessionId"))) {
                    return error("UNLOGIN");
                }
                if (orderRefusal != null) {
                    return error(orderRefusal);
                }
                if (channels.isEmpty()) {
                    return error("ORDER_FAILED"); // no channel to pay through
                }
                return json("success", true, "channels", new ArrayList<>(channels.values()));
            }
            case "/sdk/receipt": {
                if (f.get("sequenceNo") == null) {
                    return error("PARAM_ERROR");
                }
                receipts.add(f);
                return json("success", true);
            }
            default:
                if (path.startsWith("/sdk/channel/")) {
                    return channelAnswer(channels.get(path.substring("/sdk/channel/".length())), f);
                }
                return files.get(path);
        }
    }

    // SMS channels name the SMS to send; WAP channels answer their pay status.
    private static byte[] channelAnswer(Map<String, Object> c, Map<String, String> f) {
        if (c == null) {
            return json("status", "NO_CHANNEL");
        }
        String type = (String) c.get("type");
        String id = (String) c.get("channelId");
        if (type.equals("SHUYOUTONG") || type.equals("SP")) {
            List<String> values = new ArrayList<>();
            for (int i = 0; f.containsKey("v" + i) || f.containsKey("v" + (i + 1)); i++) {
                values.add(f.getOrDefault("v" + i, ""));
            }
            String modelName = type.equals("SP") ? ((String[]) c.get("params"))[0] : (String) c.get("port");
            return json("status", "SUCCESS", "port", c.get("port"),
                    "message", c.get("command") + "#" + String.join("#", values),
                    "sequenceNo", id, "modelName", modelName);
        }
        boolean paid = paidWapChannels.contains(id);
        String ok = type.equals("SHENGYOU") ? "10" : "0";
        return json("status", paid ? ok : "FAILED");
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static byte[] error(String code) {
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        return json("success", false, "error", error);
    }

    private static byte[] json(Object... namesAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            m.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return text(GSON.toJson(m));
    }

    private static byte[] text(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
