package base;

import android.os.Bundle;

import java.util.Map;

import app.base2.BaseFragment;
import app.network.StatusMessageProvider;
import prefs.PreferenceStore;

/**
 * The base of the screens that build their requests with buildRequest: BaseFragment under the
 * names these screens use.
 */
public abstract class BaseRequestFragment extends BaseFragment {
    /** The legacy "jos" endpoint of the app's server (BaseFragment.mRequestHost). */
    protected String requestHost;
    /** Message lookups for the request classes (BaseFragment.requestOwner). */
    protected final StatusMessageProvider requestScope = requestOwner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestHost = mRequestHost;
    }

    /** The "jos" endpoint URL with params as its query (BaseFragment.buildUrl). */
    protected String buildRequest(Map params) {
        return buildUrl(params);
    }

    /** Keeps value under key in the signed-in user's preferences ("userDetails"). */
    protected void saveValue(String key, String value) {
        PreferenceStore.getInstance().putString(context, "userDetails", key, value);
    }
}
