/*
 * Fetches a place list as a GetListShopResponse from a fixed getMyPlaceList path, sending only the
 * language code and never reading the cache.
 */
package app.request;

import com.norlenor.BF365Shop.net.response.GetListShopResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class GetMyPlaceListRequest extends PlainRequest {

    private final int lang;

    public GetMyPlaceListRequest(
            StatusMessageProvider strings,
            int lang
    ) {
        super(GetListShopResponse.class, strings, false);
        this.lang = lang;
    }

    @Override
    public void run(RequestCallback callback) {
        // NO_CACHE makes every run go to the network.
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/getMyPlaceList";
    }

    @Override
    protected Map getParams() {
        Map lm = super.getParams();
        // The int is sent as its decimal string, so 1 becomes "1".
        lm.put("lang", String.valueOf(lang));

        return lm;
    }
}
