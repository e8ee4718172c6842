/*
 * Describes the share-data fetch for the shared request base. The path is fixed, and the shop, the
 * user and the language are all sent as parameters rather than in the path. Running it asks for
 * CacheMode.NO_CACHE.
 */
package share;

import com.norlenor.BF365Shop.net.response.share.GetShareDataResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

/**
 * Loads what is shared about a shop: its title, public link, invitation text, address, images
 * and contacts.
 */
public class ShareDataRequest extends PlainRequest {
    private final String placeId;
    private final String userId;
    private final int language;

    public ShareDataRequest(StatusMessageProvider strings, String placeId, String userId, int language) {
        // Only the response class and the message provider reach PlainRequest; the three values
        // are kept for getParams.
        super(GetShareDataResponse.class, strings, false);
        this.placeId = placeId;
        this.userId = userId;
        this.language = language;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/1.0/owner/share_data";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("placeid", placeId);
        params.put("uid", userId);
        // The language goes out as decimal text, so 2 gives lang=2.
        params.put("lang", String.valueOf(language));
        return params;
    }
}
