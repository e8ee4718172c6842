package order;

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
 * Replaces the services of an order under modification. The change stays pending until the shop
 * confirms the modification. The reply's overbooked is 1 when the new services do not fit and
 * nothing was changed; sending overbooked = true books them anyway.
 */
public class ModifyServiceRequest extends ApiRequest {
    private final String orderId;
    private final String services;
    private final boolean overbooked;

    /**
     * requestHost is the legacy "jos" endpoint URL; the call goes to the api_v1 path of the same
     * server. services holds the service ids joined by ":".
     */
    public ModifyServiceRequest(String requestHost, String orderId, String services, StatusMessageProvider strings, boolean overbooked) {
        super(null, null, serverOf(requestHost), UpdateOrderResponse.class, strings, false, 2);
        this.orderId = orderId;
        this.services = services;
        this.overbooked = overbooked;
    }

    /** Scheme and host of url, e.g. "http://host:8980" for "http://host:8980/jos.php". */
    private static String serverOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();
        params.put("services", services);
        params.put("overbooked", overbooked ? "1" : "0");
        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/1.0/owner/order/" + orderId + "/services";
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<>();
    }
}
