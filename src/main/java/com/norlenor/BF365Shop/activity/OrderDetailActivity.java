/*
 * Shows one booking order to the shop and lets the shop change its handling status, remark, price
 * adjustment, time, service, customer count and customer details. loadData builds the notification
 * timer and then calls reloadOrder, which reads the order id from the intent and requests the
 * detail. Replies from the base request methods arrive in onRequestSuccess, keyed by their request
 * tag. There the JSON is parsed into the shared OrderDetailModel and the bind methods run in a
 * fixed order, or the detail is fetched again after a successful change. A modify flow
 * (submitReorder, then confirmModification) is tracked by isModifyPending and the modify button's
 * tag, and while it is pending the back key does not leave the screen.
 */
package com.norlenor.BF365Shop.activity;

import app.base2.AppBaseActivity;
import app.network.ErrorReporter;
import app.notification.NotificationHelper;
import request.OverbookRequest;
import app.res.ArrayIds;
import app.res.ColorIds;
import app.res.DimenIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.ui.adapter2.BookingDiscountAdapter;
import app.ui.adapter2.ExtraServiceAdapter;
import app.ui.adapter2.ExtraServicePriceAdapter;
import app.ui.adapter2.ServiceAdapter;
import app.ui.adapter2.ServiceQuantityAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.fragment.ModifyServiceFragment;
import com.norlenor.BF365Shop.fragment.ModifyTimeFragment;
import com.norlenor.BF365Shop.fragment.OrderListFragment;
import com.norlenor.BF365Shop.model.BookingDiscountModel;
import com.norlenor.BF365Shop.model.OrderDetailModel;
import com.norlenor.BF365Shop.net.response.order.UpdateOrderResponse;
import com.norlenor.BF365Shop.utils.AmountUtils;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.CommonUtils;
import com.norlenor.BF365Shop.utils.FormattingKt;
import com.norlenor.BF365Shop.utils.HiddenNotificationTimer;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.NumberFormats;
import com.norlenor.BF365Shop.utils.StatusChecker;
import com.norlenor.view.NumberInputText;
import com.norlenor.view.QuickButtonLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import dialog.ConfirmDialog;
import dialog.ItemListDialog;
import dialog.NumberPickerDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;

import common.ExtraBundle;
import app.common.PermissionCallback;
import prefs.PreferenceStore;
import common.ResultCallback;

import com.norlenor.BF365Shop.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AppBaseActivity {
    private final int optionTime = 0;
    private final int optionPicker = 1;
    private final int optionService = 2;
    /**
     * Main-thread handler used only by scheduleButtonUpdate, which clears all of its pending
     * messages on each scroll so that only the newest visibility update runs.
     */
    private final Handler handler = new Handler();

    /**
     * Read from the intent's "bundle" extra by readBundleArgs and used as the key of every
     * request, the notification to cancel and the order number shown.
     */
    private String orderId;
    private int lang;
    private Locale userLocale;
    /**
     * Starts from the intent's "sms" flag, is then recomputed from membercontact on every parsed
     * reply and forced to true for orders with a shop reference; bindCustomerInfo reads it to
     * choose between the real phone and a hidden placeholder.
     */
    private boolean showPhone;
    private String[] reasonLabels;
    /**
     * Set to true only when the reorder request returns error "0" and cleared by the
     * ConfirmModifyOrder reply; while true, onBackPressed shows a notice instead of leaving.
     */
    private boolean isModifyPending;
    /**
     * Together with hasPendingFlag and hasExtraPending, any true value makes updateHintText show
     * the pending-modification notice; all three are cleared on ConfirmModifyOrder.
     */
    private boolean hasExtraChange;
    private boolean hasPendingFlag;
    private boolean hasExtraPending;
    private String currentUserId;
    private String userPlaceId;
    private HiddenNotificationTimer sessionHelper;
    /**
     * True when the parsed shopref is "0"; it is set only from a getOrderData reply, so a
     * getModifyOrderData reply reuses the last value. It decides the unable/reject label, the
     * success test for changes and the extra cancel reason sent.
     */
    private boolean isShopOrder;
    /**
     * Total text built by bindPriceSection, either points or a formatted price, and handed to the
     * modify-time and modify-service screens as TOTAL_AMOUNT.
     */
    private String totalText;
    private OrderDetailModel orderModel;
    private ExtraBundle pageArgs;
    /**
     * These raw lists are the same objects as the model's serviceModelList and extraServiceModels,
     * so each adapter built on them shows whatever the model holds once notified.
     */
    private List serviceList;
    private List extraServiceList;
    private List discountList;
    private ServiceAdapter serviceAdapter;
    private ServiceAdapter mainServiceAdapter;
    private BaseQuickAdapter extraServiceAdapter;
    private BaseQuickAdapter extraAdapter;
    private BookingDiscountAdapter discountAdapter;
    private ServiceQuantityAdapter balanceAdapter;
    private ExtraServiceAdapter extraBalanceAdapter;
    /**
     * Callback for the modify-time screen: reloads the full order detail when the screen reports a
     * change.
     */
    private ResultCallback modifiedCallbackA;
    /**
     * Callback for the modify-service screen: loads the modified-order data instead and marks the
     * modification as waiting.
     */
    private ResultCallback modifiedCallbackB;
    private TextView discountText;
    private TextView customerText;
    private ImageView arrowIcon;
    private View expandPanel;

    /**
     * Last URL requested; onRequestSuccess passes it to the JSON error report, so it names the
     * newest request sent rather than necessarily the one that failed.
     */
    private String requestUrl;
    private View panelView;
    private View secondaryPanel;
    private View rewardPanel;
    /**
     * Leaves orderId and showPhone unchanged when the intent has no "bundle" extra, so a reload
     * keeps the previous order.
     */
    private void readBundleArgs() {// 讀取資料
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            orderId = bundle.getString("orderid");
            showPhone = bundle.getBoolean("sms", false);
        }
    }

    /**
     * The reply comes back tagged "getModifyOrderData", which bindPriceSection treats as updated
     * data and so prefers the model's new* values.
     */
    private void requestModifyOrderData() {
        HashMap<String, String> tokens = new HashMap<>();
        tokens.put("orderid", orderId);
        requestUrl = baseUrl + "/api_v1/public/ios/old/owner/booking_akuntant_shop1?orderid=" + orderId;
        getRequest(this, "getModifyOrderData", requestUrl, 3, true);
    }

    // 重新加载
    private void reloadOrder() {
        // 更新 loading
        setLoadingVisible(true);
        // 读取传递的数据
        readBundleArgs();
        requestOrderDetail();
        // 取消Notification
        NotificationHelper.getInstance(this).cancelNotification(orderId);
    }

    // 請求網路資料
    private void requestOrderDetail() {
        HashMap<String, String> tokens = new HashMap<>();
        tokens.put("orderid", orderId);
        requestUrl = baseUrl + "/api_v1/android/4.0/owner/3.1/OrderDetail?orderid=" + orderId + "&lang=" + lang;
        getRequestWithCache(this, "getOrderData", requestUrl, 0, true, requestUrl, CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_order_detail;
    }

    /**
     * 收縮 Panel
     */
    private void collapsePanel(View triggerView, View panel) {
        panel.setVisibility(View.GONE);
        if (triggerView == customerLayout) {
            arrowIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_collapsed));
        } else {
            ((TextView) triggerView).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableIds.ic_collapsed), null);
        }
    }

    /**
     * An order counts as pending when the user has not cancelled it (userstatus not "2") and the
     * shop has not handled it yet (shophandle "0"); onBackPressed then asks before leaving.
     */
    private boolean isPendingOrder() {
        return !"2".equals(orderModel.userstatus) && "0".equals(orderModel.shophandle);
    }

    /**
     * Unlike reloadOrder it neither re-reads the intent nor cancels the notification; it only
     * shows the loading view and fetches again with the current order id.
     */
    @Override
    protected void onReload() {
        // 更新 loading
        setLoadingVisible(true);
        // 請求網路
        requestOrderDetail();
    }

    // region =============   初始化   =============
    @Override
    public void initData(ExtraBundle bundle) {
        PreferenceStore prefs = PreferenceStore.getInstance();
        lang = LanguageManager.getInstance(this).getCurrentLanguageIndex();
        userLocale = LanguageManager.getInstance(this).getCurrentLocale();
        currentUserId = prefs.getString(this, "userDetails", "uid");
        userPlaceId = prefs.getString(this, "userDetails", "user_placeid");
        reasonLabels = getResources().getStringArray(ArrayIds.cancel_reasons);
        isModifyPending = false;
        hasExtraChange = false;
        hasPendingFlag = false;
        hasExtraPending = false;

        orderModel = new OrderDetailModel();
        // No copy is made here: serviceList and extraServiceList point at the model's lists, so
        // the model filling them in place feeds all six list adapters.
        serviceList = orderModel.serviceModelList;
        extraServiceList = orderModel.extraServiceModels;
        discountList = new ArrayList<>();

        serviceAdapter = new ServiceAdapter(LayoutIds.item_order_service, serviceList, "service");
        serviceRecycler.setAdapter(serviceAdapter);

        mainServiceAdapter = new ServiceAdapter(LayoutIds.item_price_service, serviceList, "mainService");
        mainServiceRecycler.setAdapter(mainServiceAdapter);

        extraAdapter = new ExtraServicePriceAdapter(LayoutIds.item_price_service, extraServiceList);
        extraPriceRecycler.setAdapter(extraAdapter);

        discountAdapter = new BookingDiscountAdapter(LayoutIds.item_booking_discount, discountList);
        discountRecycler.setAdapter(discountAdapter);

        balanceAdapter = new ServiceQuantityAdapter(LayoutIds.item_balance_service, serviceList);
        balanceRecycler.setAdapter(balanceAdapter);

        extraBalanceAdapter = new ExtraServiceAdapter(LayoutIds.item_balance_service, extraServiceList);
        extraBalanceRecycler.setAdapter(extraBalanceAdapter);

        extraServiceAdapter = new ExtraServiceAdapter(LayoutIds.item_extra_service, extraServiceList);
        extraServiceRecycler.setAdapter(extraServiceAdapter);

        // 設定 Callback
        modifiedCallbackA = new ResultCallback() {
            @Override
            public void onResult(ExtraBundle bundle) {
                if (bundle.getBoolean("modified")) {
                    requestOrderDetail();
                }
            }
        };
        modifiedCallbackB = new ResultCallback() {
            @Override
            public void onResult(ExtraBundle bundle) {
                // Only a reported change counts; "error" in the result becomes hasExtraPending, so
                // the hint shows, and the button moves to state 2 so the next tap confirms or
                // cancels.
                if (bundle.getBoolean("modified")) {
                    requestModifyOrderData();
                    hasExtraPending = bundle.getBoolean("error");
                    updateHintText();

                    updateModifyButton(2);
                }
            }
        };
    }
    // endregion

    @Override
    public void initView() {
        panelView = findViewById(ResourceIds.panel_view);
        loadingView = findViewById(ResourceIds.loading_view);
        scrollView = findViewById(ResourceIds.scroll_view);
        // Each scroll step goes to onScrollUpdated, which decides whether the top bar has been
        // scrolled past.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollUpdated(v, scrollX, scrollY, oldScrollX, oldScrollY));
        primaryQuickButtons = findViewById(ResourceIds.quick_navigation);
        secondaryQuickButtons = findViewById(ResourceIds.quick_navigation2);
        // 註冊 ButtonType
        primaryQuickButtons.setOnSelectQuickButtonListener(quickButtonListener);
        secondaryQuickButtons.setOnSelectQuickButtonListener(quickButtonListener);

        shopRefLayout = findViewById(ResourceIds.layout_shop);
        customerOrdersLink = findViewById(ResourceIds.link_customerOrders);
        backButton = findViewById(ResourceIds.bt_back);
        shopRefText = findViewById(ResourceIds.shop_order_number);
        orderNumberText = findViewById(ResourceIds.orderNumber);
        orderDateText = findViewById(ResourceIds.transactionDate);
        placeNameText = findViewById(ResourceIds.placeName);
        serviceRecycler = findViewById(ResourceIds.service);
        priceText = findViewById(ResourceIds.price);
        customerTotalText = findViewById(ResourceIds.tv_total_cost);
        statusLabel = findViewById(ResourceIds.orderStatus);
        shopRefContainer = findViewById(ResourceIds.layout_shopOrderNumber);
        adjustmentInput = findViewById(ResourceIds.et_adjustment);
        adjustmentInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button is enabled only while the entered adjustment is non-zero, so a
                // zero adjustment is never posted from an empty field.
                adjustmentSubmitButton.setEnabled(adjustmentInput.getValue() != 0);
            }
        });
        adjustmentSubmitButton = findViewById(ResourceIds.bt_submit);
        shopRemarkInput = findViewById(ResourceIds.et_shopRemark);
        statusButtonsLayout = findViewById(ResourceIds.layout_statusButton);
        pendingStatusButton = findViewById(ResourceIds.pendingState);
        arrangedStatusButton = findViewById(ResourceIds.tv_arranged);
        absentStatusButton = findViewById(ResourceIds.tv_absent);
        unableStatusButton = findViewById(ResourceIds.tv_unable);
        statusText = findViewById(ResourceIds.txt_state);
        usedStatusButton = findViewById(ResourceIds.tv_order_used);
        customerLayout = findViewById(ResourceIds.customer_layout);
        discountLabel = findViewById(ResourceIds.tv_customer_bookingCancelReason);
        hintText = findViewById(ResourceIds.tv_hint);
        arrowIcon = findViewById(ResourceIds.customer_icon_expand);
        expandPanel = findViewById(ResourceIds.order_main);
        priceEmptyLabel = findViewById(ResourceIds.tv_customerTotal);
        priceLayout = findViewById(ResourceIds.layout_priceSection);
        modifyButton = findViewById(ResourceIds.modify);
        cancelModifyButton = findViewById(ResourceIds.cancel);
        modifyActionsLayout = findViewById(ResourceIds.layout_modify);
        priceDateText = findViewById(ResourceIds.date);
        priceTimeText = findViewById(ResourceIds.time);
        totalLabel = findViewById(ResourceIds.total);
        mainServiceRecycler = findViewById(ResourceIds.service_list);
        extraPriceRecycler = findViewById(ResourceIds.extrastd_recycler);
        extraServiceRecycler = findViewById(ResourceIds.discountService_list);
        discountRecycler = findViewById(ResourceIds.discount_recycler);
        totalAmountText = findViewById(ResourceIds.tv_masterTotalPrice);
        rewardLayout = findViewById(ResourceIds.reward_redeem_layout);
        rewardText = findViewById(ResourceIds.tv_reward_redeem);
        discountLayout = findViewById(ResourceIds.discount_layout);
        discountValueText = findViewById(ResourceIds.text_listings);
        discountText = findViewById(ResourceIds.discount_title);
        secondaryPanel = findViewById(ResourceIds.secondary_panel);
        balanceRecycler = findViewById(ResourceIds.service_list2);
        extraBalanceRecycler = findViewById(ResourceIds.service_list3);
        balanceText = findViewById(ResourceIds.text_listings2);
        extraBalanceText = findViewById(ResourceIds.text_listings3);
        customerText = findViewById(ResourceIds.customer_title);
        rewardPanel = findViewById(ResourceIds.reward_redeem_panel);
        customerNameText = findViewById(ResourceIds.customer_name);
        customerPhoneText = findViewById(ResourceIds.customer_phone);
        whatsappLayout = findViewById(ResourceIds.tv_customerWhatsapp);
        callLayout = findViewById(ResourceIds.tv_customerCall);
        chatLayout = findViewById(ResourceIds.tv_customerChat);
        emailText = findViewById(ResourceIds.customer_email);
        addressText = findViewById(ResourceIds.customer_address);
        addressLabel = findViewById(ResourceIds.title_b);
        remarkLabel = findViewById(ResourceIds.title_c);
        footerLabel = findViewById(ResourceIds.text_listings5);
        bottomLabel = findViewById(ResourceIds.titleText);
        extraServiceLayout = findViewById(ResourceIds.layout_extraService2);
        extraServicePanel = findViewById(ResourceIds.secondary_panel_2);
        adjustmentText = findViewById(ResourceIds.tv_adjustment);


        setupRecyclerView(serviceRecycler);
        setupRecyclerView(mainServiceRecycler);
        setupRecyclerView(extraServiceRecycler);
        setupRecyclerView(discountRecycler);
        setupRecyclerView(balanceRecycler);
        setupRecyclerView(extraBalanceRecycler);
        setupRecyclerView(extraPriceRecycler);
    }

    /**
     * Switches bars once scrollY reaches the primary bar's top plus the offset dimension; with a
     * top of 400 and an offset of 48, the pinned bar appears from scrollY 448.
     */
    private void onScrollUpdated(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scheduleButtonUpdate(primaryQuickButtons.getTop() + getResources().getDimension(DimenIds.quick_button_offset) <= scrollY);
    }

    private void scrollToView(View targetView) {
        // Uses the target's getTop, which is relative to its parent, so it lands correctly only
        // for views placed directly in the scroll content.
        scrollView.smoothScrollTo(0, targetView.getTop());
    }

    private void onRemarkFocusChanged(View v, boolean hasFocus) {
        // Saves only on losing focus and only when the text differs from the stored remark, so
        // simply moving focus posts nothing.
        if (!hasFocus && !TextUtils.equals(orderModel.shopremark, shopRemarkInput.getText().toString())) {
            submitOrderChange("shopremark", shopRemarkInput.getText().toString(), false);
        }
    }

    /**
     * Rejecting sends shophandle "3"; for non-shop orders submitOrderChange also adds the fixed
     * usercancelreason.
     */
    private void onConfirmReject(DialogInterface dialog, int which) {
        submitOrderChange("shophandle", "3", false);
    }

    private void onDialogFinish(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Accepting sends shophandle "1" with back handling, so a successful reply finishes the screen
     * instead of reloading.
     */
    private void onConfirmAccept(DialogInterface dialog, int which) {
        submitOrderChange("shophandle", "1", true);
    }

    /**
     * Posts the typed text as skipreason; submitOrderChange adds shophandle "3" for that key, so
     * the reason and the refusal go in one request.
     */
    private void onReasonConfirm(EditText input, DialogInterface dialog, int which) {
        String reason = String.valueOf(input.getText());
        logEvent("negative reason", reason);
        submitOrderChange("skipreason", reason, false);
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void onModifyConfirm(DialogInterface dialog, int which) {
        hideNotifications();
    }

    @Override
    public void onBackPressed() {
        if (!isModifyPending) {
            if (isPendingOrder()) {
                showCancelDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            hintText.setText(getString(StringIds.modify_unconfirmed_notice));
            hintText.setVisibility(View.VISIBLE);
            expandPanel.setBackground(getResources().getDrawable(DrawableIds.bg_modify_pending));
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("ORDER_SHOP_HANDLE_KEY", orderModel.shophandle);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private boolean isTicketOrder() { // 是否是 電子機票
        // Decided by the first service only; an empty list counts as not a ticket order.
        if (serviceList.size() > 0) {
            OrderDetailModel.ServiceModel model = (OrderDetailModel.ServiceModel) serviceList.get(0);
            return model.isTicketService();
        }
        return false;
    }

    /**
     * 更新按鈕顯示狀態
     *
     * @param isScrolledPast 是否已捲過上方按鈕列
     */
    private void updateButtonVisibility(boolean isScrolledPast) {
        // Exactly one bar is visible at a time; the panel view is removed from layout while the
        // pinned bar shows.
        primaryQuickButtons.setVisibility(isScrolledPast ? View.INVISIBLE : View.VISIBLE);
        secondaryQuickButtons.setVisibility(isScrolledPast ? View.VISIBLE : View.INVISIBLE);
        panelView.setVisibility(isScrolledPast ? View.GONE : View.VISIBLE);
    }

    // 只保留最後一次的更新
    private void scheduleButtonUpdate(boolean isScrolledPast) {
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> updateButtonVisibility(isScrolledPast));
    }

    // 按鈕 Listener
    private void onReturnReasonClick(Dialog dialog, View v) {
        // Each sheet option that opens a reason dialog dismisses the sheet first, and the typed
        // reason is then posted through onReasonConfirm.
        showReasonInput(StringIds.return_reason_title, StringIds.return_reason_hint);
        dialog.dismiss();
    }

    private void onScrollDownClick(Dialog dialog, View v) {
        scrollView.fullScroll(130);
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onRefundReasonClick(Dialog dialog, View v) {
        showReasonInput(StringIds.refund_reason_title, StringIds.refund_reason_hint);
        dialog.dismiss();
    }

    private void onErrorDialogFinish(DialogInterface dialog, int which) {
        finish();
    }

    private void onPickerChanged(NumberPicker picker, int oldVal, int newVal) {
        requestOverbookUpdate(newVal, false);
    }

    private void onBottomSheetAction(int index) {
        // Indexes follow the order of the four labels built in widgetClick: 0 time, 1 customer
        // count, 2 service, 3 customer info. customerValue must hold an integer for the picker,
        // which runs from 1 to 100.
        if (index == 1) {
            new NumberPickerDialog(OrderDetailActivity.this, 1, 100, Integer.parseInt(orderModel.customerValue.trim()), (picker, oldVal, newVal) -> onPickerChanged(picker, oldVal, newVal)).show();
        } else if (index == 0) {
            pageArgs = new ExtraBundle();
            pageArgs.put("serviceList", serviceList);
            pageArgs.put("customerValue", orderModel.customerValue);
            pageArgs.put("datetime", orderModel.begintime);
            pageArgs.put("TOTAL_AMOUNT", totalText);
            pageArgs.put("orderid", orderId);
            openFragmentForResult(ModifyTimeFragment.class, pageArgs, modifiedCallbackA, false, 0, getString(StringIds.modify_order_title));
        } else if (index == 2) {
            pageArgs = new ExtraBundle();
            // The service screen gets a shallow copy of the list, so adding or removing entries
            // there does not change the list that the adapters here display; the time screen at
            // index 0 gets the shared list itself.
            pageArgs.put("serviceList", new ArrayList<>(serviceList));
            pageArgs.put("customerValue", orderModel.customerValue);
            pageArgs.put("TOTAL_AMOUNT", totalText);
            pageArgs.put("datetime", orderModel.begintime);
            pageArgs.put("orderid", orderId);
            openFragmentForResult(ModifyServiceFragment.class, pageArgs, modifiedCallbackB, false, 0, getString(StringIds.modify_order_title));
        } else if (index == 3) {
            Intent intent = new Intent(this, UpdateCustomerInfoActivity.class);
            intent.putExtra("NAME_EXTRA", orderModel.customername);
            intent.putExtra("EMAIL_EXTRA", orderModel.customermail);
            intent.putExtra("MOBILE_CODE_EXTRA", orderModel.country);
            intent.putExtra("MOBILE_NUMBER_EXTRA", orderModel.customermobile);
            intent.putExtra("ORDER_ID_EXTRA", orderId);
            // Request code 200 is matched in onActivityResult, which reloads the detail after an
            // OK result.
            startActivityForResult(intent, 200);
        }
    }

    /**
     * 修改訂單按鈕狀態
     */
    private void updateModifyButton(int modifyStatus) {
        // The tag set here is what widgetClick reads: null means no modification started, "modify"
        // means the reorder was requested, "modified" means a service change waits for
        // confirmation; other codes change nothing.
        switch (modifyStatus) {
            case 1: // 按下 Modify
                modifyButton.setText(getString(StringIds.modify_confirm));
                modifyButton.setTag("modify");
                modifyActionsLayout.setVisibility(View.VISIBLE);
                break;
            case 2: // 等待 商家確認
                modifyButton.setText(getString(StringIds.modify_submitted));
                modifyButton.setTag("modified");
                cancelModifyButton.setVisibility(View.VISIBLE);
                break;
            case 0: // 初始狀態
                modifyButton.setText(getString(StringIds.modify_order));
                modifyButton.setTag(null);
                modifyActionsLayout.setVisibility(View.GONE);
                cancelModifyButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 修改訂單
     */
    private void submitReorder() {
        // Sends shophandle "4"; the "ModifyOrder" reply either sets isModifyPending or puts the
        // button back to state 0 with a failure toast.
        HttpParams params = new HttpParams();
        params.put("orderid", orderId);
        params.put("shophandle", "4");
        requestUrl = baseUrl + "/api_v1/public/ios/old/owner/booking_reorder_shop";
        postRequest(this, "ModifyOrder", requestUrl, params, 2, true);
    }

    private void styleStatusButton(TextView button, StateOrderButton style) {
        // DEFAULT and any other value fall through to the default style; SELECTED_PASS marks the
        // current state when its action is not allowed.
        switch (style) {
            case SELECTED:
                button.setBackgroundResource(DrawableIds.bg_status_selected);
                button.setTextColor(getResources().getColor(ColorIds.status_selected_text));
                break;
            case SELECTED_PASS:
                button.setBackgroundResource(DrawableIds.bg_status_selected_pass);
                button.setTextColor(Color.parseColor("#660faf92"));
                break;
            case DISABLE:
                button.setBackgroundResource(DrawableIds.bg_status_disabled);
                button.setTextColor(Color.parseColor("#66141618"));
                break;
            default:
                button.setBackgroundResource(DrawableIds.bg_status_default);
                button.setTextColor(getResources().getColor(ColorIds.status_default_text));
                break;
        }
    }

    private void scrollToViewLater(View targetView) {
        // Waits 100 ms so that a panel just expanded or collapsed is laid out before getTop is
        // read for the scroll.
        targetView.postDelayed(() -> scrollToView(targetView), 100);
    }

    private void openWhatsApp(String phoneNumber) {
        // The number is sent without a plus sign, unlike the dial path, which adds one.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://api.whatsapp.com/send?phone=" + phoneNumber)));
    }

    private void bindCustomerInfo(String name, String phone, String countryCode, String email, String address) {
        customerNameText.setText(name);
        if (showPhone) {
            // Looks the country up by name code in the library's English master list; when nothing
            // matches, only the bare number is shown without a dialling prefix.
            CCPCountry info = CCPCountry.getCountryForNameCodeFromLibraryMasterList(this, CountryCodePicker.Language.ENGLISH, countryCode);
            String phoneText = (info != null ? "+" + info.getPhoneCode() + " " : "") + phone;
            customerPhoneText.setText(phoneText);
        } else {
            customerPhoneText.setText(getString(StringIds.phone_hidden));
            whatsappLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);
        }
        // email and address must not be null, since isEmpty is called on them; the literal text
        // "null" counts as no address.
        if (email.isEmpty()) {
            emailText.setVisibility(View.GONE);
            remarkLabel.setVisibility(View.GONE);
        } else {
            remarkLabel.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.VISIBLE);
            emailText.setText(email);
        }
        if (!address.isEmpty() && !TextUtils.equals("null", address)) {
            addressLabel.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(address);
        } else {
            addressLabel.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {//客戶資料
            requestOrderDetail();
        }
    }

    /**
     * 修改訂單
     */
    private void submitOrderChange(String paramKey, String value, boolean handleBack) {
        // Builds one change request: the given key and value plus order id and language. For a
        // reason, shophandle "3" is added; for non-shop orders being refused, a fixed
        // usercancelreason is added. handleBack picks the tag that finishes on success instead of
        // reloading.
        HttpParams params = new HttpParams();
        params.put(paramKey, value);
        params.put("lang", lang);
        if (paramKey.equals("skipreason")) params.put("shophandle", "3");
        params.put("orderid", orderId);
        params.put("lang", LanguageManager.getInstance(this).getCurrentLanguageIndex());
        if (!isShopOrder && "shophandle".equals(paramKey) && "3".equals(value))
            params.put("usercancelreason", 8);
        requestUrl = baseUrl + "/api_v1/android/4.0/owner/3.1/OrderDetail";
        postRequest(this, handleBack ? "setDataHandleBack" : "setData", requestUrl, params, 1, true);
    }

    private void bindOrderNumber() {
        String orderNumber = getString(StringIds.order_number_prefix) + orderId;
        orderNumberText.setText(orderNumber);
    }

    private void hideShopRefViews() {
        shopRefLayout.setVisibility(View.GONE);
        shopRefContainer.setVisibility(View.GONE);
        shopRefText.setVisibility(View.GONE);
    }

    @Override
    public void widgetClick(View v) {
        // A missing btnAction is replaced by a new default instance, so every flag check below
        // reads that instance's defaults instead of failing on null.
        OrderDetailModel.BtnAction btnAction = (OrderDetailModel.BtnAction) CommonUtils.firstNonNull(orderModel.btnAction, new OrderDetailModel.BtnAction());
        int viewId = v.getId();
        if (viewId == ResourceIds.bt_back) {
            onBackPressed();
        } else if (viewId == ResourceIds.bt_submit) { // 提交折扣
            // Posts the entered value as text; the button is enabled only while that value is
            // non-zero, unless bindPriceSection has turned it into the reset button.
            submitOrderChange("shopadjustment", String.valueOf(adjustmentInput.getValue()), false);
        } else if (viewId == ResourceIds.pendingState) {
            if (btnAction.isShowPendingBtn) {
                onStatusButtonClick(pendingStatusButton);
            } else {
                showErrorDialog();
            }
        } else if (viewId == ResourceIds.tv_arranged) {
            if (btnAction.isShowArrangedBtn) {
                onStatusButtonClick(arrangedStatusButton);
            } else {
                showErrorDialog();
            }
        } else if (viewId == ResourceIds.tv_absent) {
            if (btnAction.isShowAbsent) {
                onStatusButtonClick(absentStatusButton);
            } else {
                showErrorDialog();
            }
        } else if (viewId == ResourceIds.tv_unable) {
            // For orders with a shop reference this button always means reject and opens the
            // confirmation, whatever isShowUnable says.
            if (isShopOrder) {
                if (btnAction.isShowUnable) {
                    onStatusButtonClick(unableStatusButton);
                } else {
                    showErrorDialog();
                }
            } else {
                showRejectDialog();
            }
        } else if (viewId == ResourceIds.tv_order_used) {
            if (btnAction.isShowUsedBtn) {
                onStatusButtonClick(usedStatusButton);
            } else {
                showErrorDialog();
            }
        } else if (viewId == ResourceIds.customer_layout) {
            togglePanel(customerLayout, expandPanel, false);
            scrollToViewLater(customerLayout);
        } else if (viewId == ResourceIds.discount_title) {
            togglePanel(discountText, secondaryPanel, false);
            scrollToViewLater(discountText);
        } else if (viewId == ResourceIds.customer_title) {
            togglePanel(customerText, rewardPanel, false);
            scrollToViewLater(customerText);
        } else if (viewId == ResourceIds.modify) {
            // The tag decides the step: the first tap starts a reorder and shows the actions, and
            // either later tag resets the button and confirms without coercion.
            if (modifyButton.getTag() == null) {
                updateModifyButton(1);
                submitReorder();
            } else if (modifyButton.getTag().equals("modify")) {
                updateModifyButton(0);
                confirmModification(false);
            } else if (modifyButton.getTag().equals("modified")) {
                updateModifyButton(0);
                confirmModification(false);
            }
        } else if (viewId == ResourceIds.cancel) {
            // Cancelling confirms with coerce set, then resets the button; the reply clears all
            // pending flags and reloads.
            confirmModification(true);
            updateModifyButton(0);
        } else if (viewId == ResourceIds.tv_customerWhatsapp) { // whatsapp
            CCPCountry info = CCPCountry.getCountryForNameCodeFromLibraryMasterList(this, CountryCodePicker.Language.ENGLISH, orderModel.country);
            openWhatsApp((info != null ? info.getPhoneCode() : "") + orderModel.customermobile);
        } else if (viewId == ResourceIds.tv_customerCall) {
            CCPCountry info = CCPCountry.getCountryForNameCodeFromLibraryMasterList(this, CountryCodePicker.Language.ENGLISH, orderModel.country);
            String phoneNumber = (info != null ? "+" + info.getPhoneCode() : "") + orderModel.customermobile;
            callCustomer(phoneNumber);
        } else if (viewId == ResourceIds.tv_customerChat) {// 聊天
            // Chatting with oneself is refused by comparing the order's user id with the signed-in
            // uid; userid must be numeric for Integer.valueOf. The place id falls back to the
            // signed-in user's place and is left out when both are empty.
            if (!orderModel.userid.equals(currentUserId)) {
                Intent intent = new Intent(this, InboxChatActivity.class);
                Bundle args = new Bundle();
                args.putString("com.bookfun.member.FRIEND_AVATAR_EXTRA", "");
                args.putInt("com.bookfun.member.FRIEND_ID_EXTRA", Integer.valueOf(orderModel.userid));
                args.putString("com.bookfun.member.FRIEND_NAME_EXTRA", orderModel.customername);
                String placeId = !TextUtils.isEmpty(orderModel.placeid) ? orderModel.placeid : userPlaceId;
                if (!TextUtils.isEmpty(placeId)) {
                    args.putString("ref_pid", placeId);
                }
                intent.putExtras(args);
                startActivity(intent);
            } else {
                showToast(getString(StringIds.chat_self_not_allowed));
            }
        } else if (viewId == ResourceIds.link_customerOrders) {
            ExtraBundle extra = new ExtraBundle();
            extra.put("USER_ID_EXTRA_KEY", orderModel.userid);
            extra.put("TOTAL_ORDER_EXTRA_KEY", 0);
            extra.put("TOTAL_COST_EXTRA_KEY", "0");
            extra.put("USER_NAME", orderModel.customername);
            openFragmentWithArgs(OrderListFragment.class, extra, true, 0, null);
        } else if (viewId == ResourceIds.shop_order_number) {
            // The four labels here must keep the order that onBottomSheetAction's indexes expect.
            new ItemListDialog(this, getString(StringIds.modify_options_title), null,
                    new String[]{getString(StringIds.modify_option_time), getString(StringIds.modify_option_customers), getString(StringIds.modify_option_service), getString(StringIds.modify_option_customer_info)},
                    index -> onBottomSheetAction(index)).show();
        }
    }

    private void setLoadingVisible(boolean visible) {
        // 更新 loading
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showErrorDialog() {
        // Shown whenever a status button is tapped but the order's btnAction does not allow that
        // action.
        new AlertDialog.Builder(this).setTitle(getString(StringIds.action_unavailable_title)).setMessage(getString(StringIds.action_unavailable_message)).setPositiveButton(getString(StringIds.action_unavailable_ok), null).create().show();
    }

    private void showRejectDialog() {
        new AlertDialog.Builder(this)
                .setTitle(StringIds.reject_title)
                .setMessage(StringIds.reject_message)
                .setNegativeButton(StringIds.reject_cancel, null)
                .setPositiveButton(StringIds.reject_confirm, (dialog, which) -> onConfirmReject(dialog, which))
                .create().show();
    }

    private void showCancelDialog() {
        // Leaving finishes without a change; accepting posts shophandle "1" and closes only after
        // a successful reply.
        new AlertDialog.Builder(this).setTitle(getString(StringIds.pending_order_title)).setMessage(getString(StringIds.pending_order_message)).setNegativeButton(getString(StringIds.pending_order_leave), (dialog, which) -> onDialogFinish(dialog, which)).setPositiveButton(getString(StringIds.pending_order_accept), (dialog, which) -> onConfirmAccept(dialog, which)).show();
    }

    /**
     * 訂單內容
     */
    private void bindOrderInfo(String beginTime, String actualPay, String shopRemark, String payMethod, String placeName, String amtscore) {
        // The begin time is expected as yyyy-MM-dd HH:mm; for ticket orders only the first ten
        // characters of the reformatted text, the dd/MM/yyyy part, are shown.
        String formattedDate = FormattingKt.reformatDate(beginTime, "yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm");
        if (isTicketOrder()) {
            if (beginTime.length() >= 10) {
                orderDateText.setText(formattedDate.substring(0, 10));
            }
        } else {
            orderDateText.setText(formattedDate);
        }

        placeNameText.setText(placeName);
        // Pay method "5" shows points instead of money; this priceText is later replaced by the
        // total that bindPriceSection sets, since that method runs afterwards.
        String paymentText = TextUtils.equals(payMethod, "5") ? amtscore + " " + getString(StringIds.points_unit) : getString(StringIds.price_format).replace("{price}", actualPay);
        priceText.setText(paymentText);
        shopRemarkInput.setText(shopRemark);
        serviceAdapter.setQuantity(orderModel.customerValue);
        serviceAdapter.notifyDataSetChanged();

        String statusText = "";
        // Final statuses take precedence over the per-method labels; any pay method not listed
        // leaves the label empty.
        if (StatusChecker.isFinalStatus(payMethod)) {
            statusText = getString(StringIds.pay_status_final);
        } else {
            switch (payMethod) {
                case "1":
                    statusText = getString(StringIds.pay_method_code_1);
                    break;
                case "4":
                    statusText = getString(StringIds.pay_method_code_4);
                    break;
                case "2":
                    statusText = getString(StringIds.pay_method_code_2);
                    break;
                case "5":
                    statusText = getString(StringIds.pay_method_points);
                    break;
            }
        }
        // Only "1" and final statuses change the colour; other methods keep the previous colour.
        if ("1".equals(payMethod)) {
            statusLabel.setTextColor(getResources().getColor(ColorIds.pay_status_highlight));
        } else if (StatusChecker.isFinalStatus(payMethod)) {
            statusLabel.setTextColor(getResources().getColor(ColorIds.pay_status_final));
        }
        statusLabel.setText(statusText);
    }

    private void bindStatusButtons(String userStatus, String shopHandle) {
        logEvent("orderDetailStatus", "start");
        logEvent("userstatus", userStatus);
        logEvent("shophandle", shopHandle);
        // A cancelled order (userstatus "2") hides the buttons and shows a reason: shophandle "2"
        // means absent, "3" means unable or rejected by order type, and otherwise usercancelreason
        // must be a valid index into the cancel reason array.
        if (userStatus.equals("2")) {
            String reason;
            if (shopHandle.equals("2")) {
                reason = getString(StringIds.cancel_reason_absent);
            } else if (shopHandle.equals("3")) {
                reason = isShopOrder ? getString(StringIds.unable_to_serve) : getString(StringIds.cancel_reason_rejected);
            } else {
                int idx = Integer.valueOf(orderModel.usercancelreason);
                reason = reasonLabels[idx];
            }
            String message = String.format("%s\n%s %s", getString(StringIds.order_cancelled), getString(StringIds.cancel_reason_label), reason);
            statusButtonsLayout.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(message);
        } else {
            statusButtonsLayout.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            // 沒有超時才能挑選
            absentStatusButton.setVisibility(orderModel.timediff > 0 ? View.GONE : View.VISIBLE);
            OrderDetailModel.BtnAction btnAction = (OrderDetailModel.BtnAction)CommonUtils.firstNonNull(orderModel.btnAction,new OrderDetailModel.BtnAction());
            // First pass: each button is styled as usable or disabled from its btnAction flag.
            if (btnAction.isShowPendingBtn) {
                styleStatusButton(pendingStatusButton, StateOrderButton.DEFAULT);
            } else {
                styleStatusButton(pendingStatusButton, StateOrderButton.DISABLE);
            }
            if (btnAction.isShowArrangedBtn) {
                styleStatusButton(arrangedStatusButton, StateOrderButton.DEFAULT);
            } else {
                styleStatusButton(arrangedStatusButton, StateOrderButton.DISABLE);
            }
            if (btnAction.isShowUsedBtn) {
                styleStatusButton(usedStatusButton, StateOrderButton.DEFAULT);
            } else {
                styleStatusButton(usedStatusButton, StateOrderButton.DISABLE);
            }
            if (btnAction.isShowAbsent) {
                styleStatusButton(absentStatusButton, StateOrderButton.DEFAULT);
            } else {
                styleStatusButton(absentStatusButton, StateOrderButton.DISABLE);
            }
            if (btnAction.isShowUnable) {
                styleStatusButton(unableStatusButton, StateOrderButton.DEFAULT);
            } else {
                styleStatusButton(unableStatusButton, StateOrderButton.DISABLE);
            }

            // Second pass: the button matching the current shophandle is highlighted, as SELECTED
            // when its action is allowed or SELECTED_PASS when not; "4" and unknown values leave
            // no highlight.
            switch (shopHandle) {
                case "0":
                    if (btnAction.isShowPendingBtn) {
                        styleStatusButton(pendingStatusButton, StateOrderButton.SELECTED);
                    } else {
                        styleStatusButton(pendingStatusButton, StateOrderButton.SELECTED_PASS);
                    }
                    break;
                case "1":
                    if (btnAction.isShowArrangedBtn) {
                        styleStatusButton(arrangedStatusButton, StateOrderButton.SELECTED);
                    } else {
                        styleStatusButton(arrangedStatusButton, StateOrderButton.SELECTED_PASS);
                    }
                    break;
                case "2":
                    if (btnAction.isShowAbsent) {
                        styleStatusButton(absentStatusButton, StateOrderButton.SELECTED);
                    } else {
                        styleStatusButton(absentStatusButton, StateOrderButton.SELECTED_PASS);
                    }
                    break;
                case "3":
                    if (btnAction.isShowUnable) {
                        styleStatusButton(unableStatusButton, StateOrderButton.SELECTED);
                    } else {
                        styleStatusButton(unableStatusButton, StateOrderButton.SELECTED_PASS);
                    }
                    break;
                case "5":
                    if (btnAction.isShowUsedBtn) {
                        styleStatusButton(usedStatusButton, StateOrderButton.SELECTED);
                    } else {
                        styleStatusButton(usedStatusButton, StateOrderButton.SELECTED_PASS);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 價錢相關
     *
     * @param customerTotal 客戶支付
     * @param parsedDiscount   折扣
     * @param userRemark  折扣和原因
     * @param payMethod  付款方式
     */
    private void bindPriceSection(boolean isUpdated, String beginTime, String customerTotal, String originalTotal, String parsedDiscount, String jifenReceived, double customerRebate, String userRemark, String payMethod, String amtScore) {
        // 顯示預約內容
        if (isUpdated) {
            // For modify data, "null" marks an absent new total or time and "0.00" an absent new
            // original total or discount, and in those cases the current values are kept.
            customerTotal = orderModel.newcustomertotal.equals("null") ? customerTotal : orderModel.newcustomertotal;
            beginTime = orderModel.newbegintime.equals("null") ? beginTime : orderModel.newbegintime;
            originalTotal = orderModel.neworiginaltotal.equals("0.00") ? originalTotal : orderModel.neworiginaltotal;
            parsedDiscount = orderModel.newdiscounttotal.equals("0.00") ? parsedDiscount : orderModel.newdiscounttotal;
        }
        // Only a 16-character time is split: characters 0 to 10 are reformatted as the date and 11
        // to 16 are the hour and minute. A failed date reformat is ignored and leaves the previous
        // date text.
        if (beginTime.length() == 16) {
            try {
                String parsedDate = FormattingKt.reformatDate(beginTime.substring(0, 10), "yyyy-MM-dd", "dd/MM/yyyy");
                priceDateText.setText(parsedDate);
            } catch (Exception e) {
            }

            if (isTicketOrder()) {
                priceTimeText.setVisibility(View.INVISIBLE);
            } else {
                priceTimeText.setVisibility(View.VISIBLE);
                priceTimeText.setText(beginTime.substring(11, 16));
            }

        }

        totalLabel.setText(customerTotal);
        mainServiceAdapter.setPriceType(payMethod);
        mainServiceAdapter.setQuantity(customerTotal);
        mainServiceAdapter.notifyDataSetChanged();

        extraServiceAdapter.notifyDataSetChanged();
        extraAdapter.notifyDataSetChanged();

        // The extra-service section is shown only when the model holds at least one extra service.
        if (orderModel.extraServiceModels.size() == 0) {
            extraServiceLayout.setVisibility(View.GONE);
            extraServicePanel.setVisibility(View.GONE);
        } else {
            extraServiceLayout.setVisibility(View.VISIBLE);
            extraServicePanel.setVisibility(View.VISIBLE);
        }

// 積分
        if (!jifenReceived.equals("0")) {
            getString(StringIds.points_received);
        }

        // Reward points appear as a count plus the points unit; zero or fewer hides the row.
        if (orderModel.rewardPoint > 0) {
            rewardLayout.setVisibility(View.VISIBLE);
            rewardText.setText(String.format("%d %s", orderModel.rewardPoint, getString(StringIds.points_unit)));
        } else {
            rewardLayout.setVisibility(View.GONE);
        }
// 折扣 和 折扣 原因
        if (!userRemark.equals("")) { // 顯示折扣資料
            String taitle = getString(StringIds.user_remark_title);
            taitle += getString(StringIds.user_remark_suffix);
            discountLabel.setText(taitle);
            discountLabel.setTextColor(getResources().getColor(ColorIds.discount_text));
            discountValueText.setTextColor(getResources().getColor(ColorIds.discount_text));
            discountValueText.setText(userRemark);
        } else { // 折扣
            discountLayout.setVisibility(View.GONE);
        }
        // The discount list is rebuilt on every bind: a plain discount (type 0), a coupon paid by
        // the shop (type 2) and a shop adjustment (type 1), each only when it applies.
        discountList.clear();

        if (!parsedDiscount.isEmpty() && Double.parseDouble(parsedDiscount) != 0) {
            addDiscountModel(getString(StringIds.discount), "-", parsedDiscount, orderModel.customerValue, false, 0, null);
        }
        if (!TextUtils.isEmpty(orderModel.ccode) && orderModel.isCouponPayByShop()) {
            addDiscountModel(getString(StringIds.coupon), "-", orderModel.codediscount, orderModel.customerValue, false, 2, orderModel.ccode);
        }
        // Example: an adjustment of -12.345 gives operator "-", absolute 12.345, rounded half-up
        // to 12.35, so the line reads the label then "-$12.35"; +5 gives operator "+" and "$5.00"
        // with no sign. The input is hidden and cleared and the button becomes the enabled reset
        // button.
        final double adjustment = AmountUtils.parseAmount(orderModel.shopadjustment);
        if (adjustment != 0.0d) {
            final String adjustText = adjustment > 0 ? "+" : "-";
            BigDecimal abs = BigDecimal.valueOf(Math.abs(adjustment));
            BigDecimal res = abs.setScale(2, BigDecimal.ROUND_HALF_UP);
            String symbol = adjustment > 0 ? "" : "-";
            adjustmentText.setText(String.format("%s %s", getString(StringIds.shop_adjustment), symbol + "$" + res.toString()));
            adjustmentText.setVisibility(View.VISIBLE);
            adjustmentInput.setVisibility(View.GONE);
            adjustmentInput.clear();
            adjustmentSubmitButton.setText(StringIds.adjustment_reset);
            adjustmentSubmitButton.setEnabled(true);
            addDiscountModel(getString(StringIds.adjustment), adjustText, String.valueOf(Math.abs(adjustment)), orderModel.customerValue, false, 1, null);
        } else {
            adjustmentText.setVisibility(View.GONE);
            adjustmentInput.setVisibility(View.VISIBLE);
            adjustmentSubmitButton.setText(StringIds.adjustment_submit);
            adjustmentSubmitButton.setEnabled(false);
        }
        // 計算金額
        String formattedPrice = "0.00";
        // Points orders keep "0.00" here and show the points total; otherwise the balance combines
        // the original total, discount, the coupon counted only when the shop pays (0 if
        // unparsable) and the shop adjustment.
        if (!TextUtils.equals("5", payMethod)) {
            double couponDiscount = 0d;
            if (orderModel.isCouponPayByShop()) {
                try {
                    couponDiscount = Double.valueOf(orderModel.codediscount);
                } catch (NumberFormatException e) {
                }
            }
            double finalPrice = AmountUtils.computeBalance(originalTotal, parsedDiscount, couponDiscount, orderModel.shopadjustment);
            formattedPrice = NumberFormats.TWO_DECIMAL_FORMAT.format(finalPrice);
        }
        // Kept in totalText for the modify screens and shown in both price views, so it replaces
        // the paid text that bindOrderInfo set.
        totalText = TextUtils.equals("5", payMethod) ? amtScore + " " + getString(StringIds.points_total_suffix) : getString(StringIds.price_format).replace("{price}", formattedPrice);
        priceText.setText(totalText);
        totalAmountText.setText(totalText);
        customerTotalText.setText(customerTotal);
    }

    /**
     * 折扣明細、 底下折扣明細
     *
     * @param originalTotal     總額
     * @param parsedDiscount       折扣
     * @param fullDrain     尾款
     * @param payMethod     狀態
     */
    private void bindBalanceSection(String originalTotal, String parsedDiscount, String fullDrain, String payMethod) {
        // An empty or zero full payment, or a points order, shows the empty label instead of the
        // balance; otherwise originalTotal, parsedDiscount and fullDrain must all parse as
        // decimals.
        boolean isEmpty = TextUtils.isEmpty(fullDrain);// 尾款是不是有資料
        double fullValue = isEmpty ? 0 : Double.valueOf(fullDrain);
        if (fullValue == 0 || TextUtils.equals("5", payMethod)) {
            priceLayout.setVisibility(View.GONE);
            priceEmptyLabel.setVisibility(View.VISIBLE);
            return;
        }
        BigDecimal bigFull = new BigDecimal(fullDrain).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal bigCustomerTotal = new BigDecimal(originalTotal).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal bigDiscount = new BigDecimal(parsedDiscount).setScale(2, BigDecimal.ROUND_HALF_UP);
        String paidText = getString(StringIds.price_format).replace("{price}", bigFull.toString());// 顯示已付款
        // Each amount is rounded half-up to two places first; for example 100.00 minus 10.00 minus
        // 30.00 paid leaves 60.00 due.
        BigDecimal balance = bigCustomerTotal.subtract(bigDiscount).subtract(bigFull);// 計算額外付款金額
        String extraText = getString(StringIds.balance_due_format).replace("{price}", balance.toString());
        balanceText.setText(paidText);
        extraBalanceText.setText(extraText);
        balanceAdapter.setQuantity(orderModel.customerValue);
        balanceAdapter.notifyDataSetChanged();
        extraBalanceAdapter.notifyDataSetChanged();
    }

    /**
     * Offers to hide notifications; only the positive button acts, through sessionHelper.hide.
     */
    private void showModifyConfirm() {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        dialog.setTitle(getString(StringIds.notification_prompt_title));
        dialog.setMessage(getString(StringIds.notification_prompt_message));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringIds.notification_prompt_confirm), (dialog12, which) -> onModifyConfirm(dialog12, which));// 確定
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringIds.notification_prompt_cancel), (DialogInterface.OnClickListener) null);// 取消
        dialog.show();
    }

    private void showReasonInput(int titleResId, int hint) {
        View dialogView = LayoutInflater.from(this).inflate(LayoutIds.dialog_reason_input, null);
        // 提示框的标题
        TextView title = dialogView.findViewById(ResourceIds.tv_remark);
        title.setText(titleResId);
        // 提示框的输入框
        EditText input = dialogView.findViewById(ResourceIds.et_remark);
        input.setHint(hint);
        // Not cancelable, so the dialog closes only through confirm or cancel; confirm posts the
        // reason via onReasonConfirm.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView)// 显示自定义布局
                .setCancelable(false).setPositiveButton(getString(StringIds.confirm), (dialog1, which) -> onReasonConfirm(input, dialog1, which)).setNegativeButton(getString(StringIds.cancel), (dialog1, which) -> onDialogCancel(dialog1, which)).create();
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // 输入后按钮状态
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        // 新建提示框并显示
        dialog.show();
        // 初始禁用确定按钮
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Add discount model to discount list
     */
    private void addDiscountModel(String name, String operator, String amount, String customerValue, boolean recommend, int type, String couponCode) {
        // A coupon code is attached only when it is not blank; the adapter is notified after each
        // add.
        BookingDiscountModel model = new BookingDiscountModel(name, operator, amount, customerValue, recommend, type);
        if (!StringUtils2.isNullOrBlank(couponCode)) {
            model.setCouponCode(couponCode);
        }
        discountList.add(model);
        discountAdapter.notifyDataSetChanged();
    }

    private void callCustomer(String phoneNumber) {
        // Dials only when CALL_PHONE is granted, checked again inside the callback; a missing
        // dialer app is caught and logged instead of crashing.
        requirePermissions(new String[]{"android.permission.CALL_PHONE", "android.permission.ACCESS_COARSE_LOCATION"}, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPermissions) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                try {
                    if (ContextCompat.checkSelfPermission(activityContext, "android.permission.CALL_PHONE") != 0) return;
                    startActivity(intent);
                } catch (ActivityNotFoundException activityException) {
                    logEvent("callWithPhone", activityException.toString());
                    logEvent("撥打電話", "失敗");
                }
            }

            @Override
            public void onDenied() {
                showToast("取得電話權限失敗");
            }
        });
    }

    protected void showBottomSheet() {
        // Four options: refund reason, return reason, scroll to the bottom, and close; every
        // option dismisses the sheet.
        Dialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(LayoutIds.dialog_reject_options);

        TextView option1 = dialog.findViewById(ResourceIds.text_listings_1);
        TextView option2 = dialog.findViewById(ResourceIds.text_listings_2);
        TextView option3 = dialog.findViewById(ResourceIds.text_listings_3);
        TextView option4 = dialog.findViewById(ResourceIds.text_listings_4);

        option1.setOnClickListener(v -> onRefundReasonClick(dialog, v));
        option2.setOnClickListener(v -> onReturnReasonClick(dialog, v));
        option3.setOnClickListener(v -> onScrollDownClick(dialog, v));
        option4.setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }

    private void updateHintText() {
        if (hasExtraChange || hasPendingFlag || hasExtraPending) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(getString(StringIds.modify_pending_notice));
        } else {
            // INVISIBLE rather than GONE keeps the hint's space, so the layout does not jump when
            // the notice toggles.
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    // 展開
    private void togglePanel(View triggerView, View panel, boolean forceExpand) {
        // Expands a collapsed panel; with forceExpand the panel is never collapsed, which lets the
        // quick-navigation bars open a section without closing it again.
        if (panel.getVisibility() == View.GONE) {
            panel.setVisibility(View.VISIBLE);
            if (triggerView == customerLayout) {
                arrowIcon.setImageDrawable(getResources().getDrawable(DrawableIds.ic_expanded));
            } else {
                ((TextView) triggerView).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableIds.ic_expanded), null);
            }
        } else if (!forceExpand) {
            collapsePanel(triggerView, panel);
        }
    }

    private void promptIfNeeded() {
        // Runs only after a getOrderData reply and asks only when the timer allows it.
        if (sessionHelper.canShowNotification()) {
            showModifyConfirm();
        }
    }

    private void onStatusButtonClick(TextView button) {
        // A button already marked selected is ignored. Otherwise its tag is the shophandle value
        // to send, except that shop orders route "3" to the reason sheet and "2" to an absence
        // confirmation first.
        if (button.isSelected()) return;
        if (isShopOrder && button.getTag().equals("3")) {// 婉拒
            showBottomSheet();
        } else if (isShopOrder && button.getTag().equals("2")) { // 訂單超時 - 客戶沒來
            new AlertDialog.Builder(this).setMessage(getString(StringIds.absent_confirm_message)).setPositiveButton(getString(StringIds.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitOrderChange("shophandle", "2", false);
                }
            }).setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        } else {
            submitOrderChange("shophandle", button.getTag().toString(), false);
        }
    }

    /**
     * 確認修改訂單
     */
    private void confirmModification(boolean coerce) {
        HttpParams params = new HttpParams();
        params.put("orderid", orderId);
        // coerce is 1 when cancelling and 0 when confirming; rollback is always 1. The reply
        // resets every pending flag and reloads without checking for an error.
        if (coerce) {
            params.put("coerce", 1);
        } else {
            params.put("coerce", 0);
        }
        params.put("rollback", 1);
        requestUrl = baseUrl + "/api_v1/public/ios/old/owner/booking_refresh_shop";
        postRequest(OrderDetailActivity.this, "ConfirmModifyOrder", requestUrl, params, 4, true);
    }

    private void hideNotifications() {
        sessionHelper.hide();
    }

    private void setupRecyclerView(RecyclerView mRecyclerView) {
        // Vertical scrolling is turned off so each list lays out all of its rows inside the
        // NestedScrollView, which does the scrolling.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    private void requestOverbookUpdate(int value, boolean coerce) {
        new OverbookRequest(requestOwner, orderId, value, coerce).enqueue(new ResponseCallback(this) {
            public void onResponse(UpdateOrderResponse result, boolean sendError) {
                // The first attempt is sent without coerce; if the server reports overbooking, a
                // confirmation retries with coerce set, and that second reply always reloads the
                // detail.
                if (!coerce && result.isOverBooked()) {
                    new ConfirmDialog(OrderDetailActivity.this, () -> retry(value)).show();
                } else {
                    requestOrderDetail();
                }
            }

            private void retry(int value) {
                requestOverbookUpdate(value, true);
            }

            @Override
            public void onSuccess(Object result, boolean fromCache) {
                onResponse((UpdateOrderResponse) result, fromCache);
            }
        });
    }

    @Override
    public void loadData(Context context) {
        // The timer is keyed by the signed-in uid and must exist before reloadOrder, because the
        // getOrderData reply calls promptIfNeeded, which uses it.
        sessionHelper = new HiddenNotificationTimer(this, PreferenceStore.getInstance().getString(this, "userDetails", "uid"));
        reloadOrder();
    }

    @Override
    public void initListeners() {
        // Every click goes to widgetClick, which dispatches on the view id; the remark field saves
        // when it loses focus.
        customerOrdersLink.setOnClickListener(this);
        shopRefText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        adjustmentSubmitButton.setOnClickListener(this);
        pendingStatusButton.setOnClickListener(this);
        arrangedStatusButton.setOnClickListener(this);
        absentStatusButton.setOnClickListener(this);
        unableStatusButton.setOnClickListener(this);
        usedStatusButton.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        discountText.setOnClickListener(this);
        customerText.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        cancelModifyButton.setOnClickListener(this);
        whatsappLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        shopRemarkInput.setOnFocusChangeListener((v, hasFocus) -> onRemarkFocusChanged(v, hasFocus));
    }

    @Override
    public void onCacheSuccess(String method, int statusCode, String response) {
        super.onCacheSuccess(method, statusCode, response);
        // Passes its three arguments in the same order to onRequestSuccess, so cached data is
        // bound the same way as fresh data.
        onRequestSuccess(method, statusCode, response);
        AppUiUtils.handleErrorCode(this, "0");
    }

    @Override
    public void onRequestSuccess(String tag, int response, String flag) {
        setProgressState(0);
        // The 100 result marks a change for the caller, but finish replaces it with RESULT_OK.
        setResult(100);
        JSONObject jsObj = null;
        // The first argument is the JSON body and the third the request tag; a body that does not
        // parse is reported with the last URL and leads to a parse-failed toast.
        try {
            jsObj = new JSONObject(tag);
        } catch (JSONException e) {
            ErrorReporter.reportOkHttpJsonError("OrderDetailActivity", requestUrl, e, tag);
            e.printStackTrace();
        }
        if (jsObj != null) {
            switch (flag) {
                case "getModifyOrderData":
                case "getOrderData":
                    orderModel.parse(tag);
                    // Status 201 or a message containing "Incorrect" means the order cannot be
                    // shown; the non-cancelable dialog closes the screen and nothing is bound.
                    if (orderModel.status == 201 || orderModel.msg.contains("Incorrect")) {
                        new AlertDialog.Builder(this).setTitle(getString(StringIds.order_invalid_title)).setMessage(getString(StringIds.order_invalid_message)).setCancelable(false).setPositiveButton(getString(StringIds.order_invalid_ok), (dialog, which) -> onErrorDialogFinish(dialog, which)).show();
                        return;
                    }
                    String begintime = orderModel.begintime;
                    String originaltotal = orderModel.originaltotal;
                    String parsedDiscount = orderModel.discounttotal;
                    String shopremark = orderModel.shopremark;
                    String paymethod = orderModel.pay_method;
                    String userstatus = orderModel.userstatus;
                    String shophandle = orderModel.shophandle;
                    String customerValue = orderModel.customerValue;
                    String actualPay = orderModel.actualpay;
                    String jifenReceived = orderModel.jifen_received;
                    double customerRebate = 0d;
                    try {
                        customerRebate = Double.parseDouble(orderModel.customerrebate);
                    } catch (Exception e) {
                    }

                    String userremark = orderModel.userremark;
                    String actualpay = orderModel.actualpay;
                    String fulldrain= orderModel.fulldrain;
                    String customername = orderModel.customername;
                    String customermobile = orderModel.customermobile;
                    String country = orderModel.country;
                    String customermail = orderModel.customermail;
                    String address = orderModel.address;
                    String membercontact = orderModel.membercontact;
                    String amtscore= orderModel.amtscore;
                    String placeName = orderModel.getPlaceName(userLocale);

                    // A membercontact of "0" hides the phone; orders with a shop reference always
                    // show it.
                    showPhone = !membercontact.equalsIgnoreCase("0");// 顯示電話
                    if ("getOrderData".equals(flag)) {
                        isShopOrder = orderModel.shopref.equals("0");
                        if (isShopOrder) {
                            hideShopRefViews();
                        } else {
                            shopRefText.setVisibility(View.VISIBLE);
                            showPhone = true;
                        }
                    }
                    if (isShopOrder) {
                        unableStatusButton.setText(StringIds.unable_to_serve);

                    } else {
                        unableStatusButton.setText(StringIds.reject_order);
                    }

                    // Bind order matters: bindPriceSection must follow bindOrderInfo so that its
                    // total replaces the paid text in priceText.
                    bindOrderInfo(begintime, actualPay, shopremark, paymethod, placeName,amtscore);
                    bindStatusButtons(userstatus, shophandle);
                    bindPriceSection("getModifyOrderData".equals(flag), begintime, customerValue, originaltotal, parsedDiscount, jifenReceived, customerRebate, userremark, paymethod,amtscore);
                    bindBalanceSection(originaltotal,parsedDiscount,fulldrain,paymethod);
                    bindCustomerInfo(customername, customermobile, country, customermail, address);

                    if ("getOrderData".equals(flag)) {
                        promptIfNeeded();
                    }

                    setLoadingVisible(false);
                    bindOrderNumber();
                    break;
                case "setData":
                case "setDataHandleBack":
                    // Success means status 200 for shop orders and error 0 for the others; a
                    // failed change does nothing further here.
                    if ((isShopOrder && jsObj.optInt("status") == 200) || (!isShopOrder && jsObj.optInt("error") == 0)) {
                        if ("setDataHandleBack".equals(flag)) {
                            finish();
                        } else {
                            requestOrderDetail();
                        }
                    }
                    break;
                case "ModifyOrder": // 修改訂單
                    // Only error "0" starts the pending state; any other reply restores the modify
                    // button and reports failure.
                    if (jsObj.optString("error").equals("0")) {
                        isModifyPending = true;
                    } else {
                        updateModifyButton(0);
                        showToast(getString(StringIds.modify_order_failed));
                    }
                    break;
                case "ConfirmModifyOrder": // 確認修改
                    isModifyPending = false;
                    hasExtraChange = false;
                    hasPendingFlag = false;
                    hasExtraPending = false;
                    hintText.setVisibility(View.INVISIBLE);
                    expandPanel.setBackgroundColor(getResources().getColor(ColorIds.order_main_background));
                    requestOrderDetail();
                    break;
                default:
                    break;
            }
        } else {
            showToast(getString(StringIds.data_parse_failed));
        }
    }

    @Override
    public void onRequestError(String tag, int response, String flag) {
        super.onRequestError(tag, response, flag);
        // 刷新訂單列表
        setResult(100);
        handleRequestError();
    }

    @Override
    protected void onNewIntent(Intent intent) { // 取得新意圖
        super.onNewIntent(intent);
        setIntent(intent);
        reloadOrder();
    }

    //segmented state
    private void toggleQuickNavigationSelection(View v, QuickButtonLayout.ButtonType state) {
        // The selection is mirrored onto the other bar so that both show the same section, then
        // the chosen panel is force-expanded, the other two are collapsed, and the screen scrolls
        // to its header.
        if (v == secondaryQuickButtons) {
            primaryQuickButtons.selectButton(state);
        } else {
            secondaryQuickButtons.selectButton(state);
        }
        switch (state) {
            case SHOP_BALANCE:
                togglePanel(discountText, secondaryPanel, true);
                collapsePanel(customerLayout, expandPanel);
                collapsePanel(customerText, rewardPanel);
                scrollToViewLater(discountText);
                break;
            case CUSTOMER:
                togglePanel(customerText, rewardPanel, true);
                collapsePanel(customerLayout, expandPanel);
                collapsePanel(discountText, secondaryPanel);
                scrollToViewLater(customerText);
                break;
            case ORDER_DETAIL:
                togglePanel(customerLayout, expandPanel, true);
                collapsePanel(customerText, rewardPanel);
                collapsePanel(discountText, secondaryPanel);
                scrollToViewLater(customerLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Visual states for the status buttons; SELECTED_PASS marks the current status when its action
     * is no longer allowed.
     */
    private enum StateOrderButton {
        DEFAULT, SELECTED, DISABLE, SELECTED_PASS
    }

    private NestedScrollView scrollView;
    private EditText shopRemarkInput;
    private View statusButtonsLayout;
    private TextView pendingStatusButton;
    private TextView arrangedStatusButton;
    private TextView absentStatusButton;
    private TextView unableStatusButton;
    private TextView usedStatusButton;
    private TextView customerNameText;
    private TextView customerPhoneText;
    private LinearLayout whatsappLayout;
    private LinearLayout callLayout;
    private LinearLayout chatLayout;
    private TextView emailText;
    private TextView addressText;
    private TextView addressLabel;
    private TextView remarkLabel;
    private RecyclerView mainServiceRecycler;
    private RecyclerView extraPriceRecycler;
    private RecyclerView discountRecycler;
    private TextView totalAmountText;
    private RecyclerView extraServiceRecycler;
    private LinearLayout rewardLayout;
    private TextView rewardText;
    private LinearLayout discountLayout;
    private TextView discountLabel;

    /**
     * The primary bar sits in the content; the secondary bar replaces it while the content is
     * scrolled past it.
     */
    private QuickButtonLayout primaryQuickButtons;
    private QuickButtonLayout secondaryQuickButtons;
    private LinearLayout shopRefLayout;
    private TextView statusText;
    private RelativeLayout customerLayout;
    private TextView hintText;
    private TextView priceEmptyLabel;
    private View priceLayout;
    private Button modifyButton;
    private Button cancelModifyButton;
    private LinearLayout modifyActionsLayout;
    private TextView priceDateText;
    private TextView priceTimeText;
    private TextView totalLabel;
    private LinearLayout shopRefContainer;
    private RecyclerView serviceRecycler;
    private TextView priceText;
    private TextView customerTotalText;
    private TextView statusLabel;
    private NumberInputText adjustmentInput;
    private Button adjustmentSubmitButton;
    private RecyclerView balanceRecycler;
    private RecyclerView extraBalanceRecycler;
    private LinearLayout extraServiceLayout;
    private View extraServicePanel;
    private TextView adjustmentText;
    private View loadingView;
    private TextView extraBalanceText;
    private TextView customerOrdersLink;
    private TextView discountValueText;
    private TextView footerLabel;
    private TextView bottomLabel;
    private ImageButton backButton;
    private TextView orderNumberText;
    private TextView orderDateText;
    private TextView placeNameText;
    private TextView shopRefText;

    /**
     * Created when the activity is constructed, so it already exists when initView registers it on
     * both bars.
     */
    private final QuickButtonLayout.OnSelectQuickButtonListener quickButtonListener = new QuickButtonLayout.OnSelectQuickButtonListener() {
        @Override
        public void onSelect(View v, QuickButtonLayout.ButtonType state) {
            OrderDetailActivity.this.toggleQuickNavigationSelection(v,state);
        }
    };

    private TextView balanceText;
}
