/*
 * Replacement of the app's backend server (a stand-in for the real one, which is not available).
 * This file holds the entry points (main, ensureStarted, reset, stop), the HTTP plumbing on the
 * JDK's com.sun.net.httpserver (request parsing: query, url-encoded and multipart forms, JSON
 * bodies; path normalisation; routing; replies), the identity lookup from the token, the
 * human-check stand-in page, the Google Places stand-ins, the static-map placeholder and the
 * served files. All static state lives here; the data itself is the Store in `db`.
 */
package server;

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

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Server {
    public static final int DEFAULT_PORT = 8980;
    public static final String HOST = "127.0.0.1";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final Object LOCK = new Object();
    static final List<Route> ROUTES = new ArrayList<>();

    // ---- the only static state of the server ----
    static HttpServer http;
    static ExecutorService pool;
    static int port = DEFAULT_PORT;
    static Store db;

    static {
        AccountApi.routes();
        ShopApi.routes();
        OrderApi.routes();
        SocialApi.routes();
        get("app/turnstile/v1", r -> AccountApi.turnstilePage(r));
        get("files/{name}", Server::file);
        get("maps/api/place/textsearch/json", r -> places(r, false));
        get("maps/api/place/nearbysearch/json", r -> places(r, true));
        get("maps/api/staticmap", Server::staticMap);
        post("stub/reset", r -> { db = Store.load(seedPath()); return ok(); });
    }

    private Server() {}

    // ================================================================ entry points

    /** Starts the server on args[0] (default 8980) on 127.0.0.1 and prints a ready line. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Server ready on " + base() + " (seed " + seedPath() + ")");
    }

    /**
     * For tests: starts the server in this JVM on 8980 unless it runs already here or another
     * process listens on that port. Safe to call any number of times.
     * @return true when this JVM owns the server, false when another instance answers on 8980
     */
    public static synchronized boolean ensureStarted() {
        if (http != null) return true;
        if (listening(DEFAULT_PORT)) return false;
        try {
            start(DEFAULT_PORT);
            return true;
        } catch (BindException e) {
            return false;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reloads the seed data (and forgets sessions, uploads, codes). Also resets another instance. */
    public static synchronized void reset() {
        if (http != null) {
            synchronized (LOCK) { db = Store.load(seedPath()); }
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base() + "/stub/reset").openConnection();
            c.setRequestMethod("POST");
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException("no server to reset on " + base(), e);
        }
    }

    /** Stops the in-process server, if this JVM started one. */
    public static synchronized void stop() {
        if (http != null) { http.stop(0); pool.shutdownNow(); http = null; }
    }

    public static String base() { return "http://" + HOST + ":" + port; }

    static String seedPath() { return System.getProperty("server.seed", "stubs/server/seed.json"); }

    static synchronized void start(int p) throws IOException {
        db = Store.load(seedPath());
        HttpServer s = HttpServer.create(new InetSocketAddress(HOST, p), 64);
        pool = Executors.newFixedThreadPool(8, run -> { Thread t = new Thread(run, "stub-server"); t.setDaemon(true); return t; });
        s.setExecutor(pool);
        s.createContext("/", Server::handle);
        s.start();
        port = p;
        http = s;
    }

    static boolean listening(int p) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, p), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ================================================================ routing

    interface H { Object run(Req r) throws Exception; }

    static final class Route {
        final String method; final Pattern pattern; final H h;
        Route(String m, String path, H h) {
            method = m; this.h = h;
            pattern = Pattern.compile(path.replace(".", "\\.").replaceAll("\\{[a-z]+\\}", "([^/]+)"));
        }
    }

    static void on(String method, String path, H h) { ROUTES.add(new Route(method, path, h)); }
    static void get(String path, H h) { on("GET", path, h); }
    static void post(String path, H h) { on("POST", path, h); }
    static void put(String path, H h) { on("PUT", path, h); }
    static void patch(String path, H h) { on("PATCH", path, h); }
    static void delete(String path, H h) { on("DELETE", path, h); }

    static Object dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route rt : ROUTES) {
            Matcher m = rt.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!rt.method.equals(r.method)) continue;
            r.pv = new String[m.groupCount() + 1];
            for (int i = 1; i <= m.groupCount(); i++) r.pv[i] = m.group(i);
            return rt.h.run(r);
        }
        if (pathKnown) throw new Fail(405, o("status", 405, "msg", "Method " + r.method + " not allowed here"));
        throw new Fail(404, o("status", 404, "msg", "No such call: " + r.path));
    }

    static void handle(HttpExchange ex) {
        Object res;
        try {
            Req r = new Req(ex);
            synchronized (LOCK) { res = dispatch(r); }
        } catch (Fail f) {
            res = f;
        } catch (Exception e) {
            e.printStackTrace();
            res = new Fail(500, o("status", 500, "msg", "Server error: " + e));
        }
        try {
            int code = 200;
            String type = "application/json; charset=utf-8";
            byte[] data;
            if (res instanceof Raw) {
                Raw raw = (Raw) res; code = raw.code; type = raw.type; data = raw.data;
                if (raw.filename != null) ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + raw.filename + "\"");
            } else {
                JsonElement body = res instanceof Fail ? ((Fail) res).body : res instanceof JsonElement ? (JsonElement) res : j(res);
                if (res instanceof Fail) code = ((Fail) res).http;
                String text = GSON.toJson(body);
                if (!(res instanceof Fail && code == 401)) text = defuse(text);
                data = text.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(data); }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    /** Keeps the app's force-logout triggers out of normal replies, even in user-written text. */
    static String defuse(String text) {
        return text.replace("ERR_AUTH_FORCE_LOGOUT", "ERR_AUTH_FORCE_LOG\\u004fUT")
                .replaceAll("(?i)(\"status\"\\s*:\\s*)401\\b", "$1\"401\"")
                .replaceAll("(?i)(login f)a(il)", "$1\\\\u0061$2");
    }

    // ================================================================ replies

    /** A failure reply: thrown by handlers, written with its HTTP code and JSON body. */
    static final class Fail extends RuntimeException {
        final int http; final JsonObject body;
        Fail(int http, JsonObject body) { super(String.valueOf(body), null, false, false); this.http = http; this.body = body; }
    }

    /** A non-JSON reply (page, image, file, PDF). */
    static final class Raw {
        final int code; final String type; final byte[] data;
        /** Name for a download (Content-Disposition: attachment), or null. */
        String filename;
        Raw(int code, String type, byte[] data) { this.code = code; this.type = type; this.data = data; }
        Raw(int code, String type, byte[] data, String filename) { this(code, type, data); this.filename = filename; }
    }

    /** Failure in the envelope of the apiVersion-2 requests: HTTP 200 + {status, msg}. */
    static Fail fail(int status, String msg) { return new Fail(200, o("status", status, "msg", msg)); }

    /** Failure in the legacy envelope: HTTP 200 + {error, msg}. */
    static Fail jfail(int error, String msg) { return new Fail(200, o("error", error, "msg", msg)); }

    static JsonObject ok(Object... kv) {
        JsonObject r = o("status", 200, "msg", "");
        JsonObject more = o(kv);
        for (String k : more.keySet()) r.add(k, more.get(k));
        return r;
    }

    /** Builds an object from key/value pairs; values go through {@link #j}. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) r.add((String) kv[i], j(kv[i + 1]));
        return r;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? new JsonPrimitive((long) d) : new JsonPrimitive(Math.round(d * 1e6) / 1e6);
        }
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Map) {
            JsonObject r = new JsonObject();
            ((Map<?, ?>) v).forEach((k, x) -> r.add(String.valueOf(k), j(x)));
            return r;
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        if (v instanceof Object[]) return j(java.util.Arrays.asList((Object[]) v));
        return GSON.toJsonTree(v);
    }

    static Raw html(String page) { return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)); }

    // ================================================================ requests

    static final class Upload {
        final String filename, type; final byte[] data;
        Upload(String filename, String type, byte[] data) { this.filename = filename; this.type = type; this.data = data; }
    }

    static final class Req {
        final String method, path, body;
        final Map<String, String> q = new LinkedHashMap<>(), form = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        String[] pv;
        private JsonElement json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String uri = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]+", ""); // "//api_v1/..." is no authority here
            int qm = uri.indexOf('?');
            path = pct(qm < 0 ? uri : uri.substring(0, qm)).replaceAll("/{2,}", "/").replaceAll("^/+|/+$", "");
            parsePairs(qm < 0 ? null : uri.substring(qm + 1), q, false);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            byte[] raw = readAll(ex.getRequestBody());
            String ct = headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
            if (ct.startsWith("multipart/")) {
                multipart(raw, headers.get("content-type"));
                body = "";
            } else {
                body = new String(raw, StandardCharsets.UTF_8);
                if (ct.startsWith("application/x-www-form-urlencoded")) parsePairs(body, form, true);
            }
        }

        /** A parameter: form body first, then query string ("" when absent). */
        String p(String k) {
            String v = form.get(k);
            if (v == null) v = q.get(k);
            return v == null ? "" : v.trim();
        }

        String p(String k, String def) { String v = p(k); return v.isEmpty() ? def : v; }

        int pi(String k, int def) {
            try { return (int) Double.parseDouble(p(k)); } catch (NumberFormatException e) { return def; }
        }

        String pv(int i) { return pv[i]; }

        /** Values sent as key[0], key[1], ... in the form. */
        List<String> indexed(String key) {
            List<String> r = new ArrayList<>();
            for (int i = 0; form.containsKey(key + "[" + i + "]"); i++) r.add(form.get(key + "[" + i + "]"));
            return r;
        }

        /** Files sent as key[0], key[1], ... (or a single one under key). */
        List<Upload> uploads(String key) {
            List<Upload> r = new ArrayList<>();
            for (Map.Entry<String, Upload> e : files.entrySet())
                if (e.getKey().equals(key) || e.getKey().startsWith(key + "[")) r.add(e.getValue());
            return r;
        }

        JsonElement json() {
            if (json == null) {
                try { json = body.isBlank() ? new JsonObject() : JsonParser.parseString(body); }
                catch (RuntimeException e) { json = new JsonPrimitive(body); }
            }
            return json;
        }

        JsonObject jo() { return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject(); }

        /** The session named by the token: query `token`, form `uchome_auth` or header `token`. */
        Store.Session session() {
            for (String t : new String[]{q.get("token"), form.get("uchome_auth"), q.get("uchome_auth"), headers.get("token")}) {
                if (t != null && db.sessions.containsKey(t.trim())) return db.sessions.get(t.trim());
            }
            return null;
        }

        Store.Session auth() {
            Store.Session s = session();
            if (s == null || db.user(s.uid) == null)
                throw new Fail(401, o("status", 401, "msg", "Token missing or not valid: please log in again"));
            return s;
        }

        JsonObject user() { return db.user(auth().uid); }

        /** A shop of the caller: the given id, or the current shop when empty. */
        JsonObject shop(String placeId) {
            Store.Session s = auth();
            String id = placeId == null || placeId.isBlank() || placeId.equals("null") ? s.place : placeId.trim();
            JsonObject shop = db.shop(id);
            if (shop == null) throw fail(404, "No such shop: " + id);
            if (!Store.s(shop, "owner").equals(s.uid)) throw fail(403, "This shop belongs to another owner");
            return shop;
        }

        /** Same as {@link #shop} with the legacy error codes (2 = no such shop, 5 = no rights). */
        JsonObject jshop(String placeId) {
            try {
                return shop(placeId);
            } catch (Fail f) {
                if (f.http == 401) throw f;
                throw jfail(f.body.get("status").getAsInt() == 404 ? 2 : 5, f.body.get("msg").getAsString());
            }
        }

        private void multipart(byte[] raw, String contentType) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) return;
            byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(raw, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
                start += 2; // CRLF
                int next = indexOf(raw, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), filename = attr(head, "filename");
                Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                if (filename != null) files.put(name, new Upload(filename, t.find() ? t.group(1).trim() : "application/octet-stream", data));
                else if (name != null) form.put(name, new String(data, StandardCharsets.UTF_8));
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    static void parsePairs(String s, Map<String, String> into, boolean plusIsSpace) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            k = plusIsSpace ? URLDecoder.decode(k, StandardCharsets.UTF_8) : pct(k);
            v = plusIsSpace ? URLDecoder.decode(v, StandardCharsets.UTF_8) : pct(v);
            into.putIfAbsent(k, v);
        }
    }

    /** Percent-decoding that leaves '+' alone (the app sends query values unencoded). */
    static String pct(String s) {
        if (s == null || s.indexOf('%') < 0) return s == null ? "" : s;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (in) { return in.readAllBytes(); }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int k = 0; k < needle.length; k++) if (hay[i + k] != needle[k]) continue outer;
            return i;
        }
        return -1;
    }

    // ================================================================ files, maps

    static Object file(Req r) {
        Upload u = db.files.get("files/" + r.pv(1));
        if (u == null) throw new Fail(404, o("status", 404, "msg", "No such file"));
        return new Raw(200, u.type, u.data);
    }

    /** Google Places text / nearby search stand-in over the places and shops the server keeps. */
    static Object places(Req r, boolean nearby) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : db.t("places"))
            all.add(o("name", Store.s(p, "name"), "formatted_address", Store.s(p, "address"), "lat", Store.d(p, "lat"), "lng", Store.d(p, "lng")));
        for (JsonObject s : db.t("shops"))
            if (s.has("lat")) all.add(o("name", Store.s(s, "name_en"), "formatted_address", Store.s(s, "address_en"), "lat", Store.d(s, "lat"), "lng", Store.d(s, "lng")));
        List<JsonObject> hits = new ArrayList<>();
        // Google Places Nearby Search returns only places inside the requested radius and honours
        // type and keyword filters, but this stub ignores those parameters, ranks every stored
        // place and shop by plain distance in degrees from location, and returns the closest 20
        // however far away they are.
        if (nearby) {
            String[] ll = r.p("location", "0,0").split(",");
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll.length > 1 ? ll[1] : "0");
            all.sort(java.util.Comparator.comparingDouble(p -> Math.hypot(Store.d(p, "lat") - lat, Store.d(p, "lng") - lng)));
            hits.addAll(all.subList(0, Math.min(20, all.size())));
        } else {
            // Google's Text Search ranks results by relevance, but here a place is kept when any
            // single query word appears in its name or address, and hits come back in stored order
            // with only name, address and location, without the place_id and other fields the real
            // service returns.
            String[] words = r.p("query").toLowerCase(Locale.ROOT).split("[\\s,]+");
            for (JsonObject p : all) {
                String text = (Store.s(p, "name") + " " + Store.s(p, "formatted_address")).toLowerCase(Locale.ROOT);
                for (String w : words) if (!w.isEmpty() && text.contains(w)) { hits.add(p); break; }
            }
        }
        JsonArray results = new JsonArray();
        for (JsonObject p : hits)
            results.add(o("formatted_address", p.get("formatted_address"), "name", p.get("name"),
                    "geometry", o("location", o("lat", p.get("lat"), "lng", p.get("lng")))));
        // The real Places API can return more statuses and pages longer result lists with a
        // next_page_token, but this stub only ever answers OK or ZERO_RESULTS and gives no token,
        // so a client never gets a further page.
        return o("status", hits.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
    }

    /** Static map stand-in: one plain rectangle of the requested size. */
    static Object staticMap(Req r) {
        // The Google Static Maps API draws map imagery for the center, zoom and markers it is
        // given, but this stub reads only size and returns one solid-colour PNG, so any check on
        // what the map shows cannot hold here.
        String[] wh = r.p("size", "600x300").split("x");
        int w = Math.min(1280, Math.max(1, Integer.parseInt(wh[0].trim())));
        int h = Math.min(1280, Math.max(1, Integer.parseInt(wh.length > 1 ? wh[1].trim() : wh[0].trim())));
        return new Raw(200, "image/png", png(w, h, 0xD8DEE4));
    }

    /** A PNG of one solid colour, written by hand (no AWT). */
    static byte[] png(int w, int h, int rgb) {
        try {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) { row[1 + 3 * x] = (byte) (rgb >> 16); row[2 + 3 * x] = (byte) (rgb >> 8); row[3 + 3 * x] = (byte) rgb; }
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) pixels.write(row);
            Deflater d = new Deflater();
            d.setInput(pixels.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w); hd.writeInt(h); hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t); d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t); crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** One second of silence as a WAV file (placeholder for seeded voice messages). */
    static byte[] wav() {
        int n = 16000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        return b.array();
    }

    /** A one-page PDF with the given text lines (ASCII). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 50 800 Td 14 TL\n");
        for (String l : lines)
            text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
