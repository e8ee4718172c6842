package order;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

import com.norlenor.BF365Shop.net.response.order.GetOrdersResponse;
import com.lzy.okgo.cache.CacheMode;

/**
 * The latest orders a customer made at the signed-in owner's shops, for the order strip of a chat.
 */
public class GetOrdersRequest extends PlainRequest {
    private final String userId;

    public GetOrdersRequest(StatusMessageProvider statusMessageProvider, String userId) {
        super(GetOrdersResponse.class, statusMessageProvider, false);
        this.userId = userId;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    @Override
    protected String getUrl() {
        return String.format("api_v1/android/1.0/owner/user/%s/orders", userId);
    }
}
