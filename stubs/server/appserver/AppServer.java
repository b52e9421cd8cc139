package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the app's servers on this machine: its own server (the host_url and baby_url settings,
 * the metrics URLs under it) and the doctor SDK's server (eku_sdk_settings). Its content lives in memory,
 * loaded from one JSON data file, and what the app sends changes it. A table maps each path or do= action
 * to an operation on one of the data file's collections and the wrapping of its answer; in the data,
 * "{host}" stands for this server's address. Started by a test in its own JVM, or alone (see the README).
 */
public class AppServer {
    private static final Random RANDOM = new Random();
    private final JSONObject db;
    private final Map<String, Function<Q, Object>> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private HttpServer http;
    private boolean trace = Boolean.getBoolean("appserver.trace");
    private String host;

    public AppServer(String dataFile) throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Feature.OrderedField);
        routes();
    }

    /** Starts on the given port (0: any free one) of 127.0.0.1 and answers the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? args[0] : "stubs/server/data.json");
        server.trace = true;
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("The app's server answers at http://127.0.0.1:" + port
                + " (settings host_url, baby_url; eku_sdk_settings server_host, res_server_host)");
    }

    // ---- the table: each path or do= action, what it does on the data and how its answer is wrapped ----

    private void routes() {
        // start: session, config, home
        on("do=guest_login", q -> session(0));
        on("bases/app-config", q -> data(db.get("app_config")));
        on("redpoint/mobile/fetch", q -> data(db.get("redpoint")));
        on("do=check_update", q -> {
            JSONObject v = db.getJSONObject("version");
            return data(obj("has_update", newer(v.getString("new_version"), q.p("version"))).fluentPutAll(v));
        });
        on("home/mobile/v3/index", q -> data(db.get("home")));
        on("home/mobile/v2/tab/content/list", q -> data(obj("content", obj("items",
                "pagedown".equals(q.p("action")) ? new JSONArray() : col("feed"), "is_more", false))));
    }

    private void on(String key, Function<Q, Object> action) {
        routes.put(key, action);
    }

    /** Whether version a is after version b, number by number. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }

    // ---- the store ----

    private JSONArray col(String name) {
        JSONArray items = db.getJSONArray(name);
        if (items == null) {
            db.put(name, items = new JSONArray());
        }
        return items;
    }

    private JSONObject one(String col, String key, Object value) {
        List<JSONObject> found = list(col, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The collection's items whose key equals the value (all of them for a null key). */
    private List<JSONObject> list(String col, String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (Object item : col(col)) {
            if (key == null || String.valueOf(((JSONObject) item).get(key)).equals(String.valueOf(value))) {
                found.add((JSONObject) item);
            }
        }
        return found;
    }

    /** Adds the item under the next free number of its id key. */
    private JSONObject add(String col, String idKey, JSONObject item) {
        long id = 0;
        for (Object o : col(col)) {
            id = Math.max(id, ((JSONObject) o).getLongValue(idKey));
        }
        item.put(idKey, id + 1);
        col(col).add(item);
        return item;
    }

    private boolean remove(String col, String key, Object value) {
        return col(col).removeAll(list(col, key, value));
    }

    /** A new session for the user: sid and skey as numbers. */
    private JSONObject session(long userId) {
        JSONObject s = add("sessions", "sid", obj("skey", 1000 + RANDOM.nextInt(9000), "user_id", userId));
        return obj("sid", s.get("sid"), "skey", s.get("skey"));
    }

    // ---- answers ----

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static JSONObject ok(Object... keysAndValues) {
        JSONObject o = obj("success", true);
        o.putAll(obj(keysAndValues));
        return o;
    }

    static JSONObject data(Object data) {
        return ok("data", data);
    }

    static JSONObject items(Object items) {
        return data(obj("items", items, "is_more", false));
    }

    // ---- HTTP ----

    /** One request: its route key (the path, or "do=" and the action), its parameters and the session's user. */
    final class Q {
        final String key;
        final Map<String, String> p = new HashMap<>();
        final JSONObject me;

        Q(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.ISO_8859_1);
            if (type.startsWith("multipart/")) {
                multipart(text, "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            } else if (text.startsWith("{")) {
                JSON.parseObject(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> p.put(k, String.valueOf(v)));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
            key = path.isEmpty() && p.containsKey("do") ? "do=" + p.get("do") : path;
            JSONObject s = one("sessions", "sid", p.get("sid"));
            me = s == null || !String.valueOf(s.get("skey")).equals(p.get("skey")) ? null : one("users", "user_id", s.get("user_id"));
        }

        private void form(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        /** Text parts become parameters; a file part is kept and its parameter is the address it is served at. */
        private void multipart(String body, String boundary) {
            for (String part : body.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
                if (split < 0 || name.equals(part)) continue;
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                if (part.substring(0, split).contains("filename=")) {
                    String file = "/files/" + (files.size() + 1) + ".jpg";
                    files.put(file, value.getBytes(StandardCharsets.ISO_8859_1));
                    p.put(name, host + file);
                } else {
                    p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        String p(String name) {
            return p.get(name);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        synchronized (this) {
            out = files.get(ex.getRequestURI().getPath());
            if (out != null) {
                type = "image/jpeg";
            } else {
                Q q = new Q(ex);
                Function<Q, Object> action = routes.get(q.key);
                if (trace) System.out.println("AppServer: " + q.key + " " + q.p);
                Object answer = action == null ? null : action.apply(q);
                if (answer == null) {
                    System.out.println("AppServer: no answer for " + ex.getRequestMethod() + " " + ex.getRequestURI());
                    status = 404;
                    answer = obj("success", false, "message", "not found");
                }
                out = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)
                        .replace("{host}", host).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(out);
        }
    }
}
