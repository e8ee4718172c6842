/*
 * Represents one review for display and for passing between Android components as a Parcelable.
 * parse fills it from a JSON object whose keys may follow several naming schemes, and each stored
 * date goes through normalizeDisplayDate into dd/MM/yyyy. The order id and the date are each held
 * in two fields, which the setters, parse and the Parcel constructor keep equal, and the getters
 * read them through firstNonEmpty. mergeFrom overlays another instance onto this one.
 */
package com.norlenor.BF365Shop.model.review;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ReviewInfo implements Parcelable {

    /**
     * Bare epoch values are told apart by digit count: exactly 10 digits are read as seconds and
     * exactly 13 as milliseconds.
     */
    private static final Pattern UNIX_SECONDS = Pattern.compile("^\\d{10}$");
    private static final Pattern UNIX_MILLIS = Pattern.compile("^\\d{13}$");
    private static final String DISPLAY_DATE = "dd/MM/yyyy";

    private String articleid;
    private String username;
    private String addtime;
    private String postedDate;
    private String title;
    private float article_rank;
    private String avatarsmall;
    private String orderid;
    private String orderId;
    private String content;

    public ReviewInfo() {
    }

    /**
     * Overwrites fields from obj, taking for each the first usable value among alternative keys;
     * title and content become empty strings when absent, and article_rank is left unchanged when
     * neither rank key is present.
     */
    public void parse(JSONObject obj) {
        articleid = firstNonEmpty(
                obj.optString("articleid"),
                obj.optString("review_id"),
                obj.opt("aid") != null ? obj.opt("aid").toString() : null);
        // Both order id fields get the same value.
        orderid = firstNonEmpty(optAsString(obj, "order_id"), obj.optString("orderid"));
        orderId = orderid;
        // posted_date wins over addtime, and the normalized result is stored in both date fields.
        addtime = normalizeDisplayDate(firstNonEmpty(optAsString(obj, "posted_date"), optAsString(obj, "addtime")));
        postedDate = addtime;
        title = obj.optString("title");
        if (obj.has("article_rank")) {
            article_rank = (float) obj.optDouble("article_rank");
        } else if (obj.has("rating")) {
            Object ratingRaw = obj.opt("rating");
            if (ratingRaw instanceof Number) {
                article_rank = ((Number) ratingRaw).floatValue();
            } else {
                try {
                    article_rank = Float.parseFloat(String.valueOf(ratingRaw));
                } catch (Exception e) {
                    article_rank = 0f;
                }
            }
        }
        content = obj.optString("content");
        // A nested uinfo object takes priority; otherwise the flat user_name and user_avatar keys
        // are read, with the small avatar tried first.
        JSONObject u = obj.optJSONObject("uinfo");
        if (u != null) {
            username = u.optString("username");
            avatarsmall = firstNonEmpty(u.optString("avatarsmall"), u.optString("avatarmedium"));
        } else {
            username = obj.optString("user_name");
            avatarsmall = firstNonEmpty(
                    obj.optString("user_avatar_sm"),
                    obj.optString("user_avatar_md"),
                    obj.optString("user_avatar_lg"));
        }
    }

    /**
     * Returns "" for null, empty or the text "null". Otherwise returns a dd/MM/yyyy string when
     * the trimmed input is an epoch value or matches one of the listed patterns, and the trimmed
     * input unchanged when nothing matches.
     */
    public static String normalizeDisplayDate(String raw) {
        if (TextUtils.isEmpty(raw) || "null".equalsIgnoreCase(raw)) {
            return "";
        }
        String value = raw.trim();

        if (UNIX_SECONDS.matcher(value).matches()) {
            return formatMillis(Long.parseLong(value) * 1000L);
        }
        if (UNIX_MILLIS.matcher(value).matches()) {
            return formatMillis(Long.parseLong(value));
        }
        if (value.matches("^\\d{1,2}/\\d{1,2}/\\d{4}$")) {
            return value;
        }

        // Patterns are tried in order. parse accepts a match at the start of the text and ignores
        // anything after it, so the first pattern that succeeds decides the result.
        String[] patterns = new String[]{
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd",
                "dd-MM-yyyy",
                "dd/MM/yyyy HH:mm:ss",
                "dd/MM/yyyy HH:mm",
                "dd/MM/yyyy",
        };
        for (String pattern : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
                // Strict parsing rejects out-of-range fields such as month 13, so the loop moves
                // on to the next pattern instead of rolling the date over.
                f.setLenient(false);
                Date parsed = f.parse(value);
                if (parsed != null) {
                    return formatMillis(parsed.getTime());
                }
            } catch (ParseException ignored) {
                // try next pattern
            }
        }
        return value;
    }

    private static String formatMillis(long millis) {
        return new SimpleDateFormat(DISPLAY_DATE, Locale.US).format(new Date(millis));
    }

    /**
     * Never returns null: skips null, empty and case-insensitive "null" entries, and returns ""
     * when none is left; whitespace-only strings count as usable.
     */
    private static String firstNonEmpty(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            if (value == null || value.isEmpty() || "null".equalsIgnoreCase(value)) {
                continue;
            }
            return value;
        }
        return "";
    }

    /**
     * Reads a value as text. Missing keys and JSON null give "", strings are trimmed, and whole
     * numbers lose their fractional part, e.g. 42.0 gives "42" while 4.5 stays "4.5".
     */
    private static String optAsString(JSONObject obj, String key) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        Object value = obj.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            double d = number.doubleValue();
            if (d == Math.rint(d)) {
                return String.valueOf(number.longValue());
            }
            return String.valueOf(value);
        }
        return String.valueOf(value).trim();
    }

    public String getAid() {
        return articleid;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return avatarsmall;
    }

    public String getOrderId() {
        return firstNonEmpty(orderId, orderid);
    }

    public String getOrderid() {
        return getOrderId();
    }

    /**
     * Normalizes again on each read; stored dd/MM/yyyy values pass through unchanged.
     */
    public String getPostedDate() {
        return normalizeDisplayDate(firstNonEmpty(postedDate, addtime));
    }

    public float getRanking() {
        return article_rank;
    }

    public String getTime() {
        return getPostedDate();
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Fills postedDate only when it is empty, whereas setPostedDate always overwrites addtime.
     */
    public void setAddtime(String addtime) {
        this.addtime = normalizeDisplayDate(addtime);
        if (TextUtils.isEmpty(this.postedDate)) {
            this.postedDate = this.addtime;
        }
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public void setArticleRank(float ranking) {
        this.article_rank = ranking;
    }

    public void setAvatarsmall(String avatarsmall) {
        this.avatarsmall = avatarsmall;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderid(String orderId) {
        setOrderId(orderId);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
        this.orderid = orderId;
    }

    public void setPostedDate(String postedDate) {
        this.postedDate = normalizeDisplayDate(postedDate);
        this.addtime = this.postedDate;
    }

    /**
     * The order id and posted date from other replace this object's values whenever they are
     * non-empty. Title, content, username and avatar are filled in only when blank here, and the
     * rank only when it is 0 or less.
     */
    public void mergeFrom(ReviewInfo other) {
        if (other == null) {
            return;
        }
        if (!TextUtils.isEmpty(other.getOrderId())) {
            setOrderId(other.getOrderId());
        }
        if (!TextUtils.isEmpty(other.getPostedDate())) {
            setPostedDate(other.getPostedDate());
        }
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(other.getTitle())) {
            title = other.getTitle();
        }
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(other.getContent())) {
            content = other.getContent();
        }
        if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(other.getUsername())) {
            username = other.getUsername();
        }
        if (TextUtils.isEmpty(avatarsmall) && !TextUtils.isEmpty(other.getImageUrl())) {
            avatarsmall = other.getImageUrl();
        }
        if (article_rank <= 0 && other.getRanking() > 0) {
            article_rank = other.getRanking();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the read order in ReviewInfo(Parcel); subclasses append their
     * own fields after these.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(username);
        out.writeString(addtime);
        out.writeString(title);
        out.writeFloat(article_rank);
        out.writeString(articleid);
        out.writeString(avatarsmall);
        out.writeString(orderid);
        out.writeString(content);
        out.writeString(orderId);
        out.writeString(postedDate);
    }

    /**
     * Fills each alias from the other when one is empty and normalizes the dates again, so parcels
     * that carry only orderid or addtime still yield both fields.
     */
    protected ReviewInfo(Parcel in) {
        username = in.readString();
        addtime = in.readString();
        title = in.readString();
        article_rank = in.readFloat();
        articleid = in.readString();
        avatarsmall = in.readString();
        orderid = in.readString();
        content = in.readString();
        orderId = in.readString();
        postedDate = in.readString();
        if (TextUtils.isEmpty(orderId)) {
            orderId = orderid;
        }
        if (TextUtils.isEmpty(postedDate)) {
            postedDate = addtime;
        }
        postedDate = normalizeDisplayDate(postedDate);
        addtime = normalizeDisplayDate(addtime);
    }

    public static final Creator<ReviewInfo> CREATOR = new Creator<ReviewInfo>() {
        @Override
        public ReviewInfo createFromParcel(Parcel in) {
            return new ReviewInfo(in);
        }

        @Override
        public ReviewInfo[] newArray(int size) {
            return new ReviewInfo[size];
        }
    };
}
