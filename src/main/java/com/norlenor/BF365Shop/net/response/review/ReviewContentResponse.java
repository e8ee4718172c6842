package com.norlenor.BF365Shop.net.response.review;

import com.norlenor.BF365Shop.net.response.CommonResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTML of a review (article_content) or of the shop owner's replies to it (ios_article_content),
 * read by hand from {status, msg, content}.
 */
public class ReviewContentResponse extends CommonResponse {
    private String content;

    @Override
    public JSONObject parse(String res) throws JSONException {
        JSONObject json = super.parse(res);
        // null when the reply has no content key, so callers can tell "no HTML" from "".
        content = json.isNull("content") ? null : json.optString("content");
        return json;
    }

    public String getContent() {
        return content;
    }
}
