/*
 * Describes one FAQ category fetch for the shared request base: the category id becomes the last
 * path segment, the language goes out as the lang parameter, and running it asks for
 * CacheMode.NO_CACHE.
 */
package requests;

import com.norlenor.BF365Shop.net.response.faq.GetFAQCategoryResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

/**
 * The questions of one FAQ category, with the category's name, in the given language.
 */
public class FaqCategoryRequest extends PlainRequest {
    private final String categoryId;
    private final int language;

    public FaqCategoryRequest(StatusMessageProvider strings, String categoryId, int language) {
        super(GetFAQCategoryResponse.class, strings, false);
        this.categoryId = categoryId;
        this.language = language;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    public void execute(RequestCallback callback) {
        // Only forwards to run, so both entry points send the same way.
        run(callback);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/1.0/owner/faq/category/" + categoryId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The language goes out as decimal text, so 1 gives lang=1; each call builds a new map.
        params.put("lang", String.valueOf(language));
        return params;
    }
}
