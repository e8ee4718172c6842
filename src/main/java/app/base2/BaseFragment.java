package app.base2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.fragment.FragmentHelper;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.Logger2;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.PermissionCallback;
import app.network.ForceLogoutHandler;
import app.network.StatusMessageProvider;
import app.res.ResourceIds;
import app.res.StringIds;
import common.ExtraBundle;
import dialog.LoadingHelper;

/**
 * Template-method base of the older screens, hosted by an AppBaseActivity (DefaultActivity,
 * SwipeBackActivity, LoginActivity). The view is inflated from getLayoutId(); onViewCreated then
 * runs initArgs, initViews/initView/bindViews, readArguments, initValues, initData/initData(context)/
 * initViewContent, setListeners/initListener/initListeners/bindListeners and loadData, and each
 * onResume runs onLazyLoad. Where subclasses name the same step differently, every name is called,
 * so each subclass overrides the one it uses.
 * <p>
 * Views given this fragment as click listener reach onViewClick, onViewClicked and onButtonClick.
 * Requests sent with sendRequest/getRequest/postRequest/sendCachedRequest come back on the main
 * thread as (body, HTTP code, tag): onResponse and onRequestFinish for a reply, onRequestSuccess
 * for a cached body, onFailure and onWarning for a failure.
 * <p>
 * The optional header views are looked up by id: btnBack (goes back) and tvTitle (the title).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "BaseFragment";

    protected View rootView;
    protected Context context;
    protected Context mContext;
    /** The host activity; it must be an AppBaseActivity. */
    protected AppBaseActivity activity;
    protected AppBaseActivity hostActivity;
    /**
     * Message lookups handed to the request classes; "" once the fragment is detached. The screens
     * know it under several names, all the same object.
     */
    protected final StatusMessageProvider requestOwner = resId -> context != null ? context.getString(resId) : "";
    protected final StatusMessageProvider mRequestOwner = requestOwner, mRequestTag = requestOwner,
            requestTag = requestOwner, requestContext = requestOwner, client = requestOwner;
    /** The app's language index (LanguageManager), sent with requests; known under several names. */
    protected int requestOptions;
    protected int requestExtra;
    protected int entryMode;
    /** The legacy "jos" endpoint of the app's server. */
    protected String mRequestHost;
    /** Host that image paths are appended to. */
    protected String imageBaseUrl;
    /** Back navigation: pops this screen's back stack, or closes the screen at its root. */
    protected final Navigator navigator = new Navigator();

    private LoadingHelper loadingHelper;
    private int loadingRequests;
    private Toast toast;
    private View backButton;
    private TextView titleView;
    private View stateContainer;
    private View stateFirst;
    private View stateSecond;
    private PermissionCallback permissionCallback;
    private String[] requestedPermissions;

    /** Registered at construction, since registration must happen before the fragment starts. */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> onPermissionResult(result));

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
        this.activity = (AppBaseActivity) context;
        this.hostActivity = this.activity;
        initContext(context);
        setupContext(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        mContext = null;
        activity = null;
        hostActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestOptions = LanguageManager.getInstance(context).getCurrentLanguageIndex();
        requestExtra = requestOptions;
        entryMode = requestOptions;
        imageBaseUrl = getString(R.string.api_base_url);
        mRequestHost = imageBaseUrl + getString(R.string.jos_path);
        loadingHelper = new LoadingHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = findView(ResourceIds.btnBack);
        titleView = (TextView) findView(ResourceIds.tvTitle);
        stateContainer = findView(ResourceIds.layout1);
        stateFirst = findView(ResourceIds.linearLayout);
        stateSecond = findView(ResourceIds.linearLayout2);
        if (backButton != null) {
            backButton.setOnClickListener(v -> handleBack());
        }
        // System back takes the same way as the header's back button.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        });

        initArgs();
        initViews();
        initView();
        bindViews();
        readArguments();
        initValues();
        initData();
        initData(context);
        initViewContent(context);
        setListeners();
        initListener();
        initListeners();
        bindListeners();
        loadData(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        onLazyLoad(context);
    }

    @Override
    public void onDestroyView() {
        // Replies still on their way are not delivered to a screen without views.
        OkGo.getInstance().cancelTag(this);
        rootView = null;
        super.onDestroyView();
    }

    // region =============   hooks   =============
    protected abstract int getLayoutId();

    /** Called with the host context once attached. */
    public void initContext(Context context) {
    }

    public void setupContext(Context context) {
    }

    /** Reads the extras, before the views are looked up. */
    public void initArgs() {
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void bindViews() {
    }

    /** Reads the arguments once the views are bound. */
    public void readArguments() {
    }

    public void initValues() {
    }

    public void initData() {
    }

    public void initData(Context context) {
    }

    public void initViewContent(Context context) {
    }

    public void setListeners() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void bindListeners() {
    }

    /** Loads the screen's data once its views are set up. */
    public void loadData(Context context) {
    }

    /** Runs each time the screen comes to the front (onResume). */
    public void onLazyLoad(Context context) {
    }

    public void onViewClick(View view) {
    }

    public void onViewClicked(View view) {
    }

    public void onButtonClick(View view) {
    }

    /** A request's reply. */
    public void onResponse(String body, int code, String tag) {
    }

    /** A cached body of a request sent with sendCachedRequest. */
    public void onRequestSuccess(String body, int code, String tag) {
    }

    /** A request's reply, delivered after onResponse. */
    public void onRequestFinish(String body, int code, String tag) {
    }

    /**
     * A request that failed: message is the reply's text, or the error when no reply came (code
     * -1). Toasts the app's network or API error text.
     */
    public void onFailure(String message, int code, String tag) {
        Logger2.error(TAG, tag + " failed: " + code + " " + message);
        showToast(getString(code == -1 ? StringIds.error999Message : StringIds.apiErrorMessage));
    }

    /** A request that failed, delivered after onFailure. */
    public void onWarning(String message, int code, String tag) {
    }

    /** True while the screen must not take clicks or go back. */
    protected boolean isBusy() {
        return false;
    }

    protected boolean isLoadingActive() {
        return false;
    }

    /** Back pressed or the header's back button: goes back unless overridden. */
    protected void onBackPressed() {
        goBack();
    }

    /** Runs when the screen is about to close. */
    protected void onClose() {
        if (rootView != null) {
            hideKeyboard(rootView);
        }
    }
    // endregion

    @Override
    public void onClick(View v) {
        if (isBusy() || isLoadingActive()) {
            return;
        }
        onViewClick(v);
        onViewClicked(v);
        onButtonClick(v);
    }

    private void handleBack() {
        if (isBusy() || isLoadingActive()) {
            return;
        }
        onBackPressed();
    }

    // region =============   views   =============
    protected View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected View getViewById(int id) {
        return findView(id);
    }

    protected View findChildView(int id) {
        return findView(id);
    }

    /** The header's back button (btnBack), or null when the layout has none. */
    protected View getBackButton() {
        return backButton;
    }

    /** The view dimmed and disabled while a request runs: the header's back button. */
    protected View getLoadingIndicator() {
        return backButton;
    }

    protected void setTitle(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    protected void setHeaderTitle(int resId) {
        setTitle(resId);
    }

    protected void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Same as BaseFragment2.setStateView: 1 shows the first state view, 2 the second, any other
     * value hides their container. Nothing happens unless the layout has all three.
     */
    protected void setState(int state) {
        if (stateContainer == null || stateFirst == null || stateSecond == null) {
            return;
        }
        stateContainer.setVisibility(state == 1 || state == 2 ? View.VISIBLE : View.GONE);
        stateFirst.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        stateSecond.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    // endregion

    // region =============   loading, messages, logs   =============
    /** Skipped once the host is gone or finishing, so no dialog opens on a closing screen. */
    protected void showLoading() {
        if (activity != null && !activity.isFinishing() && !isRemoving()) {
            loadingHelper.show();
        }
    }

    protected void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismissDelayed();
        }
    }

    protected void dismissLoading() {
        hideLoading();
    }

    /**
     * As in BaseFragment2: nothing while a forced logout is pending, and one Toast is reused, so a
     * new message replaces the current text. It is created only while attached.
     */
    protected void showToast(String text) {
        if (ForceLogoutHandler.isLogoutPending()) {
            return;
        }
        if (toast != null) {
            toast.setText(text);
        } else if (context != null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        if (toast != null) {
            toast.show();
        }
    }

    protected void showMessage(String message) {
        showToast(message);
    }

    protected void showErrorMessage(String message) {
        showToast(message);
    }

    /** Logs the error under tag and shows message. */
    protected void showError(String tag, String message) {
        Logger2.error(tag, message);
        showToast(message);
    }

    protected void printLog(String tag, String message) {
        Logger2.debug(tag, message);
    }

    /** Records the event in the crash report's log (kept on the device until a crash is sent). */
    protected void logEvent(String name, String value) {
        Logger2.info(name, value);
        FirebaseCrashlytics.getInstance().log(name + ": " + value);
    }
    // endregion

    // region =============   navigation   =============
    /** The extras the host activity was opened with (never null). */
    protected ExtraBundle getExtras() {
        return activity.getExtras();
    }

    protected ExtraBundle getArgs() {
        return getExtras();
    }

    /** Hands result to the screen that opened the host activity for a result. */
    protected void setResult(ExtraBundle result) {
        if (activity != null) {
            activity.setResult(result);
        }
    }

    protected void openActivity(Class<?> activityClass) {
        startActivity(new Intent(context, activityClass));
    }

    /** Opens fragmentClass in this screen's container (see navigateToFragment). */
    protected void openFragment(Class fragmentClass, Bundle args, boolean addToBackStack, boolean animate) {
        navigateToFragment(fragmentClass, args, addToBackStack, animate);
    }

    /**
     * Replaces this screen with a new fragmentClass in the same container; addToBackStack lets
     * back return here. The class needs a public no-argument constructor.
     */
    protected void navigateToFragment(Class fragmentClass, Bundle args, boolean addToBackStack, boolean animate) {
        try {
            Fragment next = (Fragment) fragmentClass.newInstance();
            if (args != null) {
                next.setArguments(args);
            }
            FragmentHelper.showFragment(getId(), getParentFragmentManager(), this, next, true, addToBackStack,
                    animate ? FragmentHelper.AnimationType.SLIDE_RIGHT_TO_LEFT_ANIMATION : FragmentHelper.AnimationType.NONE);
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            Logger2.error(TAG, "cannot open " + fragmentClass.getName() + ": " + e);
        }
    }

    /** Opens fragmentClass in its own activity (see AppBaseActivity.openFragmentWithArgs). */
    protected void openFragment(Class<?> fragmentClass, ExtraBundle extras, Boolean isSwipeBackActivity, int headerType, String title) {
        activity.openFragmentWithArgs(fragmentClass, extras, isSwipeBackActivity, headerType, title);
    }

    protected void startFragment(Class<?> fragmentClass, Boolean isSwipeBackActivity, int headerType, String title) {
        openFragment(fragmentClass, new ExtraBundle(), isSwipeBackActivity, headerType, title);
    }

    protected void startFragmentWithExtras(Class<?> fragmentClass, ExtraBundle extras, Boolean isSwipeBackActivity, int headerType, String title) {
        openFragment(fragmentClass, extras, isSwipeBackActivity, headerType, title);
    }

    /** Pops this screen's back stack; at its root the screen closes. */
    protected void goBack() {
        FragmentManager fm = getParentFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            close();
        }
    }

    /** Closes the screen: onClose, then the host activity finishes. */
    protected void close() {
        onClose();
        if (activity != null) {
            activity.finish();
        }
    }

    protected boolean isAppInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    // endregion

    // region =============   requests   =============
    /**
     * The "jos" endpoint URL with params as its query, each as "&key=value" after the "?" (the
     * app's convention), values percent-encoded (a space as %20).
     */
    protected String buildUrl(Map params) {
        StringBuilder query = new StringBuilder();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            query.append('&').append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return mRequestHost + "?" + query;
    }

    protected String buildParams(Map params) {
        return buildUrl(params);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    protected void sendRequest(Context context, String tag, String url, int requestId, boolean showLoading) {
        send(OkGo.<String>get(url), tag, requestId, showLoading);
    }

    protected void getRequest(Context context, String tag, String url, int requestId, boolean showLoading) {
        send(OkGo.<String>get(url), tag, requestId, showLoading);
    }

    /** A GET whose reply is cached under cacheKey and read back as cacheMode says (onRequestSuccess). */
    protected void sendCachedRequest(Context context, String tag, String url, int requestId, boolean showLoading, String cacheKey, CacheMode cacheMode) {
        send(OkGo.<String>get(url).cacheKey(cacheKey).cacheMode(cacheMode), tag, requestId, showLoading);
    }

    protected void postRequest(Context context, String tag, String url, HttpParams params, int requestId, boolean showLoading) {
        send(OkGo.<String>post(url).params(params), tag, requestId, showLoading);
    }

    /**
     * showLoading shows the loading dialog until the reply has been delivered. requestId only names
     * the request in the log. Nothing is delivered once the view is gone.
     */
    private void send(Request<String, ?> request, String tag, int requestId, boolean showLoading) {
        Logger2.debug(TAG, "request " + requestId + " " + tag + ": " + request.getUrl());
        request.tag(this).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> r) {
                if (showLoading) {
                    loadingRequests++;
                    showLoading();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (rootView != null) {
                    onResponse(response.body(), response.code(), tag);
                    onRequestFinish(response.body(), response.code(), tag);
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                if (rootView != null) {
                    onRequestSuccess(response.body(), response.code(), tag);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (rootView != null) {
                    String message = response.body() != null ? response.body()
                            : String.valueOf(response.getException());
                    onFailure(message, response.code(), tag);
                    onWarning(message, response.code(), tag);
                }
            }

            @Override
            public void onFinish() {
                if (showLoading && --loadingRequests <= 0) {
                    loadingRequests = 0;
                    hideLoading();
                }
            }
        });
    }
    // endregion

    // region =============   permissions   =============
    /** callback hears onGranted once all permissions are held, onDenied if any is refused. */
    protected void requestPermission(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions);
            return;
        }
        permissionCallback = callback;
        requestedPermissions = permissions;
        permissionLauncher.launch(missing.toArray(new String[0]));
    }

    private void onPermissionResult(Map<String, Boolean> result) {
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (callback == null) {
            return;
        }
        if (result.isEmpty() || result.containsValue(Boolean.FALSE)) {
            callback.onDenied();
        } else {
            callback.onGranted(requestedPermissions);
        }
    }
    // endregion

    /** Back navigation as an object: both calls go back like goBack(). */
    protected class Navigator {
        public void goBack() {
            BaseFragment.this.goBack();
        }

        public void popBackStack() {
            BaseFragment.this.goBack();
        }
    }

    /**
     * Callback of the request classes that holds the fragment weakly, so a pending request doesn't
     * keep a closed screen alive; each default is skipped once it has been collected. Loading shows
     * from start to finish and a failure is toasted. The reply arrives in onData, which hands it on
     * to onResult, then onSuccess, then handleResponse: a subclass overrides the one it uses.
     * Failures arrive in onFailure, which hands them to onError.
     */
    public abstract static class BaseCallback implements app.network.RequestCallback {
        private final WeakReference<BaseFragment> fragmentRef;

        protected BaseCallback(BaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        protected BaseFragment getFragment() {
            return fragmentRef.get();
        }

        @Override
        public void onStart() {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showLoading();
            }
        }

        @Override
        public void onData(Object response, boolean fromCache) {
            onResult(response, fromCache);
        }

        public void onResult(Object response, boolean fromCache) {
            onSuccess(response, fromCache);
        }

        public void onSuccess(Object response, boolean fromCache) {
            handleResponse(response, fromCache);
        }

        public void handleResponse(Object response, boolean fromCache) {
        }

        @Override
        public void onFailure(int code, String message) {
            onError(code, message);
        }

        public void onError(int code, String message) {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.hideLoading();
                fragment.showToast(message);
            }
        }

        @Override
        public void onFinish() {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.hideLoading();
            }
        }
    }

    /**
     * A BaseCallback; the no-argument form belongs to no fragment, so only the hooks its subclass
     * overrides do anything.
     */
    public abstract static class RequestCallback extends BaseCallback {
        protected RequestCallback(BaseFragment fragment) {
            super(fragment);
        }

        protected RequestCallback() {
            super(null);
        }
    }
}
