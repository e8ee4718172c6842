/*
 * Replacement of the app's backend server (a stand-in): the in-memory data store.
 * Loads seed.json (tables of JSON records: users, shops, rooms, services, orders, reviews,
 * messages, ...), turns the seed's relative times ("on": [dayOffset, "HH:mm"], "ago": minutes)
 * into dates around the present, makes placeholder files for every "files/..." path the seed
 * names, and keeps the runtime state: sessions (token -> user + current shop), SMS codes,
 * human-check tokens, password-reset hashes, uploaded files, slot locks and room-count changes.
 * Records stay Gson JsonObjects; small typed helpers read them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {
    static final ZoneId TZ = ZoneId.of("Asia/Hong_Kong"); // the app reads every time as GMT+8
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static final class Session {
        final String token, uid;
        String place;
        Session(String token, String uid, String place) { this.token = token; this.uid = uid; this.place = place; }
    }

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>();      // "HK 91234567" -> {code, expiry epoch s}
    final Set<String> captchaTokens = new HashSet<>();           // handed out by the human-check page
    final Map<String, String> resetHashes = new HashMap<>();     // password-reset hash -> uid
    final Map<String, Server.Upload> files = new HashMap<>();    // "files/x.png" -> content
    final Map<String, String> tempUploads = new HashMap<>();     // upload id -> "files/..." path
    final Set<String> locks = new HashSet<>();                   // "shop|room|epoch" of closed 15-min slots
    final Map<String, Integer> remain = new HashMap<>();         // "shop|room|epoch" -> change of room count
    long seq = 1_000_000;

    static Store load(String path) {
        Store st = new Store();
        JsonObject root;
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed file " + Paths.get(path).toAbsolutePath(), e);
        }
        LocalDate today = LocalDate.now(TZ);
        for (String name : root.keySet()) {
            List<JsonObject> rows = new ArrayList<>();
            if (!root.get(name).isJsonArray()) continue;
            for (JsonElement e : root.getAsJsonArray(name)) {
                if (!e.isJsonObject()) continue;
                JsonObject o = e.getAsJsonObject();
                if (o.has("on")) {
                    JsonArray on = o.getAsJsonArray("on");
                    o.addProperty("begin", today.plusDays(on.get(0).getAsInt()) + " " + on.get(1).getAsString() + ":00");
                    o.remove("on");
                }
                if (o.has("ago")) {
                    long t = now() - o.get("ago").getAsLong() * 60;
                    o.addProperty("time", t);
                    o.addProperty("date", fmt(t));
                    o.remove("ago");
                }
                rows.add(o);
            }
            st.tables.put(name, rows);
        }
        for (JsonObject u : st.t("users"))
            if (u.has("token")) st.sessions.put(s(u, "token"), new Session(s(u, "token"), s(u, "uid"), st.firstShop(s(u, "uid"))));
        for (JsonObject lk : st.t("locks")) // seeded closed periods: {shop, room, on, minutes}
            for (long t = epoch(s(lk, "begin")), end = t + l(lk, "minutes") * 60; t < end; t += 900) st.locks.add(s(lk, "shop") + "|" + s(lk, "room") + "|" + t);
        st.placeholders(root);
        return st;
    }

    /** Every "files/..." path named in the seed gets a generated file (solid PNG or silent WAV). */
    private void placeholders(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) placeholders(x);
        else if (e.isJsonObject()) for (String k : e.getAsJsonObject().keySet()) placeholders(e.getAsJsonObject().get(k));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            String p = e.getAsString();
            int colour = 0x404040 | (p.hashCode() & 0xBFBFBF);
            files.putIfAbsent(p, p.endsWith(".wav") ? new Server.Upload(p, "audio/wav", Server.wav())
                    : new Server.Upload(p, "image/png", Server.png(160, 120, colour)));
        }
    }

    // ------------------------------------------------------------------ tables

    List<JsonObject> t(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    /** Rows of a table whose fields equal the given key/value pairs. */
    List<JsonObject> all(String table, String... kv) {
        List<JsonObject> r = new ArrayList<>();
        rows:
        for (JsonObject o : t(table)) {
            for (int i = 0; i + 1 < kv.length; i += 2) if (!s(o, kv[i]).equals(kv[i + 1])) continue rows;
            r.add(o);
        }
        return r;
    }

    JsonObject find(String table, String... kv) {
        List<JsonObject> r = all(table, kv);
        return r.isEmpty() ? null : r.get(0);
    }

    JsonObject user(String uid) { return find("users", "uid", uid); }

    JsonObject shop(String id) { return find("shops", "id", id); }

    List<JsonObject> shopsOf(String uid) { return all("shops", "owner", uid); }

    /** Shop name for a language index (0 zh-Hant, 1 English, 2 zh-Hans, 3 Thai). */
    static String shopName(JsonObject shop, int lang) {
        String zh = s(shop, "name_zh"), en = s(shop, "name_en");
        return (lang == 1 || lang == 3) ? (en.isEmpty() ? zh : en) : (zh.isEmpty() ? en : zh);
    }

    /** Picks the English or Chinese text of a record by language index ("en"/"zh" keys). */
    static String text(JsonObject o, String base, int lang) {
        String zh = s(o, base + "zh"), en = s(o, base + "en");
        return (lang == 1 || lang == 3) ? (en.isEmpty() ? zh : en) : (zh.isEmpty() ? en : zh);
    }

    String firstShop(String uid) {
        List<JsonObject> l = shopsOf(uid);
        return l.isEmpty() ? "" : s(l.get(0), "id");
    }

    String nextId() { return String.valueOf(++seq); }

    Session newSession(String uid) {
        String token = "tk" + Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        Session s = new Session(token, uid, firstShop(uid));
        sessions.put(token, s);
        return s;
    }

    /** Keeps an uploaded file under files/ and returns its path. */
    String save(Server.Upload u, String prefix) {
        String name = u.filename == null ? "" : u.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : (u.type.contains("audio") ? ".m4a" : ".jpg");
        String p = "files/" + prefix + nextId() + ext.replaceAll("[^.a-z0-9]", "");
        files.put(p, new Server.Upload(name, u.type.equals("application/octet-stream") ? guessType(ext) : u.type, u.data));
        return p;
    }

    static String guessType(String ext) {
        switch (ext) {
            case ".png": return "image/png";
            case ".jpg": case ".jpeg": return "image/jpeg";
            case ".webp": return "image/webp";
            case ".m4a": case ".aac": return "audio/mp4";
            case ".wav": return "audio/wav";
            case ".3gp": return "audio/3gpp";
            default: return "application/octet-stream";
        }
    }

    // ------------------------------------------------------------------ people

    String name(String uid) {
        JsonObject u = user(uid);
        if (u == null) return "";
        return !s(u, "real_name").isEmpty() ? s(u, "real_name") : s(u, "username");
    }

    String avatar(String uid) {
        JsonObject u = user(uid);
        return u == null ? "" : url(s(u, "avatar"));
    }

    /** Absolute URL of a stored path ("files/x.png"); URLs and blanks pass unchanged. */
    static String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return Server.base() + "/" + path;
    }

    // ------------------------------------------------------------------ money

    /** Income entries of a shop, oldest first, each with its running balance. */
    List<JsonObject> income(String shopId) {
        List<JsonObject> l = all("income", "shop", shopId);
        l.sort((a, b) -> Long.compare(l(a, "time"), l(b, "time")));
        double bal = 0;
        for (JsonObject e : l) { bal += d(e, "amount"); e.addProperty("balance", Math.round(bal * 100) / 100.0); }
        return l;
    }

    double balance(String shopId) {
        List<JsonObject> l = income(shopId);
        return l.isEmpty() ? 0 : d(l.get(l.size() - 1), "balance");
    }

    void addIncome(String shopId, double amount, String desc) {
        JsonObject e = new JsonObject();
        e.addProperty("id", nextId());
        e.addProperty("shop", shopId);
        e.addProperty("desc", desc);
        e.addProperty("amount", amount);
        e.addProperty("time", now());
        e.addProperty("date", fmt(now()));
        t("income").add(e);
    }

    /** A number as the app shows it: "480", "480.5" ("" when absent). */
    static String num(JsonObject o, String k) {
        if (s(o, k).isEmpty()) return "";
        double v = d(o, k);
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    // ------------------------------------------------------------------ time

    static long now() { return Instant.now().getEpochSecond(); }

    static String fmt(long epoch) { return LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), TZ).format(DT); }

    static long epoch(String dt) {
        String v = dt.length() == 16 ? dt + ":00" : dt.length() == 10 ? dt + " 00:00:00" : dt;
        return LocalDateTime.parse(v.substring(0, 19), DT).atZone(TZ).toEpochSecond();
    }

    static LocalDate today() { return LocalDate.now(TZ); }

    // ------------------------------------------------------------------ record readers

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static int i(JsonObject o, String k) { return (int) d(o, k); }

    static long l(JsonObject o, String k) { return (long) d(o, k); }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return v.equals("true") || v.equals("1");
    }

    static JsonArray a(JsonObject o, String k) {
        if (o == null || !o.has(k) || !o.get(k).isJsonArray()) return new JsonArray();
        return o.getAsJsonArray(k);
    }

    static List<String> strs(JsonObject o, String k) {
        List<String> r = new ArrayList<>();
        for (JsonElement e : a(o, k)) r.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        return r;
    }

    static JsonObject obj(JsonObject o, String k) {
        if (o == null || !o.has(k) || !o.get(k).isJsonObject()) return new JsonObject();
        return o.getAsJsonObject(k);
    }

    /** Page of a list: page counts from 1. */
    static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * Math.max(size, 1));
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + Math.max(size, 1))));
    }
}
