// Stand-in for the app's server: HTTP routing and the in-memory store seeded from seed.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the app's backend: a small HTTP server on 127.0.0.1 with an in-memory store.
 * Start: {@code java -cp <classpath> server.StubServer [port]}; in-process: {@code StubServer.start(0)}.
 * <p>Routing API: {@link #route(String, Handler)} binds a path (e.g. "login", the part after HOST,
 * without slashes) to a {@link Handler}; the handler gets a {@link Req} (method, params merged from the
 * query string and the url-encoded form body, cookies, session) and returns a JSON text (String),
 * any other object (serialised with fastjson), or a {@link Res} for raw bytes with a content type
 * and optional Set-Cookie. The store is {@link #db}, a JSONObject of tables seeded from /server/seed.json;
 * {@link #table(String)} and {@link #find(String, String, Object)} read it, {@link #nextId()} numbers rows.
 */
public class StubServer {
    /** A request as the handler sees it. */
    public static class Req {
        public String method, path;
        public final Map<String, String> params = new HashMap<>(), cookies = new HashMap<>();
        /** The session of the "JSESSIONID" cookie (created on first use, sets the cookie). */
        public Map<String, Object> session;
        String newSession;

        public String p(String k) { return params.get(k); }
        public String p(String k, String def) { String v = params.get(k); return v == null || v.isEmpty() ? def : v; }
        public int i(String k, int def) { try { return Integer.parseInt(params.get(k).trim()); } catch (Exception e) { return def; } }
    }

    /** Raw answer: bytes, content type, optional Set-Cookie value. */
    public static class Res {
        public final byte[] body; public final String type; public String setCookie;
        public Res(byte[] body, String type) { this.body = body; this.type = type; }
        public static Res text(String s, String type) { return new Res(s.getBytes(StandardCharsets.UTF_8), type); }
    }

    /** An endpoint. */
    public interface Handler { Object handle(Req r) throws Exception; }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private HttpServer http;
    private int seq = 10000;
    /** The in-memory store: table name to JSONArray of rows, plus "texts" etc. objects. */
    public final JSONObject db;

    public StubServer() {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/seed.json")) {
            db = JSON.parseObject(new String(read(in), StandardCharsets.UTF_8));
        } catch (Exception e) { throw new RuntimeException("seed.json", e); }
    }

    /** Binds a path (without leading slash) to a handler, replacing any earlier one. */
    public void route(String path, Handler h) { routes.put(path, h); }

    /** The rows of a table (an empty one is created if missing). */
    public synchronized JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) db.put(name, t = new JSONArray());
        return t;
    }

    /** The first row of table whose key equals value (compared as text), or null. */
    public synchronized JSONObject find(String table, String key, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(row.getString(key))) return row;
        }
        return null;
    }

    /** A fresh numeric id. */
    public synchronized int nextId() { return ++seq; }

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        Api.register(s);
        ScreensApi.register(s);
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (Exception e) { throw new RuntimeException(e); }
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    /** Seeded image and page URLs start with this; they are answered from this server under img/ and html/. */
    static final String MEDIA = "https://cdn.app.example/";

    public int port() { return http.getAddress().getPort(); }
    /** The base URL, without a trailing slash, as URLContants.HOST. */
    public String host() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); }

    private void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            parse(ex.getRequestURI().getRawQuery(), r.params);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] in = read(ex.getRequestBody());
            if (ct == null || ct.contains("urlencoded")) parse(new String(in, StandardCharsets.UTF_8), r.params);
            String ck = ex.getRequestHeaders().getFirst("Cookie");
            if (ck != null) for (String c : ck.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
            String sid = r.cookies.get("JSESSIONID");
            if (sid == null || !sessions.containsKey(sid)) { sid = UUID.randomUUID().toString(); r.newSession = sid; }
            r.session = sessions.computeIfAbsent(sid, k -> new ConcurrentHashMap<>());
            Handler h = routes.get(r.path);
            Object out;
            if (h == null && r.path.startsWith("img/")) out = Api.png(r.path.substring(4), 120, 90);
            else if (h == null && r.path.startsWith("html/")) out = Res.text("<html><body><h3>" + r.path + "</h3></body></html>", "text/html;charset=utf-8");
            else if (h == null) out = Res.text("{\"state\":\"404\",\"msg\":\"no route " + r.path + "\"}", "application/json");
            else synchronized (this) { out = h.handle(r); }
            Res res = out instanceof Res ? (Res) out : Res.text((out instanceof String ? (String) out : JSON.toJSONString(out))
                    .replace(MEDIA, host() + "/"), "application/json;charset=utf-8");
            if (res.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", res.setCookie);
            else if (r.newSession != null && !r.session.isEmpty()) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.newSession + "; Path=/");
            if (r.newSession != null && r.session.isEmpty()) sessions.remove(r.newSession);
            ex.getResponseHeaders().add("Content-Type", res.type);
            ex.sendResponseHeaders(h == null && !r.path.matches("(img|html)/.*") ? 404 : 200, res.body.length == 0 ? -1 : res.body.length);
            ex.getResponseBody().write(res.body);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally { ex.close(); }
    }

    private static void parse(String q, Map<String, String> into) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            if (!k.isEmpty()) into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening on " + s.host());
    }
}
