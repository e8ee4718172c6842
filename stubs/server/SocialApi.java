/*
 * Replacement of the app's backend server (a stand-in): people around the shop.
 * Inbox (conversations, unread counts, archive), chat messages (text, photo, voice), blocking
 * users in chat, reviews (list, stats, read marks, content, comments and replies), fans (lists,
 * sorts, blocking for a period), customer surveys (summary, list, paid unlock), FAQ, page-visit
 * statistics and ranking, share data, promotion and fun-dollar plans. Replies come from Store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Server.*;
import static server.Store.*;

final class SocialApi {
    private SocialApi() {}

    static void routes() {
        get("api_v1/android/2.1/owner/4/primes", SocialApi::inbox);
        get("api_v1/android/1.0/4/primes", r -> { String me = r.auth().uid; return ok("result", unread(me)); });
        post("api_v1/android/1.0/4/message/archive/{mid}", r -> archive(r, true));
        post("api_v1/android/1.0/4/message/unarchive/{mid}", r -> archive(r, false));
        get("api_v1/android/2.0/4/achived/message", SocialApi::archived);
        get("api_v1/ios/2.0/confidential", SocialApi::messages);
        get("iOS/jos_confidential.php", SocialApi::person);
        post("api_v1/android/2.0/4.1/send_private_message", SocialApi::send);
        post("api_v1/android/1.0/4.1/{uid}/ban", r -> ban(r, true));
        post("api_v1/android/1.0/4.1/{uid}/unban", r -> ban(r, false));
        get("api/shop/v1/places/{pid}/reviews", SocialApi::reviews);
        get("api/shop/v1/places/{pid}/reviews/stats", SocialApi::reviewStats);
        get("api/shop/v1/places/{pid}/reviews/{rid}/comments", SocialApi::comments);
        post("api/shop/v1/places/{pid}/reviews/{rid}/comments", SocialApi::postComment);
        get("api_v1/public/ios/old/owner/article_info", SocialApi::reviewInfo);
        get("api_v1/public/ios/old/owner/article_content", SocialApi::reviewContent);
        get("iOS/ios_article_content.php", SocialApi::ownerReplies);
        post("api_v1/android/1.0/owner/6.2/review/MakeAsRead", SocialApi::markRead);
        get("api_v1/android/1.0/owner/6.3/ShopFans/{type}", SocialApi::fans);
        post("api_v1/android/1.0/owner/6.3/ShopFans/{uid}/block", r -> block(r, true));
        post("api_v1/android/1.0/owner/6.3/ShopFans/{uid}/unblock", r -> block(r, false));
        get("api_v1/android/1.0/owner/faq/category/{cid}", SocialApi::faqCategory);
        get("api_v1/android/1.0/owner/faq/article/{qid}", SocialApi::faqArticle);
        get("api_v1/android/1.0/owner/6.14/page_visit", SocialApi::pageVisit);
        get("api_v1/android/1.0/owner/6/get_ranking", r -> ok("result", o("today", o("ranking", ranking(r.shop(r.p("placeId")))))));
        get("api_v1/android/1.0/owner/share_data", SocialApi::shareData);
        get("api_v1/android/1.0/owner/6/account", SocialApi::promotionAccount);
        get("api_v1/android/1.0/owner/6.15/promotion/page", SocialApi::promotionPage);
        post("api_v1/android/1.0/owner/6.15/promotion/active", SocialApi::promotionStart);
        post("api_v1/android/1.0/owner/6.15/promotion/stop/{pid}", r -> { promo(r.shop(r.pv(1))).addProperty("code", "STOPPED"); return ok(); });
        get("api_v1/android/1.0/owner/6.9/fun_dollar/plan", r -> ok("result", db.t("plans")));
        post("api_v1/android/1.0/owner/6.9/fun_dollar/buy", SocialApi::buyPlan);
    }

    // ------------------------------------------------------------------ inbox

    static final Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject m) -> l(m, "time")).thenComparingLong(m -> l(m, "id")).reversed();

    static int unread(String me) {
        int n = 0;
        for (JsonObject m : db.all("messages", "to", me)) if (!b(m, "read")) n++;
        return n;
    }

    /** Conversations of a user: other uid -> its messages, newest first; conversations ordered by latest. */
    static Map<String, List<JsonObject>> conversations(String me) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : db.t("messages")) if (s(m, "from").equals(me) || s(m, "to").equals(me)) mine.add(m);
        mine.sort(NEWEST);
        Map<String, List<JsonObject>> conv = new LinkedHashMap<>();
        for (JsonObject m : mine) conv.computeIfAbsent(s(m, "from").equals(me) ? s(m, "to") : s(m, "from"), k -> new ArrayList<>()).add(m);
        return conv;
    }

    static boolean isArchived(String me, String other, List<JsonObject> msgs) {
        JsonObject a = db.find("archived", "owner", me, "user", other);
        return a != null && l(msgs.get(0), "id") <= l(a, "upto");
    }

    static String preview(JsonObject m) {
        if (!s(m, "text").isEmpty()) return s(m, "text");
        return !s(m, "photo").isEmpty() ? "[Photo]" : !s(m, "audio").isEmpty() ? "[Voice message]" : "";
    }

    static JsonObject inboxItem(String me, String other, List<JsonObject> msgs) {
        int fresh = 0;
        for (JsonObject m : msgs) if (s(m, "to").equals(me) && !b(m, "read")) fresh++;
        JsonObject last = msgs.isEmpty() ? null : msgs.get(0);
        return o("newinbox", fresh, "avatar", db.avatar(other), "message_id", last == null ? "" : s(last, "id"), "username", db.name(other),
                "opponent", Integer.parseInt(other), "smessages", last == null ? "" : preview(last), "send_time", last == null ? 0 : l(last, "time"),
                "isban", db.find("bans", "owner", me, "user", other) != null ? 1 : 0, "is_hide", last != null && isArchived(me, other, msgs) ? 1 : 0);
    }

    static Object inbox(Server.Req r) {
        String me = r.auth().uid, who = r.p("whosename").toLowerCase(Locale.ROOT), cursor = r.p("lastMessageID");
        boolean unreadOnly = r.p("filter").equals("unread");
        int size = Math.max(1, r.pi("numberOfRecords", 12));
        JsonArray items = new JsonArray(), others = new JsonArray();
        Map<String, List<JsonObject>> conv = conversations(me);
        JsonObject after = cursor.isEmpty() ? null : db.find("messages", "id", cursor); // the list continues after this one
        for (Map.Entry<String, List<JsonObject>> c : conv.entrySet()) {
            List<JsonObject> msgs = c.getValue();
            if (isArchived(me, c.getKey(), msgs)) continue;
            if (after != null && NEWEST.compare(msgs.get(0), after) <= 0) continue;
            if (!who.isEmpty() && !db.name(c.getKey()).toLowerCase(Locale.ROOT).contains(who)) continue;
            JsonObject item = inboxItem(me, c.getKey(), msgs);
            if (unreadOnly && i(item, "newinbox") == 0) continue;
            if (items.size() < size) items.add(item);
        }
        if (!who.isEmpty()) // customers and fans of my shops found by name, without a conversation yet
            for (JsonObject shop : db.shopsOf(me))
                for (String table : new String[]{"fans", "orders"})
                    for (JsonObject x : db.all(table, "shop", s(shop, "id"))) {
                        String uid = s(x, "user");
                        boolean listed = false;
                        for (JsonElement e : others) listed |= e.getAsJsonObject().get("opponent").getAsString().equals(uid);
                        if (!uid.isEmpty() && !listed && !conv.containsKey(uid) && db.name(uid).toLowerCase(Locale.ROOT).contains(who))
                            others.add(inboxItem(me, uid, new ArrayList<>()));
                    }
        return ok("message", items, "other_contact", others);
    }

    static Object archive(Server.Req r, boolean on) {
        String me = r.auth().uid;
        JsonObject m = db.find("messages", "id", r.pv(1));
        if (m == null || !(s(m, "from").equals(me) || s(m, "to").equals(me))) throw fail(404, "No such conversation");
        String other = s(m, "from").equals(me) ? s(m, "to") : s(m, "from");
        db.t("archived").removeIf(a -> s(a, "owner").equals(me) && s(a, "user").equals(other));
        if (on) db.t("archived").add(o("owner", me, "user", other, "upto", conversations(me).get(other).get(0).get("id")));
        return ok();
    }

    static Object archived(Server.Req r) {
        String me = r.auth().uid;
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> c : conversations(me).entrySet())
            if (isArchived(me, c.getKey(), c.getValue())) l.add(inboxItem(me, c.getKey(), c.getValue()));
        JsonArray out = new JsonArray();
        // The app counts these pages from 0.
        for (JsonObject x : page(l, r.pi("page", 0) + 1, r.pi("perpage", 20))) out.add(x);
        return out;
    }

    static JsonObject message(JsonObject m) {
        JsonObject review = db.find("reviews", "id", s(m, "review"));
        long t = l(m, "time");
        return o("message_type", o("type", review == null ? "text" : "review", "review_id", s(m, "review"), "owner_id", s(m, "owner"),
                        "review_title", review == null ? "" : s(review, "title")),
                "sender_id", s(m, "from"), "receiver_id", s(m, "to"), "date", fmt(t).substring(0, 10), "time", fmt(t).substring(11, 16),
                "message_id", s(m, "id"), "message", s(m, "text"), "audio_attachment", url(s(m, "audio")), "photo_attachment", url(s(m, "photo")),
                "send_time", t, "read_time", i(m, "read_time"), "duration", i(m, "duration"), "isnew", b(m, "read") ? 0 : 1, "readed", b(m, "read") ? 1 : 0);
    }

    /** A chat, newest first, 20 a page counted from 0; reading it marks the messages to me as read. */
    static Object messages(Server.Req r) {
        String me = r.auth().uid, other = r.p("urself");
        if (!r.p("myself").isEmpty() && !r.p("myself").equals(me)) throw fail(403, "You can only read your own messages");
        List<JsonObject> msgs = conversations(me).getOrDefault(other, new ArrayList<>());
        JsonArray out = new JsonArray();
        for (JsonObject m : page(msgs, r.pi("page", 0) + 1, 20)) {
            out.add(message(m));
            if (s(m, "to").equals(me) && !b(m, "read")) { m.addProperty("read", true); m.addProperty("read_time", now()); }
        }
        return out;
    }

    static Object person(Server.Req r) {
        String me = r.auth().uid, other = r.p("urself");
        if (db.user(other) == null) throw fail(404, "No such user");
        boolean fan = false;
        for (JsonObject shop : db.shopsOf(me)) fan |= db.find("fans", "shop", s(shop, "id"), "user", other) != null;
        return ok("avatar", db.avatar(other), "username", db.name(other), "is_follower", fan ? 1 : 0,
                "is_banned", db.find("bans", "owner", me, "user", other) != null ? 1 : 0);
    }

    static Object send(Server.Req r) {
        String me = r.auth().uid, to = r.p("receiver_id");
        if (db.user(to) == null || to.equals(me)) return o("error", -1, "msg", "No such receiver");
        if (db.find("bans", "owner", me, "user", to) != null) return o("error", -3, "msg", "You have blocked this user");
        if (db.find("bans", "owner", to, "user", me) != null) return o("error", -4, "msg", "This user does not take messages from you");
        if (r.p("message").length() > 2000) return o("error", -5, "msg", "The message is too long");
        List<Server.Upload> image = r.uploads("image"), audio = r.uploads("audio");
        if (r.p("message").isEmpty() && image.isEmpty() && audio.isEmpty()) return o("error", -2, "msg", "Nothing to send");
        JsonObject m = o("id", db.nextId(), "from", me, "to", to, "shop", r.p("ref_pid"), "owner", r.p("reply_id"), "text", r.p("message"),
                "time", now(), "read", false);
        if (!image.isEmpty()) m.addProperty("photo", db.save(image.get(0), "msg-"));
        if (!audio.isEmpty()) { m.addProperty("audio", db.save(audio.get(0), "voice-")); m.addProperty("duration", r.pi("duration", 0)); }
        db.t("messages").add(m);
        return o("error", 0, "msgid", s(m, "id"));
    }

    static Object ban(Server.Req r, boolean on) {
        String me = r.auth().uid, other = r.pv(1);
        if (db.user(other) == null) throw fail(404, "No such user");
        db.t("bans").removeIf(b -> s(b, "owner").equals(me) && s(b, "user").equals(other));
        if (on) db.t("bans").add(o("owner", me, "user", other));
        return ok();
    }

    // ------------------------------------------------------------------ reviews

    static List<JsonObject> reviewsOf(String shop) {
        List<JsonObject> l = db.all("reviews", "shop", shop);
        l.sort(Comparator.comparingLong((JsonObject x) -> l(x, "time")).reversed());
        return l;
    }

    static JsonObject reviewItem(JsonObject rv) {
        JsonObject order = db.find("orders", "id", s(rv, "order"));
        String service = "";
        double price = 0;
        if (order != null) {
            List<String> names = new ArrayList<>();
            for (JsonObject it : OrderApi.items(order)) names.add(s(it, "en").isEmpty() ? s(it, "zh") : s(it, "en"));
            service = String.join(", ", names);
            price = OrderApi.totals(order)[2];
        }
        JsonArray images = new JsonArray();
        for (String p : strs(rv, "images")) images.add(url(p));
        String av = db.avatar(s(rv, "user"));
        // "rating" goes out of 10 (two per star), as the app reads it; the seed stores stars.
        return o("review_id", l(rv, "id"), "place_id", l(rv, "shop"), "title", s(rv, "title"), "content", s(rv, "content"),
                "posted_date", s(rv, "date"), "rating", d(rv, "rating") * 2, "user_id", l(rv, "user"), "user_name", db.name(s(rv, "user")),
                "user_avatar_lg", av, "user_avatar_md", av, "user_avatar_sm", av, "booking_price", price, "booking_service", service,
                "review_images", images, "order_id", s(rv, "order"), "is_read", b(rv, "read"), "ownerread", b(rv, "read") ? 1 : 0);
    }

    static Object reviews(Server.Req r) {
        JsonObject shop = r.shop(r.pv(1));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject rv : reviewsOf(s(shop, "id"))) if (!r.p("filter").equals("unread") || !b(rv, "read")) l.add(rv);
        int page = Math.max(1, r.pi("page", 1)), size = Math.max(1, r.pi("page_size", 10)), pages = (l.size() + size - 1) / size;
        JsonArray items = new JsonArray();
        for (JsonObject rv : page(l, page, size)) items.add(reviewItem(rv));
        return ok("data", o("page", page, "page_size", size, "total_pages", pages, "total_elements", l.size(), "has_more", page < pages, "items", items));
    }

    static Object reviewStats(Server.Req r) {
        JsonObject shop = r.shop(r.pv(1));
        List<JsonObject> l = reviewsOf(s(shop, "id"));
        int unread = 0;
        double sum = 0;
        for (JsonObject rv : l) { sum += d(rv, "rating"); if (!b(rv, "read")) unread++; }
        String avg = String.format(Locale.US, "%.1f", l.isEmpty() ? 0 : sum / l.size());
        return ok("data", o("unread_count", unread, "average_rating", avg, "place_avg", avg, "placeavg", avg, "total_reviews", l.size(), "article_count", l.size()));
    }

    static JsonObject commentJson(JsonObject c, String ownerUid, boolean withReplies) {
        String av = db.avatar(s(c, "user"));
        JsonObject out = o("user_id", l(c, "user"), "comment_id", l(c, "id"), "parent_comment_id", l(c, "parent"),
                "user_group", s(c, "user").equals(ownerUid) ? "owner" : "member", "user_name", db.name(s(c, "user")),
                "user_avatar_lg", av, "user_avatar_md", av, "user_avatar_sm", av, "posted_date", s(c, "date"), "content", s(c, "content"));
        if (withReplies) {
            List<JsonObject> replies = thread(s(c, "review"), s(c, "id"));
            JsonArray a = new JsonArray();
            for (JsonObject x : replies.subList(0, Math.min(3, replies.size()))) a.add(commentJson(x, ownerUid, false));
            out.add("comments", a);
            out.addProperty("has_more", replies.size() > 3);
            out.addProperty("next_page", replies.size() > 3 ? s(replies.get(2), "id") : "");
        }
        return out;
    }

    static List<JsonObject> thread(String review, String parent) {
        List<JsonObject> l = db.all("comments", "review", review, "parent", parent);
        l.sort(Comparator.comparingLong(x -> l(x, "id")));
        return l;
    }

    static JsonObject reviewOfShop(Server.Req r) {
        JsonObject shop = r.shop(r.pv(1)), rv = db.find("reviews", "id", r.pv(2), "shop", s(shop, "id"));
        if (rv == null) throw fail(404, "No such review");
        return rv;
    }

    /** Comments after last_comment_id under parent_comment_id (0 = top level), 10 at a time. */
    static Object comments(Server.Req r) {
        JsonObject rv = reviewOfShop(r);
        String owner = s(db.shop(s(rv, "shop")), "owner"), parent = r.p("parent_comment_id", "0");
        long last = Long.parseLong(r.p("last_comment_id", "0"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : thread(s(rv, "id"), parent)) if (l(c, "id") > last) l.add(c);
        JsonArray out = new JsonArray();
        List<JsonObject> shown = l.subList(0, Math.min(10, l.size()));
        for (JsonObject c : shown) out.add(commentJson(c, owner, parent.equals("0")));
        boolean more = l.size() > 10;
        return ok("has_more", more, "next_page", more ? s(shown.get(shown.size() - 1), "id") : "", "comments", out);
    }

    static Object postComment(Server.Req r) {
        JsonObject rv = reviewOfShop(r), body = r.jo();
        String text = s(body, "content").trim(), parent = "0";
        if (text.isEmpty()) throw fail(400, "Please write a reply");
        if (text.length() > 1000) throw fail(400, "A reply takes at most 1000 characters");
        if (!s(body, "reply_to").isEmpty()) {
            JsonObject to = db.find("comments", "id", s(body, "reply_to"), "review", s(rv, "id"));
            if (to == null) throw fail(404, "No such comment");
            parent = s(to, "parent").equals("0") ? s(to, "id") : s(to, "parent");
        }
        JsonObject c = o("id", db.nextId(), "review", s(rv, "id"), "parent", parent, "user", r.auth().uid, "content", text, "time", now(), "date", fmt(now()));
        db.t("comments").add(c);
        return ok("comment_id", s(c, "id"));
    }

    static JsonObject ownedReview(Server.Req r) {
        JsonObject rv = db.find("reviews", "id", r.p("aid"));
        if (rv == null) throw fail(404, "No such review");
        JsonObject shop = db.shop(s(rv, "shop"));
        if (!s(shop, "owner").equals(r.auth().uid)) throw fail(403, "This review is about another owner's shop");
        return rv;
    }

    /** article_info: the review under "result" (keys read by ReviewInfo.parse). */
    static Object reviewInfo(Server.Req r) {
        JsonObject rv = ownedReview(r), item = reviewItem(rv);
        item.addProperty("articleid", s(rv, "id"));
        item.addProperty("orderid", s(rv, "order"));
        item.addProperty("addtime", s(rv, "date"));
        item.addProperty("article_rank", d(rv, "rating") * 2); // the app ranks out of 10 (two per star)
        return ok("result", item);
    }

    static Object reviewContent(Server.Req r) {
        JsonObject rv = ownedReview(r);
        StringBuilder html = new StringBuilder("<p>" + esc(s(rv, "content")).replace("\n", "<br>") + "</p>");
        for (String p : strs(rv, "images")) html.append("<p><img src=\"").append(url(p)).append("\"></p>");
        return ok("content", html.toString());
    }

    /** The shop owner's replies to a review, as HTML. */
    static Object ownerReplies(Server.Req r) {
        JsonObject rv = ownedReview(r);
        String owner = s(db.shop(s(rv, "shop")), "owner");
        StringBuilder html = new StringBuilder();
        for (JsonObject c : db.all("comments", "review", s(rv, "id"), "user", owner))
            html.append("<p>").append(esc(s(c, "content"))).append("</p>");
        return ok("content", html.toString());
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static Object markRead(Server.Req r) {
        String me = r.auth().uid;
        JsonObject result = new JsonObject();
        for (String id : r.indexed("articleid")) {
            JsonObject rv = db.find("reviews", "id", id);
            boolean mine = rv != null && s(db.shop(s(rv, "shop")), "owner").equals(me);
            if (mine) rv.addProperty("read", true);
            result.add(id, o("status", mine ? 200 : 404));
        }
        return ok("result", result);
    }

    // ------------------------------------------------------------------ fans

    static JsonObject activeBlock(String shop, String user) {
        JsonObject bl = db.find("blocks", "shop", shop, "user", user);
        if (bl == null) return null;
        return i(bl, "days") > 0 && l(bl, "time") + i(bl, "days") * 86400L < now() ? null : bl;
    }

    static JsonObject banInfo(JsonObject bl) {
        if (bl == null) return o("status", 404, "msg", "", "result", new JsonArray());
        String expire = i(bl, "days") > 0 ? fmt(l(bl, "time") + i(bl, "days") * 86400L).substring(0, 10) : "";
        JsonArray a = new JsonArray();
        a.add(o("notification", "", "cnt_day", s(bl, "days"), "expire_day", expire, "btn_show", "1"));
        return o("status", 200, "msg", "", "result", a);
    }

    static JsonObject fanJson(String shop, String uid, String since) {
        int count = 0;
        double cost = 0;
        String last = "";
        for (JsonObject o : db.all("orders", "shop", shop, "user", uid)) {
            if (!OrderApi.active(o)) continue;
            count++;
            cost += OrderApi.totals(o)[2];
            if (s(o, "begin").compareTo(last) > 0) last = s(o, "begin");
        }
        JsonObject fan = db.find("fans", "shop", shop, "user", uid);
        return o("user_id", uid, "uid", uid, "userid", uid, "username", db.name(uid), "avatarmedium", db.avatar(uid), "beafan", since,
                "last", last, "paytimes", String.valueOf(count), "totalcost", money(cost), "point", s(fan, "point").isEmpty() ? "0" : s(fan, "point"),
                "is_point_open", true, "ban_info", banInfo(activeBlock(shop, uid)));
    }

    /** type all | booking | blocklist; sort as the app names it; paged by page/perpage. */
    static Object fans(Server.Req r) {
        JsonObject shop = r.shop(r.p("placeid"));
        String sid = s(shop, "id"), type = r.pv(1), q = r.p("search").toLowerCase(Locale.ROOT);
        List<JsonObject> l = new ArrayList<>();
        if (type.equals("blocklist")) {
            for (JsonObject bl : db.all("blocks", "shop", sid)) if (activeBlock(sid, s(bl, "user")) != null) l.add(fanJson(sid, s(bl, "user"), ""));
        } else {
            for (JsonObject f : db.all("fans", "shop", sid)) {
                JsonObject x = fanJson(sid, s(f, "user"), s(f, "date"));
                if (!type.equals("booking") || i(x, "paytimes") > 0) l.add(x);
            }
        }
        l.removeIf(x -> !q.isEmpty() && !s(x, "username").toLowerCase(Locale.ROOT).contains(q));
        Comparator<JsonObject> c;
        switch (r.p("sort")) {
            case "join_date_desc": c = Comparator.comparing((JsonObject x) -> s(x, "beafan")).reversed(); break;
            case "order_desc": c = Comparator.comparingInt((JsonObject x) -> i(x, "paytimes")).reversed(); break;
            case "order_asc": c = Comparator.comparingInt(x -> i(x, "paytimes")); break;
            case "paid_desc": c = Comparator.comparingDouble((JsonObject x) -> d(x, "totalcost")).reversed(); break;
            case "paid_asc": c = Comparator.comparingDouble(x -> d(x, "totalcost")); break;
            default: c = Comparator.comparing((JsonObject x) -> s(x, "last")).reversed();
        }
        l.sort(c);
        JsonArray out = new JsonArray();
        for (JsonObject x : page(l, r.pi("page", 1), r.pi("perpage", 20))) out.add(x);
        return ok("result", out);
    }

    /** f: placeid, option = block days (0 or less = no end). */
    static Object block(Server.Req r, boolean on) {
        JsonObject shop = r.shop(r.p("placeid"));
        String uid = r.pv(1), sid = s(shop, "id");
        if (db.user(uid) == null) throw fail(404, "No such user");
        db.t("blocks").removeIf(b -> s(b, "shop").equals(sid) && s(b, "user").equals(uid));
        if (!on) return ok("result", o("user_id", uid, "place_id", sid));
        JsonObject bl = o("shop", sid, "user", uid, "days", Math.max(0, r.pi("option", 0)), "time", now());
        db.t("blocks").add(bl);
        JsonObject info = banInfo(bl).getAsJsonArray("result").get(0).getAsJsonObject();
        return ok("result", o("user_id", uid, "place_id", sid, "cnt_day", info.get("cnt_day"), "expire_day", info.get("expire_day"), "btn_show", "1"));
    }

    // ------------------------------------------------------------------ surveys (legacy acts)

    static final String[] ASPECTS = {"facilities", "position", "tidiness", "service", "cpvalue"};

    static Object surveyAnalysis(Server.Req r) {
        JsonObject shop = r.jshop(r.p("placeid"));
        List<JsonObject> l = db.all("surveys", "shop", s(shop, "id"));
        double[] sum = new double[5];
        double willing = 0;
        for (JsonObject sv : l) {
            for (int k = 0; k < 5; k++) sum[k] += a(sv, "ratings").get(k).getAsDouble();
            if (s(sv, "willingness").equals("1")) willing++;
        }
        int n = Math.max(1, l.size());
        double total = (sum[0] + sum[1] + sum[2] + sum[3] + sum[4]) / 5 / n;
        return o("totalavg", round1(total), "willingness", round1(willing * 100 / n), "ratinginfo", o("avgfac", round1(sum[0] / n),
                "avgpos", round1(sum[1] / n), "avgtidy", round1(sum[2] / n), "avgservice", round1(sum[3] / n), "avgcpvalue", round1(sum[4] / n)));
    }

    static double round1(double v) { return Math.round(v * 10) / 10.0; }

    static Object surveyList(Server.Req r) {
        JsonObject shop = r.jshop(r.p("placeid"));
        List<JsonObject> l = db.all("surveys", "shop", s(shop, "id"));
        l.sort(Comparator.comparingLong((JsonObject x) -> l(x, "time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject sv : l) {
            JsonObject order = db.find("orders", "id", s(sv, "order"));
            boolean open = b(sv, "unlocked");
            JsonObject x = o("surveyid", s(sv, "id"), "orderid", s(sv, "order"), "userid", s(sv, "user"), "username", db.name(s(sv, "user")),
                    "avatar", db.avatar(s(sv, "user")), "placeid", s(shop, "id"), "remark", s(sv, "remark"),
                    "willingness", s(sv, "willingness"), "unlocked", open ? "1" : "0", "createtime", s(sv, "date"), "read", b(sv, "read") ? "1" : "0",
                    "cmsread", "1", "begintime", order == null ? s(sv, "date") : s(order, "begin"));
            for (int k = 0; k < 5; k++) {
                double v = a(sv, "ratings").get(k).getAsDouble();
                x.addProperty(ASPECTS[k] + "rating", open ? String.valueOf((int) v) : "");
                x.addProperty(ASPECTS[k] + "reason", open ? strs(sv, "reasons").get(k) : "");
                x.addProperty(ASPECTS[k] + "flag", v <= 2 ? "1" : "0");
            }
            out.add(x);
        }
        return out;
    }

    /** do=see shows an unlocked survey; do=unlock pays 25 (15 when the customer is willing) from the balance. */
    static Object unlockFeedback(Server.Req r) {
        JsonObject shop;
        try { shop = r.jshop(r.p("placeid")); } catch (Server.Fail f) { if (f.http == 401) throw f; return o("error", o("code", 1), "msg", "No such shop"); }
        JsonObject sv = db.find("surveys", "id", r.p("surveyid"), "shop", s(shop, "id"));
        if (sv == null) return o("error", o("code", 2), "msg", "No such survey");
        if (r.p("do").equals("unlock")) {
            if (!b(sv, "unlocked")) {
                int cost = s(sv, "willingness").equals("1") ? 15 : 25;
                if (db.balance(s(shop, "id")) < cost) return o("error", o("code", 4), "msg", "Not enough balance");
                db.addIncome(s(shop, "id"), -cost, "Unlock customer feedback #" + s(sv, "id"));
                sv.addProperty("unlocked", "1");
            }
            return o("error", o("code", 0), "debug", o("count_money", money(db.balance(s(shop, "id")))));
        }
        if (!b(sv, "unlocked")) return o("error", o("code", 3), "msg", "Unlock this survey first");
        sv.addProperty("read", "1");
        JsonObject info = o("remark", s(sv, "remark"));
        for (int k = 0; k < 5; k++) {
            info.add(ASPECTS[k] + "rating", a(sv, "ratings").get(k));
            info.addProperty(ASPECTS[k] + "reason", strs(sv, "reasons").get(k));
        }
        return o("error", o("code", 0), "surveyinfo", info);
    }

    // ------------------------------------------------------------------ FAQ

    static int lang(Server.Req r) {
        Store.Session s = r.session();
        return r.pi("lang", s == null ? 1 : i(db.user(s.uid), "lang"));
    }

    /** act=qna: categories, or with search the matching questions (literal null when none). */
    static Object qna(Server.Req r) {
        String q = r.p("search").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        if (q.isEmpty()) {
            for (JsonObject c : db.t("faq_categories")) out.add(o("cat_id", s(c, "id"), "catname", s(c, "zh"), "catname_eng", s(c, "en")));
            return out;
        }
        for (JsonObject f : db.t("faq"))
            if ((s(f, "title_zh") + s(f, "title_en") + s(f, "content_zh") + s(f, "content_en")).toLowerCase(Locale.ROOT).contains(q))
                out.add(o("title", s(f, "title_zh"), "content", s(f, "content_zh"), "title_eng", s(f, "title_en"), "content_eng", s(f, "content_en")));
        return out.size() == 0 ? new Server.Raw(200, "application/json", "null".getBytes()) : out;
    }

    static Object faqCategory(Server.Req r) {
        JsonObject c = db.find("faq_categories", "id", r.pv(1));
        if (c == null) throw fail(404, "No such FAQ category");
        int lang = lang(r);
        JsonArray qs = new JsonArray();
        for (JsonObject f : db.all("faq", "cat", s(c, "id")))
            qs.add(o("essay_id", s(f, "id"), "localized_title", text(f, "title_", lang), "localized_content", text(f, "content_", lang)));
        return ok("localized_catname", text(c, "", lang), "questions", qs);
    }

    static Object faqArticle(Server.Req r) {
        JsonObject f = db.find("faq", "id", r.pv(1));
        if (f == null) throw fail(404, "No such question");
        int lang = lang(r);
        return ok("answer", o("cat_id", s(f, "cat"), "localized_catname", text(db.find("faq_categories", "id", s(f, "cat")), "", lang),
                "localized_title", text(f, "title_", lang), "localized_content", text(f, "content_", lang)));
    }

    // ------------------------------------------------------------------ visits, ranking, sharing

    /** Daily page-visit figures: the shop's stored daily levels, varied per day by a fixed hash. */
    static int visits(JsonObject shop, LocalDate day, int kind) {
        double base = a(shop, "visits").size() > kind ? a(shop, "visits").get(kind).getAsDouble() : 0;
        int h = (s(shop, "id") + day + kind).hashCode();
        return (int) Math.round(base * (0.6 + (Math.abs(h) % 80) / 100.0));
    }

    static int clicks30(JsonObject shop) {
        int n = 0;
        for (int k = 0; k < 30; k++) n += visits(shop, today().minusDays(k), 1);
        return n;
    }

    static JsonObject ranking(JsonObject shop) {
        List<JsonObject> all = new ArrayList<>(db.t("shops"));
        all.sort(Comparator.comparingInt(SocialApi::clicks30).reversed());
        int rank = all.indexOf(shop) + 1;
        return o("current_ranking", String.valueOf(rank), "current_ranking_string", "No. " + rank,
                "icon", o("sd", url("files/rank-icon.png"), "hd", url("files/rank-icon.png")), "total", String.valueOf(all.size()),
                "text", "Your shop is No. " + rank + " of " + all.size() + " by page clicks in the last 30 days");
    }

    static Object pageVisit(Server.Req r) {
        JsonObject shop = r.shop(r.p("placeId"));
        LocalDate end;
        try { end = LocalDate.parse(r.p("ds")); } catch (RuntimeException e) { end = today(); }
        // the charts are monthly: the last six months up to ds, each point the month's total ("yyyy-MM")
        JsonArray[] series = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (int m = 5; m >= 0; m--) {
            LocalDate first = end.minusMonths(m).withDayOfMonth(1);
            LocalDate last = m == 0 ? end : first.plusMonths(1).minusDays(1);
            for (int kind = 0; kind < 3; kind++) {
                int v = 0;
                for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) v += visits(shop, d, kind);
                series[kind].add(o("ds", first.toString().substring(0, 7), "value", v));
            }
        }
        int[] sum = new int[3];
        for (int k = 29; k >= 0; k--) for (int kind = 0; kind < 3; kind++) sum[kind] += visits(shop, end.minusDays(k), kind);
        double exp = Math.max(1, sum[0]);
        // the rates are percentages, sent as plain numbers (the app shows them as whole numbers)
        return ok("result", o("line_chart", o("exposures", series[0], "click", series[1], "content", series[2]),
                "30_days", o("exposure_times", String.valueOf(sum[0]), "click_rate", String.format(Locale.US, "%.1f", sum[1] * 100 / exp),
                        "content_rate", String.format(Locale.US, "%.1f", sum[2] * 100 / exp)),
                "today", o("ranking", ranking(shop))));
    }

    static Object shareData(Server.Req r) {
        JsonObject shop = r.shop(r.p("placeid"));
        int lang = lang(r);
        String link = base() + "/shop/" + (s(shop, "shop_url").isEmpty() ? s(shop, "id") : s(shop, "shop_url"));
        String img = "";
        for (JsonObject im : db.all("shop_images", "shop", s(shop, "id"))) if (img.isEmpty() && !s(im, "cat").equals("4")) img = url(s(im, "path"));
        return ok("data", o("id", s(shop, "id"), "link", link, "title", shopName(shop, lang),
                "invitation", "Book " + shopName(shop, lang) + " online: " + link, "addr", lang == 1 || lang == 3 ? s(shop, "address_en") : s(shop, "address_zh"),
                "images", o("place_original", img, "place_img", img, "place_thumb", img),
                "instant", s(shop, "booking_status").equals("1") ? "1" : "0", "tel", a(shop, "contacts")));
    }

    // ------------------------------------------------------------------ promotion, fun dollars

    static JsonObject promo(JsonObject shop) {
        if (!shop.has("promotion")) shop.add("promotion", o("code", "NONE", "daily_budget", "5", "cpc", "0.5", "end_date", "", "endless", "1"));
        return shop.getAsJsonObject("promotion");
    }

    static Object promotionAccount(Server.Req r) {
        JsonObject shop = r.shop(r.p("placeid"));
        String code = s(promo(shop), "code");
        String label = code.equals("RUNNING") ? "Promoting" : code.equals("UNDER_REVIEW") ? "Under review" : code.equals("STOPPED") ? "Stopped" : "Promote your shop";
        return ok("result", o("promotion", o("label", label, "is_show", i(shop, "is_show") == 1, "code", code)));
    }

    static Object promotionPage(Server.Req r) {
        JsonObject shop = r.shop(r.p("placeid")), p = promo(shop), u = r.user();
        return ok("result", o("content_information", o("is_show_icon", true, "icon", url("files/rank-icon.png"), "title", "Promote your shop",
                        "subtitle", "Pay per click with fun dollars", "content", "Your shop is shown first in search results while the promotion runs."),
                "available_fun_dollar", s(u, "fun_dollar"),
                "current_promotion", o("end_date", s(p, "end_date"), "is_endless", s(p, "endless"), "daily_budget", s(p, "daily_budget"), "cpc", s(p, "cpc")),
                "promotion_status", o("btn_status", s(p, "code").equals("RUNNING") ? "RUNNING" : "RUNNOW", "account_fun_dollar", s(u, "fun_dollar"),
                        "plan_fun_dollar", s(p, "daily_budget"))));
    }

    static Object promotionStart(Server.Req r) {
        JsonObject shop = r.shop(r.p("place_id")), u = r.user(), p = promo(shop);
        double budget, cpc;
        try { budget = Double.parseDouble(r.p("daily_budget")); cpc = Double.parseDouble(r.p("cpc")); }
        catch (NumberFormatException e) { throw fail(400, "Daily budget and cost per click must be numbers"); }
        if (budget <= 0 || cpc <= 0 || cpc > budget) throw fail(400, "The cost per click must be above 0 and within the daily budget");
        if (d(u, "fun_dollar") < budget) throw fail(402, "Not enough fun dollars");
        boolean endless = r.p("peroid").equals("-1") || r.p("end_day").isEmpty();
        p.addProperty("code", "RUNNING");
        p.addProperty("daily_budget", r.p("daily_budget"));
        p.addProperty("cpc", r.p("cpc"));
        p.addProperty("endless", endless ? "1" : "0");
        p.addProperty("end_date", endless ? "" : r.p("end_day"));
        String log = db.nextId();
        p.addProperty("log_id", log);
        return ok("result", o("log_id", log, "status", "Active"));
    }

    static Object buyPlan(Server.Req r) {
        JsonObject u = r.user();
        String product = r.body.trim().replace("\"", "");
        JsonObject plan = db.find("plans", "product_id", product);
        if (plan == null) throw fail(404, "No such plan: " + product);
        u.addProperty("fun_dollar", d(u, "fun_dollar") + d(plan, "fun_dollar"));
        return ok();
    }
}
