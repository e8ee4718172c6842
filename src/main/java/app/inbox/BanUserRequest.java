/*
 * Asks the server to ban one user, putting the user id into the URL path and the auth token into
 * an uchome_auth parameter; the reply is parsed as CommonResponse.
 */
package app.inbox;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

import com.norlenor.BF365Shop.net.response.CommonResponse;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

public class BanUserRequest extends PlainRequest {
    private final String userId;
    private final String authToken;

    public BanUserRequest(String userId, String authToken, StatusMessageProvider statusMessageProvider) {
        super(CommonResponse.class, statusMessageProvider, false);
        this.userId = userId;
        this.authToken = authToken;
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uchome_auth", authToken);
        // NO_CACHE neither reads nor writes the OkGo cache, so every ban call reaches the server.
        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return String.format("/api_v1/android/1.0/4.1/%s/ban", userId);
    }
}
