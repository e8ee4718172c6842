package app.base2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.fragment.FragmentHelper;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import annotation.SwipeEnabled;
import app.common.PermissionCallback;
import app.network.ForceLogoutHandler;
import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.res.ResourceIds;
import common.ExtraBundle;
import common.ResultCallback;
import dialog.LoadingHelper;
import router.Router;

/**
 * Template-method base of the activities that host the older screens. onCreate runs, in order:
 * beforeInit, initParams (the extras handed over through Router), the layout, initViews/initView,
 * initData, setListeners/setListener/initListeners, initContent/loadData and afterInit. Where
 * subclasses name the same step differently, every name is called, so each subclass overrides the
 * one it uses.
 * <p>
 * Requests sent with getRequest/getRequestWithCache/postRequest come back on the main thread as
 * (body, HTTP code, tag): onRequestSuccess and onResult for a reply, onCacheSuccess for a cached
 * body, onRequestError and onError for a failure.
 * <p>
 * A screen opened with openFragmentForResult hands its result back with setResult(ExtraBundle);
 * the opener's ResultCallback receives it when that screen finishes.
 */
public abstract class AppBaseActivity extends AppCompatActivity implements View.OnClickListener, StatusMessageProvider {
    private static final String TAG = "AppBaseActivity";
    /** Request code of the network error screen opened by handleRequestError. */
    private static final int NETWORK_ERROR_REQUEST = 100;
    /** Key under which openFragmentForResult passes the opener's callback. */
    private static final String RESULT_CALLBACK_KEY = "resultCallback";
    /** Activities this base opens, named rather than imported (the first two extend this class). */
    private static final String SWIPE_BACK_ACTIVITY = "com.norlenor.BF365Shop.activity.SwipeBackActivity";
    private static final String DEFAULT_ACTIVITY = "com.norlenor.BF365Shop.activity.DefaultActivity";
    private static final String NETWORK_ERROR_ACTIVITY = "com.norlenor.BF365Shop.activity.NetworkErrorActivity";

    protected Context activityContext;
    /** Host of the app's server; paths are appended as baseUrl + "/api_v1/...". */
    protected String baseUrl;
    /** Message lookups for the request classes; returns "" once this activity is gone. */
    protected StatusMessageProvider requestOwner;
    /** Animation of the fragments this activity shows in its container. */
    protected FragmentHelper.AnimationType animationType = FragmentHelper.AnimationType.NONE;

    private ExtraBundle params;
    private ExtraBundle resultData;
    private ResultCallback resultCallback;
    private int progressState;
    private int loadingRequests;
    private LoadingHelper loadingHelper;
    private Toast toast;
    private GestureDetector swipeDetector;
    private PermissionCallback permissionCallback;
    private String[] requestedPermissions;

    private final ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * registerForActivityResult must run before the activity reaches STARTED, so the permission
     * launcher is registered at construction.
     */
    public AppBaseActivity() {
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                result -> onPermissionResult(result));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same as BaseActivity: font scale pinned to 1, then the chosen language applied.
        Configuration config = newBase.getResources().getConfiguration();
        config.fontScale = (float) 1;
        Context context = newBase.createConfigurationContext(config);
        super.attachBaseContext(LanguageManager.getInstance(context).wrapContext(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LanguageManager.getInstance(this).refreshConfiguration(this);
        super.onCreate(savedInstanceState);
        activityContext = this;
        baseUrl = getString(R.string.api_base_url);
        requestOwner = new ActivityStringProvider(this);
        loadingHelper = new LoadingHelper(this);

        // Extras set by the opener for this class; an activity started without them gets an empty
        // bundle.
        params = Router.getInstance().getExtras(getClass().getName());
        if (params == null) {
            params = new ExtraBundle();
        }
        Object callback = params.get(RESULT_CALLBACK_KEY);
        if (callback instanceof ResultCallback) {
            resultCallback = (ResultCallback) callback;
        }

        SwipeEnabled swipe = getClass().getAnnotation(SwipeEnabled.class);
        if (swipe != null && swipe.value()) {
            swipeDetector = new GestureDetector(this, new SwipeBackListener());
        }

        beforeInit();
        initParams(params);
        int layout = getLayoutRes();
        if (layout == 0) {
            layout = getLayoutId();
        }
        if (layout == 0) {
            layout = bindLayout();
        }
        if (layout != 0) {
            setContentView(layout);
        }
        initViews();
        initView();
        initData(params);
        setListeners();
        setListener();
        initListeners();
        initContent(this);
        loadData(this);
        afterInit();
    }

    @Override
    protected void onDestroy() {
        // Replies to this activity's requests are not delivered once it is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    // region =============   hooks   =============
    protected void beforeInit() {
    }

    protected void afterInit() {
    }

    /** Receives the extras handed over through Router before the layout is set. */
    public void initParams(ExtraBundle extras) {
    }

    /** Receives the same extras once the views are bound. */
    public void initData(ExtraBundle extras) {
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int bindLayout() {
        return 0;
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void setListeners() {
    }

    public void setListener() {
    }

    public void initListeners() {
    }

    public void initContent(Context context) {
    }

    public void loadData(Context context) {
    }

    /** Clicks on views given this activity as their listener. */
    public void widgetClick(View view) {
    }

    /** Told when the progress state switches between busy (true) and idle (false). */
    protected void onStateChanged(boolean busy) {
    }

    /** Retry after the network error screen was left with OK. */
    protected void onReload() {
    }

    public void onRequestSuccess(String body, int code, String tag) {
    }

    public void onResult(String body, int code, String tag) {
    }

    public void onCacheSuccess(String body, int code, String tag) {
    }

    public void onRequestError(String body, int code, String tag) {
        Logger2.error(TAG, tag + " failed: " + code + " " + body);
    }

    public void onError(String body, int code, String tag) {
    }
    // endregion

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    public String messageFor(int resId) {
        return getString(resId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeDetector != null) {
            swipeDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    // region =============   requests   =============
    public void getRequest(Context context, String tag, String url, int requestId, boolean showLoading) {
        sendRequest(OkGo.<String>get(url), context, tag, requestId, showLoading);
    }

    /** A GET whose reply is cached under cacheKey and read back as cacheMode says. */
    public void getRequestWithCache(Context context, String tag, String url, int requestId, boolean showLoading, String cacheKey, CacheMode cacheMode) {
        sendRequest(OkGo.<String>get(url).cacheKey(cacheKey).cacheMode(cacheMode), context, tag, requestId, showLoading);
    }

    public void postRequest(Context context, String tag, String url, HttpParams params, int requestId, boolean showLoading) {
        sendRequest(OkGo.<String>post(url).params(params), context, tag, requestId, showLoading);
    }

    /**
     * showLoading shows the loading dialog until the reply has been delivered. requestId only names
     * the request in the log.
     */
    private void sendRequest(Request<String, ?> request, Context context, String tag, int requestId, boolean showLoading) {
        Logger2.debug(TAG, "request " + requestId + " " + tag + ": " + request.getUrl());
        request.tag(this).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> r) {
                if (showLoading) {
                    loadingRequests++;
                    setProgressState(1);
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                onRequestSuccess(response.body(), response.code(), tag);
                onResult(response.body(), response.code(), tag);
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                AppBaseActivity.this.onCacheSuccess(response.body(), response.code(), tag);
            }

            @Override
            public void onError(Response<String> response) {
                String body = response.body() != null ? response.body()
                        : String.valueOf(response.getException());
                onRequestError(body, response.code(), tag);
                AppBaseActivity.this.onError(body, response.code(), tag);
            }

            @Override
            public void onFinish() {
                if (showLoading && --loadingRequests <= 0) {
                    loadingRequests = 0;
                    setProgressState(0);
                }
            }
        });
    }

    /** Opens the network error screen; leaving it with OK calls onReload, cancelling it closes this one. */
    protected void handleRequestError() {
        if (!isFinishing()) {
            startActivityForResult(new Intent().setClassName(this, NETWORK_ERROR_ACTIVITY), NETWORK_ERROR_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NETWORK_ERROR_REQUEST) {
            if (resultCode == RESULT_OK) {
                onReload();
            } else {
                finish();
            }
        }
    }
    // endregion

    // region =============   loading, messages, logs   =============
    /** 0 is idle and hides the loading dialog; any other value is busy and shows it. */
    protected void setProgressState(int state) {
        boolean wasBusy = progressState != 0;
        progressState = state;
        if (state != 0) {
            showLoading();
        } else {
            hideLoading();
        }
        if (wasBusy != (state != 0)) {
            onStateChanged(state != 0);
        }
    }

    public void showLoading() {
        if (!isFinishing()) {
            loadingHelper.show();
        }
    }

    public void hideLoading() {
        loadingHelper.dismissDelayed();
    }

    /**
     * As in BaseActivity: nothing while a forced logout is pending, and one Toast is reused, so a
     * new message replaces the current text.
     */
    public void showToast(String message) {
        if (ForceLogoutHandler.isLogoutPending()) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /** A message that outlives this screen (a long toast), shown even when it closes right after. */
    public void showMessage(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void logDebug(String tag, String message) {
        Logger2.debug(tag, message);
    }

    /** Records the event in the crash report's log (kept on the device until a crash is sent). */
    public void logEvent(String name, String value) {
        Logger2.info(name, value);
        FirebaseCrashlytics.getInstance().log(name + ": " + value);
    }

    /** Names the fragment this activity shows; crash reports carry it. */
    protected void setFragmentName(String name) {
        FirebaseCrashlytics.getInstance().setCustomKey("fragment", name);
    }
    // endregion

    // region =============   navigation   =============
    /** The extras this activity was opened with (never null). */
    public ExtraBundle getExtras() {
        return params;
    }

    /** Shows fragment in this activity's container, replacing the current one. */
    public void showFragment(Fragment fragment, FragmentActivity host, boolean addToBackStack) {
        FragmentHelper.showFragment(ResourceIds.fragmentContainer, host.getSupportFragmentManager(), null,
                fragment, true, addToBackStack, animationType);
    }

    protected void startFragment(Class<?> fragmentClass, boolean isSwipeBackActivity, int headerType, String title) {
        openFragmentWithArgs(fragmentClass, new ExtraBundle(), isSwipeBackActivity, headerType, title);
    }

    protected void startFragmentWithArgs(Class<?> fragmentClass, ExtraBundle extras, boolean isSwipeBackActivity, int headerType, String title) {
        openFragmentWithArgs(fragmentClass, extras, isSwipeBackActivity, headerType, title);
    }

    /**
     * Same as BaseActivity.openFragmentWithArgs: the fragment opens in SwipeBackActivity or
     * DefaultActivity, which receives extras through Router together with "fragment", "header" and
     * "title".
     */
    public void openFragmentWithArgs(Class<?> fragmentClass, ExtraBundle extras, boolean isSwipeBackActivity, int headerType, String title) {
        extras.put("fragment", fragmentClass.getName());
        extras.put("header", headerType);
        extras.put("title", title);
        String host = isSwipeBackActivity ? SWIPE_BACK_ACTIVITY : DEFAULT_ACTIVITY;
        Router.getInstance().setExtras(host, extras);
        startActivity(new Intent().setClassName(this, host));
    }

    /** As openFragmentWithArgs; callback receives what the opened screen passes to setResult. */
    public void openFragmentForResult(Class<?> fragmentClass, ExtraBundle extras, ResultCallback callback, boolean isSwipeBackActivity, int headerType, String title) {
        extras.put(RESULT_CALLBACK_KEY, callback);
        openFragmentWithArgs(fragmentClass, extras, isSwipeBackActivity, headerType, title);
    }

    /** The result handed to the opener's callback when this activity finishes. */
    public void setResult(ExtraBundle result) {
        resultData = result;
    }

    @Override
    public void finish() {
        if (resultCallback != null && resultData != null) {
            ResultCallback callback = resultCallback;
            resultCallback = null;
            callback.onResult(resultData);
        }
        super.finish();
    }
    // endregion

    // region =============   permissions   =============
    /** callback hears onGranted once all permissions are held, onDenied if any is refused. */
    public void requirePermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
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

    /** A fling to the right that starts near the left edge goes back, as the Back key does. */
    private class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
            if (down == null) {
                return false;
            }
            float edge = getResources().getDisplayMetrics().widthPixels / 10f;
            float dx = up.getX() - down.getX();
            float dy = up.getY() - down.getY();
            if (down.getX() <= edge && dx > edge && Math.abs(dx) > 2 * Math.abs(dy) && velocityX > 0) {
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            }
            return false;
        }
    }

    /** Message lookups that yield "" once the activity has been collected. */
    private static class ActivityStringProvider implements StatusMessageProvider {
        private final WeakReference<Context> contextRef;

        ActivityStringProvider(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public String messageFor(int resId) {
            Context context = contextRef.get();
            return context != null ? context.getString(resId) : "";
        }
    }

    /**
     * Loading is shown from start to finish and failures are toasted; every hook is skipped once the
     * activity is gone. Subclasses receive the parsed reply in onSuccess.
     */
    public abstract static class ResponseCallback implements RequestCallback {
        private final WeakReference<AppBaseActivity> activityRef;

        protected ResponseCallback(AppBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        protected AppBaseActivity getActivity() {
            return activityRef.get();
        }

        public abstract void onSuccess(Object result, boolean fromCache);

        @Override
        public void onStart() {
            AppBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.showLoading();
            }
        }

        @Override
        public void onData(Object response, boolean fromCache) {
            if (activityRef.get() != null) {
                onSuccess(response, fromCache);
            }
        }

        @Override
        public void onFailure(int code, String message) {
            AppBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.showToast(message);
            }
        }

        @Override
        public void onFinish() {
            AppBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.hideLoading();
            }
        }
    }
}
