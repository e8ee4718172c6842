/*
 * Requests an article's content from a fixed endpoint without caching. It sends the article id and
 * language number as query parameters on top of the parent's own.
 */
package app.review;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

import com.norlenor.BF365Shop.net.response.review.ReviewContentResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

public class ReviewContentRequest extends PlainRequest {

    private final String articleId;
    private final int language;

    public ReviewContentRequest(StatusMessageProvider mp, String articleId, int language) {
        super(ReviewContentResponse.class, mp, true);
        this.articleId = articleId;
        this.language = language;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "/api_v1/public/ios/old/owner/article_content";
    }

    @Override
    protected Map getParams() {
        // Extends the parent's parameter map, so any parameters it supplies are kept alongside aid
        // and language.
        Map params = super.getParams();
        params.put("aid", articleId);
        params.put("language", String.valueOf(language));
        return params;
    }
}
