/*
 * Fetches ranking information for one place as a GetRankingInfoResponse, falling back to the cache
 * when the network call fails.
 */
package app.request;

import com.norlenor.BF365Shop.net.response.GetRankingInfoResponse;
import com.lzy.okgo.cache.CacheMode;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class RankingInfoRequest extends PlainRequest {
    private String placeId;

    public RankingInfoRequest(
            StatusMessageProvider strings,
            String placeId
    ) {
        super(GetRankingInfoResponse.class, strings, false);
        this.placeId = placeId;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    @Override
    protected String getUrl() {
        // placeId is appended as-is to the URL's query string; getParams stays PlainRequest's
        // empty map.
        return "/api_v1/android/1.0/owner/6/get_ranking?placeId=" + placeId;
    }
}
