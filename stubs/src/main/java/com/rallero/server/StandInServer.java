/*
 * Stand-in for the SDK's backend (passport and pay hosts): the HTTP side and the test hooks.
 * Binds 127.0.0.1 only. Each request's form field "data" (or query "data", a JSON body's "data",
 * or the raw body) is Base64(JSON(fields + "sn")); sn = UPPER(MD5(sorted "k=v&..." + appKey)),
 * the app key being picked by the field "g". Every reply is HTTP 200 with
 * {"code":..,"msg":..,"data":..}; the state and the paths live in Backend.
 *
 * Codes: 200 ok; 1001 bad request (undecodable payload, missing field); 1002 unknown app (g);
 * 1003 "sign error"; 1004 wrong account or password, no such account; 1005 wrong or expired
 * verification code; 1006 token invalid (non-empty unknown or expired t; never on sdk/init,
 * sdk/refreshToken, stat/deviceActive, login/*, register/*, account/*, sdk/gameLog);
 * 1007 not logged in (empty t where a user is needed); 1008 already exists or already done;
 * 1009 not allowed (points, stock, limits, VIP level); 1010 not found; 1011 unknown path.
 */
package com.rallero.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Backend backend = new Backend();
    private final Map<String, String> apps = new HashMap<>();
    private final List<String> paths = new ArrayList<>();
    private final Map<String, Map<String, String>> last = new HashMap<>();

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StandInServer s = new StandInServer(http);
            s.backend.seed(s.url());
            http.createContext("/", s::handle);
            http.setExecutor(null); // handlers run on the server's own thread; stop() ends it
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- hooks for runs and tests

    /** Adds an app: requests with g=appId are signed with appKey. */
    public synchronized void registerApp(int appId, String appKey) {
        apps.put(String.valueOf(appId), appKey);
    }

    /** Last verification code sent to an email or mobile number (as the request gave it). */
    public synchronized String lastCode(String emailOrMobile) {
        return backend.lastCodes.get(emailOrMobile.trim().toLowerCase());
    }

    /** Makes a session token unknown from now on (next use answers 1006). */
    public synchronized void expireToken(String token) {
        backend.tokens.remove(token);
    }

    /** Every path received, in order. */
    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    /** Decoded fields of the last request on a path (null if none). */
    public synchronized Map<String, String> lastRequest(String path) {
        Map<String, String> m = last.get(path);
        return m == null ? null : new LinkedHashMap<>(m);
    }

    /** What sdk/init returns (v_ctrl, notice, hint, payment_url, apk_url, ...); put into it. */
    public Map<String, Object> initConfig() {
        return backend.init;
    }

    /** Server settings: light, service_email, facebook_url, kf_email, game_name, sign_points,
     *  token_ttl_seconds, code_ttl_seconds; is_log (a log date, e.g. "2025-01-31": login replies ask for
     *  that day's logs; absent: none). */
    public Map<String, Object> config() {
        return backend.config;
    }

    /** A live catalogue list to add to: gifts, coupons, goodsTypes, goods, banners, tasks, vipLevels
     *  (maps with the wire fields; Backend.seed shows each kind). */
    public List<Map<String, Object>> catalogue(String name) {
        List<Map<String, Object>> l = Map.of("gifts", backend.gifts, "coupons", backend.coupons, "goodsTypes",
                backend.goodsTypes, "goods", backend.goods, "banners", backend.banners, "tasks", backend.tasks,
                "vipLevels", backend.vipLevels).get(name);
        if (l == null) {
            throw new IllegalArgumentException(name);
        }
        return l;
    }

    /** sn for fields (sn itself left out) and an app key. */
    public static String sign(Map<String, String> fields, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (e.getKey().equals("sn")) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb + appKey).toUpperCase();
    }

    /** The "data" value a client sends: Base64(JSON(fields + sn)). */
    public static String payload(Map<String, String> fields, String appKey) {
        Map<String, String> m = new TreeMap<>(fields);
        m.put("sn", sign(fields, appKey));
        return Base64.getEncoder().encodeToString(GSON.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8980);
        for (int i = 1; i < args.length; i++) { // further args: appId:appKey
            String[] p = args[i].split(":", 2);
            s.registerApp(Integer.parseInt(p[0]), p[1]);
        }
        System.out.println(s.url());
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String reply;
            synchronized (this) {
                paths.add(path);
                if (ctype.startsWith("multipart/")) {
                    Map<String, String> f = multipart(body);
                    last.put(path, f);
                    reply = envelope(200, "ok", backend.upload(path, f));
                } else if (ex.getRequestMethod().equals("GET") && (!query.containsKey("data") || path.equals("purchase/index"))
                        && (reply = backend.page(path, query, apps)) != null) {
                    type = "text/html; charset=utf-8";
                } else {
                    reply = api(path, decode(body, query));
                }
            }
            out = reply.getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            out = envelope(1001, String.valueOf(e), null).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String api(String path, Map<String, String> f) {
        if (f == null) {
            return envelope(1001, "bad request", null);
        }
        last.put(path, f);
        String key = apps.get(f.getOrDefault("g", ""));
        if (key == null) {
            return envelope(1002, "unknown app", null);
        }
        if (!sign(f, key).equalsIgnoreCase(f.getOrDefault("sn", ""))) {
            return envelope(1003, "sign error", null);
        }
        try {
            return envelope(200, "ok", backend.handle(path, f));
        } catch (Backend.Fail e) {
            return envelope(e.code, e.getMessage(), e.data);
        }
    }

    static String envelope(int code, String msg, Object data) {
        return GSON.toJson(data == null ? Backend.map("code", code, "msg", msg) : Backend.map("code", code, "msg", msg, "data", data));
    }

    /** Fields of a request: Base64 JSON from data/raw body, else a JSON body or a form itself. */
    static Map<String, String> decode(byte[] body, Map<String, String> query) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        List<String> tries = new ArrayList<>();
        Map<String, String> direct = null;
        if (query.containsKey("data")) {
            tries.add(query.get("data"));
        }
        if (text.startsWith("{")) {
            direct = fields(text);
            if (direct != null && direct.containsKey("data")) {
                tries.add(direct.get("data"));
            }
        } else if (!text.isEmpty()) {
            Map<String, String> f = form(text);
            if (f.containsKey("data")) {
                tries.add(f.get("data"));
            } else if (f.size() > 1) {
                direct = f;
            }
            tries.add(text);
        }
        for (String t : tries) {
            String s = t.replace(' ', '+').replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            while (s.length() % 4 != 0) {
                s += "=";
            }
            try {
                Map<String, String> m = fields(new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8));
                if (m != null) {
                    return m;
                }
            } catch (IllegalArgumentException ignored) {
                // not Base64: try the next source
            }
        }
        return direct;
    }

    /** A JSON object's top-level fields as strings (nested values as JSON text), or null. */
    static Map<String, String> fields(String json) {
        try {
            JsonElement el = new JsonParser().parse(json);
            if (!el.isJsonObject()) {
                return null;
            }
            Map<String, String> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) el).entrySet()) {
                JsonElement v = e.getValue();
                m.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            return m;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    /** Multipart parts: text parts as name=value, file parts as name=filename. */
    static Map<String, String> multipart(byte[] body) {
        Map<String, String> m = new LinkedHashMap<>();
        Matcher x = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?[^\n]*\n(?:[^\r\n]+\r?\n)*\r?\n([^\r]*)")
                .matcher(new String(body, StandardCharsets.UTF_8));
        while (x.find()) {
            m.put(x.group(1), x.group(2) != null ? x.group(2) : x.group(3));
        }
        return m;
    }
}
