/*
 * Replacement of the app's backend server (a stand-in): accounts and sessions.
 * App version check, logging in (account + password, phone + SMS code or password), the SMS
 * code stand-in (codes printed on the console), the human-check stand-in page, registration and
 * account completion, password reset (console "mails"), profile (username, email, avatar,
 * nickname, phone), shop list and shop switching, user info, device tokens, language,
 * notification settings, identity-card verification and the pop-up advert.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Server.*;
import static server.Store.*;

final class AccountApi {
    private AccountApi() {}

    static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, String> CALLING_CODES = Map.of("HK", "852", "MO", "853", "CN", "86", "TW", "886",
            "TH", "66", "SG", "65", "MY", "60", "US", "1", "GB", "44", "JP", "81");

    static void routes() {
        get("api_v1/public/android/1.0/owner/0.2/{v}", AccountApi::appVersion);
        get("api_v1/android/getMyPlaceList", AccountApi::placeList);
        post("api_v1/public/android/2.1/6.13/login/send/mobile/code", AccountApi::sendCode);
        post("api_v1/android/1.0/owner/login", AccountApi::login);
        post("api_v1/android/1.0/owner/login/mobile", AccountApi::loginMobile);
        post("api_v1/android/1.0/owner/register", AccountApi::register);
        post("api_v1/android/1.0/owner/logout", r -> { db.sessions.remove(r.auth().token); return ok(); });
        get("api_v1/public/android/1.0/owner/5.5.1/{email}/forgotpassword", AccountApi::forgot);
        post("api_v1/public/android/1.0/owner/passwordReset", AccountApi::passwordReset);
        post("api_v1/public/android/1.0/5.5/accountreclaim", AccountApi::reclaim);
        post("api_v1/public/ios/old/space_update", AccountApi::spaceUpdate);
        patch("api_v1/shop/v1/account/me", AccountApi::accountMe);
        post("api_v1/shop/v1/account/verifyEmail", AccountApi::verifyEmail);
        get("api_v1/public/verify_email", AccountApi::confirmEmail);
        post("api_v1/android/1.0/6.6/account/delete", AccountApi::deleteAccount);
        post("api_v1/android/1.0/5.9.1/upload_icon", AccountApi::uploadIcon);
        get("api_v1/android/{pid}/switch_shop.jsp", AccountApi::switchShop);
        get("api_v1/shop/1.0/owner/popup/get_random_ad", AccountApi::randomAd);
        get("api_v1/android/1.0/owner/user_info", AccountApi::userInfo);
        post("api_v1/android/1.0/owner/device_token", AccountApi::deviceToken);
        post("api_v1/android/1.0/owner/language", r -> { r.user().addProperty("lang", r.pi("lang", 1)); return ok(); });
        get("api_v1/android/1.0/owner/notification_settings", AccountApi::notifications);
        post("api_v1/android/1.0/owner/notification_settings", AccountApi::setNotification);
        get("api_v1/android/1.0/get/upload/identityCard/status", AccountApi::idStatus);
        post("api_v1/android/1.0/upload/identityCard", AccountApi::idUpload);
    }

    // ------------------------------------------------------------------ version, advert

    static Object appVersion(Server.Req r) {
        String v = r.pv(1);
        String latest = "0";
        for (JsonObject e : db.all("versions", "app", "owner")) if (cmp(s(e, "version"), latest) > 0) latest = s(e, "version");
        JsonArray found = new JsonArray();
        for (JsonObject e : db.all("versions", "app", "owner", "version", v))
            found.add(o("app", s(e, "app"), "version", v, "status", s(e, "status"), "isLatest", v.equals(latest), "forceUpdate", b(e, "forceUpdate")));
        return ok("foundversions", found);
    }

    static int cmp(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0, q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static Object randomAd(Server.Req r) {
        List<JsonObject> ads = db.all("ads", "active", "true");
        if (ads.isEmpty()) return ok("imgurl", null, "en_imgurl", null, "bf_hyperlink", null, "sw_hyperlink", null);
        JsonObject ad = ads.get(RANDOM.nextInt(ads.size()));
        return ok("imgurl", url(s(ad, "imgurl")), "en_imgurl", url(s(ad, "en_imgurl")), "bf_hyperlink", s(ad, "bf_hyperlink"), "sw_hyperlink", s(ad, "sw_hyperlink"));
    }

    // ------------------------------------------------------------------ login

    static Object turnstilePage(Server.Req r) {
        String token = "cf" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        db.captchaTokens.add(token);
        return html("<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Human check</title></head><body style=\"font-family:sans-serif;text-align:center\">"
                + "<p>Human check (local stand-in)</p><p id=\"s\">Checking...</p><script>"
                + "var token='" + token + "';"
                + "setTimeout(function(){document.getElementById('s').textContent='Done';"
                + "if(window.AndroidInterface){AndroidInterface.onTokenReceived(token);}"
                + "else{document.getElementById('s').textContent='Token: '+token;}},300);"
                + "</script></body></html>");
    }

    static Object sendCode(Server.Req r) {
        if (!db.captchaTokens.remove(r.p("cf-turnstile-response"))) throw fail(403, "Human check failed, please try again");
        String country = r.p("country", "HK").toUpperCase(Locale.ROOT), mobile = r.p("mobile").replaceAll("\\D", "");
        if (mobile.length() < 4 || mobile.length() > 15) throw fail(400, "Please enter a valid phone number");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        db.smsCodes.put(country + " " + mobile, new String[]{code, String.valueOf(now() + 600)});
        System.out.println("SMS code for +" + CALLING_CODES.getOrDefault(country, country) + " " + mobile + ": " + code);
        return ok("result", o("is_sent", true, "second", 60, "dead_at", 60));
    }

    static boolean codeMatches(String country, String phone, String code) {
        String[] c = db.smsCodes.get(country.toUpperCase(Locale.ROOT) + " " + phone);
        return c != null && c[0].equals(code.trim()) && Long.parseLong(c[1]) >= now();
    }

    static JsonObject byPhone(String country, String phone) {
        if (phone.isEmpty()) return null;
        for (JsonObject u : db.all("users", "phone", phone))
            if (!b(u, "deleted") && (country.isEmpty() || s(u, "country").equalsIgnoreCase(country))) return u;
        return null;
    }

    static Object login(Server.Req r) {
        String account = r.p("account"), password = r.p("password");
        if (account.isEmpty() || password.isEmpty()) throw fail(400, "Please enter your username and password");
        JsonObject found = null;
        for (JsonObject u : db.t("users"))
            if (!b(u, "deleted") && !s(u, "password").isEmpty() && (s(u, "username").equalsIgnoreCase(account)
                    || s(u, "email").equalsIgnoreCase(account) || s(u, "phone").equals(account))) found = u;
        if (found == null || !s(found, "password").equals(password)) throw fail(400, "Incorrect username or password");
        return loggedIn(found);
    }

    static Object loginMobile(Server.Req r) {
        String country = r.p("country", "HK"), phone = r.p("phone").replaceAll("\\D", ""), secret = r.p("code_or_password");
        JsonObject u = byPhone(country, phone);
        if (r.p("is_code", "1").equals("1") || r.p("is_code").equals("true")) {
            if (!codeMatches(country, phone, secret)) throw fail(400, "Incorrect verification code");
            if (u == null) throw fail(-1, "New phone number: please set up your account");
            db.smsCodes.remove(country.toUpperCase(Locale.ROOT) + " " + phone);
        } else if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(secret)) {
            throw fail(400, "Incorrect phone number or password");
        }
        return loggedIn(u);
    }

    static Object loggedIn(JsonObject u) {
        u.addProperty("last_login", fmt(now()));
        u.remove("fresh");
        return ok("result", userModel(u, db.newSession(s(u, "uid"))));
    }

    static JsonObject userModel(JsonObject u, Store.Session sess) {
        boolean need = s(u, "username").isEmpty() || s(u, "password").isEmpty();
        String hash = "";
        if (need) { hash = newHash(); db.resetHashes.put(hash, s(u, "uid")); }
        JsonObject shop = db.shop(sess.place);
        return ok("userid", s(u, "uid"), "placeid", sess.place, "username", s(u, "username"), "api_token", sess.token,
                "grupname", i(u, "group"), "place_info", o("place_id", sess.place, "place_type", shop == null ? "" : s(shop, "type")),
                "need_profile", o("result", need, "hash", hash));
    }

    static String newHash() {
        String abc = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return b.toString();
    }

    // ------------------------------------------------------------------ registration

    static boolean validUsername(String n) { return n.matches("[A-Za-z0-9]{6,32}") && n.matches(".*[A-Za-z].*"); }

    static boolean validEmail(String e) { return e.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}"); }

    static boolean taken(String key, String value, String exceptUid) {
        for (JsonObject u : db.t("users"))
            if (!b(u, "deleted") && s(u, key).equalsIgnoreCase(value) && !s(u, "uid").equals(exceptUid)) return true;
        return false;
    }

    /** Reply for the manual parser of RegisterUserResponse: {mistakes:[codes]} or {result:{userid,username}}. */
    static Object register(Server.Req r) {
        String name = r.p("username"), pw = r.p("password"), email = r.p("email"), country = r.p("country", "HK"),
                phone = r.p("phone").replaceAll("\\D", ""), code = r.p("code");
        JsonArray mistakes = new JsonArray();
        if (!validUsername(name)) mistakes.add(-1);
        else if (taken("username", name, "")) mistakes.add(-3);
        if (!email.isEmpty() && !validEmail(email)) mistakes.add(-4);
        else if (!email.isEmpty() && taken("email", email, "")) mistakes.add(-6);
        if (!pw.matches("\\S{6,32}")) mistakes.add(-12);
        if (!codeMatches(country, phone, code)) mistakes.add(-20);
        else if (byPhone(country, phone) != null) mistakes.add(-21);
        if (mistakes.size() > 0) return ok("mistakes", mistakes);
        db.smsCodes.remove(country.toUpperCase(Locale.ROOT) + " " + phone);
        String uid = db.nextId();
        db.t("users").add(o("uid", uid, "username", name, "password", pw, "email", email, "email_verified", false,
                "country", country, "phone", phone, "role", "owner", "group", 1, "avatar", "", "id_status", "DEFAULT", "lang", r.pi("lang", 1), "fresh", true));
        return ok("result", o("userid", uid, "username", name));
    }

    /** space_update: field=verifiedphone (verifiedphone, country) or nickname (nickname). */
    static Object spaceUpdate(Server.Req r) {
        JsonObject u = db.user(r.p("userid"));
        if (u == null) throw fail(-1, "No such user");
        Store.Session sess = r.session();
        if (sess != null ? !sess.uid.equals(s(u, "uid")) : !b(u, "fresh")) throw fail(-2, "Not allowed to change this user");
        if (r.q.getOrDefault("field", "").equals("nickname")) {
            String nick = r.p("nickname");
            if (nick.isEmpty() || nick.length() > 32) return ok("badinput", "nickname");
            u.addProperty("real_name", nick);
        } else {
            String phone = r.p("verifiedphone").replaceAll("\\D", ""), country = r.p("country", s(u, "country"));
            if (phone.length() < 4) return ok("badinput", "verifiedphone");
            JsonObject other = byPhone(country, phone);
            if (other != null && other != u) throw fail(-5, "This phone number is used by another account");
            u.addProperty("phone", phone);
            u.addProperty("country", country);
        }
        return ok("badinput", "");
    }

    /** Completes an account found by phone (after a code login that asked for the profile). */
    static Object reclaim(Server.Req r) {
        JsonObject u = byPhone(r.p("country"), r.p("username").replaceAll("\\D", ""));
        if (u == null) throw fail(-1, "No account with this phone number");
        if (!s(u, "uid").equals(db.resetHashes.get(r.p("hash")))) throw fail(-3, "The request has expired, please log in again");
        String newName = r.p("newname"), email = r.p("email");
        if (!newName.isEmpty() && (!validUsername(newName) || taken("username", newName, s(u, "uid"))))
            throw fail(-2, "This username cannot be used");
        if (!r.p("password").matches("\\S{6,32}")) throw fail(400, "Password must be 6 to 32 characters without spaces");
        if (!email.isEmpty() && (!validEmail(email) || taken("email", email, s(u, "uid")))) throw fail(400, "This email cannot be used");
        db.resetHashes.remove(r.p("hash"));
        if (!newName.isEmpty()) u.addProperty("username", newName);
        if (!email.isEmpty()) u.addProperty("email", email);
        u.addProperty("password", r.p("password"));
        Store.Session sess = db.newSession(s(u, "uid"));
        return ok("userid", s(u, "uid"), "username", s(u, "username"), "grupname", s(u, "group"), "api_token", sess.token);
    }

    // ------------------------------------------------------------------ passwords

    static Object forgot(Server.Req r) {
        String who = r.pv(1);
        JsonObject u = null;
        for (JsonObject x : db.t("users"))
            if (!b(x, "deleted") && (s(x, "email").equalsIgnoreCase(who) || s(x, "username").equalsIgnoreCase(who))) u = x;
        if (u == null) throw fail(404, "No account uses this email");
        System.out.println("Password reset mail for " + s(u, "email") + ": " + resetLink(u));
        return ok();
    }

    /** A reset link whose characters 96..101 are the hash (the legacy screen reads it there). */
    static String resetLink(JsonObject u) {
        String hash = newHash();
        db.resetHashes.put(hash, s(u, "uid"));
        StringBuilder link = new StringBuilder(base() + "/jos.php?act=lostpasswd&op=reset&uid=" + s(u, "uid") + "&x=");
        while (link.length() < 92) link.append('0');
        return link.append("&id=").append(hash).toString();
    }

    static Object passwordReset(Server.Req r) {
        if (!r.p("userid").equals(db.resetHashes.get(r.p("hash")))) throw fail(3, "This link is not valid any more");
        if (!r.p("password").matches("\\S{6,32}")) throw fail(400, "Password must be 6 to 32 characters without spaces");
        db.user(r.p("userid")).addProperty("password", r.p("password"));
        db.resetHashes.remove(r.p("hash"));
        return ok();
    }

    /** Legacy jos acts with header=ios: pwreget (email) and pwreset (userid, password, hash). */
    static Object legacyPassword(Server.Req r, String act) {
        if (act.equals("pwreget")) {
            JsonArray out = new JsonArray();
            for (JsonObject u : db.t("users"))
                if (!b(u, "deleted") && !r.p("email").isEmpty() && s(u, "email").equalsIgnoreCase(r.p("email"))) {
                    String link = resetLink(u);
                    System.out.println("Password reset mail for " + s(u, "email") + ": " + link);
                    out.add(o("uid", s(u, "uid"), "username", s(u, "username"), "email", s(u, "email"), "link", link));
                }
            return out;
        }
        if (!r.p("userid").equals(db.resetHashes.get(r.p("hash")))) return o("error", 3, "msg", "This link is not valid any more");
        if (!r.p("password").matches("\\S{6,32}")) return o("error", 4, "msg", "Password must be 6 to 32 characters without spaces");
        db.user(r.p("userid")).addProperty("password", r.p("password"));
        db.resetHashes.remove(r.p("hash"));
        return o("error", 0, "msg", "Password changed");
    }

    // ------------------------------------------------------------------ profile

    static Object accountMe(Server.Req r) {
        JsonObject u = r.user(), body = r.jo();
        String name = s(body, "user_name").trim(), email = s(body, "email").trim();
        if (!name.isEmpty()) {
            if (!validUsername(name)) throw fail(400, "Username must be 6 to 32 letters or digits with at least one letter");
            if (taken("username", name, s(u, "uid"))) throw fail(400, "This username has been used");
        }
        if (!email.isEmpty()) checkEmail(u, email);
        if (!name.isEmpty()) u.addProperty("username", name);
        if (!email.isEmpty() && !email.equalsIgnoreCase(s(u, "email"))) { u.addProperty("email", email); u.addProperty("email_verified", false); }
        return ok();
    }

    static void checkEmail(JsonObject u, String email) {
        if (!validEmail(email)) throw fail(400, "Invalid email");
        if (taken("email", email, s(u, "uid"))) throw fail(400, "This email has been used");
    }

    static Object verifyEmail(Server.Req r) {
        JsonObject u = r.user();
        String email = s(r.jo(), "email").trim();
        checkEmail(u, email);
        if (email.equalsIgnoreCase(s(u, "email")) && b(u, "email_verified")) throw fail(400, "This email has been verified");
        u.addProperty("email", email);
        u.addProperty("email_verified", false);
        String hash = newHash();
        db.resetHashes.put(hash, s(u, "uid"));
        System.out.println("Verification mail for " + email + ": " + base() + "/api_v1/public/verify_email?uid=" + s(u, "uid") + "&hash=" + hash);
        return ok();
    }

    static Object confirmEmail(Server.Req r) {
        boolean good = r.p("uid").equals(db.resetHashes.remove(r.p("hash")));
        if (good) db.user(r.p("uid")).addProperty("email_verified", true);
        return html("<!doctype html><html><body><p>" + (good ? "Email verified." : "This link is not valid any more.") + "</p></body></html>");
    }

    static Object deleteAccount(Server.Req r) {
        JsonObject u = r.user();
        u.addProperty("deleted", true);
        db.sessions.values().removeIf(x -> x.uid.equals(s(u, "uid")));
        return ok();
    }

    static Object uploadIcon(Server.Req r) {
        JsonObject u = r.user();
        List<Server.Upload> up = r.uploads("file");
        if (up.isEmpty()) throw fail(400, "No image received");
        String path = db.save(up.get(0), "avatar-");
        u.addProperty("avatar", path);
        return ok("result", o("img_original", path, "filenum", 1,
                "spacefield", o("avatarsmall", url(path), "avatarbig", url(path), "avatarmedium", url(path))));
    }

    static Object userInfo(Server.Req r) {
        JsonObject u = r.user();
        Store.Session sess = r.auth();
        JsonObject shop = db.shop(sess.place);
        int read = 0, unread = 0, feedback = 0;
        for (JsonObject rv : db.all("reviews", "shop", sess.place)) { if (b(rv, "read")) read++; else unread++; }
        for (JsonObject sv : db.all("surveys", "shop", sess.place)) if (!b(sv, "read")) feedback++;
        return ok("result", o("username", s(u, "username"), "groupid", i(u, "group"), "article", o("result", o("readed", read, "unread", unread)),
                "avatarbig", url(s(u, "avatar")), "email", s(u, "email"), "shopname", shop == null ? "" : shopName(shop, r.pi("lang", 1)),
                "owner_money", money(shop == null ? 0 : db.balance(sess.place)), "feedback", o("result", feedback),
                "id_validation_result", o("status", 200, "result", o("status", s(u, "id_status"))),
                "emailcheck", b(u, "email_verified") ? "1" : "0", "loginname", s(u, "username")));
    }

    // ------------------------------------------------------------------ shops of the owner

    static Object placeList(Server.Req r) {
        Store.Session sess = r.auth();
        int lang = r.pi("lang", 1), sum = 0;
        JsonArray list = new JsonArray();
        for (JsonObject m : db.all("messages", "to", sess.uid)) if (!b(m, "read")) sum++;
        for (JsonObject shop : db.shopsOf(sess.uid)) {
            int unread = 0;
            for (JsonObject m : db.all("messages", "to", sess.uid, "shop", s(shop, "id"))) if (!b(m, "read")) unread++;
            list.add(o("userid", sess.uid, "placeid", s(shop, "id"), "placename", shopName(shop, lang), "unread", unread));
        }
        if (list.size() == 0) return o("status", "201", "msg", "You have no shop yet", "unread_sum", sum, "result", list);
        return o("status", "200", "msg", "", "unread_sum", sum, "result", list);
    }

    /** switch_shop (legacy envelope, reply is a bare UserModel). */
    static Object switchShop(Server.Req r) {
        JsonObject shop = r.jshop(r.pv(1));
        Store.Session sess = r.auth();
        sess.place = s(shop, "id");
        return userModel(db.user(sess.uid), sess);
    }

    // ------------------------------------------------------------------ devices, notifications

    static Object deviceToken(Server.Req r) {
        JsonObject body = r.jo();
        if (s(body, "token").isBlank()) throw fail(400, "Empty device token");
        db.t("devices").removeIf(d -> s(d, "token").equals(s(body, "token")));
        Store.Session sess = r.session();
        body.addProperty("uid", sess == null ? "" : sess.uid);
        db.t("devices").add(body);
        return ok();
    }

    static Object notifications(Server.Req r) {
        JsonObject u = r.user();
        int lang = i(u, "lang");
        JsonArray push = new JsonArray(), email = new JsonArray();
        for (JsonObject rule : db.t("notification_rules")) {
            String id = s(rule, "rule");
            push.add(o("rule", id, "title", text(rule, "", lang), "is_checked", checked(u, rule, "push")));
            email.add(o("rule", id, "title", text(rule, "", lang), "is_checked", checked(u, rule, "email")));
        }
        boolean en = lang == 1 || lang == 3;
        return ok("result", o("push", o("catname", en ? "Push notifications" : "推送通知", "result", push),
                "email", o("catname", en ? "Email" : "電郵", "result", email)));
    }

    static boolean checked(JsonObject u, JsonObject rule, String channel) {
        JsonObject mine = obj(u, "notify");
        String key = channel + ":" + s(rule, "rule");
        return mine.has(key) ? mine.get(key).getAsBoolean() : b(rule, channel);
    }

    /** rule, category (0 push, 1 email: the app sends 0 from the push section), is_checked (1/0 or true/false). */
    static Object setNotification(Server.Req r) {
        JsonObject u = r.user();
        if (db.find("notification_rules", "rule", r.p("rule")) == null) throw fail(404, "No such notification rule");
        if (!u.has("notify")) u.add("notify", new JsonObject());
        boolean on = r.p("is_checked").equals("1") || r.p("is_checked").equalsIgnoreCase("true");
        u.getAsJsonObject("notify").addProperty((r.p("category").equals("0") ? "push:" : "email:") + r.p("rule"), on);
        return ok();
    }

    // ------------------------------------------------------------------ identity card

    static Object idStatus(Server.Req r) {
        JsonObject u = r.user();
        return ok("result", o("status", s(u, "id_status").isEmpty() ? "DEFAULT" : s(u, "id_status"), "type", s(u, "id_type"), "img", url(s(u, "id_img"))));
    }

    static Object idUpload(Server.Req r) {
        JsonObject u = r.user();
        List<Server.Upload> up = r.uploads("img");
        if (up.isEmpty()) throw fail(400, "No image received");
        if (!r.p("type").equals("1") && !r.p("type").equals("2")) throw fail(400, "Type must be 1 (freelancer) or 2 (company)");
        u.addProperty("id_img", db.save(up.get(0), "id-"));
        u.addProperty("id_type", r.p("type"));
        u.addProperty("id_status", "WAITTING_APPROVE");
        return ok("result", o("status", "WAITTING_APPROVE", "type", r.p("type"), "img", url(s(u, "id_img"))));
    }
}
