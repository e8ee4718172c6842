/*
 * Requests an article's info from a fixed endpoint without caching. It names ReviewInfoResponse as
 * its response type and sends the article id as aid on top of the parent's parameters.
 */
package app.review;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

import com.norlenor.BF365Shop.net.response.review.ReviewInfoResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

public class ReviewInfoRequest extends PlainRequest {

    private final String articleId;

    public ReviewInfoRequest(StatusMessageProvider mp, String articleId) {
        super(ReviewInfoResponse.class, mp, true);
        this.articleId = articleId;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        // Path begins with a slash, unlike the relative paths of the comment requests.
        return "/api_v1/public/ios/old/owner/article_info";
    }

    @Override
    protected Map getParams() {
        Map param = super.getParams();
        param.put("aid", articleId);
        return param;
    }
}
