package app.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.norlenor.BF365Shop.net.response.LoginResponse;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

/**
 * Logs the owner in; the reply is a LoginResponse. The account form sends an account (username,
 * email or phone number) and its password; the phone form sends a phone number, its country and
 * either the SMS code (isCode) or the account's password.
 */
public class LoginRequest extends PlainRequest {
    private final boolean byPhone;
    private final String account;
    private final String country;
    private final String secret;
    private final boolean isCode;
    private final int lang;

    public LoginRequest(String account, String password, int lang, StatusMessageProvider strings) {
        super(LoginResponse.class, strings, false);
        this.byPhone = false;
        this.account = account;
        this.country = null;
        this.secret = password;
        this.isCode = false;
        this.lang = lang;
    }

    public LoginRequest(String phone, String country, String codeOrPassword, boolean isCode, int lang, StatusMessageProvider strings) {
        super(LoginResponse.class, strings, false);
        this.byPhone = true;
        this.account = phone;
        this.country = country;
        this.secret = codeOrPassword;
        this.isCode = isCode;
        this.lang = lang;
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();
        if (byPhone) {
            params.put("phone", account);
            params.put("country", country);
            params.put("code_or_password", secret);
            params.put("is_code", isCode ? 1 : 0);
        } else {
            params.put("account", account);
            params.put("password", secret);
        }
        params.put("lang", lang);
        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return byPhone ? "api_v1/android/1.0/owner/login/mobile" : "api_v1/android/1.0/owner/login";
    }
}
