/*
 * Fetches comments on a place's review without caching. The place and review ids go into the path.
 * The query adds the language plus the last comment id and the parent comment id.
 */
package app.review;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

import com.norlenor.BF365Shop.net.response.review.ReviewCommentsResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

public class ReviewCommentsRequest extends PlainRequest {

    private final String placeId;
    private final String reviewId;
    private final int lang;
    private final String lastCommentId;
    private final String parentCommentId;

    public ReviewCommentsRequest(StatusMessageProvider mp,
                                 String placeId,
                                 String reviewId,
                                 int lang,
                                 String lastCommentId,
                                 String parentCommentId) {
        super(ReviewCommentsResponse.class, mp, false);
        this.placeId = placeId;
        this.reviewId = reviewId;
        this.lang = lang;
        this.lastCommentId = lastCommentId;
        this.parentCommentId = parentCommentId;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return String.format("api/shop/v1/places/%s/reviews/%s/comments", placeId, reviewId);
    }

    @Override
    protected Map getParams() {
        // Adds to the parent's parameter map rather than replacing it, so parameters the parent
        // supplies are kept.
        Map params = super.getParams();
        params.put("lang", String.valueOf(lang));
        // A null lastCommentId is sent as the string "0" rather than omitted. parent_comment_id
        // below gets the same default, so both keys are always present.
        params.put("last_comment_id", null == lastCommentId ? "0" : lastCommentId);
        params.put("parent_comment_id", null == parentCommentId ? "0" : parentCommentId);
        return params;
    }
}
