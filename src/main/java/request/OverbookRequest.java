package request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.norlenor.BF365Shop.net.response.order.UpdateOrderResponse;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

/**
 * Changes the number of customers of an order under modification (1 to 100). The change stays
 * pending until the shop confirms the modification. The reply's overbooked is 1 when the order
 * would no longer fit and nothing was changed; coerce = true changes it anyway.
 */
public class OverbookRequest extends PlainRequest {
    private final String orderId;
    private final int value;
    private final boolean coerce;

    public OverbookRequest(StatusMessageProvider strings, String orderId, int value, boolean coerce) {
        super(UpdateOrderResponse.class, strings, false);
        this.orderId = orderId;
        this.value = value;
        this.coerce = coerce;
    }

    public void enqueue(RequestCallback callback) {
        run(callback);
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();
        params.put("value", value);
        params.put("coerce", coerce ? "1" : "0");
        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/1.0/owner/order/" + orderId + "/customers";
    }
}
