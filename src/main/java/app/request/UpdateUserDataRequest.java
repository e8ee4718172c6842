/*
 * Sends changed account fields for a user to a fixed space_update path through executeWithParams,
 * with no caching. The field name travels through getParams, while the user ID and every key-value
 * pair of values go into HttpParams. errorMessage replaces the generic text for status codes -1 to
 * -12 with specific localized strings, but only when a base message exists.
 */
package app.request;

import android.text.TextUtils;

import com.norlenor.BF365Shop.net.response.UpdateUserDataResponse;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.res.StringIds;

/** Updates fields of the user's account data. */
public class UpdateUserDataRequest extends PlainRequest {
    private final String fieldName;
    /**
     * Raw map whose keys and values must all be Strings; run casts each entry.
     */
    private final Map values;
    private final String userId;

    /** Creates an updater for the user's account information.
     *
     * @param userId ID of the user to update the information for.
     * @param fieldName Request's custom data field name.
     * @param values Map of key-value pairs that define the information to be updated.
     */
    public UpdateUserDataRequest(
            String userId,
            String fieldName,
            Map values,
            StatusMessageProvider strings
    ) {
        super(UpdateUserDataResponse.class, strings, false);
        this.userId = userId;
        this.fieldName = fieldName;
        this.values = values;
    }

    @Override
    protected String errorMessage(int status) {
        String msg = super.errorMessage(status);

        // Without a provider the base text is empty and these codes keep it. With a provider,
        // status -3 becomes the updateError3 string, and positive codes keep the generic text.
        if(!TextUtils.isEmpty(msg)) {
            switch (status) {
                case -12:
                    msg = getString(StringIds.updateError12);
                    break;

                case -11:
                    msg = getString(StringIds.updateError11);
                    break;

                case -10:
                    msg = getString(StringIds.updateError10);
                    break;

                case -9:
                    msg = getString(StringIds.updateError9);
                    break;

                case -8:
                    msg = getString(StringIds.updateError8);
                    break;

                case -7:
                    msg = getString(StringIds.updateError7);
                    break;

                case -6:
                    msg = getString(StringIds.updateError6);
                    break;

                case -5:
                    msg = getString(StringIds.updateError5);
                    break;

                case -4:
                    msg = getString(StringIds.updateError4);
                    break;

                case -3:
                    msg = getString(StringIds.updateError3);
                    break;

                case -2:
                    msg = getString(StringIds.updateError2);
                    break;

                case -1:
                    msg = getString(StringIds.updateError1);
                    break;
            }
        }

        return msg;
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();

        params.put("userid", userId);

        // values must not be null; iterating a null map throws NullPointerException.
        for(Object entry: values.entrySet()) {
            // The unchecked cast passes, but a non-String key or value then fails with
            // ClassCastException when handed to params.put.
            Map.Entry<String, String> pair = (Map.Entry<String, String>) entry;
            params.put(pair.getKey(), pair.getValue());
        }

        // Never served from the cache; the field entry from getParams is sent alongside these
        // params.
        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "/api_v1/public/ios/old/space_update";
    }

    @Override
    protected Map getParams() {
        // PlainRequest's base map is empty, so field is the only entry.
        Map p = super.getParams();
        p.put("field", fieldName);
        return p;
    }
}
