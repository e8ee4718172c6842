/*
 * Fetches one FAQ article by its question id, with the language passed through getParams. The
 * reply type is GetFAQContentResponse, and the call runs with OkGo's NO_CACHE mode. The
 * one-argument execute simply calls run.
 */
package requests;

import com.norlenor.BF365Shop.net.response.faq.GetFAQContentResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

/**
 * One FAQ question with its answer and its category, in the given language.
 */
public class FaqArticleRequest extends PlainRequest {
    private final String questionId;
    private final int language;

    public FaqArticleRequest(StatusMessageProvider strings, String questionId, int language) {
        super(GetFAQContentResponse.class, strings, false);
        this.questionId = questionId;
        this.language = language;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    /**
     * Differs from the inherited two-argument execute(callback, mode) by arity, and always ends in
     * the NO_CACHE call inside run.
     */
    public void execute(RequestCallback callback) {
        run(callback);
    }

    @Override
    protected String getUrl() {
        // The question id becomes a path segment; for example, "15" gives .../faq/article/15.
        return "api_v1/android/1.0/owner/faq/article/" + questionId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The language index is sent as a decimal string, for example 1 becomes "1".
        params.put("lang", String.valueOf(language));
        return params;
    }
}
