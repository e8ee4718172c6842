/*
 * Replacement of the app's backend server (a stand-in): shop settings and booking settings.
 * Basic shop info (create / update, URL lookup, approval state, overview), shop and price-list
 * photos with temporary uploads, intro text and intro media (photos, YouTube videos, order),
 * other settings, payment methods, areas and category trees, opening hours, the limited-time
 * setting, service groups, facilities (rooms), services (list, detail, save, suspend, delete,
 * order) and service images. Every reply is built from the records in Store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Server.*;
import static server.Store.*;

final class ShopApi {
    private ShopApi() {}

    static final String[] WEEKDAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    static void routes() {
        String my = "api_v1/android/1.0/owner/6.1.1.3/my_shop/", svc = "api_v1/shop/3.0/6.1.4.1/place/{pid}/";
        String img = "api_v1/android/1.0/owner/6.1.4.1.1.1.1.1/{pid}/";
        get("api_v1/shop/3.2/6.1/my-shop/{pid}", ShopApi::shopInfo);
        get("api_v1/shop/3.2/6.1/my-shop", r -> { r.pv = new String[]{"", ""}; return shopInfo(r); }); // empty place id: current shop
        post("api_v1/shop/3.2/6.1/my-shop", r -> saveShop(r, null));
        post("api_v1/shop/3.2/6.1/my-shop/{pid}", r -> saveShop(r, r.shop(r.pv(1))));
        get("api_v1/shop/2.1/6.1/my-shop/{pid}/overview_state", ShopApi::overview);
        post("api_v1/shop/2.0/6.1/my-shop/{pid}/overview_state/dismiss", r -> { r.shop(r.pv(1)).addProperty("overview_dismissed", true); return ok(); });
        get("api_v1/shop/2.0/6.1/my-shop/{pid}/get_pending_approval_request", ShopApi::pendingApproval);
        get("api_v1/android/1.0/owner/6.1.1/payment_list", r -> ok("result", db.t("payments")));
        get("api_v1/android/1.0/owner/6.1.1/area_list", ShopApi::areas);
        get("api_v1/android/1.0/owner/6.1.1/category_list", ShopApi::categoryList);
        get("api_v1/shop/3.2/6.1/lookup/shop-url", ShopApi::urlLookup);
        get("api_v1/shop/2.0/6.1/my-shop/{pid}/images", ShopApi::images);
        post("api_v1/public/upload_files", ShopApi::uploadFiles);
        post("api_v1/shop/3.0/6.1/my-shop/{pid}/save_images", ShopApi::saveImages);
        get(my + "shop_intro/{pid}", r -> { JsonObject s = r.shop(r.pv(1)); return ok("result", o("chi_intro", s(s, "intro_zh"), "eng_intro", s(s, "intro_en"))); });
        post(my + "shop_intro/add/{pid}", ShopApi::saveIntro);
        get(my + "shop_media/{pid}", ShopApi::media);
        post(my + "shop_image/{pid}", ShopApi::introImages);
        delete(my + "shop_image/{pid}/{id}", r -> { r.shop(r.pv(1)); db.t("media").removeIf(m -> s(m, "shop").equals(r.pv(1)) && s(m, "id").equals(r.pv(2))); return ok(); });
        post(my + "shop_media/ranking/{pid}", ShopApi::mediaRanking);
        put("api_v1/android/1.0/owner/6.1.1.3.4/my_shop/video/{pid}", r -> saveVideo(r, true));
        post("api_v1/android/1.0/owner/6.1.1.3.4/my_shop/video/{pid}", r -> saveVideo(r, false));
        delete("api_v1/android/1.0/owner/6.1.1.3.4/my_shop/video/{pid}/{id}", r -> { r.shop(r.pv(1)); db.t("media").removeIf(m -> s(m, "shop").equals(r.pv(1)) && s(m, "id").equals(r.pv(2))); return ok(); });
        get("api_v1/shop/3.0/6.1.4.2/place/{pid}/other_settings", r -> ok("data", other(r.shop(r.pv(1)))));
        post("api_v1/shop/3.0/6.1.4.2/place/{pid}/other_settings", ShopApi::saveOther);
        get("api_v1/android/1.0/owner/6.1.4/booking_setting/{pid}/status", r -> { JsonObject s = r.shop(r.pv(1)); return ok("result", o("service", servicesReady(s), "others", s.has("other"))); });
        get("api_v1/android/1.0/owner/6.1.4/setting/booking/status", ShopApi::bookingStatus);
        get("api_v1/shop/5.1/6.1.4.1/place/{pid}/services", ShopApi::services);
        get("api_v1/public/1.0/place/{pid}/limited_time_setting", ShopApi::limitedTime);
        delete("api_v1/shop/5.0/6.1.4.1/place/{pid}/limited_time_setting", ShopApi::clearLimitedTime);
        get("api_v1/public/2.0/place/{pid}/place-hours", ShopApi::placeHours);
        get("api_v1/public/1.0/place/categories", r -> ok("items", categoryTree("0")));
        get(svc + "service_categories", r -> { r.shop(r.pv(1)); JsonArray a = new JsonArray(); for (JsonObject g : groups(r.pv(1))) a.add(group(g)); return ok("items", a); });
        post(svc + "service_categories", r -> saveGroup(r, null));
        post(svc + "service_categories/{cid}", r -> saveGroup(r, r.pv(2)));
        delete(svc + "service_categories/{cid}", ShopApi::deleteGroup);
        post(svc + "service_categories/{cid}/set_ranking", r -> { r.shop(r.pv(1)); move(groups(r.pv(1)), r.pv(2), r.pi("position", 1)); return ok(); });
        post(svc + "services/{sid}/set_ranking", ShopApi::serviceRanking);
        delete(svc + "services/{sid}", r -> { r.shop(r.pv(1)); removeServices(r.pv(1), List.of(r.pv(2))); return ok(); });
        delete(svc + "services", r -> { r.shop(r.pv(1)); List<String> ids = new ArrayList<>(); for (JsonObject x : db.all("services", "shop", r.pv(1))) ids.add(s(x, "id")); removeServices(r.pv(1), ids); return ok(); });
        get("api/shop/v1/places/{pid}/services/{sid}", ShopApi::serviceDetail);
        post("api/shop/v1/places/{pid}/services", r -> saveService(r, null));
        post("api/shop/v1/places/{pid}/services/{sid}", r -> saveService(r, r.pv(2)));
        post("api_v1/shop/1.0/6.1.4.1a/place/{pid}/services/suspend", ShopApi::suspend);
        get(img + "item/images", ShopApi::serviceImages);
        post(img + "{sid}/item/images", ShopApi::uploadServiceImages);
        delete(img + "{sid}/item/images", ShopApi::deleteServiceImages);
        post("api_v1/ios/1.0/owner/6.1.4.1.1.1.1.1/{pid}/{sid}/item/images/ranking", ShopApi::serviceImageRanking);
        get("api_v1/shop/1.0/6.1.4.1/place/{pid}/place_rooms", ShopApi::rooms);
        post("api_v1/shop/1.0/6.1.4.1/place/{pid}/place_rooms", r -> saveRoom(r, null));
        post("api_v1/shop/1.0/6.1.4.1/place/{pid}/place_rooms/{id}", r -> saveRoom(r, r.pv(2)));
        delete("api_v1/shop/1.0/6.1.4.1/place/{pid}/place_rooms/{id}", ShopApi::deleteRoom);
    }

    // ------------------------------------------------------------------ basic info

    static Object shopInfo(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        return ok("place_payment_method", s(s, "payment"), "name_zh", s(s, "name_zh"), "name_en", s(s, "name_en"),
                "longitude", s.get("lng"), "latitude", s.get("lat"), "address_zh", s(s, "address_zh"), "address_en", s(s, "address_en"),
                "shop_url", s.has("shop_url") ? s.get("shop_url") : null, "is_show", i(s, "is_show"), "contacts", a(s, "contacts"),
                "open_all_day", b(s, "open_all_day"), "close_on_holiday", b(s, "close_on_holiday"), "is_combined_name", b(s, "is_combined_name"),
                "open_hours", a(s, "open_hours"), "place_areas", a(s, "areas"), "service_categories", a(s, "categories"),
                "place_search_keywords", s(s, "keywords"), "verification_state", s(s, "verification_state"), "booking", s(s, "booking_status"));
    }

    /** Create (shop null) or update the basic settings from a ShopUpdateInfoNew body. */
    static Object saveShop(Server.Req r, JsonObject shop) {
        Store.Session sess = r.auth();
        JsonObject b = r.jo();
        String zh = s(b, "name_zh").trim(), en = s(b, "name_en").trim(), url = s(b, "shop_url").trim();
        if (zh.isEmpty() && en.isEmpty()) throw fail(400, "Please enter a shop name");
        if (zh.length() > 80 || en.length() > 80 || s(b, "place_search_keywords").length() > 80) throw fail(400, "Names and keywords take at most 80 characters");
        if (s(b, "address_zh").length() > 120 || s(b, "address_en").length() > 120) throw fail(400, "Addresses take at most 120 characters");
        if (!url.isEmpty()) {
            if (!url.matches("[A-Za-z0-9_-]{4,20}")) throw fail(400, "The shop URL takes 4 to 20 letters, digits, _ or -");
            JsonObject other = null;
            for (JsonObject x : db.t("shops")) if (s(x, "shop_url").equalsIgnoreCase(url) && x != shop) other = x;
            if (other != null) throw fail(409, "This shop URL is not available");
            if (shop != null && !s(shop, "shop_url").isEmpty() && !s(shop, "shop_url").equals(url)) throw fail(400, "The shop URL cannot be changed once set");
        }
        if (shop == null) {
            shop = o("id", db.nextId(), "owner", sess.uid, "type", "BOOKING", "is_show", 0, "verification_state", "WAITING_FOR_REVIEW",
                    "booking_status", "2", "commission", 0.1);
            db.t("shops").add(shop);
            if (sess.place.isEmpty()) sess.place = s(shop, "id");
        } else if (s(shop, "verification_state").equals("APPROVED")) {
            JsonObject ap = obj(shop, "approving");
            if (!zh.equals(s(shop, "name_zh")) || !en.equals(s(shop, "name_en"))) ap.addProperty("name", true);
            if (!s(b, "address_zh").equals(s(shop, "address_zh")) || !s(b, "address_en").equals(s(shop, "address_en"))) ap.addProperty("address", true);
            if (!a(b, "place_areas").equals(a(shop, "areas"))) ap.addProperty("area", true);
            if (!a(b, "service_categories").equals(a(shop, "categories"))) ap.addProperty("category", true);
            shop.add("approving", ap);
        }
        shop.addProperty("name_zh", zh);
        shop.addProperty("name_en", en);
        for (String k : new String[]{"address_zh", "address_en"}) shop.addProperty(k, s(b, k));
        if (b.has("latitude") && !b.get("latitude").isJsonNull()) { shop.add("lat", b.get("latitude")); shop.add("lng", b.get("longitude")); }
        for (String k : new String[]{"open_all_day", "close_on_holiday", "is_combined_name"}) shop.addProperty(k, b(b, k));
        shop.add("contacts", a(b, "contacts"));
        shop.add("open_hours", b(b, "open_all_day") ? allDay() : a(b, "open_hours"));
        shop.add("areas", a(b, "place_areas"));
        shop.add("categories", a(b, "service_categories"));
        shop.addProperty("payment", s(b, "place_payment_method"));
        shop.addProperty("keywords", s(b, "place_search_keywords"));
        if (!url.isEmpty()) shop.addProperty("shop_url", url);
        return ok("data", o("place_id", s(shop, "id")));
    }

    static JsonArray allDay() {
        JsonArray a = new JsonArray();
        for (int d = 0; d < 7; d++) a.add(o("day_of_week", d, "start_time", "00:00", "end_time", "23:59"));
        return a;
    }

    static Object overview(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        boolean basic = !(s(s, "name_zh") + s(s, "name_en")).isEmpty() && !(s(s, "address_zh") + s(s, "address_en")).isEmpty()
                && s.has("lat") && a(s, "categories").size() > 0;
        boolean photos = false;
        for (JsonObject im : db.all("shop_images", "shop", s(s, "id"))) photos |= !s(im, "cat").equals("4");
        return ok("place_id", s(s, "id"), "verification_state", s(s, "verification_state"), "is_show", s(s, "is_show"),
                "completed_basic_info", basic, "completed_intro", !(s(s, "intro_zh") + s(s, "intro_en")).isEmpty(),
                "completed_place_image", photos, "complete_booking_setting", servicesReady(s) && s.has("other"),
                "show_approval_status", !b(s, "overview_dismissed"));
    }

    static Object pendingApproval(Server.Req r) {
        JsonObject ap = obj(r.shop(r.pv(1)), "approving");
        return ok("approving_name", b(ap, "name"), "approving_address", b(ap, "address"), "approving_area", b(ap, "area"), "approving_category", b(ap, "category"));
    }

    static Object urlLookup(Server.Req r) {
        String q = r.p("q");
        for (JsonObject s : db.t("shops"))
            if (!q.isEmpty() && s(s, "shop_url").equalsIgnoreCase(q))
                return ok("data", o("place_id", s(s, "id"), "name_zh", s(s, "name_zh"), "name_en", s(s, "name_en"), "shop_url", s(s, "shop_url")));
        return ok("data", null);
    }

    static Object areas(Server.Req r) {
        int lang = r.pi("lang", i(r.user(), "lang"));
        return ok("result", areaTree("0", lang));
    }

    static JsonArray areaTree(String parent, int lang) {
        JsonArray out = new JsonArray();
        for (JsonObject x : db.all("areas", "parent", parent))
            out.add(o("index", i(x, "index"), "name", text(x, "", lang), "childItems", areaTree(s(x, "index"), lang)));
        return out;
    }

    /** Global category tree for the service form: {catid,parentid,catname,engname,...,sub_categories}. */
    static JsonArray categoryTree(String parent) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db.all("categories", "parent", parent))
            out.add(o("catid", s(c, "id"), "parentid", parent, "catname", s(c, "zh"), "engname", s(c, "en"), "cattype", s(c, "type"),
                    "likename", s(c, "en").toLowerCase(), "sub_categories", categoryTree(s(c, "id"))));
        return out;
    }

    /** Same categories for the basic settings, with shop and service counts. */
    static Object categoryList(Server.Req r) {
        return ok("result", categoryCounts("0", r.pi("lang", i(r.user(), "lang"))));
    }

    static JsonArray categoryCounts(String parent, int lang) {
        JsonArray out = new JsonArray();
        for (JsonObject c : db.all("categories", "parent", parent)) {
            String id = s(c, "id");
            int shops = 0, services = 0;
            for (JsonObject s : db.t("shops")) if (strs(s, "categories").contains(id)) shops++;
            for (JsonObject s : db.t("services")) if (strs(s, "categories").contains(id)) services++;
            out.add(o("ID", id, "category_name", text(c, "", lang), "parentID", parent, "shop_count", String.valueOf(shops),
                    "service_count", String.valueOf(services), "childList", categoryCounts(id, lang), "serviceList", new JsonArray()));
        }
        return out;
    }

    // ------------------------------------------------------------------ photos

    static Object images(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        boolean price = r.p("cat").equals("4");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject im : db.all("shop_images", "shop", s(s, "id"))) if (s(im, "cat").equals("4") == price) l.add(im);
        l.sort(Comparator.comparingInt(x -> i(x, "rank")));
        int size = Math.max(1, r.pi("page_size", 20));
        JsonArray items = new JsonArray();
        for (JsonObject im : page(l, r.pi("page", 1), size))
            items.add(o("user_id", s(s, "owner"), "imgs_id", s(im, "id"), "img_desc_eng", s(im, "desc_eng"), "img_desc", s(im, "desc"),
                    "pic_cat", s(im, "cat"), "place_thumb", url(s(im, "path")), "place_img", url(s(im, "path")), "can_delete", true));
        return ok("total_pages", (l.size() + size - 1) / size, "items", items);
    }

    static Object uploadFiles(Server.Req r) {
        r.auth();
        JsonArray data = new JsonArray();
        for (Server.Upload u : r.uploads("files")) {
            String id = db.nextId();
            db.tempUploads.put(id, db.save(u, "upload-"));
            data.add(o("id", id, "success", true));
        }
        if (data.size() == 0) throw fail(400, "No file received");
        return ok("data", data);
    }

    /** before_* lists the ids shown before editing, after_* the wanted result in order. */
    static Object saveImages(Server.Req r) {
        JsonObject s = r.shop(r.pv(1)), b = r.jo();
        applyImages(s, "0", strs(b, "before_shop_images"), a(b, "after_shop_images"));
        applyImages(s, "4", strs(b, "before_price_images"), a(b, "after_price_images"));
        return ok();
    }

    static void applyImages(JsonObject shop, String cat, List<String> before, JsonArray after) {
        String sid = s(shop, "id");
        List<String> keep = new ArrayList<>();
        for (JsonElement e : after) keep.add(s(e.getAsJsonObject(), "id"));
        db.t("shop_images").removeIf(im -> s(im, "shop").equals(sid) && before.contains(s(im, "id")) && !keep.contains(s(im, "id")));
        int rank = 0;
        for (JsonElement e : after) {
            JsonObject a = e.getAsJsonObject();
            JsonObject im = db.find("shop_images", "shop", sid, "id", s(a, "id"));
            if (im == null && db.tempUploads.containsKey(s(a, "id"))) {
                im = o("id", db.nextId(), "shop", sid, "cat", cat, "path", db.tempUploads.remove(s(a, "id")));
                db.t("shop_images").add(im);
            }
            if (im == null) continue;
            im.addProperty("desc", s(a, "img_desc"));
            im.addProperty("desc_eng", s(a, "img_desc_eng"));
            im.addProperty("rank", ++rank);
        }
    }

    // ------------------------------------------------------------------ intro text and media

    static Object saveIntro(Server.Req r) {
        JsonObject s = r.shop(r.pv(1)), b = r.jo();
        if (s(b, "chi_intro").length() > 2550 || s(b, "eng_intro").length() > 2550) throw fail(400, "An introduction takes at most 2550 characters");
        s.addProperty("intro_zh", s(b, "chi_intro"));
        s.addProperty("intro_en", s(b, "eng_intro"));
        return ok();
    }

    static List<JsonObject> mediaOf(String shop) {
        List<JsonObject> l = db.all("media", "shop", shop);
        l.sort(Comparator.comparingInt(x -> i(x, "rank")));
        return l;
    }

    static Object media(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        JsonArray out = new JsonArray();
        for (JsonObject m : mediaOf(s(s, "id")))
            out.add(o("id", s(m, "id"), "log_id", s(m, "id"), "place_id", s(s, "id"), "media_type", s(m, "type"), "_ranking", s(m, "rank"),
                    "details", o("image_path_original", s(m, "path"), "image_path_lg", s(m, "path"), "img_description", s(m, "desc"),
                            "img_description_eng", s(m, "desc_eng"), "video_link", s(m, "link"), "video_description", s(m, "vdesc"))));
        return ok("result", out);
    }

    /** With files image[i]: new intro photos. Without: descriptions img_id[i] / description[i] / description_eng[i]. */
    static Object introImages(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        List<Server.Upload> ups = r.uploads("image");
        List<String> desc = r.indexed("description"), descEn = r.indexed("description_eng");
        if (ups.isEmpty()) {
            List<String> ids = r.indexed("img_id");
            for (int k = 0; k < ids.size(); k++) {
                JsonObject m = db.find("media", "shop", s(s, "id"), "id", ids.get(k));
                if (m == null) continue;
                m.addProperty("desc", k < desc.size() ? desc.get(k) : "");
                m.addProperty("desc_eng", k < descEn.size() ? descEn.get(k) : "");
            }
            return ok();
        }
        JsonArray info = new JsonArray(), urls = new JsonArray();
        int rank = mediaOf(s(s, "id")).size();
        for (int k = 0; k < ups.size(); k++) {
            String id = db.nextId(), path = db.save(ups.get(k), "intro-");
            db.t("media").add(o("id", id, "shop", s(s, "id"), "type", "photo", "path", path, "rank", ++rank,
                    "desc", k < desc.size() ? desc.get(k) : "", "desc_eng", k < descEn.size() ? descEn.get(k) : ""));
            info.add(o("id", Long.parseLong(id), "placeId", s(s, "id")));
            urls.add(o("original", path, "sm", path, "md", path, "lg", path));
        }
        return ok("result", o("info", info, "url", urls, "path", urls));
    }

    static Object mediaRanking(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        int rank = 0;
        for (String id : r.p("new_ranking").split(",")) {
            JsonObject m = db.find("media", "shop", s(s, "id"), "id", id.trim());
            if (m != null) m.addProperty("rank", ++rank);
        }
        return ok();
    }

    /** Add (PUT {localId, link, description}) or edit (POST {id, link, description}) a YouTube video. */
    static Object saveVideo(Server.Req r, boolean add) {
        JsonObject s = r.shop(r.pv(1)), b = r.jo();
        String link = s(b, "link").trim();
        if (!link.matches("(?i).*(youtube\\.com|youtu\\.be)/.+")) throw fail(400, "Please enter a YouTube link");
        JsonObject m = add ? null : db.find("media", "shop", s(s, "id"), "id", s(b, "id"));
        if (!add && m == null) throw fail(404, "No such video");
        if (add) {
            m = o("id", db.nextId(), "shop", s(s, "id"), "type", "video", "rank", mediaOf(s(s, "id")).size() + 1);
            db.t("media").add(m);
        }
        m.addProperty("link", link);
        m.addProperty("vdesc", s(b, "description"));
        return ok("id", s(m, "id"));
    }

    // ------------------------------------------------------------------ other settings, status

    static JsonObject other(JsonObject shop) {
        if (shop.has("other")) return shop.getAsJsonObject("other");
        JsonArray prep = new JsonArray(), cancel = new JsonArray();
        for (int d = 0; d < 7; d++) { prep.add(o("day_of_week", d, "value", 15)); cancel.add(o("day_of_week", d, "value", 1440)); } // minutes, like preparation_time
        return o("payment_method", 3, "preparation_time", prep, "free_cancellation_time", cancel);
    }

    static Object saveOther(Server.Req r) {
        JsonObject s = r.shop(r.pv(1)), b = r.jo();
        if (!b.has("payment_method")) throw fail(400, "Please choose a payment method");
        s.add("other", o("payment_method", i(b, "payment_method"), "preparation_time", a(b, "preparation_time"), "free_cancellation_time", a(b, "free_cancellation_time")));
        return ok();
    }

    /** At least one active service whose room exists and whose booking type is set. */
    static boolean servicesReady(JsonObject shop) {
        for (JsonObject x : db.all("services", "shop", s(shop, "id")))
            if (!b(x, "suspend") && !s(x, "type").isEmpty() && db.find("rooms", "shop", s(shop, "id"), "id", s(x, "room")) != null) return true;
        return false;
    }

    static Object bookingStatus(Server.Req r) {
        Store.Session sess = r.auth();
        String pid = r.p("placeId");
        if ((pid.isEmpty() || pid.equals("null")) && db.shopsOf(sess.uid).isEmpty())
            return ok("result", o("list", new JsonArray(), "booking_status", "0", "hint", "Create your shop to take bookings", "status_words", "No shop yet"));
        JsonObject s = r.shop(pid);
        JsonArray missing = new JsonArray();
        if (!servicesReady(s)) missing.add("service");
        if (!s.has("other")) missing.add("others");
        if (i(s, "is_show") != 1) missing.add("approval");
        String st = s(s, "booking_status");
        return ok("result", o("list", missing, "booking_status", st,
                "hint", st.equals("1") ? "Customers can book online" : missing.size() == 0 ? "Ready: apply to open booking" : "Complete the booking settings first",
                "status_words", st.equals("1") ? "Open for booking" : "Not open for booking"));
    }

    // ------------------------------------------------------------------ opening hours, limited time

    /** Opening ranges of a shop for a day (0 = Sunday), as {"HH:mm","HH:mm"} pairs. */
    static List<String[]> hours(JsonObject shop, int dayOfWeek) {
        List<String[]> l = new ArrayList<>();
        if (b(shop, "open_all_day")) { l.add(new String[]{"00:00", "23:59"}); return l; }
        for (JsonElement e : a(shop, "open_hours")) {
            JsonObject h = e.getAsJsonObject();
            if (i(h, "day_of_week") == dayOfWeek && !s(h, "start_time").isEmpty() && !s(h, "end_time").isEmpty())
                l.add(new String[]{s(h, "start_time").substring(0, 5), s(h, "end_time").substring(0, 5)});
        }
        l.sort(Comparator.comparing(x -> x[0]));
        return l;
    }

    static Object placeHours(Server.Req r) {
        JsonObject s = db.shop(r.pv(1));
        if (s == null) throw fail(404, "No such shop");
        LocalDateTime now = LocalDateTime.now(TZ);
        JsonArray days = new JsonArray();
        for (int d = 0; d < 7; d++) {
            List<String[]> h = hours(s, d);
            JsonArray slots = new JsonArray();
            List<String> text = new ArrayList<>();
            boolean openNow = false;
            String hm = now.toLocalTime().toString().substring(0, 5);
            for (int k = 0; k < h.size(); k++) {
                slots.add(o("index", k, "start_time", h.get(k)[0], "end_time", h.get(k)[1]));
                text.add(h.get(k)[0] + "-" + h.get(k)[1]);
                openNow |= now.getDayOfWeek().getValue() % 7 == d && hm.compareTo(h.get(k)[0]) >= 0 && hm.compareTo(h.get(k)[1]) < 0;
            }
            boolean allDay = h.size() == 1 && h.get(0)[0].equals("00:00") && h.get(0)[1].equals("23:59");
            String f = h.isEmpty() ? "Closed" : allDay ? "Open 24 hours" : String.join(", ", text);
            days.add(o("index", d, "weekday", WEEKDAYS[d].substring(0, 3), "24h_open", allDay, "closed", h.isEmpty(), "open_now", openNow,
                    "formatted", f, "time_slot_formatted", f, "total_time_slots", h.size(), "time_slots", slots));
        }
        return ok("open_hours", days);
    }

    static Object limitedTime(Server.Req r) {
        JsonObject s = db.shop(r.pv(1));
        if (s == null) throw fail(404, "No such shop");
        JsonObject l = obj(s, "limited");
        String shown = s(l, "start_time").isEmpty() ? "" : dayNames(s(l, "weekdays")) + " " + s(l, "start_time") + "-" + s(l, "end_time")
                + (b(l, "non_holidays") ? " (not on public holidays)" : "");
        return ok("data", o("place_id", s(s, "id"), "start_time", s(l, "start_time"), "end_time", s(l, "end_time"), "weekdays", s(l, "weekdays"),
                "non_holidays", b(l, "non_holidays"), "display_formatted", shown.trim()));
    }

    static String dayNames(String weekdays) {
        List<String> names = new ArrayList<>();
        for (String d : weekdays.split("[,\\s]+"))
            if (d.matches("[0-6]")) names.add(WEEKDAYS[Integer.parseInt(d)].substring(0, 3));
        return String.join(", ", names);
    }

    static Object clearLimitedTime(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        s.remove("limited");
        for (JsonObject x : db.all("services", "shop", s(s, "id"))) x.remove("limited");
        return ok();
    }

    // ------------------------------------------------------------------ groups (service categories of a shop)

    static List<JsonObject> groups(String shop) {
        List<JsonObject> l = db.all("groups", "shop", shop);
        l.sort(Comparator.comparingInt(x -> i(x, "rank")));
        return l;
    }

    static JsonObject group(JsonObject g) {
        return o("cat_id", s(g, "id"), "place_id", s(g, "shop"), "cat_name_zh", s(g, "zh"), "cat_name_en", s(g, "en"),
                "cat_name_th", s(g, "th"), "special_price", "0", "rank", s(g, "rank"));
    }

    static Object saveGroup(Server.Req r, String id) {
        JsonObject s = r.shop(r.pv(1)), b = r.jo();
        if (s(b, "cat_name_zh").isBlank() && s(b, "cat_name_en").isBlank()) throw fail(400, "Please enter a group name");
        JsonObject g = id == null ? null : db.find("groups", "shop", s(s, "id"), "id", id);
        if (id != null && g == null) throw fail(404, "No such group");
        if (g == null) {
            g = o("id", db.nextId(), "shop", s(s, "id"), "rank", groups(s(s, "id")).size() + 1);
            db.t("groups").add(g);
        }
        g.addProperty("zh", s(b, "cat_name_zh").trim());
        g.addProperty("en", s(b, "cat_name_en").trim());
        g.addProperty("th", s(b, "cat_name_th").trim());
        return ok("cat_id", s(g, "id"));
    }

    static Object deleteGroup(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        if (!db.all("services", "shop", s(s, "id"), "cat", r.pv(2)).isEmpty()) throw fail(409, "Move or delete the services of this group first");
        db.t("groups").removeIf(g -> s(g, "shop").equals(s(s, "id")) && s(g, "id").equals(r.pv(2)));
        List<JsonObject> l = groups(s(s, "id"));
        for (int k = 0; k < l.size(); k++) l.get(k).addProperty("rank", k + 1);
        return ok();
    }

    /** Moves a record to a 1-based position in a ranked list and renumbers the ranks. */
    static void move(List<JsonObject> l, String id, int position) {
        JsonObject it = null;
        for (JsonObject x : l) if (s(x, "id").equals(id)) it = x;
        if (it == null) throw fail(404, "No such item: " + id);
        l.remove(it);
        l.add(Math.max(0, Math.min(l.size(), position - 1)), it);
        for (int k = 0; k < l.size(); k++) l.get(k).addProperty("rank", k + 1);
    }

    // ------------------------------------------------------------------ services

    static List<JsonObject> servicesIn(String shop, String cat) {
        List<JsonObject> l = db.all("services", "shop", shop, "cat", cat);
        l.sort(Comparator.comparingInt(x -> i(x, "rank")));
        return l;
    }

    static String serviceName(JsonObject x, int lang) { return text(x, "", lang); }

    static JsonArray remarkImages(JsonObject x) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(x, "remark_images")) {
            JsonObject im = e.getAsJsonObject();
            out.add(o("id", s(im, "img_id"), "img_id", s(im, "img_id"), "img_desc", s(im, "desc"), "img_desc_eng", s(im, "desc_eng"),
                    "thumb_url", url(s(im, "path")), "img_url", url(s(im, "path"))));
        }
        return out;
    }

    static boolean inBusinessTime(JsonObject shop, JsonObject x) {
        if (!s(x, "type").equals("PERIOD")) return true;
        for (JsonElement e : a(x, "periods")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "start_date").length() < 10) continue;
            int dow = java.time.LocalDate.parse(s(p, "start_date").substring(0, 10), java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")).getDayOfWeek().getValue() % 7;
            for (String t : strs(p, "timeslots")) {
                boolean in = false;
                for (String[] h : hours(shop, dow)) in |= t.compareTo(h[0]) >= 0 && t.compareTo(h[1]) < 0;
                if (!in) return false;
            }
        }
        return true;
    }

    /** A list price as the list shows it, with two decimals ("480.00"); "" when not set. */
    static String cents(JsonObject x, String k) {
        return s(x, k).isEmpty() ? "" : money(d(x, k));
    }

    static JsonObject serviceSetting(JsonObject shop, JsonObject x, int lang) {
        boolean room = db.find("rooms", "shop", s(shop, "id"), "id", s(x, "room")) != null;
        return o("service_id", s(x, "id"), "is_suspend", b(x, "suspend"), "place_id", s(shop, "id"), "place_room_id", s(x, "room"),
                "price", cents(x, "price"), "first_trial_price", cents(x, "trial"), "limited_time_price", cents(x, "limited"),
                "original_price", cents(x, "original"), "minute", s(x, "minute"), "booking_type", s(x, "type"),
                "is_flexible_price", b(x, "flex_price"), "is_flexible_time", b(x, "flex_time"), "remark_zh", s(x, "remark_zh"),
                "remark_en", s(x, "remark_en"), "remark_th", s(x, "remark_th"), "weight", s(x, "rank"), "cat_id", s(x, "cat"),
                "service_name", serviceName(x, lang), "remark", lang == 1 || lang == 3 ? s(x, "remark_en") : s(x, "remark_zh"),
                "setting_availability", o("valid_booking_type", !s(x, "type").isEmpty(), "valid_place_room", room,
                        "valid_open_for_booking", s(shop, "booking_status").equals("1"), "valid_business_time", inBusinessTime(shop, x)),
                "remark_images", remarkImages(x), "isSelected", false);
    }

    static Object services(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        int lang = r.pi("lang", 1);
        JsonArray items = new JsonArray();
        for (JsonObject g : groups(s(s, "id"))) {
            JsonArray list = new JsonArray();
            for (JsonObject x : servicesIn(s(s, "id"), s(g, "id"))) list.add(serviceSetting(s, x, lang));
            items.add(o("cat_id", s(g, "id"), "cat_name", text(g, "", lang), "rank", s(g, "rank"), "services", list, "isCollapse", false));
        }
        return ok("items", items);
    }

    static JsonObject roomJson(JsonObject room) {
        return o("id", s(room, "id"), "name", s(room, "name"), "min_capacity", s(room, "min"), "max_capacity", s(room, "max"), "provided_capacity", s(room, "provided"));
    }

    static Object serviceDetail(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        JsonObject x = db.find("services", "shop", s(s, "id"), "id", r.pv(2));
        if (x == null) throw fail(404, "No such service");
        JsonObject room = db.find("rooms", "shop", s(s, "id"), "id", s(x, "room")), g = db.find("groups", "id", s(x, "cat"));
        JsonArray cats = new JsonArray();
        for (String c : strs(x, "categories")) {
            JsonObject cat = db.find("categories", "id", c);
            if (cat != null) cats.add(o("cat_id", c, "cat_name", text(cat, "", r.pi("lang", 1))));
        }
        return ok("data", o("service_id", s(x, "id"), "place_id", s(s, "id"), "cat_id", s(x, "cat"), "place_room_id", s(x, "room"),
                "price", num(x, "price"), "original_price", num(x, "original"), "first_trial_price", num(x, "trial"), "minute", s(x, "minute"),
                "is_first_trial", !num(x, "trial").isEmpty(), "booking_type", s(x, "type"), "is_flexible_price", b(x, "flex_price"),
                "is_flexible_time", b(x, "flex_time"), "re_confirm", b(x, "reconfirm"), "service_location", s(x, "location"),
                "service_name", serviceName(x, r.pi("lang", 1)), "service_name_zh", s(x, "zh"), "service_name_en", s(x, "en"), "service_name_th", s(x, "th"),
                "place_room", room == null ? null : roomJson(room), "category", g == null ? o("cat_id", s(x, "cat")) : group(g),
                "remark_zh", s(x, "remark_zh"), "remark_en", s(x, "remark_en"), "period_settings", a(x, "periods"),
                "remark_images", remarkImages(x), "limited_time_price", num(x, "limited"), "service_categories", cats));
    }

    static Double price(JsonObject b, String k) { return s(b, k).isEmpty() ? null : d(b, k); }

    /** Saves a ServiceSettingInfo body (create when id is null). */
    static Object saveService(Server.Req r, String id) {
        JsonObject s = r.shop(r.pv(1)), b = r.jo();
        String shop = s(s, "id");
        JsonObject x = id == null ? null : db.find("services", "shop", shop, "id", id);
        if (id != null && x == null) throw fail(404, "No such service");
        Double price = price(b, "price"), original = price(b, "original_price"), trial = price(b, "first_trial_price"), limited = price(b, "limited_time_price");
        String type = s(b, "booking_type");
        if (s(b, "service_name_zh").isBlank() && s(b, "service_name_en").isBlank()) throw fail(400, "Please enter a service name");
        if (db.find("rooms", "shop", shop, "id", s(b, "place_room")) == null) throw fail(400, "Please choose a facility");
        if (a(b, "service_categories").size() == 0) throw fail(400, "Please choose at least one category");
        if ((price == null || price < 0) && (trial == null || trial < 0)) throw fail(400, "Please enter a price");
        if (trial != null && price != null && trial >= price) throw fail(400, "The trial price must be lower than the booking price");
        if (trial != null && original != null && trial > original) throw fail(400, "The trial price cannot be above the original price");
        if (limited != null && (limited <= 0 || (price != null && limited > price))) throw fail(400, "The limited-time price must be above 0 and not above the booking price");
        if ((type.equals("DATE") || type.equals("PERIOD")) && i(b, "minute") <= 0) throw fail(400, "Please enter the duration");
        String cat = s(b, "cat_id");
        if (db.find("groups", "shop", shop, "id", cat) == null) {
            List<JsonObject> gs = groups(shop);
            if (gs.isEmpty()) throw fail(400, "Please create a service group first");
            cat = s(gs.get(0), "id");
        }
        if (x == null) {
            x = o("id", db.nextId(), "shop", shop, "rank", servicesIn(shop, cat).size() + 1, "suspend", false);
            db.t("services").add(x);
        }
        x.addProperty("cat", cat);
        x.addProperty("room", s(b, "place_room"));
        x.addProperty("zh", s(b, "service_name_zh").trim());
        x.addProperty("en", s(b, "service_name_en").trim());
        for (String[] k : new String[][]{{"price", "price"}, {"original", "original_price"}, {"trial", "first_trial_price"}, {"limited", "limited_time_price"}}) {
            Double v = price(b, k[1]);
            if (v == null) x.remove(k[0]); else x.addProperty(k[0], v);
        }
        x.addProperty("minute", i(b, "minute"));
        x.addProperty("type", type);
        x.addProperty("flex_price", b(b, "is_flexible_price"));
        x.addProperty("flex_time", b(b, "is_flexible_time"));
        x.addProperty("reconfirm", b(b, "re_confirm"));
        x.addProperty("remark_zh", s(b, "remark_zh"));
        x.addProperty("remark_en", s(b, "remark_en"));
        x.addProperty("location", s(b, "service_location").isEmpty() ? "on_site" : s(b, "service_location"));
        x.add("categories", a(b, "service_categories"));
        x.add("periods", a(b, "period_settings"));
        JsonArray images = new JsonArray();
        for (JsonElement e : a(b, "remark_images")) {
            JsonObject im = e.getAsJsonObject(), kept = null;
            for (JsonElement old : a(x, "remark_images")) if (s(old.getAsJsonObject(), "img_id").equals(s(im, "img_id"))) kept = old.getAsJsonObject();
            if (kept == null && db.tempUploads.containsKey(s(im, "id"))) kept = o("img_id", db.nextId(), "path", db.tempUploads.remove(s(im, "id")));
            if (kept == null) continue;
            kept.addProperty("desc", s(im, "img_desc"));
            kept.addProperty("desc_eng", s(im, "img_desc_eng"));
            images.add(kept);
        }
        x.add("remark_images", images);
        JsonObject lts = obj(b, "limited_time_setting");
        if (!s(lts, "start_time").isEmpty()) s.add("limited", o("start_time", s(lts, "start_time"), "end_time", s(lts, "end_time"), "weekdays", s(lts, "weekdays"), "non_holidays", b(lts, "non_holidays")));
        return ok("data", o("service_id", s(x, "id")));
    }

    static void removeServices(String shop, List<String> ids) {
        db.t("services").removeIf(x -> s(x, "shop").equals(shop) && ids.contains(s(x, "id")));
        db.t("service_images").removeIf(x -> s(x, "shop").equals(shop) && ids.contains(s(x, "service")));
    }

    static Object suspend(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        List<String> ids = new ArrayList<>();
        for (String id : r.p("service_ids").split(",")) if (!id.isBlank()) ids.add(id.trim());
        if (r.p("action").equals("delete")) {
            if (!r.p("is_confirm_delete").equals("1")) throw fail(400, "Please confirm the deletion");
            removeServices(s(s, "id"), ids);
        } else {
            for (String id : ids) {
                JsonObject x = db.find("services", "shop", s(s, "id"), "id", id);
                if (x != null) x.addProperty("suspend", r.p("is_suspend").equals("1"));
            }
        }
        return ok();
    }

    static Object serviceRanking(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        JsonObject x = db.find("services", "shop", s(s, "id"), "id", r.pv(2));
        if (x == null) throw fail(404, "No such service");
        String cat = r.p("cat_id", s(x, "cat"));
        if (db.find("groups", "shop", s(s, "id"), "id", cat) == null) throw fail(404, "No such group");
        x.addProperty("cat", cat);
        move(servicesIn(s(s, "id"), cat), r.pv(2), r.pi("position", 1));
        return ok();
    }

    // ------------------------------------------------------------------ service images

    static List<JsonObject> imagesOf(String shop, String service) {
        List<JsonObject> l = db.all("service_images", "shop", shop, "service", service);
        l.sort(Comparator.comparingInt(x -> i(x, "rank")));
        return l;
    }

    static Object serviceImages(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        JsonArray out = new JsonArray();
        for (JsonObject im : imagesOf(s(s, "id"), r.p("serviceId")))
            out.add(o("img_id", s(im, "id"), "img_status", s(im, "status"), "place_id", s(s, "id"), "service_id", s(im, "service"),
                    "thumb_url", url(s(im, "path")), "img_original", url(s(im, "path")), "img_desc", s(im, "desc"),
                    "img_desc_eng", s(im, "desc_eng"), "user_id", s(s, "owner"), "edit_id", ""));
        return ok("result", out);
    }

    /** With files imgs[i]: new images (desc[i], desc_eng[i]). Without: ids[i] with new descriptions. */
    static Object uploadServiceImages(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        if (db.find("services", "shop", s(s, "id"), "id", r.pv(2)) == null) throw fail(404, "No such service");
        List<Server.Upload> ups = r.uploads("imgs");
        List<String> desc = r.indexed("desc"), descEn = r.indexed("desc_eng"), ids = r.indexed("ids");
        if (ups.isEmpty()) {
            for (int k = 0; k < ids.size(); k++) {
                JsonObject im = db.find("service_images", "shop", s(s, "id"), "id", ids.get(k));
                if (im == null) continue;
                im.addProperty("desc", k < desc.size() ? desc.get(k) : "");
                im.addProperty("desc_eng", k < descEn.size() ? descEn.get(k) : "");
            }
            return ok();
        }
        int rank = imagesOf(s(s, "id"), r.pv(2)).size();
        for (int k = 0; k < ups.size(); k++)
            db.t("service_images").add(o("id", db.nextId(), "shop", s(s, "id"), "service", r.pv(2), "path", db.save(ups.get(k), "service-"),
                    "status", "WAITING_PENDING", "rank", ++rank, "desc", k < desc.size() ? desc.get(k) : "", "desc_eng", k < descEn.size() ? descEn.get(k) : ""));
        return ok();
    }

    static Object deleteServiceImages(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        List<String> ids = List.of(r.p("ids").split(","));
        db.t("service_images").removeIf(im -> s(im, "shop").equals(s(s, "id")) && s(im, "service").equals(r.pv(2)) && ids.contains(s(im, "id")));
        return ok();
    }

    static Object serviceImageRanking(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        int rank = 0;
        for (String id : r.p("ranking").split(",")) {
            JsonObject im = db.find("service_images", "shop", s(s, "id"), "service", r.pv(2), "id", id.trim());
            if (im != null) im.addProperty("rank", ++rank);
        }
        return ok();
    }

    // ------------------------------------------------------------------ facilities (rooms)

    static Object rooms(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        List<JsonObject> l = db.all("rooms", "shop", s(s, "id"));
        int size = Math.max(1, r.pi("page_size", 20)), page = Math.max(1, r.pi("page", 1));
        JsonArray items = new JsonArray();
        for (JsonObject x : page(l, page, size)) items.add(roomJson(x));
        return ok("page", page, "page_size", size, "total_pages", (l.size() + size - 1) / size, "total_elements", l.size(), "items", items);
    }

    static Object saveRoom(Server.Req r, String id) {
        JsonObject s = r.shop(r.pv(1));
        String name = r.p("name");
        int min = r.pi("min_capacity", 1), provided = r.pi("provided_capacity", 1);
        if (name.isEmpty()) throw fail(400, "Please enter the facility name");
        if (min < 1 || provided < 1) throw fail(400, "Capacities start at 1");
        JsonObject x = id == null ? null : db.find("rooms", "shop", s(s, "id"), "id", id);
        if (id != null && x == null) throw fail(404, "No such facility");
        if (x == null) { x = o("id", db.nextId(), "shop", s(s, "id")); db.t("rooms").add(x); }
        x.addProperty("name", name);
        x.addProperty("min", min);
        x.addProperty("max", Math.max(min, provided));
        x.addProperty("provided", provided);
        return ok("id", s(x, "id"));
    }

    static Object deleteRoom(Server.Req r) {
        JsonObject s = r.shop(r.pv(1));
        if (!db.all("services", "shop", s(s, "id"), "room", r.pv(2)).isEmpty()) throw fail(409, "Services still use this facility");
        db.t("rooms").removeIf(x -> s(x, "shop").equals(s(s, "id")) && s(x, "id").equals(r.pv(2)));
        return ok();
    }
}
