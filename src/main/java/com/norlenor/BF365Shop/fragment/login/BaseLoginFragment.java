/*
 * Shared base for login screens: its loginCallback turns loading on at request start and off at
 * finish, and routes each result to onLoginSuccess or onLoginFailed, which subclasses may
 * override. On success the user's id, name, place, group, token and a logged-in flag go into the
 * "userDetails" preference group, crash reporting is tagged with the user, and MainActivity opens;
 * an order detail screen also opens if an "orderid" argument is present, and then the host
 * activity finishes. Loading is shown through a LoadingStateController once setLoadingController
 * has registered one; otherwise the base showLoading and hideLoading are used.
 */
package com.norlenor.BF365Shop.fragment.login;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base2.BaseFragment;
import app.network.RequestCallback;
import app.notification.TokenRegistrar;
import app.res.ResourceIds;

import com.norlenor.BF365Shop.MainActivity;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.fragment.FragmentHelper;
import com.norlenor.BF365Shop.model.UserModel;
import com.norlenor.BF365Shop.net.response.LoginResponse;
import com.norlenor.BF365Shop.utils.CrashlyticsUserUtils;
import com.norlenor.BF365Shop.utils.LanguageManager;

import prefs.PreferenceStore;

public abstract class BaseLoginFragment extends BaseFragment {
    /**
     * Filled in onCreate from the current language index, so it holds no value before onCreate
     * runs.
     */
    protected int clientVersion;

    /**
     * handleResponse casts to LoginResponse, so a response of any other type throws
     * ClassCastException instead of reaching onLoginSuccess.
     */
    protected final RequestCallback loginCallback = new RequestCallback() {
        public void onLoginResponse(LoginResponse loginResponse, boolean z) {
            // Only the result field is passed on; the boolean flag is ignored.
            onLoginSuccess(loginResponse.result);
        }

        @Override
        public void onStart() {
            setLoading(true);
        }

        @Override
        public void handleResponse(Object o, boolean z) {
            onLoginResponse((LoginResponse) o, z);
        }

        @Override
        public void onFailure(int statusCode, String str) {
            onLoginFailed(statusCode, str);
        }

        @Override
        public void onFinish() {
            setLoading(false);
        }
    };

    /**
     * Empty by default, so a failed login shows nothing unless a subclass overrides this.
     */
    void onLoginFailed(int statusCode, String message) {

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.clientVersion = LanguageManager.getInstance(this.context).getCurrentLanguageIndex();
    }

    void onLoginSuccess(UserModel userModel) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.putString(context, "userDetails", "uid", userModel.getUserid());
        store.putString(context, "userDetails", "username", userModel.getUsername());
        // Resolved once so the stored place id and the crash-reporting user get the same value.
        String resolvedPlace = userModel.resolvePlaceId();
        store.putString(context, "userDetails", "user_placeid", resolvedPlace);

        // set usertype
        if (userModel.place_info != null && userModel.place_info.getPlace_type() != null) {
            // Written only when the place type is present; otherwise any earlier stored place type
            // is left as it was.
            store.putString(context, "userDetails", "user_placetype", userModel.place_info.getPlace_type());
        }

        store.putValue(context, "userDetails", "user_groupid", userModel.getGroupName());

        store.putBoolean(context, "userDetails", "isLoggedIn", true);
        store.putString(context, "userDetails", "tokenKey", userModel.getApiToken());

        CrashlyticsUserUtils.setUser(userModel.getUserid(), resolvedPlace);
        TokenRegistrar.getInstance(context).deleteFirebaseToken(true);

        openActivity(MainActivity.class);
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            // The empty default means a missing key and an empty id both skip the order screen.
            String orderNumber = bundle.getString("orderid", "");
            if (!orderNumber.isEmpty()) {
                Intent orderIntent = new Intent(requireContext(), OrderDetailActivity.class);
                Bundle orderBundle = new Bundle();
                orderBundle.putString("orderid", orderNumber);
                // The order id is nested in its own Bundle under the "bundle" extra, not set as a
                // top-level extra.
                orderIntent.putExtra("bundle", orderBundle);
                startActivity(orderIntent);
            }
        }
        // Finishing the host removes the login screens, so back from MainActivity does not return
        // to them.
        activity.finish();
    }

    @Override
    protected void navigateToFragment(Class cls, Bundle bundle, boolean isShowHeaderFooter, boolean isSlideAnimation) {
        try {
            // Builds the fragment by reflection, so the class needs an accessible no-argument
            // constructor; if creation fails, the stack trace is printed and no navigation
            // happens.
            Fragment newInstance = (Fragment) Class.forName(cls.getName()).newInstance();
            if (bundle != null) {
                newInstance.setArguments(bundle);
            }
            // isSlideAnimation chooses between a right-to-left slide and no animation.
            FragmentHelper.showFragment(ResourceIds.fragmentContainer, this.getFragmentManager(), this, newInstance,
                    true, isShowHeaderFooter, isSlideAnimation ? FragmentHelper.AnimationType.SLIDE_RIGHT_TO_LEFT_ANIMATION : FragmentHelper.AnimationType.NONE);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        }
    }

    @Override
    protected boolean isLoadingActive() {
        // Reports false whenever no controller is registered, even if showLoading was called
        // directly.
        return loadingController != null && loadingController.isLoading();
    }

    ////////////////////UI toggle
    private LoadingStateController loadingController;

    /**
     * Subclasses register a controller once their views exist; after that, setLoading and
     * isLoadingActive both go through it.
     */
    protected void setLoadingController(LoadingStateController controller) {
        loadingController = controller;
    }

    /**
     * With a controller, the base showLoading and hideLoading are skipped entirely.
     */
    protected void setLoading(boolean loading) {
        if (loadingController != null) {
            loadingController.setLoading(loading);
            return;
        }
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }
}
