package app.popup;

import android.net.Uri;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.norlenor.BF365Shop.net.response.order.UpdateOrderResponse;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.ApiRequest;

/**
 * Moves an order under modification to another start time, given as diff seconds from its current
 * start (negative for earlier). The change stays pending until the shop confirms the modification.
 * The reply's overbooked is 1 when the new time is full and nothing was changed; force = true
 * moves it anyway.
 */
public class UpdateOrderTimeRequest extends ApiRequest {
    private final String orderId;
    private final String diff;
    private final boolean force;

    /** requestHost is the legacy "jos" endpoint URL; the call goes to the api_v1 path of the same server. */
    public UpdateOrderTimeRequest(String requestHost, String orderId, String diff, StatusMessageProvider strings, boolean force) {
        super(null, null, serverOf(requestHost), UpdateOrderResponse.class, strings, false, 2);
        this.orderId = orderId;
        this.diff = diff;
        this.force = force;
    }

    /** Scheme and host of url, e.g. "http://host:8980" for "http://host:8980/jos.php". */
    private static String serverOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();
        params.put("diff", diff);
        params.put("force", force ? "1" : "0");
        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/1.0/owner/order/" + orderId + "/time";
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<>();
    }
}
