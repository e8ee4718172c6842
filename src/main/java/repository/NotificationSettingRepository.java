package repository;

import com.norlenor.BF365Shop.net.response.setting.NotificationSettingResponse;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;

/**
 * Reads and changes the owner's push and email notification preferences at the given endpoint.
 */
public class NotificationSettingRepository {
    private final String url;

    public NotificationSettingRepository(String url) {
        this.url = url;
    }

    public void fetchSettings(String token, FetchCallback callback, int userId) {
        OkGo.<NotificationSettingResponse>get(url)
                .params("token", token)
                .params("userid", String.valueOf(userId))
                .execute(callback);
    }

    /**
     * category is 1 for the push section and 0 for the email section.
     */
    public void updateSetting(String rule, int userId, int category, boolean checked, StringCallback callback) {
        OkGo.<String>post(url)
                .params("rule", rule)
                .params("userid", String.valueOf(userId))
                .params("category", String.valueOf(category))
                .params("is_checked", checked ? "1" : "0")
                .execute(callback);
    }

    /**
     * Parses the reply into a {@link NotificationSettingResponse}.
     */
    public abstract static class FetchCallback extends AbsCallback<NotificationSettingResponse> {
        @Override
        public NotificationSettingResponse convertResponse(okhttp3.Response response) throws Throwable {
            return new Gson().fromJson(response.body().string(), NotificationSettingResponse.class);
        }
    }
}
