package app.request;

import com.norlenor.BF365Shop.net.response.UserInformationResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

/**
 * Loads the owner's account summary for the current shop: name, avatar, email, wallet balance,
 * review and feedback counts and the ID-verification status.
 */
public class UserInfoRequest extends PlainRequest {
    private final String token;
    private final int language;

    public UserInfoRequest(StatusMessageProvider strings, String token, int language) {
        super(UserInformationResponse.class, strings, false);
        this.token = token;
        this.language = language;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/1.0/owner/user_info";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("lang", String.valueOf(language));
        return params;
    }
}
