/*
 * Fetches the unread count, parsed as GetUnreadNumberResponse, sending the token and a fixed flush
 * value of "1".
 */
package app.inbox;

import app.network.StatusMessageProvider;
import app.network.RequestCallback;
import app.request.PlainRequest;

import com.norlenor.BF365Shop.net.response.inbox.GetUnreadNumberResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

public class UnreadNumberRequest extends PlainRequest{
    private final String token;

    public UnreadNumberRequest(StatusMessageProvider statusMessageProvider, String token) {
        super(GetUnreadNumberResponse.class, statusMessageProvider, false);

        this.token = token;
    }

    @Override
    public void run(RequestCallback callback) {
        // Unlike the inbox list requests, this one has no cache fallback, so every call goes to
        // the network and a failed call has no stored count to fall back on.
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "/api_v1/android/1.0/4/primes";
    }

    @Override
    protected Map getParams() {
        Map params = super.getParams();
        params.put("token", token);
        params.put("flush","1");
        return params;
    }
}
