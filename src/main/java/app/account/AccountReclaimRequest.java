/*
 * Sends an account-reclaim request to one fixed endpoint, with the values given to the constructor
 * and the response class passed to the parent. Calling run builds the form parameters and hands
 * them to executeWithParams with caching turned off. Error codes -1 to -3 get their own messages,
 * and any other code falls back to the parent's mapping.
 */
package app.account;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

import app.request.PlainRequest;

import android.text.TextUtils;

import com.norlenor.BF365Shop.net.response.login.FillAccountInformationResponse;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import app.res.StringIds;

public class AccountReclaimRequest extends PlainRequest {
    private final String hash;
    private final String username;
    private final String country;
    private final String password;
    private final String referId;
    private final String inviteCode;
    private final String newName;
    private final String email;

    public AccountReclaimRequest(StatusMessageProvider statusMessageProvider,
                                 String username, String country, String password, String hash, String referId,
                                 String inviteCode, String newName, String email) {
        super(FillAccountInformationResponse.class, statusMessageProvider, false);

        this.username = username;
        this.hash = hash;
        this.referId = referId;
        this.inviteCode = inviteCode;
        this.newName = newName;
        this.email = email;
        this.password = password;
        this.country = country;
    }

    /**
     * Codes -1, -2 and -3 map to their own string resources; any other code, including positive
     * ones, goes to PlainRequest's handling.
     */
    @Override
    protected String errorMessage(int code) {
        if (code == -1) {
            return getString(StringIds.reclaimErrorCodeMinus1);
        } else if (code == -2) {
            return getString(StringIds.reclaimErrorCodeMinus2);
        } else if (code == -3) {
            return getString(StringIds.reclaimErrorCodeMinus3);
        }

        return super.errorMessage(code);
    }

    @Override
    public void run(RequestCallback callback){
        HttpParams params = new HttpParams();

        // These two flags are sent as 1 on every request, whatever the constructor received.
        params.put("bymobile", 1);
        params.put("usecode", 1);

        // The four required values are put every time, with no emptiness check, unlike the
        // optional ones below.
        params.put("username", username);
        params.put("country", country);
        params.put("password", password);
        params.put("hash", hash);

        // TextUtils.isEmpty is true for both null and "", so an optional field left null or empty
        // leaves its key out of the request entirely; for example email "" sends no email key at
        // all.
        if(!TextUtils.isEmpty(referId)) {
            params.put("referid", referId);
        }
        if(!TextUtils.isEmpty(inviteCode)) {
            params.put("invitecode", inviteCode);
        }
        if(!TextUtils.isEmpty(newName)) {
            params.put("newname", newName);
        }
        if(!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }

        // NO_CACHE means each run neither reads from nor writes to the okgo response cache.
        this.executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        // Relative path, so each run of this class always targets this same endpoint.
        return "/api_v1/public/android/1.0/5.5/accountreclaim";
    }
}
