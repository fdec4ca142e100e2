/*
 * Stand-in for the SDK's backend (passport and pay hosts): in-memory state and every path of
 * reference/server.md. Each handler reads the decoded fields of the current request and answers
 * from the state (accounts, tokens, codes, roles, orders, gifts, coupons, points mall, VIP);
 * failures are thrown as Fail(code, msg) and enveloped by StandInServer, which holds the lock.
 */
package com.rallero.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

final class Backend {
    /** A failure reply: code, msg and optional data. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;

        Fail(int code, String msg, Object... data) {
            super(msg, null, false, false);
            this.code = code;
            this.data = data.length > 0 ? data[0] : null;
        }
    }

    static final class Account {
        String id, username, type, pw = "", issued, autoToken, email = "", mobile = "", cc = "", third = "";
        String signDate = "", regDate = LocalDate.now().toString();
        boolean bindGift, cert, reCert, deleted;
        Map<String, Object> certInfo;
        int points, exp, beats;
    }

    static final class Code {
        String code, cc;
        long expires;
    }

    final Map<String, Object> init = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, Object> config = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, String[]> tokens = new HashMap<>(); // token -> {userid, expiry millis}
    final Map<String, String> lastCodes = new HashMap<>(); // email/mobile -> code
    final List<Map<String, String>> events = new ArrayList<>(); // log-only requests
    private final Map<String, Code> codes = new HashMap<>(); // purpose:target -> code
    private final Map<String, Account> accounts = new LinkedHashMap<>(), byName = new HashMap<>(), byThird = new HashMap<>();
    private final Map<String, String> guests = new HashMap<>(); // dn -> guest userid
    private final Map<String, Map<String, String>> logins = new HashMap<>(); // dn -> userid -> last login
    private final Map<String, String> servers = new HashMap<>(); // uid|ps -> server_id, uid|ps|name -> pn
    private final Map<String, Map<String, String>> roles = new LinkedHashMap<>(); // uid|ps|cr -> role
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>(); // sdk_orderno -> order
    private final Map<String, String> paidTokens = new HashMap<>(); // purchaseToken -> sdk_orderno
    private final Map<String, String> freeTokens = new LinkedHashMap<>(); // purchaseToken -> userid
    private final Map<String, Map<String, String>> giftCodes = new HashMap<>(); // uid -> gift_id -> code
    private final Map<String, List<Map<String, Object>>> userCoupons = new HashMap<>();
    private final Map<String, int[]> goodsCounts = new HashMap<>(); // uid|goods -> {total, today, day}
    private final List<Map<String, String>> exchanges = new ArrayList<>();
    private final Set<String> vipClaims = new HashSet<>();
    final List<Map<String, Object>> gifts = new CopyOnWriteArrayList<>(), coupons = new CopyOnWriteArrayList<>(),
            goodsTypes = new CopyOnWriteArrayList<>(), goods = new CopyOnWriteArrayList<>(),
            banners = new CopyOnWriteArrayList<>(), tasks = new CopyOnWriteArrayList<>(),
            vipLevels = new CopyOnWriteArrayList<>();
    private final SecureRandom rnd = new SecureRandom();
    private int nextUid = 100001, nextServer = 1, nextRole = 5001, nextSeq = 1;
    private String path;
    private Map<String, String> req;

    /** Default config and catalogue (Vietnamese titles); url is the server's own base. */
    void seed(String url) {
        init.putAll(map("v_ctrl", 0x1 | 0x4 | 0x8 | 0x10 | 0x20 | 0x40 | 0x100, "apk_url", "", "version_state", "",
                "version_code", 0, "ctrl", "0", "gv_checked", "0", "payment_url", url.substring(0, url.length() - 1),
                "exchange_type", "0", "hint", "Nhận quà mỗi ngày", "notice", "", "fb_privacy", url + "page/privacy"));
        config.putAll(map("light", "1", "service_email", "hotro@rallero.example", "kf_email", "hotro@rallero.example",
                "facebook_url", url + "page/facebook", "game_name", "Rallero", "sign_points", 10,
                "token_ttl_seconds", 7 * 86400, "code_ttl_seconds", 600));
        String to = "2030-12-31 23:59:59";
        String[][] g = {{"Quà Tân Thủ", "Kim cương x50, Vàng x10.000", "Tất cả người chơi", "100", "0", "0"},
                {"Quà Đăng Nhập", "Thể lực x100, Rương bạc x1", "Đăng nhập game", "500", "120", "0"},
                {"Quà VIP Độc Quyền", "Trang phục giới hạn x1", "VIP 1 trở lên", "50", "0", "1"}};
        for (int i = 0; i < g.length; i++) {
            gifts.add(map("gift_id", "" + (i + 1), "gift_name", g[i][0], "start_time", "2025-01-01 00:00:00",
                    "end_time", to, "gift_description", g[i][1], "get_condition", g[i][2], "total", num(g[i][3]),
                    "given", num(g[i][4]), "min_vip", num(g[i][5])));
        }
        String[][] c = {{"Nạp 100K tặng 10K", "1", "100000", "10000", "0", "1", to, "1"},
                {"Giảm 20K cho đơn từ 200K", "3", "200000", "0", "20000", "2", to, "0"},
                {"Phiếu ưu đãi cuối tuần", "2", "50000", "5000", "0", "1", "", "0"}};
        for (int i = 0; i < c.length; i++) { // auto_grant "1": every new account owns one
            coupons.add(map("coupon_id", "" + (i + 1), "title", c[i][0], "type", c[i][1], "order_coin", c[i][2],
                    "give_coin", c[i][3], "reduce_amt", c[i][4], "usage_num", c[i][5], "limit_time", c[i][6],
                    "auto_grant", c[i][7]));
        }
        goodsTypes.add(map("type", 1, "name", "Vật phẩm ảo"));
        goodsTypes.add(map("type", 2, "name", "Quà hiện vật"));
        String[][] p = {{"1", "Thẻ 50 Kim cương", "Nhận mã đổi 50 Kim cương.", "100", "1", "1000", "5", "1"},
                {"1", "Gói 10.000 Vàng", "Nhận mã đổi 10.000 Vàng.", "50", "1", "5000", "10", "2"},
                {"2", "Áo thun Rallero", "Áo thun cotton, giao tận nhà.", "2000", "0", "50", "1", "1"}};
        for (int i = 0; i < p.length; i++) {
            goods.add(map("id", "" + (i + 1), "type", num(p[i][0]), "img", url + "img/goods" + (i + 1) + ".png",
                    "name", p[i][1], "content", "<p>" + p[i][2] + "</p>", "point", p[i][3], "is_virtual", p[i][4],
                    "total", p[i][5], "used", "0", "limit", p[i][6], "single_limit", p[i][7], "pay_type", "1",
                    "amount", "0"));
        }
        banners.add(map("type", "1", "img", url + "img/banner1.png", "url", "",
                "content", "<h3>Sự kiện tháng này</h3><p>Nạp lần đầu nhận quà gấp đôi.</p>"));
        banners.add(map("type", "2", "img", url + "img/banner2.png", "url", url + "page/news", "content", ""));
        tasks.add(map("title", "Nạp lần đầu", "describe", "Nạp bất kỳ gói nào để nhận phiếu", "limit_time", 7 * 86400,
                "coupon_info", map("type", "1", "order_coin", "100000", "give_coin", "10000", "reduce_amt", "0")));
        tasks.add(map("title", "Mời bạn bè", "describe", "Mời 3 bạn cùng chơi", "limit_time", 30 * 86400,
                "coupon_info", map("type", "3", "order_coin", "200000", "give_coin", "0", "reduce_amt", "20000")));
        int[] exp = {0, 10000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000, 20000000,
                50000000, 100000000};
        for (int i = 0; i < exp.length; i++) {
            vipLevels.add(map("level", i, "exp", exp[i], "name", "VIP " + i));
        }
    }

    // ---- dispatch

    Object handle(String path, Map<String, String> f) {
        this.path = path;
        this.req = f;
        switch (path) {
            case "stat/deviceActive": return deviceActive();
            case "sdk/init": synchronized (init) { return new LinkedHashMap<>(init); }
            case "login/guestLogin": return guestLogin();
            case "login/thirdLogin": return thirdLogin();
            case "login/normalLogin":
            case "login/mobileLogin": return normalLogin();
            case "login/autoLogin": return autoLogin();
            case "register/normalReg": return register(false);
            case "register/mobileReg": return register(true);
            case "login/userLogout": return logout();
            case "sdk/refreshToken": return refresh();
            case "account/sendRegisterCode": return send("reg", need("e"), "", null);
            case "account/sendMobileCode": return sendMobile();
            case "account/sendCode": return sendForgot();
            case "account/modifyPasswd": return forgotReset(false);
            case "account/modifyMobilePasswd": return forgotReset(true);
            case "account/findAccount": return findAccount();
            case "sdk/gameLog": return log(user(false));
            case "game/enterGame": return enterGame(user(true));
            case "game/roleLevel": return roleLevel(user(true));
            case "game/userGame": return map("server_id", server(user(true), p("ps"), p("pn")));
            case "stat/gameHeart": return heart(user(true));
            case "game/serviceInfo": return map("facebook_url", cfg("facebook_url"), "service_email", cfg("service_email"), "userid", user(true).id);
            case "user/getUserInfo": return userInfo(user(true));
            case "user/signIn": return signIn(user(true));
            case "user/modifyUserPassword": return modifyPassword(user(true));
            case "user/sendUpgradeCode": return send("upg", need("e"), "", user(true));
            case "user/accountUpgrade": return upgrade(user(true), false);
            case "user/accountMobileUpgrade": return upgrade(user(true), true);
            case "user/realName": return realName(user(true));
            case "user/cancelAccount": return cancel(user(true));
            case "user/coinDetail": return coinDetail(user(true));
            case "user/rechargeRecord": return rechargeRecord(user(true));
            case "stat/openLoginInterface":
            case "sdk/gameEventLog":
            case "user/rechargeGift": return log(user(true));
            case "sdk/newbieTask": return newbieTask(user(true));
            case "sdk/upvideoinfo": return video(user(true));
            case "sdk/banner": return copy(user(true), banners);
            case "user/taskList": return copy(user(true), tasks);
            case "user/couponList": return couponList(user(true));
            case "user/saveUserCoupon": return saveCoupon(user(true));
            case "gift/allGiftsInfo": return allGifts(user(true));
            case "gift/myGiftsInfo": return myGifts(user(true));
            case "gift/getGift": return getGift(user(true));
            case "user/roleInfo": return roleInfo(user(true));
            case "user/exchangeGift": return vipGift(user(true));
            case "user/bindMobileGift": return bindMobileGift(user(true));
            case "point/goodsType": return copy(user(true), goodsTypes);
            case "point/goodsList": return goodsList(user(true));
            case "point/exchange": return exchange(user(true));
            case "point/orderList": return orderList(user(true));
            case "user/bindEmail": return bindSend(user(true));
            case "user/verifyEmail": return verifyEmail(user(true));
            case "user/sendMobileCode": return send("bindm", need("m"), p("cc"), user(true));
            case "user/bindMobile": return bindMobile(user(true));
            case "pay/orderInfo": return orderInfo(user(true));
            case "pay/verifyOrder": return verifyOrder(user(true));
            case "pay/verifyFreeProduct": return verifyFree(user(true));
            default: throw new Fail(1011, "unknown path " + path);
        }
    }

    /** The request's user by its token: 1006 for a non-empty unknown or expired t, 1007 for none. */
    private Account user(boolean need) {
        String t = p("t");
        String[] s = t.isEmpty() ? null : tokens.get(t);
        Account a = s == null || Long.parseLong(s[1]) < System.currentTimeMillis() ? null : accounts.get(s[0]);
        if (a != null && !a.deleted || !need) {
            return a;
        }
        throw t.isEmpty() ? new Fail(1007, "Vui lòng đăng nhập") : new Fail(1006, "token invalid");
    }

    // ---- device, login, register

    private Object deviceActive() {
        boolean first = !logins.containsKey(need("dn"));
        logins.putIfAbsent(p("dn"), new LinkedHashMap<>());
        log(null);
        return map("dn", p("dn"), "first", flag(first));
    }

    private Account create(String type, String username) {
        Account a = new Account();
        a.id = String.valueOf(nextUid++);
        a.type = type;
        a.username = username == null ? (type.equals("3") ? "fb" : type.equals("7") ? "gg" : "guest") + a.id : username;
        a.issued = StandInServer.md5(hex(16));
        a.autoToken = hex(16);
        accounts.put(a.id, a);
        byName.put(a.username.toLowerCase(), a);
        for (Map<String, Object> c : coupons) {
            if ("1".equals(str(c.get("auto_grant")))) {
                claimCoupon(a, c);
            }
        }
        return a;
    }

    /** The shared login reply (server.md 2.1); issues a new session token. */
    private Map<String, Object> login(Account a, boolean isReg) {
        String t = hex(16);
        long ttl = num(config.getOrDefault("token_ttl_seconds", 604800)) * 1000L;
        tokens.put(t, new String[]{a.id, String.valueOf(System.currentTimeMillis() + ttl)});
        if (!p("dn").isEmpty()) {
            Map<String, String> l = logins.computeIfAbsent(p("dn"), k -> new LinkedHashMap<>());
            l.remove(a.id);
            l.put(a.id, now());
        }
        Map<String, Object> r = map("userid", a.id, "token", t, "username", a.username, "passwd", a.issued,
                "auto_token", a.autoToken, "account_type", a.type, "isReg", flag(isReg),
                "isBind", flag(!a.email.isEmpty()), "isBindMobile", flag(!a.mobile.isEmpty()),
                "isBindGift", flag(a.bindGift), "light", cfg("light"), "is_log", cfg("is_log"),
                "isCert", flag(a.cert), "isReCert", flag(a.reCert));
        if (a.certInfo != null) {
            r.put("certInfo", a.certInfo);
        }
        return r;
    }

    /** Same device, same guest (until it is upgraded or deleted). */
    private Object guestLogin() {
        Account a = accounts.get(guests.getOrDefault(need("dn"), ""));
        boolean reg = a == null || a.deleted || !a.type.equals("2");
        if (reg) {
            a = create("2", null);
            guests.put(p("dn"), a.id);
        }
        return login(a, reg);
    }

    private Object thirdLogin() {
        String key = need("tp") + "|" + need("ta");
        Account a = byThird.get(key);
        boolean reg = a == null;
        if (reg) {
            a = create(p("tp").equals("1") ? "3" : "7", null);
            a.third = key;
            byThird.put(key, a);
        }
        return login(a, reg);
    }

    /** A live account by user name, bound email or bound mobile. */
    private Account find(String un) {
        Account a = byName.get(un.trim().toLowerCase());
        if (a == null) {
            a = accounts.values().stream().filter(b -> !b.deleted && (b.email.equalsIgnoreCase(un) || b.mobile.equals(un)))
                    .findFirst().orElse(null);
        }
        return a;
    }

    private Account byAutoToken(String at) {
        return accounts.values().stream().filter(b -> !b.deleted && b.autoToken.equals(at)).findFirst().orElse(null);
    }

    /** Passwords are kept as lower-case MD5 hex; plain text is hashed first. */
    private static String cred(String pw) {
        return pw.matches("[0-9a-fA-F]{32}") ? pw.toLowerCase() : StandInServer.md5(pw);
    }

    /** The user's password, or the server-issued credential (passwd of the login reply). */
    private static boolean pwOk(Account a, String pw) {
        return !pw.isEmpty() && (cred(pw).equals(a.pw) || pw.equalsIgnoreCase(a.issued));
    }

    private Object normalLogin() {
        Account a = find(need("un"));
        if (a == null || !pwOk(a, p("pw"))) {
            throw new Fail(1004, "Tài khoản hoặc mật khẩu không đúng");
        }
        return login(a, false);
    }

    private Object autoLogin() {
        Account a = p("un").isEmpty() ? byAutoToken(need("at")) : find(p("un"));
        if (a == null || !a.autoToken.equals(need("at"))) {
            throw new Fail(1004, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
        }
        return login(a, false);
    }

    /** Login-or-register by emailed (or texted) code. */
    private Object register(boolean mobile) {
        String un = need("un");
        Code c = check(un, mobile ? "mlogin" : "reg");
        Account a = find(un);
        boolean reg = a == null;
        if (reg) {
            a = create(mobile ? "6" : "1", un);
            if (mobile) {
                a.mobile = un;
                a.cc = p("cc").isEmpty() ? c.cc : p("cc");
            } else {
                a.email = un;
            }
            a.pw = p("pw").isEmpty() ? "" : cred(p("pw"));
        }
        return login(a, reg);
    }

    private Object logout() {
        String[] s = tokens.remove(p("t"));
        return map("userid", s == null ? "" : s[0], "logout", "1");
    }

    /** New token for un + stored credential pw, or for the auto token at. */
    private Object refresh() {
        Account a = p("un").isEmpty() ? null : find(p("un"));
        if (a == null && !p("at").isEmpty()) {
            a = byAutoToken(p("at"));
        }
        if (a == null || !(pwOk(a, p("pw")) || a.autoToken.equals(p("at")))) {
            throw new Fail(1004, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại");
        }
        return map("token", login(a, false).get("token"), "userid", a.id, "auto_token", a.autoToken);
    }

    // ---- verification codes

    /** Makes, keeps and "sends" (prints) a 6-digit code for purpose:target. */
    private Object send(String purpose, String target, String cc, Account a) {
        Account o = purpose.equals("bind") || purpose.equals("upg") ? find(target) : null;
        if (o != null && o != a) {
            throw new Fail(1008, "Email đã được sử dụng");
        }
        Code c = new Code();
        c.code = String.format("%06d", rnd.nextInt(1000000));
        c.cc = cc;
        c.expires = System.currentTimeMillis() + num(config.getOrDefault("code_ttl_seconds", 600)) * 1000L;
        String key = target.toLowerCase();
        codes.put(purpose + ":" + key, c);
        lastCodes.put(key, c.code);
        lastCodes.put(cc + key, c.code);
        System.out.println("[stand-in] code " + c.code + " for " + (cc.isEmpty() ? "" : "+" + cc + " ") + target);
        return map("target", target, "expire", "60");
    }

    /** Checks the request's code "ac" for target and one of the purposes, and uses it up. */
    private Code check(String target, String... purposes) {
        for (String purpose : purposes) {
            String key = purpose + ":" + target.toLowerCase();
            Code c = codes.get(key);
            if (c != null && c.expires >= System.currentTimeMillis() && c.code.equals(p("ac"))) {
                return codes.remove(key);
            }
        }
        throw new Fail(1005, "Mã xác minh không đúng hoặc đã hết hạn");
    }

    private Object sendMobile() {
        boolean forgot = p("ut").equals("2");
        if (forgot && find(need("m")) == null) {
            throw new Fail(1004, "Số điện thoại chưa đăng ký");
        }
        return send(forgot ? "mforgot" : "mlogin", need("m"), p("cc"), null);
    }

    /** Forgot password by email: data.email on success, data.kf_email on failure. */
    private Object sendForgot() {
        Account a = find(need("e"));
        if (a == null || a.email.isEmpty()) {
            throw new Fail(1004, "Email chưa được liên kết với tài khoản nào", map("kf_email", cfg("kf_email")));
        }
        send("forgot", p("e"), "", a);
        return map("email", a.email);
    }

    private Object forgotReset(boolean mobile) {
        String target = need(mobile ? "m" : "e");
        check(target, mobile ? "mforgot" : "forgot");
        Account a = find(target);
        if (a == null) {
            throw new Fail(1004, "Tài khoản không tồn tại");
        }
        a.pw = cred(need("np"));
        return map("userid", a.id, "username", a.username);
    }

    private Object findAccount() {
        List<Map<String, Object>> list = new ArrayList<>();
        logins.getOrDefault(p("dn"), Map.of()).forEach((id, time) -> {
            Account a = accounts.get(id);
            if (!a.deleted && !a.type.equals("2")) {
                list.add(0, map("username", a.username, "login_state", cfg("game_name"), "last_login", time));
            }
        });
        return map("email", cfg("kf_email"), "account", list);
    }

    // ---- game

    private String server(Account a, String ps, String pn) {
        if (!pn.isEmpty()) {
            servers.put(a.id + "|" + ps + "|name", pn);
        }
        return servers.computeIfAbsent(a.id + "|" + ps, k -> String.valueOf(nextServer++));
    }

    private Object enterGame(Account a) {
        String sid = server(a, p("ps"), p("pn")), key = a.id + "|" + p("ps") + "|" + need("cr");
        boolean first = !roles.containsKey(key);
        Map<String, String> r = roles.computeIfAbsent(key, k -> new LinkedHashMap<>());
        if (first) {
            r.put("role_id", String.valueOf(nextRole++));
        }
        r.putAll(Map.of("ps", p("ps"), "cr", p("cr"), "rn", p("rn"), "rl", p("rl")));
        r.put("session_id", System.currentTimeMillis() / 1000 + "" + nextSeq++);
        return map("server_id", sid, "role_id", r.get("role_id"), "session_id", r.get("session_id"),
                "pay_sort", "0", "isFirstRole", flag(first));
    }

    private Map<String, String> role(Account a) {
        Map<String, String> r = roles.get(a.id + "|" + p("ps") + "|" + p("cr"));
        if (r == null) {
            throw new Fail(1010, "Không tìm thấy nhân vật");
        }
        return r;
    }

    private Object roleLevel(Account a) {
        Map<String, String> r = role(a);
        r.put("rl", p("rl"));
        return map("role_id", r.get("role_id"), "level", r.get("rl"));
    }

    private Object newbieTask(Account a) {
        role(a).put("tutorial", "1");
        return map("role_id", role(a).get("role_id"), "tutorial", "1");
    }

    private Object heart(Account a) {
        log(a);
        return map("beat", String.valueOf(++a.beats));
    }

    private Object video(Account a) {
        log(a);
        long n = events.stream().filter(e -> e.get("_path").equals(path) && e.get("_user").equals(a.id)).count();
        return map("adi", p("adi"), "count", String.valueOf(n));
    }

    @SuppressWarnings("unchecked")
    private Object roleInfo(Account a) {
        Map<String, Map<String, Object>> byServer = new LinkedHashMap<>();
        roles.forEach((k, r) -> {
            if (k.startsWith(a.id + "|")) {
                String ps = r.get("ps");
                Map<String, Object> s = byServer.computeIfAbsent(ps, x -> map("id", ps,
                        "value", servers.getOrDefault(a.id + "|" + ps + "|name", ps), "childs", new ArrayList<>()));
                ((List<Object>) s.get("childs")).add(map("id", r.get("cr"), "value", r.get("rn")));
            }
        });
        return new ArrayList<>(byServer.values());
    }

    /** VIP gift: once per role and VIP level. */
    private Object vipGift(Account a) {
        role(a);
        int lv = level(a);
        if (lv == 0) {
            throw new Fail(1009, "Cần đạt VIP 1 để nhận quà");
        }
        if (!vipClaims.add(a.id + "|" + p("ps") + "|" + p("cr") + "|" + lv)) {
            throw new Fail(1008, "Bạn đã nhận quà VIP " + lv);
        }
        a.points += lv <= 3 ? 50 : lv <= 6 ? 100 : lv <= 9 ? 200 : 500;
        return new JsonArray();
    }

    // ---- user centre

    private int level(Account a) {
        return vipLevels.stream().filter(v -> a.exp >= num(v.get("exp"))).mapToInt(v -> num(v.get("level"))).max().orElse(0);
    }

    private Object userInfo(Account a) {
        boolean coupon = coupons.stream().anyMatch(c -> claimable(a, c));
        boolean gift = gifts.stream().anyMatch(g -> surplus(g) > 0 && !myCodes(a).containsKey(str(g.get("gift_id"))));
        return map("userid", a.id, "username", a.username, "user_points", String.valueOf(a.points),
                "user_level", String.valueOf(level(a)), "user_exp", String.valueOf(a.exp), "reg_time", a.regDate, "bind_email", a.email,
                "mobile", a.mobile, "is_sign", flag(a.signDate.equals(LocalDate.now().toString())),
                "is_get_gift", flag(gift), "is_get_coupon", flag(coupon));
    }

    private Object signIn(Account a) {
        if (a.signDate.equals(LocalDate.now().toString())) {
            throw new Fail(1008, "Hôm nay bạn đã điểm danh");
        }
        int n = num(config.getOrDefault("sign_points", 10));
        a.signDate = LocalDate.now().toString();
        a.points += n;
        return map("point", String.valueOf(n), "user_points", String.valueOf(a.points));
    }

    private Object modifyPassword(Account a) {
        if (!pwOk(a, p("pw"))) {
            throw new Fail(1004, "Mật khẩu cũ không đúng");
        }
        a.pw = cred(need("np"));
        return map("userid", a.id);
    }

    /** Guest to email (or mobile) account, by a code sent to that address. */
    private Object upgrade(Account a, boolean mobile) {
        String target = need(mobile ? "m" : "e");
        if (!a.type.equals("2") || find(target) != null) {
            throw new Fail(1008, a.type.equals("2") ? "Tài khoản đã tồn tại" : "Chỉ tài khoản khách được nâng cấp");
        }
        Code c = check(target, "upg", "bindm", "mlogin", "reg");
        byName.remove(a.username.toLowerCase());
        byName.put(target.toLowerCase(), a);
        a.username = target;
        a.type = mobile ? "6" : "1";
        if (mobile) {
            a.mobile = target;
            a.cc = p("cc").isEmpty() ? c.cc : p("cc");
        } else {
            a.email = target;
        }
        a.pw = cred(need("pw"));
        return map("userid", a.id, "username", a.username, "account_type", a.type, "passwd", a.issued,
                "auto_token", a.autoToken);
    }

    private Object realName(Account a) {
        check(need("m"), "bindm");
        a.cert = true;
        a.reCert = false;
        a.certInfo = map("name", need("rna"), "gender", p("gd"), "birth", need("bd"),
                "mobile", (p("cc").isEmpty() ? "84" : p("cc")) + "-" + p("m"), "userId", a.id);
        return new JsonArray();
    }

    private Object cancel(Account a) {
        a.deleted = true;
        byName.remove(a.username.toLowerCase());
        byThird.remove(a.third);
        tokens.values().removeIf(s -> s[0].equals(a.id));
        return map("userid", a.id, "deleted", "1");
    }

    private Object bindSend(Account a) {
        if (!a.email.isEmpty()) {
            throw new Fail(1008, "Tài khoản đã liên kết email");
        }
        return send("bind", need("e"), "", a);
    }

    private Object verifyEmail(Account a) {
        check(need("e"), "bind");
        a.email = p("e");
        return map("email", a.email);
    }

    /** No cc in the request: the cc of the matching user/sendMobileCode is used. */
    private Object bindMobile(Account a) {
        Account o = find(need("m"));
        if (o != null && o != a) {
            throw new Fail(1008, "Số điện thoại đã được sử dụng");
        }
        a.cc = check(p("m"), "bindm").cc;
        a.mobile = p("m");
        return map("mobile", a.mobile, "cc", a.cc);
    }

    private Object bindMobileGift(Account a) {
        if (a.mobile.isEmpty() || a.bindGift) {
            throw new Fail(a.bindGift ? 1008 : 1009, a.bindGift ? "Bạn đã nhận quà liên kết" : "Vui lòng liên kết số điện thoại trước");
        }
        a.bindGift = true;
        return new JsonArray();
    }

    // ---- coupons and gifts

    private List<Map<String, Object>> myCoupons(Account a) {
        return userCoupons.computeIfAbsent(a.id, k -> new ArrayList<>());
    }

    private boolean claimable(Account a, Map<String, Object> c) {
        return myCoupons(a).stream().noneMatch(u -> u.get("coupon_id").equals(str(c.get("coupon_id"))));
    }

    private void claimCoupon(Account a, Map<String, Object> c) {
        myCoupons(a).add(map("user_coupon_id", String.valueOf(nextSeq++), "coupon_id", str(c.get("coupon_id")), "use_num", "0"));
    }

    /** lt=2 claimable, lt=3 owned, lt=1 owned with uses left (login popup). */
    private Object couponList(Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : coupons) {
            if (p("lt").equals("2") && claimable(a, c)) {
                out.add(with(c, map("user_coupon_id", "", "use_num", "0")));
            }
            for (Map<String, Object> u : p("lt").equals("2") ? List.<Map<String, Object>>of() : myCoupons(a)) {
                if (u.get("coupon_id").equals(str(c.get("coupon_id")))
                        && (p("lt").equals("3") || num(c.get("usage_num")) > num(u.get("use_num")))) {
                    out.add(with(c, u));
                }
            }
        }
        return out;
    }

    private Object saveCoupon(Account a) {
        Map<String, Object> c = item(coupons, "coupon_id", need("ci"), "Phiếu không tồn tại");
        if (!claimable(a, c)) {
            throw new Fail(1008, "Bạn đã nhận phiếu này");
        }
        claimCoupon(a, c);
        return new JsonArray();
    }

    private Map<String, String> myCodes(Account a) {
        return giftCodes.computeIfAbsent(a.id, k -> new LinkedHashMap<>());
    }

    /** Codes left in the pool, in percent. */
    private static int surplus(Map<String, Object> g) {
        int total = num(g.get("total"));
        return total <= 0 ? 0 : Math.max(0, (total - num(g.get("given"))) * 100 / total);
    }

    private static Map<String, Object> giftItem(Map<String, Object> g, String k, String v) {
        return map("gift_id", str(g.get("gift_id")), "gift_name", g.get("gift_name"), "start_time", g.get("start_time"),
                "end_time", g.get("end_time"), "gift_description", g.get("gift_description"),
                "get_condition", g.get("get_condition"), k, v);
    }

    private Object allGifts(Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : gifts) {
            Map<String, Object> m = giftItem(g, "surplus_quantity", String.valueOf(surplus(g)));
            m.put("status", flag(myCodes(a).containsKey(str(g.get("gift_id")))));
            out.add(m);
        }
        return out;
    }

    private Object myGifts(Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : gifts) {
            String code = myCodes(a).get(str(g.get("gift_id")));
            if (code != null) {
                out.add(giftItem(g, "lbm", code));
            }
        }
        return out;
    }

    /** First claim takes a code from the pool; a later claim shows the same code again. */
    private Object getGift(Account a) {
        String gi = need("gi");
        Map<String, Object> g = item(gifts, "gift_id", gi, "Quà không tồn tại");
        String code = myCodes(a).get(gi);
        if (code == null) {
            if (surplus(g) <= 0 || level(a) < num(g.get("min_vip"))) {
                throw new Fail(1009, surplus(g) <= 0 ? "Quà đã hết" : "Chưa đủ điều kiện nhận quà");
            }
            code = "GC" + gi + hex(4).toUpperCase();
            g.put("given", num(g.get("given")) + 1);
            myCodes(a).put(gi, code);
        }
        return map("gift_id", gi, "gift_name", g.get("gift_name"), "lbm", code);
    }

    // ---- points mall

    /** The user's {total, today} exchange counts of a goods. */
    private int[] counts(Account a, String goodsId) {
        int[] c = goodsCounts.computeIfAbsent(a.id + "|" + goodsId, k -> new int[3]);
        int day = (int) LocalDate.now().toEpochDay();
        if (c[2] != day) {
            c[1] = 0;
            c[2] = day;
        }
        return c;
    }

    private Object goodsList(Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            if (p("gt").isEmpty() || String.valueOf(num(g.get("type"))).equals(p("gt"))) {
                int[] c = counts(a, str(g.get("id")));
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : "id img name content point is_virtual used total limit single_limit pay_type amount".split(" ")) {
                    m.put(k, str(g.get(k)));
                }
                m.put("user_limit", String.valueOf(c[0]));
                m.put("daily_limit", String.valueOf(c[1]));
                out.add(m);
            }
        }
        return out;
    }

    private Object exchange(Account a) {
        String gi = need("gi");
        Map<String, Object> g = item(goods, "id", gi, "Vật phẩm không tồn tại");
        boolean virtual = num(g.get("is_virtual")) == 1;
        if (!virtual) {
            need("rn");
            need("m");
            need("ad");
        }
        int point = num(g.get("point"));
        int[] c = counts(a, gi);
        String why = num(g.get("used")) >= num(g.get("total")) ? "Vật phẩm đã hết"
                : c[0] >= num(g.get("limit")) || c[1] >= num(g.get("single_limit")) ? "Đã đạt giới hạn đổi"
                : a.points < point ? "Không đủ điểm" : null;
        if (why != null) {
            throw new Fail(1009, why);
        }
        a.points -= point;
        c[0]++;
        c[1]++;
        g.put("used", String.valueOf(num(g.get("used")) + 1));
        String no = "PT" + stamp() + nextSeq++, code = virtual ? "PM" + gi + hex(5).toUpperCase() : "";
        Map<String, String> o = new LinkedHashMap<>(Map.of("platform_orderno", no, "goods_id", gi,
                "goods_name", str(g.get("name")), "receive_name", p("rn"), "mobile", p("m"), "address", p("ad"),
                "add_time", now(), "point", String.valueOf(point), "gift_code", code));
        o.put("userid", a.id);
        exchanges.add(o);
        return map("platform_orderno", no, "gift_code", code, "point", String.valueOf(point),
                "user_points", String.valueOf(a.points));
    }

    /** The user's exchanges, newest first, 20 a page. */
    private Object orderList(Account a) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> o : exchanges) {
            if (o.get("userid").equals(a.id)) {
                Map<String, String> m = new LinkedHashMap<>(o);
                m.remove("userid");
                mine.add(0, m);
            }
        }
        int from = Math.min(mine.size(), (Math.max(1, num(p("p"))) - 1) * 20);
        return new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + 20)));
    }

    // ---- pay

    private Object orderInfo(Account a) {
        need("pi");
        String no = "SDK" + stamp() + nextSeq++;
        Map<String, String> o = new LinkedHashMap<>();
        for (String k : "co pi pa u gm ge gp ps pn cr rn ri si dn".split(" ")) {
            o.put(k, p(k));
        }
        o.putAll(Map.of("sdk_orderno", no, "userid", a.id, "status", "0", "add_time", now()));
        orders.put(no, o);
        return map("sdk_orderno", no, "money", o.get("pa").isEmpty() ? "1" : o.get("pa"));
    }

    private static JsonElement parse(String json) {
        try {
            return new JsonParser().parse(json);
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** An object, or an object given as JSON text; {} otherwise. */
    private static JsonObject obj(JsonElement e) {
        e = e != null && e.isJsonPrimitive() ? parse(e.getAsString()) : e;
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String js(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * One result per purchase, in order. A purchase pays its own order (mg_orderid) once, if the
     * product matches and it is not pending; its purchaseToken then always answers that order.
     */
    private Object verifyOrder(Account a) {
        JsonElement oi = parse(need("oi"));
        if (!oi.isJsonArray()) {
            throw new Fail(1001, "oi không hợp lệ");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : oi.getAsJsonArray()) {
            JsonObject item = obj(e), d = obj(item.get("data"));
            String token = js(d, "purchaseToken"), mg = js(item, "mg_orderid");
            Map<String, String> o = orders.get(paidTokens.getOrDefault(token, mg.isEmpty() ? js(d, "obfuscatedProfileId") : mg));
            boolean ok = paidTokens.containsKey(token);
            if (!ok && o != null && !token.isEmpty() && o.get("status").equals("0") && o.get("userid").equals(a.id)
                    && (js(d, "productId").isEmpty() || js(d, "productId").equals(o.get("pi")))
                    && !js(d, "purchaseState").equals("2")) {
                o.putAll(Map.of("status", "1", "purchase_token", token, "play_order", js(d, "orderId"),
                        "sign", js(item, "sign"), "pay_time", now()));
                paidTokens.put(token, o.get("sdk_orderno"));
                int gm = num(o.get("gm"));
                a.exp += gm > 0 ? gm : num(o.get("pa"));
                ok = true;
            }
            Map<String, String> r = o == null ? Map.of() : o;
            out.add(map("status", flag(ok), "unit", r.getOrDefault("u", ""), "order", r.getOrDefault("co", ""),
                    "price", r.getOrDefault("pa", "").isEmpty() ? "0" : r.get("pa"), "cp_roleid", r.getOrDefault("cr", ""),
                    "sdk_orderno", r.getOrDefault("sdk_orderno", "")));
        }
        return out;
    }

    /** Free product: kept once per purchaseToken. */
    private Object verifyFree(Account a) {
        String token = js(obj(parse(need("fpi"))), "purchaseToken");
        if (token.isEmpty()) {
            throw new Fail(1001, "fpi không hợp lệ");
        }
        freeTokens.putIfAbsent(token, a.id);
        log(a);
        return new JsonArray();
    }

    private List<Map<String, String>> myOrders(Account a, boolean paidOnly) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : orders.values()) {
            if (o.get("userid").equals(a.id) && (!paidOnly || o.get("status").equals("1"))) {
                out.add(0, o);
            }
        }
        return out;
    }

    private Object coinDetail(Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> o : myOrders(a, true)) {
            out.add(map("add_time", o.get("pay_time"), "coin", o.get("pa"), "type", "Google Play"));
        }
        return out;
    }

    private Object rechargeRecord(Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> o : myOrders(a, false)) {
            out.add(map("order_no", o.get("sdk_orderno"), "order_amt", o.get("pa") + " " + o.get("u"),
                    "pay_status", o.get("status"), "add_time", o.get("add_time")));
        }
        return out;
    }

    // ---- log upload and browser pages

    Object upload(String path, Map<String, String> f) {
        this.path = path;
        this.req = f;
        log(null);
        return map("parts", String.valueOf(f.size()));
    }

    /**
     * GET pages: recharge or, with redirect_type=go_point_shop, the point shop
     * (login/autoLogin?game_id&userid=MD5(id)&token=Base64), purchase/index?data (apps: app id to key), page/*.
     */
    String page(String path, Map<String, String> q, Map<String, String> apps) {
        String body;
        if (path.equals("login/autoLogin") && q.containsKey("game_id")) {
            String[] s = tokens.get(new String(Base64.getDecoder().decode(q.getOrDefault("token", "").replace(' ', '+'))));
            Account a = s == null ? null : accounts.get(s[0]);
            body = a == null || !StandInServer.md5(a.id).equalsIgnoreCase(q.get("userid")) ? "Phiên đăng nhập không hợp lệ."
                    : q.getOrDefault("redirect_type", "").equals("go_point_shop") ? pointShop(a)
                    : "Nạp tiền: " + a.username + ", " + myOrders(a, true).size() + " đơn đã thanh toán";
        } else if (path.equals("purchase/index")) {
            body = purchase(StandInServer.decode(new byte[0], q), apps);
        } else if (path.startsWith("page/")) {
            body = path + " " + q;
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
                + body.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "</p><p>")
                + "</p><button onclick=\"window.muuAndroid&&muuAndroid.closeActivity()\">Đóng</button></body></html>";
    }

    /** The point shop: the user's points, then each goods with its points. */
    private String pointShop(Account a) {
        StringBuilder sb = new StringBuilder("Cửa hàng điểm: " + a.username + ", " + a.points + " điểm");
        for (Map<String, Object> g : goods) {
            sb.append('\n').append(str(g.get("name"))).append(": ").append(str(g.get("point"))).append(" điểm");
        }
        return sb.toString();
    }

    /** A web purchase's order, once its sn (over the fields the SDK signs, with game_id's app key) checks out. */
    private String purchase(Map<String, String> f, Map<String, String> apps) {
        Map<String, String> signed = new HashMap<>();
        for (String k : "orderNo game_id playerId userId timestamp productId".split(" ")) {
            signed.put(k, f == null ? "" : f.getOrDefault(k, ""));
        }
        String key = apps.get(signed.get("game_id"));
        if (key == null || !StandInServer.sign(signed, key).equalsIgnoreCase(f.get("sn"))) {
            return "Chữ ký không hợp lệ.";
        }
        Account a = accounts.get(signed.get("userId"));
        return a == null ? "Người dùng không tồn tại." : "Mua hàng: " + a.username + "\nSản phẩm: " + f.get("productName")
                + "\nSố tiền: " + f.get("postAmount") + "\nMã đơn: " + f.get("orderNo");
    }

    // ---- helpers

    /** Appends the request to the event log; returns [] (the reply of the log-only paths). */
    private JsonArray log(Account a) {
        Map<String, String> e = new LinkedHashMap<>(req);
        e.put("_path", path);
        e.put("_user", a == null ? "" : a.id);
        events.add(e);
        return new JsonArray();
    }

    private String p(String k) {
        return req.getOrDefault(k, "").trim();
    }

    private String need(String k) {
        if (p(k).isEmpty()) {
            throw new Fail(1001, "Thiếu tham số " + k);
        }
        return p(k);
    }

    private static Map<String, Object> item(List<Map<String, Object>> list, String key, String id, String missing) {
        return list.stream().filter(x -> str(x.get(key)).equals(id)).findFirst().orElseThrow(() -> new Fail(1010, missing));
    }

    /** A catalogue list as served (the user only had to be logged in). */
    private static List<Map<String, Object>> copy(Account a, List<Map<String, Object>> list) {
        return new ArrayList<>(list);
    }

    private static Map<String, Object> with(Map<String, Object> a, Map<String, Object> b) {
        Map<String, Object> m = new LinkedHashMap<>(a);
        m.putAll(b);
        return m;
    }

    private String cfg(String k) {
        return str(config.get(k));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : (int) Math.round(Double.parseDouble(str(o).trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new java.math.BigInteger(1, b));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String stamp() {
        return now().replaceAll("\\D", "");
    }
}
