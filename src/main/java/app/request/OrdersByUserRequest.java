/*
 * Requests a page of one user's orders as a GetOrderByUserResponse, with the user ID in the URL
 * path and again as a parameter. It bypasses the cache. It sends token, user, language and paging
 * values, plus whatever entries PlaceUtils.placeParams derives from the filter string.
 */
package app.request;

import com.norlenor.BF365Shop.net.response.GetOrderByUserResponse;
import com.norlenor.BF365Shop.utils.PlaceUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class OrdersByUserRequest extends ApiRequest {
    private final String token;
    private final String userId;
    private final int page;
    private final int perPage;
    private final String filters;
    private final int lang;

    public OrdersByUserRequest(
            String baseUrl,
            StatusMessageProvider strings,
            String userId,
            String token,
            int page,
            int perPage,
            int lang,
            String filters
    ) {
        // The null act never reaches the server because getParams builds its own map without
        // header or act.
        super(null, baseUrl, GetOrderByUserResponse.class, strings, false);
        this.token = token;
        this.userId = userId;
        this.perPage = perPage;
        this.page = page;
        this.lang = lang;
        this.filters = filters;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return String.format("/api_v1/android/2.0/owner/6.3.2/%s/order", userId);
    }

    @Override
    protected Map getParams() {
        Map lm = new HashMap();

        lm.put("token", token);
        lm.put("userid", userId);
        lm.put("lang", String.valueOf(lang));
        lm.put("page", String.valueOf(page));
        lm.put("perpage", String.valueOf(perPage));
        // Merged last, so any key placeParams returns replaces an entry of the same name put
        // above.
        lm.putAll(PlaceUtils.placeParams(filters));

        return lm;
    }
}
