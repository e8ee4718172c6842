/*
 * Shared base for the app's activities: onCreate applies the saved language, creates the loading
 * dialog and string provider, inflates getLayoutId() and then calls the hooks bindViews,
 * readIntentExtras, setupListeners and initDefaultState in that order, so later hooks can rely on
 * views bound by earlier ones. Pages opened through openFragment report back through pageLauncher,
 * and their result may ask this activity to push a fragment via onPushFragment. Image picking uses
 * launchers that registerPicker creates and pickImage launches, and the chosen URIs reach
 * onImagesSelected as a list. BaseCallback ties a request's start, failure and finish to the
 * loading dialog and toast of an activity it holds weakly.
 */
package com.norlenor.BF365Shop.activity;

import dialog.LoadingHelper;

import app.network.ForceLogoutHandler;
import app.network.RequestCallback;
import app.network.StatusMessageProvider;

import common.ExtraBundle;
import router.Router;

import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.NetworkErrorBanner;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    private Toast toast;
    /**
     * Set in onCreate from LanguageManager's current language index.
     */
    protected int themeMode;

    private LoadingHelper dialog;
    protected StatusMessageProvider stringProvider;

    /**
     * One listener instance is shared by every view passed to bindClickListener, and each click is
     * forwarded to onViewClicked.
     */
    private final View.OnClickListener onClickListener = v -> dispatchClick(v);
    protected final ActivityResultLauncher<Intent> pageLauncher;
    private ActivityResultLauncher<PickVisualMediaRequest> singleImageLauncher;
    private ActivityResultLauncher<PickVisualMediaRequest> multiImageLauncher;

    public BaseActivity() {
        // Registered in the constructor because the activity result API only accepts registration
        // before the activity is started; each result goes to onPageResult.
        this.pageLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            this.onPageResult((ActivityResult) result);
        });
    }

    private void dispatchClick(View v) {
        this.onViewClicked(v);
    }

    // A launched page may ask this activity to push a fragment when it returns.
    private void onPageResult(ActivityResult result) {
        // -1 is Activity.RESULT_OK. Other result codes and results without data are ignored, and
        // the fragment name must be non-empty to reach onPushFragment; the bundle extra may be
        // null.
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data == null) {
                return;
            }

            String fragmentName = data.getStringExtra("PUSH_FRAGMENT_NAME_KEY");
            if (fragmentName != null && !fragmentName.isEmpty()) {
                this.onPushFragment(fragmentName, data.getBundleExtra("PUSH_FRAGMENT_BUNDLE_KEY"));
            }
        }
    }

    /**
     * Both picker callbacks feed onImagesSelected with a list, so a cancelled pick (null or empty)
     * never reaches subclasses.
     */
    private void onImagesPicked(List<Uri> uris) {
        if (uris != null && !uris.isEmpty()) {
            this.onImagesSelected(uris);
        }
    }

    private void onImagePicked(Uri uri) {
        if (uri != null) {
            this.onImagesSelected(Collections.singletonList(uri));
        }
    }

    /**
     * Uses startActivityForResult with request code 100, which onActivityResult matches.
     */
    protected void openNetworkError() {
        startActivityForResult(new Intent(this, NetworkErrorActivity.class), 100);
    }

    protected void onViewClicked(View v) {
    }

    protected void onPushFragment(String fragmentClassName, Bundle bundle) {
    }

    protected void onResultOk() {
    }

    /**
     * Prefers the multi-image launcher; with neither registered through registerPicker, nothing
     * happens.
     */
    protected void pickImage() {
        if (this.multiImageLauncher != null) {
            this.multiImageLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        } else if (this.singleImageLauncher != null) {
            this.singleImageLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        }
    }

    protected void onImagesSelected(List<Uri> uris) {
    }

    protected void bindClickListener(View view) {
        view.setOnClickListener(this.onClickListener);
    }

    protected abstract int getLayoutId();

    protected void bindViews() {
    }

    protected void readIntentExtras() {
    }

    protected void setupListeners() {
    }

    protected void initDefaultState() {
    }

    protected void showLoading() {
        // dialog is created in onCreate, so this must not be called before onCreate has run.
        this.dialog.show();
    }

    protected void hideLoading() {
        this.dialog.dismissDelayed();
    }

    protected void openFragment(Class<?> fragmentClass, Boolean isSwipeBackActivity, int headerType, String title) {
        this.openFragmentWithArgs(fragmentClass, new ExtraBundle(), isSwipeBackActivity, headerType, title);
    }

    /**
     * The extras are not put on the intent; they are stored in Router under the target activity's
     * class name. The launch goes through pageLauncher, so the opened page's result returns to
     * onPageResult. A null isSwipeBackActivity throws on unboxing.
     */
    protected void openFragmentWithArgs(Class<?> fragmentClass, ExtraBundle extras, Boolean isSwipeBackActivity, int headerType, String title) {
        extras.put("fragment", fragmentClass.getName());
        extras.put("header", headerType);
        extras.put("title", title);
        if (isSwipeBackActivity) {
            Router.getInstance().setExtras(SwipeBackActivity.class.getName(), extras);
            this.pageLauncher.launch(new Intent(this, SwipeBackActivity.class));
        } else {
            Router.getInstance().setExtras(DefaultActivity.class.getName(), extras);
            this.pageLauncher.launch(new Intent(this, DefaultActivity.class));
        }
    }

    protected void showToast(String message) {
        // Messages are dropped while a forced logout is pending, and NetworkErrorBanner consumes a
        // message when handleNetworkError returns true.
        if (ForceLogoutHandler.isLogoutPending()) {
            return;
        }
        if (NetworkErrorBanner.handleNetworkError(this, message)) {
            return;
        }
        // Reusing one Toast means a second message replaces the text of the first instead of
        // queueing another toast; 0 is Toast.LENGTH_SHORT.
        if (this.toast == null) {
            this.toast = Toast.makeText(this, message, 0);
        } else {
            this.toast.setText(message);
        }

        this.toast.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration config = newBase.getResources().getConfiguration();
        // Forcing fontScale to 1 keeps layouts independent of the system font size setting; the
        // language wrapper is then applied to this adjusted context.
        config.fontScale = (float) 1;
        Context context = newBase.createConfigurationContext(config);
        super.attachBaseContext(LanguageManager.getInstance(context).wrapContext(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 from openNetworkError is handled: 0 (RESULT_CANCELED) finishes
        // this activity and -1 (RESULT_OK) calls onResultOk.
        if (requestCode == 100 && resultCode == 0) {
            this.finish();
        } else if (requestCode == 100 && resultCode == -1) {
            this.onResultOk();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any view is inflated.
        LanguageManager.getInstance(this).refreshConfiguration(this);
        super.onCreate(savedInstanceState);

        // Created before the hooks run, so a subclass may call showLoading from them.
        this.dialog = new LoadingHelper(this);
        this.themeMode = LanguageManager.getInstance(this).getCurrentLanguageIndex();
        this.stringProvider = new ContextStringProvider(this);

        try {
            this.setContentView(this.getLayoutId());
        } catch (Exception e) {
        }

        // Hook order matters to subclasses: views are bound before extras are read, and
        // initDefaultState runs last so it can override state the earlier hooks set.
        this.bindViews();
        this.readIntentExtras();
        this.setupListeners();
        this.initDefaultState();
    }

    /**
     * Must be called before the activity reaches STARTED, as registerForActivityResult requires,
     * for example from bindViews. A maxSelection above 1 gives the multi picker with that limit; 1
     * or less gives the single picker. Calling it with both kinds leaves both launchers set, and
     * pickImage then uses the multi one.
     */
    protected void registerPicker(int maxSelection) {
        if (maxSelection > 1) {
            this.multiImageLauncher = this.registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(maxSelection), (uris) -> this.onImagesPicked((List) uris));
        } else {
            this.singleImageLauncher = this.registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), (uri) -> this.onImagePicked((Uri) uri));
        }

    }

    /**
     * Resolves string resources through a weakly held context, which does not keep the activity
     * reachable; once it is collected, messageFor returns an empty string.
     */
    private static class ContextStringProvider implements StatusMessageProvider {
        private WeakReference<Context> contextRef;

        ContextStringProvider(Context context) {
            this.contextRef = new WeakReference(context);
        }

        @Override
        public String messageFor(int resId) {
            Context context = (Context) this.contextRef.get();
            return context != null ? context.getString(resId) : "";
        }
    }

    /**
     * Subclasses supply data handling; the callbacks here show loading on start, a toast on
     * failure and hide loading on finish, each skipped once the activity has been collected.
     */
    public abstract static class BaseCallback implements RequestCallback {
        private final WeakReference<BaseActivity> activityRef;

        protected BaseCallback(BaseActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Returns null once the activity has been collected, so callers must check.
         */
        protected BaseActivity getActivity() {
            return (BaseActivity) this.activityRef.get();
        }

        @Override
        public void onStart() {
            BaseActivity activity = (BaseActivity) this.activityRef.get();
            if (activity != null) {
                activity.showLoading();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            BaseActivity activity = (BaseActivity) this.activityRef.get();
            if (activity != null) {
                activity.showToast(msg);
            }
        }

        @Override
        public void onFinish() {
            BaseActivity activity = (BaseActivity) this.activityRef.get();
            if (activity != null) {
                activity.hideLoading();
            }
        }
    }

}
