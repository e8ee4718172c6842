/*
 * Posts a comment, or a reply to another comment, on a place's review. The place and review ids go
 * into the path and the language goes into the query parameters. run sends the text and the
 * optional reply target as a JSON body with caching off.
 */
package app.review;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

import android.text.TextUtils;

import com.norlenor.BF365Shop.net.response.CommonResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPostRequest extends PlainRequest {

    private final String placeId;
    private final String reviewId;
    private final String content;
    private final int lang;
    private final String replyTo;

    public CommentPostRequest(StatusMessageProvider mp,
                              String placeId,
                              String reviewId,
                              String content,
                              int lang,
                              String replyTo) {
        super(CommonResponse.class, mp, false);
        this.placeId = placeId;
        this.reviewId = reviewId;
        this.content = content;
        this.lang = lang;
        this.replyTo = replyTo;
    }

    /**
     * content is always present and is empty when null. reply_to is added only for a non-empty
     * replyTo. It is sent as a number when the trimmed text parses as a long, so " 42 " becomes
     * 42, and otherwise as the original string.
     */
    private String buildJsonBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("content", null == content ? "" : content);
            if (!TextUtils.isEmpty(replyTo)) {
                try {
                    body.put("reply_to", Long.parseLong(replyTo.trim()));
                } catch (NumberFormatException e) {
                    body.put("reply_to", replyTo);
                }
            }
        } catch (JSONException ignored) {
            // Keys are non-null and values are strings or longs, so put does not throw here.
        }
        return body.toString();
    }

    @Override
    public void run(RequestCallback callback) {
        executeWithText(buildJsonBody(), callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return String.format("api/shop/v1/places/%s/reviews/%s/comments", placeId, reviewId);
    }

    @Override
    protected Map getParams() {
        // Starts from a fresh map rather than the parent's parameters, so lang is the only query
        // parameter sent.
        Map params = new HashMap();
        params.put("lang", String.valueOf(lang));
        return params;
    }
}
