// Stand-in for the SDK server (login, create_order, role, activation, exception), not the real one:
// a loopback HTTP server on the port of sdk.host whose replies are computed from the signed form.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    /** The sign key the client uses (com.talvalio.sdk.net.Utils). */
    public static final String KEY = "YOUR_SIGN_KEY";
    public static final String LOGIN = "/v1/user/login";
    public static final String ORDER = "/v1/game/create_order";
    public static final String ROLE = "/v1/game/role";
    public static final String ACTIVATION = "/v1/statistics/activation.html";
    public static final String EXCEPTION = "/v1/statistics/exception.html";

    public static class Request {
        public final String path;
        public final Headers headers;
        public final String body;
        /** The form fields, sign included. */
        public final Map<String, String> params;
        /** The reply body, or "HTTP code" for an HTTP error. */
        public final String reply;

        Request(String path, Headers headers, String body, Map<String, String> params, String reply) {
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.params = params;
            this.reply = reply;
        }

        public String clientInfo() {
            return headers.getFirst("CLIENT-INFO");
        }
    }

    private static SdkServer instance;
    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Integer> awaited = new HashMap<>();
    private final Set<String> refused = ConcurrentHashMap.newKeySet();
    private final Set<String> malformed = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> httpErrors = new ConcurrentHashMap<>();

    /** Starts the server once per JVM on the port of the sdk.host property. */
    public static synchronized SdkServer get() {
        if (instance == null) {
            instance = new SdkServer(URI.create(System.getProperty("sdk.host", "http://127.0.0.1:18631")).getPort());
        }
        return instance;
    }

    private SdkServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String path : new String[] {LOGIN, ORDER, ROLE, ACTIVATION, EXCEPTION}) {
            server.createContext(path, this::handle);
        }
        server.start();
        System.out.println("[sdk-server] listening on 127.0.0.1:" + port);
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    /** A path ("/v1/...") or a whole URL. */
    private static String path(String pathOrUrl) {
        return pathOrUrl.startsWith("http") ? URI.create(pathOrUrl.trim()).getPath() : pathOrUrl;
    }

    /** The path answers {"status":1,"msg":"refused"} until clear(). */
    public void refuse(String path) {
        refused.add(path(path));
    }

    /** The path answers status 0 with data the client can't use ("data":"x") until clear(). */
    public void malform(String path) {
        malformed.add(path(path));
    }

    /** The path answers this HTTP status with no body until clear(). */
    public void httpError(String path, int code) {
        httpErrors.put(path(path), code);
    }

    /** Drops the controls and the records. */
    public synchronized void clear() {
        refused.clear();
        malformed.clear();
        httpErrors.clear();
        requests.clear();
        awaited.clear();
    }

    public synchronized List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path(path))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The oldest request to the path not yet returned by await, waiting up to ms; null if none came. */
    public synchronized Request await(String path, long ms) {
        path = path(path);
        long end = System.currentTimeMillis() + ms;
        int next = awaited.getOrDefault(path, 0);
        try {
            while (true) {
                List<Request> list = requests(path);
                if (list.size() > next) {
                    awaited.put(path, next + 1);
                    return list.get(next);
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        if (path.equals(EXCEPTION)) {
            params.put("exceptionInfo", body.substring(body.indexOf('=') + 1));
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        Integer code = httpErrors.get(path);
        String reply = code != null ? "HTTP " + code : reply(path, body, params);
        String shown = body.replaceAll("&sign=.*", "").replace('&', ' ').split("\n")[0];
        System.out.println("[sdk-server] POST " + path + " " + shown + " -> " + reply);
        synchronized (this) {
            requests.add(new Request(path, exchange.getRequestHeaders(), body, params, reply));
            notifyAll();
        }
        byte[] bytes = code != null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(code != null ? code : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String reply(String path, String body, Map<String, String> p) {
        try {
            if (refused.contains(path)) {
                return status(1, "refused", null);
            }
            int at = body.lastIndexOf("&sign=");
            if (!path.equals(EXCEPTION) && (at < 0 || !md5(body.substring(0, at) + KEY).equals(body.substring(at + 6)))) {
                return status(1, "sign error", null);
            }
            if (malformed.contains(path)) {
                return "{\"status\":0,\"msg\":\"ok\",\"data\":\"x\"}";
            }
            JSONObject data = new JSONObject();
            if (path.equals(LOGIN)) {
                JSONObject posted = new JSONObject(p.get("data"));
                data.put("uid", Long.parseLong(posted.getString("mem_id"))); // a number, as user ids often come
                data.put("token", md5(posted.getString("user_token")));
            } else if (path.equals(ORDER)) {
                data.put("cp_order_id", "CP" + p.get("order"));
                data.put("product_price", p.get("amount"));
                data.put("product_id", p.get("product_id"));
                data.put("product_name", p.get("product_name"));
                data.put("product_desc", p.get("product_name"));
                data.put("currency", "CNY");
                data.put("ext", p.get("extend"));
            } else if (path.equals(ROLE)) {
                data.put("role_id", p.get("role_id"));
            }
            return status(0, "ok", data);
        } catch (JSONException | NullPointerException e) {
            return "{\"status\":1,\"msg\":\"bad request\"}";
        }
    }

    /** JSON text; + and % are written as \\u escapes, since the client URL-decodes the whole reply. */
    private static String status(int status, String msg, JSONObject data) throws JSONException {
        JSONObject o = new JSONObject().put("status", status).put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o.toString().replace("+", "\\u002b").replace("%", "\\u0025");
    }

    /** As the client hashes: the platform charset, 32 lowercase hex digits. */
    public static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
