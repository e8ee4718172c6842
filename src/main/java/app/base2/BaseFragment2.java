/*
 * Provides a common base for screens. The subclass inflates its layout in createContentView;
 * onViewCreated then looks up the shared views by id, lets the subclass run onViewsReady, and
 * attaches click listeners. Clicks and system back go to overridable hooks, which do nothing by
 * default except handleBack. Helpers show messages, titles, loading, error and toast feedback, and
 * each skips views the layout did not contain. FragmentCallbacks links network requests to this
 * feedback through a weak reference, so a pending request does not keep a discarded screen
 * reachable.
 */
package app.base2;

import dialog.LoadingHelper;

import app.network.ForceLogoutHandler;
import app.network.RequestCallback;
import app.network.StatusMessageProvider;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.norlenor.BF365Shop.MainActivity;
import com.norlenor.BF365Shop.fragment.FragmentHelper;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.NetworkErrorBanner;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

/**
 * Base screen whose shared views are all optional and looked up by id, so every helper null-checks
 * them. activity is set in onAttach and cleared in onDetach.
 */
public abstract class BaseFragment2 extends Fragment {
    /**
     * setStateView needs all three of these views; if any one is missing, it does nothing.
     */
    private View stateContainer;
    private View stateFirst;
    private View stateSecond;
    private Button firstButton;
    private Button secondButton;
    /**
     * Created on the first shown toast and then reused with new text for every later toast.
     */
    private Toast toast;
    private TextView messageView;
    private View retryButton;
    private ImageButton backButton;
    private View loadingView;
    private View errorView;
    private TextView titleView;
    private LanguageManager appConfig;
    private LoadingHelper progressHelper;
    /**
     * Stays null until a subclass calls registerPicker; until then launchPicker does nothing.
     */
    private ActivityResultLauncher<PickVisualMediaRequest> mediaPickerLauncher;
    protected View rootView;
    protected MainActivity activity;
    protected String apiBaseUrl;
    protected String apiScriptUrl;
    /**
     * Current language index, read from LanguageManager in onCreate.
     */
    protected int pageStyle;
    /**
     * Turns a status code into text through the attached activity. Once detached it returns an
     * empty string, so callers need no null check.
     */
    protected final StatusMessageProvider stringProvider = new StatusMessageProvider() {
        @Override
        public String messageFor(int code) {
            return activity != null ? activity.getString(code) : "";
        }
    };

    private View.OnClickListener onBackButtonClick() {
        return view -> handleBack();
    }

    private View.OnClickListener onMessageClick() {
        return view -> onMessageClicked();
    }

    private View.OnClickListener onFirstButtonClick() {
        return view -> onFirstButton();
    }

    private View.OnClickListener onSecondButtonClick() {
        return view -> onSecondButton();
    }

    private View.OnClickListener onRetryClick() {
        // Calls retryLoad first and then hides the error view. bindClicks attaches this only when
        // errorView exists.
        return view -> {
            retryLoad();
            errorView.setVisibility(View.GONE);
        };
    }

    /**
     * Both dialog buttons pass their choice to onConfirmResult before dismissing, so the hook runs
     * while the sheet is still showing.
     */
    private View.OnClickListener onPositiveClick(Dialog dialog) {
        return view -> {
            onConfirmResult(true);
            dialog.dismiss();
        };
    }

    private View.OnClickListener onNegativeClick(Dialog dialog) {
        return view -> {
            onConfirmResult(false);
            dialog.dismiss();
        };
    }

    /**
     * Chooses the error or normal colour list by flag. Only the normal style re-enables the view,
     * so an error call leaves the enabled state unchanged.
     */
    private void styleMessage(boolean isError) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setTextColor(getResources().getColorStateList(
                isError ? ColorIds.color4 : ColorIds.color5));
        if (!isError) {
            messageView.setEnabled(true);
        }
    }

    private void setMessageRes(int resId) {
        messageView.setText(resId);
    }

    private void setMessageText(String text) {
        messageView.setText(text);
    }

    /**
     * Takes a raw List because the picker result is cast. Null or empty picks never reach
     * onItemsLoaded.
     */
    private void onItemsChanged(List uris) {
        if (uris != null && !uris.isEmpty()) {
            onItemsLoaded(uris);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unconditional, so hosting this fragment in any other activity throws
        // ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on activity being set in onAttach, which the fragment lifecycle runs before
        // onCreate.
        appConfig = LanguageManager.getInstance(activity);
        pageStyle = appConfig.getCurrentLanguageIndex();
        apiBaseUrl = getString(StringIds.title);
        apiScriptUrl = apiBaseUrl + getString(StringIds.titleSuffix);
        progressHelper = new LoadingHelper(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default createContentView returns null. That leaves rootView null, so findView and
        // every bound view stay null.
        rootView = createContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shared views are bound before onViewsReady so subclasses can use them there. Listeners
        // are attached last, after the subclass has had its turn.
        bindViews();
        onViewsReady();
        bindClicks();
    }

    /**
     * AndroidX requires this registration early, for example in onCreate; a late call throws
     * IllegalStateException. limit caps how many items the picker returns.
     */
    protected void registerPicker(int limit) {
        mediaPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.PickMultipleVisualMedia(limit),
                uris -> onItemsChanged((List) uris));
    }

    public abstract void retryLoad();

    protected void onItemsLoaded(List urls) {
    }

    protected void onMessageClicked() {
    }

    protected void onConfirmResult(boolean accepted) {
    }

    protected void onFirstButton() {
    }

    protected void onSecondButton() {
    }

    /**
     * Default back action for both the on-screen back button and the system back callback.
     * Override it to intercept back.
     */
    protected void handleBack() {
        navigateBack();
    }

    /**
     * Returns null until onCreateView has produced a root, so an early lookup yields null instead
     * of failing.
     */
    protected final View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected void launchPicker() {
        if (mediaPickerLauncher != null) {
            mediaPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        }
    }

    /**
     * Builds the next screen reflectively through its no-argument constructor. Creation failures
     * are only printed, and nothing is shown. hide is inverted before it goes to FragmentHelper.
     * For example, (X.class, null, true, true, false) passes true, push true and the slide
     * animation.
     */
    protected void openFragment(Class<?> clazz, Bundle args,
                                boolean push, boolean animate, boolean hide) {
        try {
            Fragment next = (Fragment) Class.forName(clazz.getName()).newInstance();
            if (args != null) {
                next.setArguments(args);
            }
            FragmentHelper.showFragment(
                    ResourceIds.unexpectedRoot,
                    getFragmentManager(),
                    this,
                    next,
                    !hide,
                    push,
                    animate ? FragmentHelper.AnimationType.SLIDE_RIGHT_TO_LEFT_ANIMATION
                            : FragmentHelper.AnimationType.NONE);
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void navigateBack() {
        FragmentManager fm = getFragmentManager();
        // Does nothing when there is no manager or its state is already saved, since popping the
        // back stack after state is saved throws.
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        // When getBackStackEntryCount() is 0, back is passed up to a BaseFragment2 parent, which repeats this check.
        // With no such parent, the activity finishes.
        if (fm.getBackStackEntryCount() == 0) {
            Fragment parent = getParentFragment();
            if (parent instanceof BaseFragment2) {
                ((BaseFragment2) parent).navigateBack();
            } else {
                requireActivity().finish();
            }
        } else {
            fm.popBackStack();
        }
    }

    protected void bindClicks() {
        if (backButton != null) {
            backButton.setOnClickListener(onBackButtonClick());
        }
        if (messageView != null) {
            messageView.setOnClickListener(onMessageClick());
        }
        if (firstButton != null) {
            firstButton.setOnClickListener(onFirstButtonClick());
        }
        if (secondButton != null) {
            secondButton.setOnClickListener(onSecondButtonClick());
        }
        // The retry listener hides errorView, so it is attached only when both views exist.
        if (retryButton != null && errorView != null) {
            retryButton.setOnClickListener(onRetryClick());
        }
    }

    protected void setTitleRes(int resId) {
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    protected void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    protected void showMessage(int resId, boolean isError) {
        if (messageView != null) {
            setMessageRes(resId);
            styleMessage(isError);
        }
    }

    protected void showMessageText(String text) {
        showMessageText(text, false);
    }

    protected void showMessageText(String text, boolean isError) {
        if (messageView != null) {
            setMessageText(text);
            styleMessage(isError);
        }
    }

    protected void hideMessage() {
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    protected LanguageManager getAppConfig() {
        return appConfig;
    }

    protected TextView getMessageView() {
        return messageView;
    }

    /**
     * Screens without their own error view hand failure display to the host activity's loading
     * state.
     */
    protected void showErrorView() {
        if (activity != null) {
            if (errorView == null) {
                activity.setLoadingState(true);
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Index 1 shows the first state view, 2 shows the second, and any other value hides the whole
     * container; for example, setStateView(0) hides it.
     */
    protected void setStateView(int index) {
        if (stateContainer == null || stateFirst == null || stateSecond == null) {
            return;
        }
        switch (index) {
            case 1:
                stateContainer.setVisibility(View.VISIBLE);
                stateFirst.setVisibility(View.VISIBLE);
                stateSecond.setVisibility(View.GONE);
                break;
            case 2:
                stateContainer.setVisibility(View.VISIBLE);
                stateFirst.setVisibility(View.GONE);
                stateSecond.setVisibility(View.VISIBLE);
                break;
            default:
                stateContainer.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        // Skips the dialog when the activity is finishing or the fragment is detached, since
        // showing it on such a window can fail.
        if (activity != null && !activity.isFinishing() && !isDetached()) {
            progressHelper.show();
        }
    }

    protected void hideLoading() {
        // Dismissal goes through LoadingHelper's delayed path. Unlike showLoading, it runs with no
        // attachment check.
        progressHelper.dismissDelayed();
    }

    protected void showConfirmDialog() {
        if (activity == null) {
            return;
        }
        // A bottom sheet whose confirm and cancel views call onConfirmResult with true and false.
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(LayoutIds.layout32);
        TextView yes = (TextView) dialog.findViewById(ResourceIds.tvConfirm);
        TextView no = (TextView) dialog.findViewById(ResourceIds.tvCancel);
        yes.setOnClickListener(onPositiveClick(dialog));
        no.setOnClickListener(onNegativeClick(dialog));
        dialog.show();
    }

    protected void showToastRes(int resId) {
        if (activity != null) {
            showToast(activity.getString(resId));
        }
    }

    /**
     * A toast is suppressed while a forced logout is pending, or when NetworkErrorBanner reports
     * it has handled the text. Otherwise the single reused Toast shows it.
     */
    protected void showToast(String text) {
        if (ForceLogoutHandler.isLogoutPending()) {
            return;
        }
        if (activity != null && NetworkErrorBanner.handleNetworkError(activity, text)) {
            return;
        }
        if (toast != null) {
            toast.setText(text);
        } else if (activity != null) {
            toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        }
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Subclasses override this to inflate their layout; see onCreateView for what null leads to.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Every lookup may yield null, and the back button falls back to btnPreBack when btnBack is
     * absent. The back callback is tied to the view lifecycle, so it is removed with the view and
     * added again on recreation. An override that skips super loses system back handling.
     */
    protected void bindViews() {
        errorView = findView(ResourceIds.scrollView12);
        retryButton = findView(ResourceIds.unusedTextResource);
        loadingView = findView(ResourceIds.cartPreloadText);
        stateContainer = findView(ResourceIds.layout1);
        stateFirst = findView(ResourceIds.linearLayout);
        stateSecond = findView(ResourceIds.linearLayout2);
        firstButton = (Button) findView(ResourceIds.btn5);
        secondButton = (Button) findView(ResourceIds.btn3);
        backButton = (ImageButton) findView(ResourceIds.btnBack);
        messageView = (TextView) findView(ResourceIds.tvType);
        titleView = (TextView) findView(ResourceIds.tvTitle);
        if (backButton == null) {
            backButton = (ImageButton) findView(ResourceIds.btnPreBack);
        }
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        handleBack();
                    }
                });
    }

    protected void onViewsReady() {
    }

    /**
     * Request callbacks that hold the screen weakly. Each step reads the reference and does
     * nothing once the screen has been collected.
     */
    protected abstract static class FragmentCallbacks implements RequestCallback {
        private final WeakReference<BaseFragment2> hostRef;

        protected FragmentCallbacks(BaseFragment2 fragment) {
            this.hostRef = new WeakReference<>(fragment);
        }

        protected BaseFragment2 getHost() {
            return hostRef.get();
        }

        @Override
        public void onStart() {
            BaseFragment2 fragment = hostRef.get();
            if (fragment != null) {
                fragment.showLoading();
            }
        }

        @Override
        public void onFailure(int errorCode, String message) {
            BaseFragment2 fragment = hostRef.get();
            if (fragment == null) {
                return;
            }
            fragment.hideLoading();
            // Codes 999 and 998 switch to the error view; any other code, for example 404, shows
            // message as a toast.
            if (errorCode == 999 || errorCode == 998) {
                fragment.showErrorView();
            } else {
                fragment.showToast(message);
            }
        }

        @Override
        public void onFinish() {
            BaseFragment2 fragment = hostRef.get();
            if (fragment != null) {
                fragment.hideLoading();
            }
        }
    }
}
