/*
 * Loads notification settings from the backend into two lists and sends each switch change back,
 * putting the switch back when the save fails. onCreateView reads the stored token, builds the
 * adapters and starts loadSettings, whose response fills both adapters and category labels.
 * emailAdapter is also given onPushToggled: while notifications are disabled it holds the item in
 * pendingDetail and requestPermission either launches the runtime request or opens system
 * settings; the held item is resolved later by onPermissionResult, or by onResume after a settings
 * visit, through applyPendingSetting. Most helpers read the shared context field, which is null
 * after onDetach.
 */
package ui.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseFragment2;
import app.network.ErrorReporter;
import repository.NotificationSettingRepository;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.ui.adapter2.NotificationSettingAdapter;

import com.norlenor.BF365Shop.net.response.setting.NotificationSettingBinder;
import com.norlenor.BF365Shop.net.response.setting.NotificationSettingResponse;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.NotificationPushTogglePolicy;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification preferences screen.
 *
 * <p>Two {@link androidx.recyclerview.widget.RecyclerView} instances render the
 * email and push sections of the loaded settings. Toggles in the adapter that
 * receives the push section are gated on the OS notification permission: when
 * notifications are off, the change is held back and the permission is
 * requested, either at runtime or through the system settings screen.
 */
public class NotificationSettingsFragment extends BaseFragment2 {

    /**
     * Preference in the userDetails file: written by markPermissionRequested, read by
     * hasRequestedPermission and passed to resolveRoute to choose between a runtime request and
     * the settings screen.
     */
    private static final String KEY_NOTIFICATION_PERMISSION_REQUESTED =
            "notification_permission_requested";

    private View rootView3;
    private RecyclerView emailRecyclerView;
    private RecyclerView pushRecyclerView;
    private TextView emailCategoryText;
    private TextView pushCategoryText;
    private NotificationSettingAdapter emailAdapter;
    private NotificationSettingAdapter pushAdapter;

    /**
     * Read from preferences in onCreateView, empty when none is stored, and sent with every fetch.
     */
    private String token;
    private Context context;
    /**
     * Taken from LanguageManager in onCreate and sent with every fetch and update.
     */
    private int userId;

    private NotificationSettingRepository settingsRepository;

    /**
     * Registered in onCreate; its result is handled by onPermissionResult.
     */
    private androidx.activity.result.ActivityResultLauncher permissionLauncher;

    /**
     * The one setting held back while notifications were off; a second toggle before resolution
     * replaces it. Cleared on denial, on return from settings with notifications still off, and
     * after applyPendingSetting.
     */
    private NotificationSettingResponse.NotificationSettingDetail pendingDetail;
    /**
     * Set just before opening system settings and consumed in onResume, so the pending toggle is
     * resolved once on return.
     */
    private boolean returningFromSettings = false;

    /**
     * Sends each switch change to the backend under a fixed category id (1 for pushAdapter, 0 for
     * emailAdapter) and undoes the switch when the save does not succeed.
     */
    private class PushToggleListener implements CompoundButton.OnCheckedChangeListener {

        private final int categoryId;

        PushToggleListener(int categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The adapter must tag each switch with its item; a missing tag gives null and the
            // rule lookup below throws.
            NotificationSettingResponse.NotificationSettingDetail detailToSet =
                    (NotificationSettingResponse.NotificationSettingDetail) buttonView.getTag();

            StringCallback callback = new StringCallback() {
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    showToastRes(StringIds.saveFailed);
                    revert();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                }

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            // The local model changes only after the backend confirms, so it keeps
                            // matching the stored value.
                            detailToSet.is_checked = isChecked;
                        } else {
                            revert();
                            String msg = jsonObject.getString("msg");
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing status or msg field lands here.
                        ErrorReporter.reportOkHttpJsonError(
                                "SettingsNotificationFragment", "", e, response.body());
                        showToastRes(StringIds.requestFailed);
                        revert();
                    }
                }

                // Revert the switch without re-triggering this listener. Used when the network
                // call errors, the backend returns a non-200 status, or the response cannot be
                // parsed.
                private void revert() {
                    // Detaching first matters: setChecked would otherwise fire this listener again
                    // and send the opposite value to the backend.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(PushToggleListener.this);
                }
            };

            // isChecked and buttonView are captured by the callback, so each response reverts only
            // the switch and value it was sent for.
            settingsRepository.updateSetting(
                    detailToSet.rule, userId, categoryId, isChecked, callback);
        }
    }

    /**
     * Permission result: records that the permission was asked for, then
     * applies the pending toggle on grant or drops it on denial.
     */
    private void onPermissionResult(Boolean granted) {
        // Recorded on denial too, so the next route resolution knows the runtime request was
        // already made.
        markPermissionRequested();
        if (granted) {
            applyPendingSetting();
        } else {
            pendingDetail = null;
        }
    }

    private void markPermissionRequested() {
        // context is null after onDetach; nothing is stored then.
        if (context == null) return;

        // apply writes asynchronously; hasRequestedPermission reads the same file and key.
        context.getSharedPreferences("userDetails", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_NOTIFICATION_PERMISSION_REQUESTED, true)
                .apply();
    }

    private void applyPendingSetting() {
        // Saves the held setting only when NotificationPushTogglePolicy.isNotGranted accepts its
        // current is_checked value, otherwise only refreshes; clearing it afterwards keeps a later
        // resume from applying it twice.
        if (pendingDetail != null) {
            if (NotificationPushTogglePolicy.isNotGranted(pendingDetail.is_checked)) {
                saveSetting(pendingDetail);
            } else {
                refreshToggles();
            }
            pendingDetail = null;
        } else {
            refreshToggles();
        }
    }

    private void openAppNotificationSettings() {
        if (context == null) return;

        // Set before leaving so onResume knows to resolve pendingDetail when the user comes back.
        returningFromSettings = true;
        Intent intent = new Intent();
        // ACTION_APP_NOTIFICATION_SETTINGS exists from API 26; older versions open the app details
        // page through a package: URI instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
        }
        startActivity(intent);
    }

    private void bindBackButton() {
        ImageButton btnBack = rootView3.findViewById(ResourceIds.backButton);
        btnBack.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Pushes the current notification-enabled state into emailAdapter only; called after loads,
     * saves, permission outcomes and on every resume.
     */
    private void refreshToggles() {
        if (emailAdapter != null) {
            emailAdapter.setPushEnabled(isNotificationsEnabled());
        }
    }

    /**
     * Turns the given setting on at the backend. The local value is updated
     * only when the response status is 200; otherwise the message is shown.
     * The toggles are refreshed afterwards in every case.
     */
    private void saveSetting(final NotificationSettingResponse.NotificationSettingDetail detailToSet) {
        // Errors and successes both end in refreshToggles, so the switches reflect the state after
        // the attempt whatever the outcome.
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showToastRes(StringIds.saveFailed);
                refreshToggles();
            }

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        detailToSet.is_checked = true;
                    } else {
                        String msg = jsonObject.getString("msg");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    ErrorReporter.reportOkHttpJsonError(
                            "SettingsNotificationFragment.callBackendToSetOn", "", e, response.body());
                    showToastRes(StringIds.requestFailed);
                }
                refreshToggles();
            }
        };
        // Category 0 and the value true are fixed here, whichever item is being saved.
        settingsRepository.updateSetting(
                detailToSet.rule, userId, 0, true, callback);
    }

    private boolean onPushToggled(
            NotificationSettingResponse.NotificationSettingDetail detail, boolean checked) {
        // Returns true when the change is held in pendingDetail and a permission request has
        // started; false when notifications are on and nothing is held.
        if (NotificationPushTogglePolicy.isNotEnabled(isNotificationsEnabled())) {
            pendingDetail = detail;
            requestPermission();
            return true;
        }
        return false;
    }

    private void requestPermission() {
        // Counts as not granted once the context is gone.
        boolean permissionGranted = context != null
                && androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRationale =
                shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
        NotificationPushTogglePolicy.PermissionRoute route =
                NotificationPushTogglePolicy.resolveRoute(
                        android.os.Build.VERSION.SDK_INT,
                        permissionGranted,
                        hasRequestedPermission(),
                        shouldShowRationale);

        // Every route other than REQUEST_RUNTIME falls back to the system settings screen, which
        // onResume then resolves.
        if (route == NotificationPushTogglePolicy.PermissionRoute.REQUEST_RUNTIME) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            openAppNotificationSettings();
        }
    }

    private boolean hasRequestedPermission() {
        return context != null
                && context.getSharedPreferences("userDetails", Context.MODE_PRIVATE)
                .getBoolean(KEY_NOTIFICATION_PERMISSION_REQUESTED, false);
    }

    private boolean isNotificationsEnabled() {
        // Reports disabled once onDetach has cleared the context.
        if (context == null) return false;

        // Reflects the user's app-level notification switch.
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private void initRecyclerViews() {
        pushRecyclerView = rootView3.findViewById(ResourceIds.emailSettingsList);
        pushRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        emailRecyclerView = rootView3.findViewById(ResourceIds.pushSettingsList);
        emailRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Only emailAdapter receives the permission gate; pushAdapter changes go straight to its
        // PushToggleListener.
        pushAdapter = new NotificationSettingAdapter(new PushToggleListener(1));
        emailAdapter = new NotificationSettingAdapter(new PushToggleListener(0));
        emailAdapter.setToggleListener(this::onPushToggled);

        pushRecyclerView.setAdapter(pushAdapter);
        emailRecyclerView.setAdapter(emailAdapter);
    }

    // ===== Fragment lifecycle =====

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept until onDetach clears it; every helper that uses it checks for null first.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The endpoint comes from a string resource, so getString needs the fragment to be
        // attached.
        settingsRepository = new NotificationSettingRepository(getString(StringIds.notificationSettingsUrl));
        userId = LanguageManager.getInstance(context).getCurrentLanguageIndex();
        // AndroidX requires registering before the fragment is started, so this cannot move to a
        // click handler.
        permissionLauncher = registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
                granted -> onPermissionResult((Boolean) granted));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView3 = inflater.inflate(LayoutIds.fragmentNotificationSettings, container, false);
        // getActivity must be non-null here, which holds while the view is being created.
        token = getActivity()
                .getSharedPreferences("userDetails", Context.MODE_PRIVATE)
                .getString("tokenKey", "");

        TextView titleView = rootView3.findViewById(ResourceIds.toolbarTitle);
        titleView.setText(StringIds.notificationSettingsTitle);

        pushCategoryText = rootView3.findViewById(ResourceIds.pushCategoryName);
        emailCategoryText = rootView3.findViewById(ResourceIds.emailCategoryName);

        // rootView3 must be set before these run, and initRecyclerViews must precede loadSettings
        // because the response fills the adapters it creates.
        bindBackButton();
        initRecyclerViews();
        loadSettings();

        return rootView3;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later callbacks reach helpers that check context for null and then skip their work.
        rootView3 = null;
        context = null;
    }

    private void loadSettings() {
        // onStart shows the loading indicator and onFinish hides it, so every request shows and
        // then hides it once.
        settingsRepository.fetchSettings(token, new NotificationSettingRepository.FetchCallback() {

            @Override
            public void onError(Response<NotificationSettingResponse> response) {
                showErrorView();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onStart(Request<NotificationSettingResponse, ? extends Request> request) {
                super.onStart(request);
                showLoading();
            }

            @Override
            public void onSuccess(Response<NotificationSettingResponse> response) {
                NotificationSettingResponse r = response.body();
                // Three outcomes: bindable data fills the lists; a body with a non-200 status
                // shows its message; a null body or a 200 that cannot be bound shows the error
                // view.
                if (NotificationSettingBinder.canBind(r)) {
                    refreshToggles();
                    // The push section goes to emailAdapter, whose list is the pushSettingsList
                    // view, with its name in pushCategoryText; the email section goes to
                    // pushAdapter in the emailSettingsList view.
                    emailAdapter.setItems(r.result.push.result);
                    pushAdapter.setItems(r.result.email.result);
                    pushCategoryText.setText(r.result.push.catname);
                    emailCategoryText.setText(r.result.email.catname);
                } else if (r != null && r.status != 200) {
                    showToast(r.msg);
                } else {
                    showErrorView();
                }
            }
        }, userId);
    }

    @Override
    public void retryLoad() {
        // Relies on onCreateView having created the adapters that the response fills.
        loadSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is consumed once, so only the first resume after opening settings resolves the
        // held item; it is applied only if notifications are now enabled.
        if (returningFromSettings) {
            returningFromSettings = false;
            if (isNotificationsEnabled()) {
                applyPendingSetting();
            } else {
                pendingDetail = null;
            }
        }
        // Sync toggles with the current notification permission state.
        refreshToggles();
    }
}
