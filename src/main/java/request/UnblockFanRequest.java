/*
 * Builds an unblock call for one fan. The fan's id is a path segment and the token and language
 * come from getParams. The reply type is MyFanUnblockResponse, and the call runs with OkGo's
 * NO_CACHE mode.
 */
package request;

import com.norlenor.BF365Shop.net.response.MyFanUnblockResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

/**
 * Lifts a fan's block at the signed-in owner's current shop.
 */
public class UnblockFanRequest extends PlainRequest {
    private final String token;
    private final String userId;
    private final int language;

    public UnblockFanRequest(StatusMessageProvider strings, String token, String userId, int language) {
        super(MyFanUnblockResponse.class, strings, false);
        this.token = token;
        this.userId = userId;
        this.language = language;
    }

    @Override
    public void run(RequestCallback callback) {
        // No HttpParams are built here; the fan id in the path and the getParams map carry the
        // request's data.
        executeWithParams(null, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        // For example, user id "42" gives .../ShopFans/42/unblock.
        return "api_v1/android/1.0/owner/6.3/ShopFans/" + userId + "/unblock";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The language index is sent as a decimal string, for example 0 becomes "0".
        params.put("lang", String.valueOf(language));
        return params;
    }
}
