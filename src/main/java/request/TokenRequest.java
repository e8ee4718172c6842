package request;

import com.norlenor.BF365Shop.model.token.TokenPayload;
import com.norlenor.BF365Shop.net.response.CommonResponse;
import com.lzy.okgo.cache.CacheMode;

import app.network.RequestCallback;
import app.request.PlainRequest;

/**
 * Uploads this device's push token with the app and device details, as the JSON of the payload.
 */
public class TokenRequest extends PlainRequest {
    private final TokenPayload payload;

    public TokenRequest(TokenPayload payload) {
        super(CommonResponse.class, null, false);
        this.payload = payload;
    }

    @Override
    public void run(RequestCallback callback) {
        executeWithText(payload.toString(), callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/1.0/owner/device_token";
    }
}
