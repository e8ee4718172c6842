package app.request;

import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.norlenor.BF365Shop.model.RegisterUserResponse;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.res.StringIds;

/**
 * Registers a new owner with a username, password, optional email and the phone number confirmed
 * by its SMS code. The reply is read by RegisterUserResponse's own parser: either the new user or
 * the list of mistake codes, which errorStringRes turns into messages.
 */
public class RegisterRequest extends PlainRequest {
    private final String username;
    private final String password;
    private final String email;
    private final String country;
    private final String phone;
    private final String referId;
    private final String inviteCode;
    private final String code;
    private final int action;

    public RegisterRequest(String username, String password, String email, String country, String phone,
                           String referId, String inviteCode, String code, StatusMessageProvider strings, int action) {
        super(RegisterUserResponse.class, strings, true);
        this.username = username;
        this.password = password;
        this.email = email;
        this.country = country;
        this.phone = phone;
        this.referId = referId;
        this.inviteCode = inviteCode;
        this.code = code;
        this.action = action;
    }

    /**
     * The message of a mistake code, or 0 for a code without one: -1 to -12 as for profile
     * updates, -20 a wrong SMS code, -21 a phone number already used.
     */
    public static int errorStringRes(int code) {
        if (code == -1) {
            return StringIds.updateError1;
        } else if (code == -2) {
            return StringIds.updateError2;
        } else if (code == -3) {
            return StringIds.updateError3;
        } else if (code == -4) {
            return StringIds.updateError4;
        } else if (code == -5) {
            return StringIds.updateError5;
        } else if (code == -6) {
            return StringIds.updateError6;
        } else if (code == -7) {
            return StringIds.updateError7;
        } else if (code == -8 || code == -21) {
            return StringIds.updateError8;
        } else if (code == -9 || code == -20) {
            return StringIds.updateError9;
        } else if (code == -10) {
            return StringIds.updateError10;
        } else if (code == -11) {
            return StringIds.updateError11;
        } else if (code == -12) {
            return StringIds.updateError12;
        }
        return 0;
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        // An empty email is sent as such: the email is optional.
        params.put("email", email == null ? "" : email);
        params.put("country", country);
        params.put("phone", phone);
        params.put("code", code);
        params.put("action", action);
        // Optional fields are left out when empty, as in AccountReclaimRequest.
        if (!TextUtils.isEmpty(referId)) {
            params.put("referid", referId);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("invitecode", inviteCode);
        }
        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/1.0/owner/register";
    }
}
