/*
 * Fetches a place's promotion account data as a GetPromotionResponse from a fixed account path. It
 * sends placeid and the language code and always goes to the network rather than the cache.
 */
package app.request;

import com.norlenor.BF365Shop.net.response.GetPromotionResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class PromotionAccountRequest extends PlainRequest {
    private String placeId;
    private int lang;

    public PromotionAccountRequest(
            StatusMessageProvider strings,
            String placeId,
            int lang
    ) {
        super(GetPromotionResponse.class, strings, false);
        this.placeId = placeId;
        this.lang = lang;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/1.0/owner/6/account";
    }

    @Override
    protected Map getParams() {
        Map lm = new HashMap();
        lm.put("placeid", placeId);
        // The language int is sent as a decimal string, for example 3 as "3".
        lm.put("lang", String.valueOf(lang));

        return lm;
    }
}
