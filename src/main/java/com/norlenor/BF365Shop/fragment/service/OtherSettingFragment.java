/*
 * Shows and edits a place's other booking settings: payment method, preparation hours and free
 * cancellation hours. onCreate reads the place id from the "userDetails" preferences and takes an
 * activity-scoped OtherSettingViewModel. onViewsReady registers observers and then calls loadData,
 * which either reuses a setting already loaded for this place or asks the ViewModel to fetch it.
 * Loaded settings pass through onSettingLoaded into applySetting, which fills the payment label
 * and both OtherTimeSettingAdapter lists. List edits and payment method changes go through the
 * shared refresher to recompute whether confirm is enabled, and confirm asks the ViewModel to save
 * for the place id.
 */
package com.norlenor.BF365Shop.fragment.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

import app.base2.BaseFragment2;

import app.network.ApiError;

import app.res.ArrayIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.adapter.booking.OtherTimeSettingAdapter;
import com.norlenor.BF365Shop.net.response.shopsetting.GetOtherSettingResponse;
import com.norlenor.BF365Shop.utils.BoolOps;

import dialog.ItemListDialog;

import io.supercharge.shimmerlayout.ShimmerLayout;

import event.EventObserver;

import othersetting.OtherSettingViewModel;

public class OtherSettingFragment extends BaseFragment2 {

    private View firstContentView;
    private View secondContentView;
    private ShimmerLayout loadingLayout;
    private View progressOverlay;
    private Button confirmButton;
    private TextView paymentMethodText;
    private OtherTimeSettingAdapter preparationAdapter;
    private OtherTimeSettingAdapter cancellationAdapter;
    private OtherSettingViewModel viewModel;

    /**
     * Set true whenever setLoadingVisible4(false) runs, including after a first-load error; after
     * that, a refresh in loadData shows the overlay instead of the shimmer.
     */
    private boolean dataLoaded;
    private String placeId = "";
    /**
     * Starts as an empty setting so updateSaveButtonState and onPaymentMethodConfirmed can read it
     * before any load; applySetting replaces it.
     */
    private GetOtherSettingResponse.OtherSetting setting = new GetOtherSettingResponse.OtherSetting();

    // Called by the time-setting adapters so the save button state is re-evaluated.
    public interface Refresher {
        void refresh();
    }

    /**
     * One instance is handed to both adapters and is also called after a payment method change, so
     * list edits and payment changes recompute the confirm button the same way.
     */
    private final Refresher refresher = this::onOtherSettingChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the ViewModel can still hold a setting loaded earlier,
        // possibly for another place; onSettingLoaded and loadData compare place ids for that
        // reason.
        viewModel = new ViewModelProvider(requireActivity()).get(OtherSettingViewModel.class);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // Without a "uid" entry placeId stays empty, and loadData then returns without starting a
        // request.
        if (sharedPreferences.contains("uid")) {
            placeId = sharedPreferences.getString("user_placeid", "");
        }
    }

    @Override
    public void retryLoad() {
        loadData(true);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        // Observers are registered before loadData so the result of the request it starts reaches
        // onSettingLoaded and handleResult.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadingStateChanged);
        viewModel.getProgressState().observe(getViewLifecycleOwner(), this::onProgressChanged);
        viewModel.getError().observe(getViewLifecycleOwner(), new EventObserver<ApiError>(this::handleResult));
        viewModel.getOtherSetting().observe(getViewLifecycleOwner(), this::onSettingLoaded);
        viewModel.getExitEvent().observe(getViewLifecycleOwner(), new EventObserver<Boolean>(this::showErrorDialog));

        loadData(false);
    }

    /**
     * A true value is ignored; the shimmer is driven by loadData and the result handlers instead.
     */
    private void onLoadingStateChanged(Boolean show) {
        if (!show) {
            setProgressVisible(false);
        }
    }

    private void onProgressChanged(Boolean show) {
        // Boolean.TRUE.equals treats a null value as false.
        setProgressVisible(BoolOps.anyOf(Boolean.TRUE.equals(show), false));
    }

    /**
     * Returns Unit.INSTANCE to fit the Kotlin function type that EventObserver takes. When
     * BoolOps.bothSet(dataLoaded, ...) holds, a generic load-error toast appears. Otherwise codes
     * 999 and 998 drop the shimmer and show the error view so retryLoad can reload, and any other
     * code toasts the server message.
     */
    private Unit handleResult(ApiError error) {
        setProgressVisible(false);
        boolean authChallenge =
                error.getCode() == 999 || error.getCode() == 998;
        if (BoolOps.bothSet(dataLoaded, authChallenge)) {
            showToast(getString(StringIds.load_error));
        } else if (authChallenge) {
            setLoadingVisible4(false);
            showErrorView();
        } else {
            showToast(error.getMessage());
        }
        return Unit.INSTANCE;
    }

    private void onSettingLoaded(GetOtherSettingResponse.OtherSetting loaded) {
        // Ignores a setting whose place id differs from this fragment's.
        if (placeId.equals(viewModel.getLoadedPlaceId())) {
            applySetting(loaded);
            setLoadingVisible4(false);
            setProgressVisible(false);
        }
    }

    /**
     * Only a true event shows the dialog. It cannot be cancelled and has a single button, which
     * navigates back.
     */
    private Unit showErrorDialog(Boolean invalid) {
        if (invalid) {
            new AlertDialog.Builder(activity)
                    .setTitle(StringIds.exit_dialog_title)
                    .setMessage(StringIds.exit_dialog_message)
                    .setCancelable(false)
                    .setPositiveButton(StringIds.exit_dialog_button, (dialog, which) -> navigateBack())
                    .create()
                    .show();
        }
        return Unit.INSTANCE;
    }

    private void onOtherSettingChanged() {
        updateSaveButtonState();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitleText(getString(StringIds.other_setting_title));
    }

    @Override
    protected void showLoading() {
        if (BoolOps.alwaysFalse()) {
            super.showLoading();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(LayoutIds.fragment_other_setting, container, false);

        confirmButton = content.findViewById(ResourceIds.confirm_button);
        confirmButton.setOnClickListener(clickListener);
        paymentMethodText = content.findViewById(ResourceIds.payment_method_text);
        paymentMethodText.setOnClickListener(clickListener);

        RecyclerView preparationList = content.findViewById(ResourceIds.preparation_time_list);
        RecyclerView cancellationList = content.findViewById(ResourceIds.cancellation_time_list);
        preparationList.setLayoutManager(new LinearLayoutManager(activity));
        cancellationList.setLayoutManager(new LinearLayoutManager(activity));

        // Both adapters receive refresher so edits in either list re-evaluate the confirm button.
        preparationAdapter = new OtherTimeSettingAdapter(activity, OtherTimeSettingAdapter.OtherTimeSettingType.PREPARATION, refresher);
        preparationList.setAdapter(preparationAdapter);
        cancellationAdapter = new OtherTimeSettingAdapter(activity, OtherTimeSettingAdapter.OtherTimeSettingType.CANCELLATION, refresher);
        cancellationList.setAdapter(cancellationAdapter);

        firstContentView = content.findViewById(ResourceIds.first_content);
        secondContentView = content.findViewById(ResourceIds.second_content);
        loadingLayout = content.findViewById(ResourceIds.shimmer_layout);
        progressOverlay = content.findViewById(ResourceIds.progress_overlay);

        return content;
    }

    private void showPaymentMethod(int method) {
        // Codes 0 to 2 get their own label; any other code, such as 3, shows the unset text.
        switch (method) {
            case 0:
                paymentMethodText.setText(StringIds.payment_method_label_0);
                break;
            case 1:
                paymentMethodText.setText(StringIds.payment_method_label_1);
                break;
            case 2:
                paymentMethodText.setText(StringIds.payment_method_label_2);
                break;
            default:
                paymentMethodText.setText(StringIds.payment_method_unset);
                break;
        }
    }

    /**
     * Does nothing until createContentView has bound loadingLayout, so dataLoaded also stays false
     * in that case. Showing uses INVISIBLE, so the hidden content keeps its layout space under the
     * shimmer.
     */
    private void setLoadingVisible4(boolean visible) {
        if (loadingLayout == null) return;
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.startShimmerAnimation();
            firstContentView.setVisibility(View.INVISIBLE);
            secondContentView.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
        } else {
            loadingLayout.stopShimmerAnimation();
            loadingLayout.setVisibility(View.GONE);
            firstContentView.setVisibility(View.VISIBLE);
            secondContentView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            dataLoaded = true;
        }
    }

    private void setProgressVisible(boolean visible) {
        if (progressOverlay != null) progressOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateSaveButtonState() {
        // Enabled only when preparationAdapter.hasOnlyPreparationValues() is true and the payment
        // method is not 3.
        confirmButton.setEnabled(preparationAdapter.hasOnlyPreparationValues() && setting.getPayment_method() != 3);
    }

    /**
     * Replaces the current setting object, then refreshes the payment label and feeds the
     * preparation hours and free cancellation hours to their lists.
     */
    private void applySetting(GetOtherSettingResponse.OtherSetting s) {
        setting = s;
        showPaymentMethod(setting.getPayment_method());
        preparationAdapter.setHours(setting.getPreparation_time());
        cancellationAdapter.setHours(setting.getFree_cancellation_time());
    }

    /**
     * If the BoolOps.allOf check of a cached setting and a matching place id passes and this is
     * not a refresh, the content is revealed without a new request. Otherwise, on a first open
     * dataLoaded is false and the shimmer shows, while a retry after content appeared shows only
     * the overlay.
     */
    private void loadData(boolean refresh) {
        if (placeId.isEmpty()) {
            return;
        }
        if (BoolOps.allOf(viewModel.getLoadedSetting() != null, placeId.equals(viewModel.getLoadedPlaceId())) && !refresh) {
            setLoadingVisible4(false);
            return;
        }
        if (refresh && dataLoaded) {
            setProgressVisible(true);
        } else if (!dataLoaded) {
            setLoadingVisible4(true);
        }
        viewModel.loadOtherSetting(stringProvider, placeId);
    }

    private final View.OnClickListener clickListener = view -> {
        int id = view.getId();
        // Saving passes only the string provider and place id; the edited values are not handed
        // over here.
        if (id == ResourceIds.confirm_button) {
            viewModel.saveOtherSetting(stringProvider, placeId);
        } else if (id == ResourceIds.back_button) {
            activity.onBackPressed();
        } else if (id == ResourceIds.payment_method_text) {
            // The picked row goes to PaymentMethodPicker, which opens a confirm dialog before
            // anything changes.
            new ItemListDialog(
                    activity,
                    getString(StringIds.payment_method_title),
                    null,
                    activity.getResources().getStringArray(ArrayIds.payment_methods),
                    new PaymentMethodPicker(this)).show();
        }
    };

    // Applies the confirmed payment method only when it differs from the current one,
    // then refreshes the save button and the displayed method.
    private void onPaymentMethodConfirmed(int method, DialogInterface dialog, int which) {
        if (setting.getPayment_method() != method) {
            setting.setPayment_method(method);
            refresher.refresh();
            showPaymentMethod(method);
        }
    }

    private void showConfirmDialog(int title, String message, int method) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringIds.confirm, (dialog, which) -> onPaymentMethodConfirmed(method, dialog, which))
                .create().show();
    }

    /**
     * Package-private static entry that lets PaymentMethodPicker open the private confirm dialog.
     */
    static void showDialogFromListener(OtherSettingFragment fragment, int title, String message, int method) {
        fragment.showConfirmDialog(title, message, method);
    }
}
