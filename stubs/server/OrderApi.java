/*
 * Replacement of the app's backend server (a stand-in): orders and the booking calendar.
 * The day timetable with slots, room counts and locks; month/week calendars; slot, day and
 * room locks (locktoggle); order search; order detail with status, remark, price adjustment;
 * order modification (time, customers, services, customer info, confirm / roll back);
 * a customer's orders; income, sales, sales calendar and the PDF statement; and the legacy
 * "jos" endpoint (/jos.php?header=jos&act=...) that dispatches the legacy acts.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static server.Server.*;
import static server.Store.*;

final class OrderApi {
    private OrderApi() {}

    static final String[][] STATUS = { // shophandle -> code, English, Chinese
            {"0", "1010", "Pending", "待確認"}, {"1", "1011", "Arranged", "已安排"}, {"2", "1004", "Absent", "缺席"},
            {"3", "1007", "Unable to serve", "未能提供服務"}, {"5", "1015", "Used", "已使用"}};

    static void routes() {
        get("jos.php", OrderApi::jos);
        post("jos.php", OrderApi::jos);
        get("api_v1/shop/1.0/3/place/{pid}/orders", OrderApi::timetable);
        get("api_v1/public/ios/1.0/owner/booking_calendar", r -> calendar(r, false));
        get("api_v1/public/android/1.0/owner/booking_search_shop", OrderApi::search);
        get("api_v1/android/1.0/owner/2.0/booking_money_shop", OrderApi::income);
        get("api_v1/android/4.0/owner/3.1/OrderDetail", r -> detail(r, false));
        post("api_v1/android/4.0/owner/3.1/OrderDetail", OrderApi::changeOrder);
        get("api_v1/public/ios/old/owner/booking_akuntant_shop1", r -> detail(r, true));
        post("api_v1/public/ios/old/owner/booking_reorder_shop", OrderApi::startModify);
        post("api_v1/public/ios/old/owner/booking_refresh_shop", OrderApi::finishModify);
        post("api_v1/android/1.0/owner/order/{oid}/time", OrderApi::modifyTime);
        post("api_v1/android/1.0/owner/order/{oid}/customers", OrderApi::modifyCustomers);
        post("api_v1/android/1.0/owner/order/{oid}/services", OrderApi::modifyServices);
        post("api_v1/android/1.0/owner/order/{oid}/customer", OrderApi::updateCustomer);
        get("api_v1/android/1.0/owner/user/{uid}/orders", OrderApi::chatOrders);
        get("api_v1/android/2.0/owner/6.3.2/{uid}/order", OrderApi::ordersByUser);
        get("api_v1/android/1.0/owner/sales/details", OrderApi::salesDetails);
        get("api_v1/android/1.0/owner/sales_calendar", OrderApi::salesCalendar);
        get("api_v1/android/1.0/2.1/export/sales/{pid}", OrderApi::export);
    }

    /** Legacy endpoint: ?header=jos&act=... (header=ios for the password acts). */
    static Object jos(Server.Req r) {
        String act = r.p("act");
        if (r.p("header").equals("ios") || act.equals("pwreget") || act.equals("pwreset")) return AccountApi.legacyPassword(r, act);
        switch (act) {
            case "booking_badge_shop": {
                int n = 0;
                for (JsonObject o : db.all("orders", "shop", s(r.jshop(r.p("placeid")), "id")))
                    if (active(o) && s(o, "shophandle").equals("0")) n++;
                return o("error", 0, "data", String.valueOf(n));
            }
            case "booking_calendar_shop": return calendar(r, true);
            case "booking_rooms_shop": {
                JsonArray a = new JsonArray();
                for (JsonObject x : db.all("rooms", "shop", s(r.jshop(r.p("placeid")), "id")))
                    a.add(o("dataid", s(x, "id"), "name", s(x, "name"), "capacity", s(x, "provided"), "number", i(x, "provided")));
                return o("error", 0, "data", a);
            }
            case "locktoggle": return lockToggle(r);
            case "booking_monthly_shop": return monthly(r);
            case "booking_permutate_shop": return permutate(r);
            case "booking_clock_custumer": return clock(r);
            case "order_searching": return search(r);
            case "survey_analysis": return SocialApi.surveyAnalysis(r);
            case "survey_list": return SocialApi.surveyList(r);
            case "unlock_feedback": return SocialApi.unlockFeedback(r);
            case "qna": return SocialApi.qna(r);
            default: throw jfail(1, "Unknown act: " + act);
        }
    }

    // ------------------------------------------------------------------ order facts

    /** Fills each seeded order's items (a copy of its services) once the seed is loaded. */
    static List<JsonObject> items(JsonObject order) {
        if (!order.has("items")) {
            JsonArray items = new JsonArray();
            for (String id : strs(order, "services")) {
                JsonObject x = db.find("services", "id", id);
                if (x != null) items.add(item(x));
            }
            order.add("items", items);
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a(order, "items")) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject item(JsonObject x) {
        return o("id", s(x, "id"), "zh", s(x, "zh"), "en", s(x, "en"), "minute", i(x, "minute"), "price", d(x, "price"),
                "original", s(x, "original").isEmpty() ? d(x, "price") : d(x, "original"), "type", s(x, "type"));
    }

    static boolean active(JsonObject o) {
        return !s(o, "userstatus").equals("2") && !s(o, "shophandle").equals("2") && !s(o, "shophandle").equals("3");
    }

    static boolean platform(JsonObject o) { return s(o, "shopref").equals("0"); }

    static int minutes(List<JsonObject> items) {
        int m = 0;
        for (JsonObject it : items) m += i(it, "minute");
        return Math.max(15, (m + 14) / 15 * 15);
    }

    static long begin(JsonObject o) { return epoch(s(o, "begin")); }

    /** {original total, price total, actual pay, commission} for given items and guests. */
    static double[] totals(JsonObject o, List<JsonObject> items, int guests) {
        double orig = 0, price = 0;
        for (JsonObject it : items) { orig += d(it, "original") * guests; price += d(it, "price") * guests; }
        double pay = Math.max(0, price + d(o, "adjust") - d(o, "code_discount"));
        JsonObject shop = db.shop(s(o, "shop"));
        double fee = platform(o) ? Math.round(pay * d(shop, "commission") * 100) / 100.0 : 0;
        return new double[]{orig, price, pay, fee};
    }

    static double[] totals(JsonObject o) { return totals(o, items(o), Math.max(1, i(o, "guests"))); }

    static String statusCode(JsonObject o) {
        if (s(o, "userstatus").equals("2") && !s(o, "shophandle").equals("2") && !s(o, "shophandle").equals("3")) return "1002";
        for (String[] st : STATUS) if (st[0].equals(s(o, "shophandle"))) return st[1];
        return "1010";
    }

    static String statusText(JsonObject o, boolean zh) {
        String code = statusCode(o);
        if (code.equals("1002")) return zh ? "已取消" : "Cancelled";
        for (String[] st : STATUS) if (st[1].equals(code)) return zh ? st[3] : st[2];
        return "";
    }

    static String customerName(JsonObject o) { return !s(o, "name").isEmpty() ? s(o, "name") : db.name(s(o, "user")); }

    static JsonObject orderOfCaller(Server.Req r, String id) {
        JsonObject o = db.find("orders", "id", id);
        Store.Session sess = r.auth();
        if (o == null || db.shop(s(o, "shop")) == null || !s(db.shop(s(o, "shop")), "owner").equals(sess.uid)) return null;
        return o;
    }

    // ------------------------------------------------------------------ slots, locks, room counts

    static String key(JsonObject shop, String room, long t) { return s(shop, "id") + "|" + room + "|" + t; }

    static boolean locked(JsonObject shop, String room, long t) { return db.locks.contains(key(shop, room, t)); }

    /** Places left in a room for the 15-minute slot starting at t, not counting one order. */
    static int remaining(JsonObject shop, JsonObject room, long t, JsonObject except) {
        int left = i(room, "provided") + db.remain.getOrDefault(key(shop, s(room, "id"), t), 0);
        for (JsonObject o : db.all("orders", "shop", s(shop, "id"), "room", s(room, "id"))) {
            if (o == except || !active(o)) continue;
            long b = begin(o);
            if (t >= b && t < b + minutes(items(o)) * 60L) left -= Math.max(1, i(o, "guests"));
        }
        return left;
    }

    /** Open 15-minute slot starts of a day (epoch seconds). */
    static List<Long> slots(JsonObject shop, LocalDate day) {
        List<Long> l = new ArrayList<>();
        for (String[] h : ShopApi.hours(shop, day.getDayOfWeek().getValue() % 7)) {
            long from = epoch(day + " " + h[0]), to = epoch(day + " " + h[1]);
            for (long t = from; t < to; t += 900) if (!l.contains(t)) l.add(t);
        }
        return l;
    }

    /** Whether an order fits a place: open, unlocked slots with enough room for its guests. */
    static boolean fits(JsonObject o, long start, int guests, int minutes) {
        JsonObject shop = db.shop(s(o, "shop")), room = db.find("rooms", "shop", s(o, "shop"), "id", s(o, "room"));
        LocalDateTime at = LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(start), TZ);
        List<Long> open = slots(shop, at.toLocalDate());
        for (long t = start; t < start + minutes * 60L; t += 900) {
            if (!open.contains(t) || locked(shop, "0", t) || (room != null && locked(shop, s(room, "id"), t))) return false;
            if (room != null && remaining(shop, room, t, o) < guests) return false;
        }
        return true;
    }

    static Object lockToggle(Server.Req r) {
        JsonObject shop = r.jshop(r.p("placeid"));
        String room = r.p("room", "0"), col = r.p("col"), value = r.p("value");
        long start;
        try { start = Long.parseLong(r.p("datetime")); } catch (NumberFormatException e) { throw jfail(1, "datetime (epoch seconds) missing"); }
        start = start / 900 * 900;
        int minutes = r.pi("minutes", 15);
        if (!room.equals("0") && db.find("rooms", "shop", s(shop, "id"), "id", room) == null) throw jfail(6, "No such room");
        int changed = 0;
        for (long t = start; t < start + Math.max(15, minutes) * 60L; t += 900) {
            if (col.equals("available")) {
                if (value.equals("0")) changed += db.locks.add(key(shop, room, t)) ? 1 : 0;
                else if (room.equals("0")) { String end = "|" + t; changed += db.locks.removeIf(k -> k.startsWith(s(shop, "id") + "|") && k.endsWith(end)) ? 1 : 0; }
                else changed += db.locks.remove(key(shop, room, t)) ? 1 : 0;
            } else if (col.equals("remain")) {
                int delta = value.equals("-1") ? -1 : value.equals("1") ? 1 : 0;
                JsonObject rm = db.find("rooms", "shop", s(shop, "id"), "id", room);
                if (rm == null || delta == 0) throw jfail(6, "remain needs a room and a value of 1 or -1");
                int now = db.remain.getOrDefault(key(shop, room, t), 0);
                if (i(rm, "provided") + now + delta < 0) continue;
                db.remain.put(key(shop, room, t), now + delta);
                changed++;
            } else {
                throw jfail(1, "col must be available or remain");
            }
        }
        return o("error", 0, "msg", "", "changed", changed);
    }

    // ------------------------------------------------------------------ timetable and calendars

    static JsonObject timetableOrder(JsonObject o) {
        int earlier = 0;
        for (JsonObject x : db.all("orders", "shop", s(o, "shop"), "user", s(o, "user")))
            if (x != o && !s(o, "user").isEmpty() && begin(x) < begin(o)) earlier++;
        JsonArray rooms = new JsonArray();
        rooms.add(s(o, "room"));
        return o("order_id", s(o, "id"), "total_customer_orders", earlier, "customer_name", customerName(o), "order_status", s(o, "shophandle"),
                "total_guest", String.valueOf(Math.max(1, i(o, "guests"))), "room_id", rooms, "user_status", s(o, "userstatus"),
                "shop_ref", platform(o) ? "0" : "1");
    }

    static boolean ticketOnly(JsonObject o) {
        List<JsonObject> it = items(o);
        for (JsonObject x : it) if (!s(x, "type").equals("TICKET")) return false;
        return !it.isEmpty();
    }

    static Object timetable(Server.Req r) {
        JsonObject shop = r.shop(r.pv(1));
        if (!s(shop, "booking_status").equals("1")) throw fail(3, "that shop is not open for booking");
        LocalDate day;
        try { day = LocalDate.parse(r.p("date")); } catch (RuntimeException e) { throw fail(6, "date (yyyy-MM-dd) missing"); }
        List<JsonObject> rooms = new ArrayList<>();
        for (String id : r.p("rooms_viewable").split(",")) {
            JsonObject x = db.find("rooms", "shop", s(shop, "id"), "id", id.trim());
            if (x != null) rooms.add(x);
        }
        String picked = r.p("room_picked");
        long now = now();
        List<JsonObject> dayOrders = new ArrayList<>();
        for (JsonObject o : db.all("orders", "shop", s(shop, "id"))) if (s(o, "begin").startsWith(day.toString())) dayOrders.add(o);
        dayOrders.sort(Comparator.comparing(o -> s(o, "begin")));
        JsonArray tickets = new JsonArray(), capacity = new JsonArray(), hours = new JsonArray();
        for (JsonObject rm : rooms) capacity.add(i(rm, "provided"));
        for (JsonObject o : dayOrders) if (ticketOnly(o)) tickets.add(timetableOrder(o));
        JsonObject hour = null;
        JsonArray hourSlots = null;
        boolean hourOpen = false;
        for (long t : slots(shop, day)) {
            String hm = fmt(t).substring(11, 16);
            if (hour == null || !s(hour, "hour").equals(hm.substring(0, 2))) {
                if (hour != null) { hour.addProperty("available", hourOpen); hours.add(hour); }
                hourSlots = new JsonArray();
                hourOpen = false;
                hour = o("hour", hm.substring(0, 2), "past", (t / 3600 + 1) * 3600 <= now, "slots", hourSlots);
            }
            boolean allRoomsLocked = !rooms.isEmpty();
            for (JsonObject rm : rooms) allRoomsLocked &= locked(shop, s(rm, "id"), t);
            boolean open = !locked(shop, "0", t) && !(picked.length() > 0 && locked(shop, picked, t)) && !allRoomsLocked;
            hourOpen |= open;
            JsonArray left = new JsonArray(), orders = new JsonArray();
            for (JsonObject rm : rooms) left.add(Math.max(0, remaining(shop, rm, t, null)));
            for (JsonObject o : dayOrders) if (!ticketOnly(o) && begin(o) >= t && begin(o) < t + 900) orders.add(timetableOrder(o));
            hourSlots.add(o("time", hm, "past", t + 900 <= now, "available", open, "rooms_remaining", left, "orders", orders));
        }
        if (hour != null) { hour.addProperty("available", hourOpen); hours.add(hour); }
        return ok("ticket_capacity", capacity, "ticket_orders", tickets, "service_orders", hours);
    }

    /** Day flags: 1 orders, 0x10 pending orders, 4 some slots closed, 8 closed all day. */
    static int dayFlags(JsonObject shop, LocalDate day) {
        int f = 0;
        for (JsonObject o : db.all("orders", "shop", s(shop, "id"))) {
            if (!s(o, "begin").startsWith(day.toString()) || !active(o)) continue;
            f |= 1;
            if (s(o, "shophandle").equals("0")) f |= 0x10;
        }
        List<Long> open = slots(shop, day);
        int closed = 0, some = 0;
        List<JsonObject> rooms = db.all("rooms", "shop", s(shop, "id"));
        for (long t : open) {
            boolean any = false, all = !rooms.isEmpty();
            for (JsonObject rm : rooms) { boolean lk = locked(shop, s(rm, "id"), t); any |= lk; all &= lk; }
            if (locked(shop, "0", t) || all) closed++;
            else if (any) some++;
        }
        if (open.isEmpty() || closed == open.size()) f |= 8;
        else if (closed + some > 0) f |= 4;
        return f;
    }

    /** Month: weeks (Monday first) of {day, locks}, "" for padding. Week (with day): 7 days from that day. */
    static Object calendar(Server.Req r, boolean legacy) {
        JsonObject shop = legacy ? r.jshop(r.p("placeid")) : r.shop(r.p("placeid"));
        if (!s(shop, "booking_status").equals("1")) throw legacy ? jfail(3, "that shop is not open for booking") : fail(3, "that shop is not open for booking");
        int year = r.pi("year", today().getYear()), month = r.pi("month", today().getMonthValue());
        if (!r.p("day").isEmpty()) {
            LocalDate from = LocalDate.of(year, month, r.pi("day", 1));
            JsonArray week = new JsonArray();
            for (int k = 0; k < 7; k++) week.add(o("day", String.valueOf(from.plusDays(k).getDayOfMonth()), "locks", dayFlags(shop, from.plusDays(k))));
            return legacy ? o("error", 0, "data", week) : ok("data", week);
        }
        JsonArray weeks = monthGrid(year, month, d -> dayFlags(shop, d));
        return legacy ? o("error", 0, "data", weeks) : ok("data", weeks);
    }

    static JsonArray monthGrid(int year, int month, java.util.function.ToIntFunction<LocalDate> flags) {
        LocalDate first = LocalDate.of(year, month, 1);
        JsonArray weeks = new JsonArray(), week = new JsonArray();
        for (int k = 1; k < first.getDayOfWeek().getValue(); k++) week.add(o("day", "", "locks", 0));
        for (LocalDate d = first; d.getMonthValue() == month; d = d.plusDays(1)) {
            week.add(o("day", String.valueOf(d.getDayOfMonth()), "locks", flags.applyAsInt(d)));
            if (week.size() == 7) { weeks.add(week); week = new JsonArray(); }
        }
        if (week.size() > 0) { while (week.size() < 7) week.add(o("day", "", "locks", 0)); weeks.add(week); }
        return weeks;
    }

    // ------------------------------------------------------------------ search, income

    static Object search(Server.Req r) {
        JsonObject shop = r.shop(r.p("placeid"));
        String q = r.p("number").toLowerCase(Locale.ROOT);
        boolean pending = r.p("process").equals("0");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : db.all("orders", "shop", s(shop, "id"))) {
            if (pending ? !(active(o) && s(o, "shophandle").equals("0")) : q.isEmpty()) continue;
            JsonObject u = db.user(s(o, "user"));
            if (!q.isEmpty() && !(s(o, "id").contains(q) || customerName(o).toLowerCase(Locale.ROOT).contains(q)
                    || s(o, "mobile").contains(q) || s(u, "phone").contains(q) || s(o, "shopref").toLowerCase(Locale.ROOT).contains(q))) continue;
            hits.add(o);
        }
        hits.sort(Comparator.comparing((JsonObject o) -> s(o, "begin")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : hits.subList(0, Math.min(50, hits.size()))) {
            JsonObject u = db.user(s(o, "user"));
            out.add(o("orderid", s(o, "id"), "userstatus", s(o, "userstatus"), "shopstatus", statusCode(o), "shophandle", s(o, "shophandle"),
                    "shopref", s(o, "shopref"), "date", s(o, "begin").substring(0, 16), "customer_name", customerName(o),
                    "idd", !s(o, "mobile").isEmpty() ? s(o, "mobile") : s(u, "phone"), "country", !s(o, "country").isEmpty() ? s(o, "country") : s(u, "country")));
        }
        return out;
    }

    static Object income(Server.Req r) {
        JsonObject shop = r.shop(r.p("placeid"));
        List<JsonObject> l = db.income(s(shop, "id"));
        if (l.isEmpty() && !s(shop, "booking_status").equals("1")) throw fail(201, "No income: the shop is not open for booking");
        JsonArray entries = new JsonArray();
        for (int k = l.size() - 1; k >= 0; k--) {
            JsonObject e = l.get(k);
            entries.add(o("log_id", s(e, "id"), "change_desc", s(e, "desc"), "change_time", s(e, "date"),
                    "new_balance", money(d(e, "balance")), "pay_money", money(d(e, "amount"))));
        }
        return ok("result", o("alertmethod", i(shop, "alertmethod"), "latestbalance", "$" + money(db.balance(s(shop, "id"))), "entries", entries));
    }

    // ------------------------------------------------------------------ order detail

    static JsonObject btnAction(JsonObject o) {
        String h = s(o, "shophandle");
        boolean open = !s(o, "userstatus").equals("2"), started = begin(o) <= now();
        return o("is_show_pending_btn", open && h.equals("0"), "is_show_arranged_btn", open && (h.equals("0") || h.equals("1")),
                "is_show_used_btn", open && !h.equals("2") && !h.equals("3"), "is_show_unable", open && (h.equals("0") || h.equals("1")),
                "is_show_absent", open && started && (h.equals("1") || h.equals("0")));
    }

    static Object detail(Server.Req r, boolean withChanges) {
        JsonObject o = orderOfCaller(r, r.p("orderid"));
        if (o == null) return o("status", 201, "msg", "Incorrect order number");
        int lang = r.pi("lang", 1), guests = Math.max(1, i(o, "guests"));
        JsonObject shop = db.shop(s(o, "shop")), u = db.user(s(o, "user")), mod = obj(o, "mod");
        List<JsonObject> items = items(o);
        double[] t = totals(o);
        JsonArray services = new JsonArray();
        for (JsonObject it : items)
            services.add(o("serviceid", s(it, "id"), "servicename", s(it, "zh"), "engservicename", s(it, "en"), "time", s(it, "minute"),
                    "seconds", i(it, "minute") * 60, "money", money(d(it, "price") * guests), "srebate", "0",
                    "drain", money(platform(o) ? d(it, "price") * guests * d(shop, "commission") : 0), "point", "0", "booking_type", s(it, "type")));
        String name = customerName(o);
        int sp = name.indexOf(' ');
        JsonObject survey = db.find("surveys", "order", s(o, "id")), review = db.find("reviews", "order", s(o, "id"));
        long start = begin(o);
        o.addProperty("read", true);
        JsonObject reply = ok("pay_by", 0, "userid", s(o, "user"), "client", String.valueOf(guests), "surveyStatus", survey == null ? "0" : "1",
                "customername", name, "customermobile", !s(o, "mobile").isEmpty() ? s(o, "mobile") : s(u, "phone"),
                "country", !s(o, "country").isEmpty() ? s(o, "country") : s(u, "country"),
                "customermail", !s(o, "email").isEmpty() ? s(o, "email") : s(u, "email"), "address", s(o, "address"),
                "originaltotal", money(t[0]), "discounttotal", money(t[0] - t[1]), "shopadjustment", money(d(o, "adjust")),
                "codediscount", money(d(o, "code_discount")), "haobipaid", "0.00", "actualpay", money(t[2]), "createtime", s(o, "date"),
                "begintime", s(o, "begin"), "finishtime", fmt(start + minutes(items) * 60L), "userorder", s(o, "id"),
                "userremark", s(o, "remark"), "userstatus", s(o, "userstatus"), "usercancelreason", s(o, "cancel_reason").isEmpty() ? "0" : s(o, "cancel_reason"),
                "jetsocode", "", "cmshandle", "0", "placeid", s(o, "shop"), "shopremark", s(o, "shopremark"), "shophandle", s(o, "shophandle"),
                "shopstatus", statusCode(o), "pay_method", s(o, "pay_method"), "customerrebate", "0", "jifen_received", "0",
                "article", review == null ? "0" : s(review, "id"), "platform", "android", "ccode", AccountApi.CALLING_CODES.getOrDefault(s(u, "country"), ""),
                "shopref", s(o, "shopref"), "appeal", "0", "lastname", sp > 0 ? name.substring(sp + 1) : "", "surname", sp > 0 ? name.substring(0, sp) : name,
                "readStatus", "1", "fulldrain", money(t[3]), "percapcut", "0",
                "customertotalaltered", mod.has("guests"), "permutationaltered", mod.has("items"), "timealtered", mod.has("begin"),
                "membercontact", b(u, "hide_contact") ? "0" : "1", "amtscore", "0", "timediff", start - now(),
                "placename", s(shop, "name_zh"), "placeengname", s(shop, "name_en"),
                "bounty", o("result", o("val", o("send_Point", i(o, "points")))), "services", services,
                "packages", new JsonArray(), "additional_services", new JsonArray(), "btn_action", btnAction(o));
        if (withChanges || o.has("mod")) {
            List<JsonObject> newItems = mod.has("items") ? listOf(a(mod, "items")) : items;
            int newGuests = mod.has("guests") ? i(mod, "guests") : guests;
            double[] nt = totals(o, newItems, newGuests);
            boolean changedMoney = mod.has("items") || mod.has("guests");
            reply.addProperty("newcustomertotal", mod.has("guests") ? String.valueOf(newGuests) : "null");
            reply.addProperty("newbegintime", mod.has("begin") ? s(mod, "begin") : "null");
            reply.addProperty("neworiginaltotal", changedMoney ? money(nt[0]) : "0.00");
            reply.addProperty("newdiscounttotal", changedMoney ? money(nt[0] - nt[1]) : "0.00");
        } else {
            for (String k : new String[]{"newcustomertotal", "newbegintime"}) reply.addProperty(k, "null");
            for (String k : new String[]{"neworiginaltotal", "newdiscounttotal"}) reply.addProperty(k, "0.00");
        }
        return reply;
    }

    static List<JsonObject> listOf(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    /** POST OrderDetail: one of shophandle, shopremark, shopadjustment, skipreason (+ shophandle=3). */
    static Object changeOrder(Server.Req r) {
        JsonObject o = orderOfCaller(r, r.p("orderid"));
        if (o == null) return o("status", 201, "error", 1, "msg", "Incorrect order number");
        if (r.form.containsKey("shopremark")) o.addProperty("shopremark", r.p("shopremark"));
        if (r.form.containsKey("shopadjustment")) {
            try { o.addProperty("adjust", Double.parseDouble(r.p("shopadjustment"))); }
            catch (NumberFormatException e) { return o("status", 400, "error", 1, "msg", "The adjustment must be a number"); }
        }
        if (r.form.containsKey("shophandle")) {
            String h = r.p("shophandle");
            JsonObject btn = btnAction(o);
            String need = h.equals("0") ? "is_show_pending_btn" : h.equals("1") ? "is_show_arranged_btn" : h.equals("2") ? "is_show_absent"
                    : h.equals("3") ? "is_show_unable" : h.equals("5") ? "is_show_used_btn" : "";
            if (need.isEmpty() || !btn.get(need).getAsBoolean()) return o("status", 400, "error", 2, "msg", "This status cannot be set now");
            if (h.equals("3") && r.p("skipreason").isEmpty() && platform(o)) return o("status", 400, "error", 3, "msg", "Please give a reason");
            o.addProperty("shophandle", h);
            if (h.equals("2") || h.equals("3")) {
                o.addProperty("userstatus", "2");
                o.addProperty("cancel_reason", r.p("usercancelreason", "8"));
                o.addProperty("skipreason", r.p("skipreason"));
                o.remove("mod");
            }
            if (h.equals("5") && platform(o) && !b(o, "paid_out")) {
                double[] t = totals(o);
                db.addIncome(s(o, "shop"), t[2] - t[3], "Order " + s(o, "id") + " income");
                o.addProperty("paid_out", true);
            }
        }
        return o("status", 200, "error", 0, "msg", "");
    }

    // ------------------------------------------------------------------ modification

    static Object startModify(Server.Req r) {
        JsonObject o = orderOfCaller(r, r.p("orderid"));
        if (o == null) return o("error", "1", "msg", "Incorrect order number");
        if (!active(o) || s(o, "shophandle").equals("5")) return o("error", "2", "msg", "This order cannot be modified");
        if (!o.has("mod")) o.add("mod", new JsonObject());
        return o("error", "0", "msg", "");
    }

    /** coerce 0 applies the pending changes, 1 drops them. */
    static Object finishModify(Server.Req r) {
        JsonObject o = orderOfCaller(r, r.p("orderid"));
        if (o == null) return o("error", "1", "msg", "Incorrect order number");
        JsonObject mod = obj(o, "mod");
        if (r.p("coerce").equals("0")) {
            if (mod.has("begin")) o.addProperty("begin", s(mod, "begin"));
            if (mod.has("guests")) o.addProperty("guests", i(mod, "guests"));
            if (mod.has("items")) o.add("items", a(mod, "items"));
        }
        o.remove("mod");
        return o("error", "0", "status", 200, "msg", "");
    }

    static JsonObject modOf(Server.Req r) {
        JsonObject o = orderOfCaller(r, r.pv(1));
        if (o == null) throw fail(404, "Incorrect order number");
        if (!active(o)) throw fail(409, "This order cannot be modified");
        if (!o.has("mod")) o.add("mod", new JsonObject());
        return o;
    }

    static boolean yes(String v) { return v.equals("1") || v.equalsIgnoreCase("true"); }

    /** f: diff (seconds from the order's start), force (0/1) -> {overbooked}. */
    static Object modifyTime(Server.Req r) {
        JsonObject o = modOf(r), mod = o.getAsJsonObject("mod");
        long to = begin(o) + (long) Double.parseDouble(r.p("diff", "0"));
        List<JsonObject> items = mod.has("items") ? listOf(a(mod, "items")) : items(o);
        int guests = mod.has("guests") ? i(mod, "guests") : Math.max(1, i(o, "guests"));
        if (!yes(r.p("force")) && !fits(o, to, guests, minutes(items))) return ok("overbooked", 1);
        if (to == begin(o)) mod.remove("begin"); else mod.addProperty("begin", fmt(to));
        return ok("overbooked", 0);
    }

    /** f: value (1..100 customers), coerce (0/1) -> {overbooked}. */
    static Object modifyCustomers(Server.Req r) {
        JsonObject o = modOf(r), mod = o.getAsJsonObject("mod");
        int n = r.pi("value", 0);
        if (n < 1 || n > 100) throw fail(400, "Customers must be 1 to 100");
        long at = mod.has("begin") ? epoch(s(mod, "begin")) : begin(o);
        List<JsonObject> items = mod.has("items") ? listOf(a(mod, "items")) : items(o);
        if (!yes(r.p("coerce")) && !fits(o, at, n, minutes(items))) return ok("overbooked", 1);
        if (n == i(o, "guests")) mod.remove("guests"); else mod.addProperty("guests", n);
        return ok("overbooked", 0);
    }

    /** f: services ("id:id:id"), overbooked (0/1 = book anyway) -> {overbooked}. */
    static Object modifyServices(Server.Req r) {
        JsonObject o = modOf(r), mod = o.getAsJsonObject("mod");
        JsonArray items = new JsonArray();
        for (String id : r.p("services").split("[:,]")) {
            JsonObject x = db.find("services", "shop", s(o, "shop"), "id", id.trim());
            if (x != null && !b(x, "suspend")) items.add(item(x));
        }
        if (items.size() == 0) throw fail(400, "Please choose at least one service");
        long at = mod.has("begin") ? epoch(s(mod, "begin")) : begin(o);
        int guests = mod.has("guests") ? i(mod, "guests") : Math.max(1, i(o, "guests"));
        if (!yes(r.p("overbooked")) && !fits(o, at, guests, minutes(listOf(items)))) return ok("overbooked", 1);
        mod.add("items", items);
        return ok("overbooked", 0);
    }

    /** f: name, mobile, country, email. */
    static Object updateCustomer(Server.Req r) {
        JsonObject o = orderOfCaller(r, r.pv(1));
        if (o == null) throw fail(404, "Incorrect order number");
        if (r.p("name").isBlank()) throw fail(400, "Please enter the customer's name");
        if (!r.p("email").isEmpty() && !AccountApi.validEmail(r.p("email"))) throw fail(400, "Invalid email");
        if (!r.p("mobile").matches("\\d{0,15}")) throw fail(400, "Invalid phone number");
        for (String k : new String[]{"name", "mobile", "country", "email"}) o.addProperty(k, r.p(k));
        return ok();
    }

    static Object permutate(Server.Req r) {
        JsonObject o = orderOfCaller(r, r.p("orderid"));
        if (o == null) throw jfail(1, "Incorrect order number");
        JsonObject shop = db.shop(s(o, "shop"));
        int lang = i(db.user(r.auth().uid), "lang");
        long at = epoch(r.p("selectday", s(o, "begin").substring(0, 10)) + " " + r.p("selecttime", s(o, "begin").substring(11, 16)));
        JsonArray groups = new JsonArray();
        for (JsonObject g : ShopApi.groups(s(shop, "id"))) {
            JsonArray list = new JsonArray();
            for (JsonObject x : ShopApi.servicesIn(s(shop, "id"), s(g, "id"))) {
                JsonObject room = db.find("rooms", "shop", s(shop, "id"), "id", s(x, "room"));
                int left = room == null ? 0 : remaining(shop, room, at / 900 * 900, o);
                JsonArray imgs = new JsonArray();
                for (JsonElement e : ShopApi.remarkImages(x)) {
                    JsonObject im = e.getAsJsonObject();
                    imgs.add(o("thumb_url", im.get("thumb_url"), "img_url", im.get("img_url"), "img_desc", im.get("img_desc")));
                }
                list.add(o("serviceid", s(x, "id"), "servicename", ShopApi.serviceName(x, lang), "sername1", "", "sername2", "", "service1", "", "service2", "",
                        "serviceids", s(x, "id"), "minute", s(x, "minute"), "trial", num(x, "trial"), "regula", num(x, "price"), "regular", num(x, "original"),
                        "cheaper", num(x, "limited"), "once", 0, "remark", lang == 1 || lang == 3 ? s(x, "remark_en") : s(x, "remark_zh"), "roomid", s(x, "room"),
                        "properties", "", "regura", num(x, "price"), "timepeice", num(x, "price"), "seats", o("remain", Math.max(0, left)),
                        "remark_images", imgs, "is_disabled", b(x, "suspend") || left <= 0, "booking_type", s(x, "type")));
            }
            groups.add(o("cat_id", s(g, "id"), "catname", text(g, "", lang), "rank", s(g, "rank"), "folded", "0", "services", list));
        }
        return o("error", 0, "available", groups);
    }

    static Object clock(Server.Req r) {
        JsonObject o = orderOfCaller(r, r.p("orderid"));
        if (o == null) throw jfail(1, "Incorrect order number");
        JsonObject shop = db.shop(s(o, "shop")), room = db.find("rooms", "shop", s(o, "shop"), "id", s(o, "room"));
        LocalDate day = LocalDate.parse(r.p("date", s(o, "begin").substring(0, 10)));
        int guests = Math.max(1, i(o, "guests")), mins = minutes(items(o));
        double[] t = totals(o);
        JsonArray list = new JsonArray();
        for (long slot : slots(shop, day)) {
            if (slot < now()) continue;
            boolean ok = fits(o, slot, guests, mins);
            String hm = fmt(slot).substring(11, 16);
            list.add(o("dataid", String.valueOf(slot), "placeid", s(shop, "id"), "roomid", s(o, "room"), "time", hm, "operation", "1",
                    "available", ok ? "1" : "0", "remain", String.valueOf(room == null ? 0 : Math.max(0, remaining(shop, room, slot, o))),
                    "headend", "0", "otherroom", "0", "followend", "0", "timeprice", String.valueOf(Math.round(t[1])), "original", String.valueOf(Math.round(t[0])), "timestr", hm));
        }
        return o("error", 0, "list", list);
    }

    // ------------------------------------------------------------------ orders of a customer

    static Object chatOrders(Server.Req r) {
        Store.Session sess = r.auth();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject shop : db.shopsOf(sess.uid)) l.addAll(db.all("orders", "shop", s(shop, "id"), "user", r.pv(1)));
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "begin")).reversed());
        JsonArray out = new JsonArray();
        DateTimeFormatter en = DateTimeFormatter.ofPattern("dd MMM yyyy HH:mm", Locale.ENGLISH), zh = DateTimeFormatter.ofPattern("yyyy年M月d日 HH:mm");
        for (JsonObject o : l.subList(0, Math.min(20, l.size()))) {
            LocalDateTime at = LocalDateTime.parse(s(o, "begin"), DT);
            out.add(o("userstatus", statusCode(o), "userstatus_chi", statusText(o, true), "userstatus_eng", statusText(o, false),
                    "begintime_chi", at.format(zh), "begintime_eng", at.format(en), "orderid", s(o, "id")));
        }
        return ok("result", o("orders", out));
    }

    static JsonObject fansOrder(JsonObject o, int lang) {
        JsonObject shop = db.shop(s(o, "shop")), survey = db.find("surveys", "order", s(o, "id")), review = db.find("reviews", "order", s(o, "id"));
        List<JsonObject> items = items(o);
        List<String> zh = new ArrayList<>(), en = new ArrayList<>();
        for (JsonObject it : items) { zh.add(s(it, "zh")); en.add(s(it, "en")); }
        double[] t = totals(o);
        boolean rewards = i(o, "points") > 0 && active(o);
        return o("begintime", s(o, "begin"), "placeid", s(o, "shop"), "placename", shopName(shop, lang),
                "servicesString", String.join(", ", lang == 1 || lang == 3 ? en : zh), "serviername", String.join(", ", zh), "engservicename", String.join(", ", en),
                "bonuty", o("s_point", s(o, "points"), "a_review", review == null ? "0" : "1", "b_review", "0", "s_tobe_released", "0", "p_page", "0"),
                "article", review == null ? 0 : 1, "btype", items.isEmpty() ? "" : s(items.get(0), "type"), "createtime", s(o, "date"),
                "discounttotal", money(t[0] - t[1]), "originaltotal", money(t[0]), "pay_method", s(o, "pay_method"),
                "survey_unlocked", survey == null ? 0 : i(survey, "unlocked"), "survey_willingness", survey == null ? "" : s(survey, "willingness"),
                "surveyid", survey == null ? "" : s(survey, "id"), "total", (int) Math.round(t[2]), "isShowRewardsPoint", rewards,
                "isShowRewardsPointReason", rewards ? "" : "No points for this order", "orderStatusCode", statusCode(o),
                "orderStatusString", statusText(o, !(lang == 1 || lang == 3)), "orderId", s(o, "id"), "orderid", s(o, "id"), "orderTotal", money(t[2]),
                "orderStartDate", s(o, "begin").substring(0, 10), "orderStartTime", s(o, "begin").substring(11, 16),
                "reviewId", review == null ? "" : s(review, "id"), "rewardsPoints", s(o, "points"));
    }

    /** Orders of one customer at the caller's shop (placeid) or shops; legacy envelope. */
    static Object ordersByUser(Server.Req r) {
        Store.Session sess = r.auth();
        String uid = r.pv(1), pid = r.p("placeid");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject shop : db.shopsOf(sess.uid))
            if (pid.isEmpty() || pid.equals(s(shop, "id"))) l.addAll(db.all("orders", "shop", s(shop, "id"), "user", uid));
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "begin")).reversed());
        double spent = 0;
        for (JsonObject o : l) if (active(o)) spent += totals(o)[2];
        JsonArray page = new JsonArray();
        int lang = r.pi("lang", 1);
        for (JsonObject o : page(l, r.pi("page", 1), r.pi("perpage", 10))) page.add(fansOrder(o, lang));
        JsonObject u = db.user(uid);
        return ok("result", o("header", o("real_name", db.name(uid), "orders", l.size(), "username", s(u, "username"),
                "avatarmedium", db.avatar(uid), "spent", money(spent), "uid", uid), "orderList", page, "body", new JsonArray()));
    }

    // ------------------------------------------------------------------ sales

    /** A sale: used, or arranged and already begun. */
    static boolean sale(JsonObject o) { return active(o) && (s(o, "shophandle").equals("5") || s(o, "shophandle").equals("1") && begin(o) <= now()); }

    /** Sales of a shop in "YYYY-M" (and an optional day), source "" all, "1" platform, "2" shop orders. */
    static List<JsonObject> sales(JsonObject shop, String month, String day, String source) {
        String[] ym = month.split("-");
        String prefix = ym[0] + "-" + String.format("%02d", Integer.parseInt(ym[1]))
                + (day.isEmpty() ? "" : "-" + String.format("%02d", Integer.parseInt(day)));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : db.all("orders", "shop", s(shop, "id")))
            if (sale(o) && s(o, "begin").startsWith(prefix) && (source.isEmpty() || source.equals(platform(o) ? "1" : "2"))) l.add(o);
        l.sort(Comparator.comparing(o -> s(o, "begin")));
        return l;
    }

    static Object salesDetails(Server.Req r) {
        JsonObject shop;
        try { shop = r.shop(r.p("placeid")); } catch (Server.Fail f) { if (f.http == 401) throw f; return o("error", 5, "msg", "No rights to this shop"); }
        if (!r.p("month").matches("\\d{4}-\\d{1,2}")) return o("error", 6, "msg", "month (YYYY-M) missing");
        double total = 0;
        JsonArray out = new JsonArray();
        for (JsonObject o : sales(shop, r.p("month"), r.p("day"), r.p("source"))) {
            double[] t = totals(o);
            total += t[2];
            out.add(o("customername", customerName(o), "orderid", s(o, "id"), "begintime", s(o, "begin").substring(0, 16), "formatted", "$" + money(t[2]),
                    "commission", money(t[3]), "net", money(t[2] - t[3]), "pay_method", s(o, "pay_method"), "shopref", platform(o) ? "0" : "1"));
        }
        return o("ordermoneytotal", Math.round(total * 100) / 100.0, "orders", out);
    }

    static Object monthly(Server.Req r) {
        JsonObject shop = r.jshop(r.p("placeid"));
        if (!r.p("month").matches("\\d{4}-\\d{1,2}")) throw jfail(6, "month (YYYY-M) missing");
        double web = 0, fee = 0, all = 0;
        for (JsonObject o : sales(shop, r.p("month"), "", "")) {
            double[] t = totals(o);
            all += t[2];
            fee += t[3];
            if (platform(o)) web += t[2];
        }
        return o("weborderstotal", Math.round(web * 100) / 100.0, "commissiontotal", Math.round(fee * 100) / 100.0, "ordermoneytotal", Math.round(all * 100) / 100.0);
    }

    static Object salesCalendar(Server.Req r) {
        JsonObject shop = r.shop(r.p("placeid"));
        int year = r.pi("year", today().getYear()), month = r.pi("month", today().getMonthValue());
        return ok("data", monthGrid(year, month, d -> sales(shop, year + "-" + month, String.valueOf(d.getDayOfMonth()), "").isEmpty() ? 0 : 1));
    }

    static Object export(Server.Req r) {
        JsonObject shop = r.shop(r.pv(1));
        int year = r.pi("year", today().getYear()), month = r.pi("month", today().getMonthValue());
        if (LocalDate.of(year, month, 1).isAfter(today()))
            return ok("alert", "2.1g", "alert_title", "No statement", "msg", "This month has not started yet");
        List<JsonObject> l = sales(shop, year + "-" + month, "", "");
        if (l.isEmpty()) return ok("alert", "2.1h", "alert_title", "No statement", "msg", "There are no sales in this month");
        List<String> lines = new ArrayList<>();
        lines.add("Monthly statement " + year + "-" + String.format("%02d", month) + "  " + s(shop, "name_en"));
        lines.add("");
        double all = 0, fee = 0;
        for (JsonObject o : l) {
            double[] t = totals(o);
            all += t[2];
            fee += t[3];
            lines.add(s(o, "begin").substring(0, 16) + "  #" + s(o, "id") + "  " + customerName(o) + "  $" + money(t[2]) + "  fee $" + money(t[3]));
        }
        lines.add("");
        lines.add("Total $" + money(all) + "   Commission $" + money(fee) + "   Net $" + money(all - fee));
        return new Server.Raw(200, "application/pdf", Server.pdf(lines), "statement-" + year + "-" + String.format("%02d", month) + ".pdf");
    }
}
