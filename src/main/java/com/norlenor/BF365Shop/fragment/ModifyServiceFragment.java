/*
 * Lets the user change the services of an existing order and returns the outcome to the launching
 * screen. initValues reads the order id, date-time, customer value, total and current service list
 * from the extras, then builds two adapters. loadData asks the server for services that fit the
 * order's day and time, and onResponse appends them to the extra list. Picking an extra adds it to
 * the selected list, the remove button drops one, and confirm joins the ids and submits them
 * through ModifyServiceRequest. The back button, the back key and a finished submit each set a
 * result bundle with a modified flag and finish the host activity.
 */
package com.norlenor.BF365Shop.fragment;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseRequestFragment;
import listener.ServiceSelectionListener;
import app.network.ErrorReporter;
import order.ModifyServiceRequest;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import common.ExtraBundle;
import prefs.PreferenceStore;
import app.ui.adapter2.ServiceAdapter;
import app.ui.adapter2.ServiceCategoryAdapter;

import com.norlenor.BF365Shop.model.OrderDetailModel;
import com.norlenor.BF365Shop.model.ServiceCategoryModel;
import com.norlenor.BF365Shop.net.response.order.UpdateOrderResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyServiceFragment extends BaseRequestFragment implements ServiceSelectionListener {
    /**
     * Starts out as the incoming extras bundle. Just before finishing, it is replaced by a fresh
     * bundle holding modified, and in one case error.
     */
    private ExtraBundle resultData;
    /**
     * selectedServices is the list taken from the extras; serviceAdapter shows it and confirm
     * joins its ids. availableServices collects the ServiceCategoryModel items parsed from the
     * ExtraService reply.
     */
    private List selectedServices, availableServices;
    private ServiceAdapter serviceAdapter;
    private ServiceCategoryAdapter extraAdapter;
    private ImageButton backButton;
    private TextView titleView, dateView, timeView, customerValueView, expandToggle, confirmButton, totalView;
    private RecyclerView serviceList, extraServiceList;
    /**
     * dateTime must be at least 16 characters long, because characters 0 to 9 are used as the day
     * and 11 to 15 as the time. lastRequest keeps the most recently built request for JSON error
     * reports.
     */
    private String dateTime, customerValue, orderId, totalAmount, locale, lastRequest, userPlaceId;

    /**
     * Asks for services that can be added to this order at its booked day and time. The reply
     * comes back through onResponse under the ExtraService tag.
     */
    private void requestExtraServices() {
        Map params = new HashMap();
        params.put("header", "jos");
        params.put("act", "booking_permutate_shop");
        params.put("orderid", orderId);
        String selectDay = dateTime.substring(0, 10);
        String startTime = dateTime.substring(11, 16);
        params.put("selectday", selectDay);
        params.put("selecttime", startTime);
        lastRequest = buildRequest(params);
        sendRequest(context, "ExtraService", lastRequest, 0, true);
    }

    private void onRemoveClicked(BaseQuickAdapter adapter, View view, int position) {
        // Only the remove button inside a row removes that row; other child clicks are ignored.
        // The submit button's enabled state is re-evaluated afterwards.
        if (view.getId() == ResourceIds.remove_button) {
            adapter.remove(position);
            adapter.notifyDataSetChanged();
            updateSubmitEnabled();
        }
    }

    /**
     * First called with overbooked false. If the server reports overbooking, the user confirms and
     * the same ids are sent again with the flag true. That second reply finishes the screen with
     * modified true, whatever it says.
     */
    private void submitModification(String serviceID, boolean overbooked) {
        new ModifyServiceRequest(requestHost, orderId, serviceID, requestScope, overbooked).run(new BaseCallback(this) {
            public void handleResponse(UpdateOrderResponse response, boolean h) {
                // An overbooked first attempt asks the user before submitting again with the flag set.
                if (!overbooked && response.isOverBooked()) {
                    new ConfirmDialog(context, () -> resubmit(serviceID)).show();
                } else {
                    resultData = new ExtraBundle();
                    resultData.put("modified", true);
                    setResult(resultData);
                    hostActivity.finish();
                }
            }

            private void resubmit(String serviceID) {
                submitModification(serviceID, true);
            }

            @Override
            public void onData(Object data, boolean h) {
                handleResponse((UpdateOrderResponse) data, h);
            }
        });
    }

    private void updateSubmitEnabled() {
        // Confirm is enabled only while at least one service is selected.
        confirmButton.setEnabled(selectedServices.size() > 0);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds._pg_modify_service_page;
    }

    @Override
    public void loadData(Context paramContext) {
        titleView.setText(StringIds._tw_booking_additional_services);
        customerValueView.setText(customerValue);
        requestExtraServices();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) {
            return;
        }
        // The root view must be focusable and focused to receive key events. The listener turns a
        // released back key into a modified=false result and consumes it, while any other key
        // passes through.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                    resultData = new ExtraBundle();
                    resultData.put("modified", false);
                    setResult(resultData);
                    hostActivity.finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void setListeners() {
        backButton.setOnClickListener(this);
        expandToggle.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        serviceAdapter.setOnItemChildClickListener((adapter, view, position) -> onRemoveClicked(adapter, view, position));
    }

    @Override
    public void onServiceSelected(ServiceCategoryModel.ServiceModel serviceModel, String str) {
        // A package adds each of its sub-services as its own order service; a single service adds
        // one entry.
        if (serviceModel.isPackage()) {
            for (ServiceCategoryModel.ServiceModel subModel : serviceModel.getSubServices()) {
                OrderDetailModel.ServiceModel addedService = subModel.toOrderServiceModel();
                selectedServices.add(addedService);
            }
        } else {
            OrderDetailModel.ServiceModel addedService = serviceModel.toOrderServiceModel();
            selectedServices.add(addedService);
        }
        updateSubmitEnabled();
        serviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(String response, int statusCode, String tag) {
        try {
            JSONObject resultObject = new JSONObject(response);
            switch (tag) {
                case "ExtraService":
                    // A missing available array yields null and adds nothing, but the adapter is
                    // still notified. Parsed items are appended to whatever the list already
                    // holds.
                    JSONArray extraServicearray = resultObject.optJSONArray("available");
                    for (int extraServiceIndex = 0; extraServicearray != null && extraServiceIndex < extraServicearray.length(); extraServiceIndex++) {
                        JSONObject serviceItem = extraServicearray.optJSONObject(extraServiceIndex);
                        ServiceCategoryModel service = new ServiceCategoryModel();
                        // Each category is parsed with the device locale chosen in initValues.
                        service.parser(serviceItem, locale);
                        availableServices.add(service);
                    }
                    extraAdapter.notifyDataSetChanged();
                    break;
                case "ModifyService":
                    String overbooked = resultObject.optString("overbooked");
                    resultData = new ExtraBundle();
                    resultData.put("modified", true);
                    // error is true when overbooked is the string false or 1. It is false for any
                    // other value, including an absent key, which optString returns as an empty
                    // string.
                    if (overbooked.equals("false") || overbooked.equals("1")) {
                        resultData.put("error", true);
                    } else {
                        resultData.put("error", false);
                    }
                    setResult(resultData);
                    hostActivity.finish();
                    break;
            }
        } catch (JSONException e) {
            // A malformed reply is reported together with the request that produced it and the raw
            // text, and the screen stays open.
            ErrorReporter.reportOkHttpJsonError("ModifyServiceFragment", lastRequest, e, response);
            e.printStackTrace();
        }
    }

    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        // The back button returns modified=false and closes the screen, the same as the back key.
        if (id == ResourceIds.back_button) {
            resultData = new ExtraBundle();
            resultData.put("modified", false);
            setResult(resultData);
            hostActivity.finish();
        } else if (id == ResourceIds.expand_toggle) {
            // Toggles the extra list and swaps the end icon: shrink while the list is shown,
            // expand while it is hidden.
            if (extraServiceList.getVisibility() == View.GONE) {
                extraServiceList.setVisibility(View.VISIBLE);
                expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds._all_shrink, 0);
            } else {
                extraServiceList.setVisibility(View.GONE);
                expandToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds._all_expand, 0);
            }
        } else if (id == ResourceIds.confirm_button) {
            StringBuilder serviceId = new StringBuilder();
            // Nothing is sent when no service is selected, which also keeps the substring calls
            // below from running on an empty builder.
            if (!selectedServices.isEmpty()) {
                for (OrderDetailModel.ServiceModel serviceModel : (List<OrderDetailModel.ServiceModel>) selectedServices) {
                    // Each id has every + replaced by : and then a : appended. For ids "A+B" and
                    // "C" the builder becomes "A:B:C:", and cutting the trailing colon gives
                    // "A:B:C".
                    serviceId.append(serviceModel.serviceid.replace("+", ":"));
                    serviceId.append(":");
                }
                // The joined ids are saved under serviceID before the submit starts.
                saveValue("serviceID", serviceId.substring(0, serviceId.length() - 1));
                submitModification(serviceId.substring(0, serviceId.length() - 1), false);
            }
        }
    }

    @Override
    public void initValues() {
        // Must run after bindViews, since it writes into views looked up there. userPlaceId is
        // passed on to the extra-services adapter.
        userPlaceId = PreferenceStore.getInstance().getString(context, "userDetails","user_placeid");
        ExtraBundle bundle = getExtras();
        resultData = bundle;
        this.selectedServices = (List) bundle.get("serviceList");
        dateTime = resultData.getString("datetime");
        customerValue = resultData.getString("customerValue");
        orderId = resultData.getString("orderid");
        totalAmount = resultData.getString("TOTAL_AMOUNT");
        // API 24 and later take the first configured locale; older versions use the single legacy
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0).toString();
        } else {
            locale = getResources().getConfiguration().locale.toString();
        }
        dateView.setText(dateTime.substring(0, 10));
        timeView.setText(dateTime.substring(11, 16));
        availableServices = new ArrayList();
        serviceAdapter = new ServiceAdapter(LayoutIds._pg_service_list_item_card, selectedServices, "modifyDeleteable");
        serviceList.setAdapter(serviceAdapter);
        extraAdapter = new ServiceCategoryAdapter(LayoutIds._pg_item_permutate_card_item, availableServices, this, userPlaceId, false, true, null);
        extraServiceList.setAdapter(extraAdapter);
        totalView.setText(totalAmount);
    }

    @Override
    public void bindViews() {
        backButton = (ImageButton) findView(ResourceIds.back_button);
        titleView = (TextView) findView(ResourceIds.title_text);
        dateView = (TextView) findView(ResourceIds.date_text);
        timeView = (TextView) findView(ResourceIds.time_text);
        totalView = (TextView) findView(ResourceIds.total_text);
        serviceList = (RecyclerView) findView(ResourceIds.service_list);
        customerValueView = (TextView) findView(ResourceIds.customer_value_text);
        expandToggle = (TextView) findView(ResourceIds.expand_toggle);
        extraServiceList = (RecyclerView) findView(ResourceIds.extra_service_list);
        confirmButton = (TextView) findView(ResourceIds.confirm_button);
        // Both lists have vertical scrolling turned off in their layout managers.
        serviceList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        extraServiceList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }
}
