/*
 * Builds a block call for one fan. The fan's id goes into the URL path, the option code into the
 * HttpParams passed to executeWithParams, and the token and language into the map from getParams.
 * The reply type is MyFanBlockResponse, and the call runs with OkGo's NO_CACHE mode.
 */
package request;

import com.norlenor.BF365Shop.net.response.MyFanBlockResponse;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

/**
 * Blocks a fan from booking at the signed-in owner's current shop for the period the option
 * code names (a number of days; 0 = no end).
 */
public class BlockFanRequest extends PlainRequest {
    private final String token;
    private final String userId;
    private final int language;
    private final int option;

    public BlockFanRequest(StatusMessageProvider strings, String token, String userId, int language, int option) {
        super(MyFanBlockResponse.class, strings, false);
        this.token = token;
        this.userId = userId;
        this.language = language;
        this.option = option;
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();
        // The option is the day count, for example 7 for a week, or 0 for a block with no end.
        params.put("option", option);
        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        // The fan's id becomes a path segment; for example, "42" gives .../ShopFans/42/block.
        return "api_v1/android/1.0/owner/6.3/ShopFans/" + userId + "/block";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        // The language index is sent as a decimal string, for example 1 becomes "1".
        params.put("lang", String.valueOf(language));
        return params;
    }
}
