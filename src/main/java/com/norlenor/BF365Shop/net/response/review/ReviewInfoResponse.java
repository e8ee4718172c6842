package com.norlenor.BF365Shop.net.response.review;

import com.norlenor.BF365Shop.model.review.ReviewInfo;
import com.norlenor.BF365Shop.net.response.CommonResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One review (article_info), read by hand: the review under "result" goes through
 * ReviewInfo.parse, which accepts both key schemes.
 */
public class ReviewInfoResponse extends CommonResponse {
    private ReviewInfo reviewHeader;

    @Override
    public JSONObject parse(String res) throws JSONException {
        JSONObject json = super.parse(res);
        JSONObject result = json.optJSONObject("result");
        // Stays null without a result object; the detail screen then keeps what it shows.
        if (result != null) {
            reviewHeader = new ReviewInfo();
            reviewHeader.parse(result);
        }
        return json;
    }

    public ReviewInfo getReviewHeader() {
        return reviewHeader;
    }
}
