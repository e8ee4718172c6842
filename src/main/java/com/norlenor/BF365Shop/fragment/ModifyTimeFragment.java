/*
 * Lets the user move an existing order to a new date and time slot and reports the outcome back to
 * the calling screen. initViews finds the views, builds the scrolling header (calendar, customer,
 * service list) and the calendar controller, and must run before initData, which reads the order
 * extras and wires both adapters to them. initViewContent then registers the calendar listener and
 * loads the month. Each calendar load marks day states and reloads the slot list for the selected
 * date. Confirming sends the shift in seconds from the old order time, and the result bundle's
 * "modified" flag tells the caller whether anything changed before the activity finishes.
 */
package com.norlenor.BF365Shop.fragment;

import dialog.ConfirmDialog;

import app.popup.UpdateOrderTimeRequest;
import app.request.BookingCalendarShopRequest;
import app.network.ErrorReporter;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.base2.BaseFragment;
import app.ui.adapter.InflatedLayout;
import app.ui.adapter2.ServiceAdapter;
import app.ui.adapter2.ServiceTimePriceAdapter;

import androidx.core.content.ContextCompat;
import common.ExtraBundle;
import prefs.PreferenceStore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.model.ServiceTimePriceModel;
import com.norlenor.BF365Shop.net.response.GetCalendarResponse;
import com.norlenor.BF365Shop.net.response.order.UpdateOrderResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.CalendarController;
import com.norlenor.BF365Shop.utils.CommonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyTimeFragment extends BaseFragment {

    /**
     * requestParams keeps the last time-list query for error reports; selectedTime is "" whenever
     * no slot is chosen; orderDateTime is the original order time, to which ":00" seconds are
     * appended before parsing.
     */
    private String requestParams, totalAmount, orderDateTime, customerValue, selectedTime, placeId, uid, orderId;
    private TextView customerText, titleView, totalText, confirmButton;
    private ExtraBundle result;
    private CalendarController calendarHelper;
    private InflatedLayout headerView;
    private ServiceAdapter serviceAdapter;
    private ServiceTimePriceAdapter timeAdapter;
    /**
     * Services from the caller's extras, shown in the header with scrolling disabled.
     */
    private List serviceList;
    /**
     * Backing list shared with timeAdapter; it is cleared and refilled in place so the adapter
     * sees each new response.
     */
    private List<ServiceTimePriceModel> timeList;

    private ImageButton closeButton, arrowButton;
    private RecyclerView serviceRecycler, timeRecycler;

    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener;
    private MaterialCalendarView calendarView;
    private final RequestCallback calendarCallback = new RequestCallback() {
        @Override
        public void onData(Object data, boolean fromCache) {
            GetCalendarResponse.Calendar[][] calendar = ((GetCalendarResponse) data).data;
            // Walks the whole month grid row by row; cells whose day is empty or the literal text
            // "null" carry no date and are skipped.
            for (int rowIndex = 0; rowIndex < calendar.length; rowIndex++) {
                for (int colIndex = 0; colIndex < calendar[rowIndex].length; colIndex++) {
                    String day = calendar[rowIndex][colIndex].day;
                    if (TextUtils.isEmpty(day) || day.equals("null")) {
                        continue;
                    }

                    int queryState = calendar[rowIndex][colIndex].locks;
                    // The date is built from the controller's current year and month plus the
                    // cell's day, normalised, and recorded with that cell's lock state so the
                    // calendar can decorate it.
                    String date = calendarHelper.year + "-" + calendarHelper.month + "-" + day;
                    date = calendarHelper.normalizeDate(date);
                    calendarHelper.addDateByState(queryState, date, true);
                }
            }
            // Forces the calendar to redraw with the states just added.
            calendarView.invalidateDecorators();

            // 刷新时间列表
            loadTimeList();
        }

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onFinish() {
            dismissLoading();
        }

        @Override
        public void onFailure(int code, String msg) {
            // The toast is only shown while the fragment still has a context.
            if (mContext != null) {
                showToast(msg);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_modify_time;
    }

    @Override
    public void initViewContent(Context context) {
        titleView.setText(StringIds.title_modify_time);
        customerText.setText(customerValue);

        // 监听日期变化
        setupCalendarListener();
        // 加载日历
        loadCalendar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a view there is nothing to attach the key listener to.
        if (getView() == null) return;

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Action 1 is KeyEvent.ACTION_UP and key code 4 is KEYCODE_BACK, so this runs once per
            // back press; returning true consumes it so the caller gets modified=false before the
            // activity finishes.
            if (event.getAction() == 1 && keyCode == 4) {
                result = new ExtraBundle();
                result.put("modified", false);
                setResult(result);
                activity.finish();
                return true;
            }

            return false;
        });
    }

    @Override
    public void bindListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Row taps and child-view taps are handled alike: the row is highlighted, and only a
        // non-null item enables confirm and replaces selectedTime.
        itemClickListener = (baseQuickAdapter, view, i) -> {
            ServiceTimePriceModel item = (ServiceTimePriceModel) baseQuickAdapter.getItem(i);
            timeAdapter.select(i);
            if (null != item) {
                confirmButton.setEnabled(true);
                selectedTime = item.timestr;
            }
        };
        itemChildClickListener = (baseQuickAdapter, view, i) -> {
            ServiceTimePriceModel item = (ServiceTimePriceModel) baseQuickAdapter.getItem(i);
            timeAdapter.select(i);
            if (null != item) {
                confirmButton.setEnabled(true);
                selectedTime = item.timestr;
            }
        };
        timeAdapter.setOnItemClickListener(itemClickListener);
        timeAdapter.setOnItemChildClickListener(itemChildClickListener);
    }

    @Override
    public void onResponse(String respData, int errCode, String action) {
        try {
            JSONObject respObj = new JSONObject(respData);
            // The action is the tag passed to sendRequest.
            switch (action) {
                case "getTimeList":
                    JSONArray list = respObj.optJSONArray("list");
                    int len = CommonUtils.lengthOrZero(list);
                    // All previous selection and scroll state is reset first, so a new date never
                    // keeps a slot from the old one.
                    timeList.clear();
                    timeAdapter.clearSelection();
                    confirmButton.setEnabled(false);
                    arrowButton.setVisibility(View.INVISIBLE);
                    arrowButton.setImageDrawable(ContextCompat.getDrawable(mContext, DrawableIds.ic_arrow_down));
                    timeRecycler.scrollToPosition(0);
                    selectedTime = "";
                    for (int i = 0; i < len; i++) {
                        JSONObject o = list.optJSONObject(i);
                        if (o == null) {
                            continue;
                        }

                        ServiceTimePriceModel m = new ServiceTimePriceModel();
                        m.parser(o);
                        timeList.add(m);
                        // Preselects the first slot for which compareTimeWithNow returns zero or
                        // more; the selected-position check stops later slots from replacing it.
                        if(AppUiUtils.compareTimeWithNow(m.timestr) >= 0 && timeAdapter.getSelectedPosition() < 0) {
                            selectedTime = m.timestr;
                            timeAdapter.setSelectedPosition(i);
                        }
                    }
                    // The arrow only appears when there is at least one slot to scroll to.
                    if (timeList.size() > 0) {
                        arrowButton.setVisibility(View.VISIBLE);
                    }

                    timeAdapter.notifyDataSetChanged();
                    if(timeAdapter.getSelectedPosition() >= 0) {
                        confirmButton.setEnabled(true);
                        // The scroll to the preselected slot is posted 500 ms later instead of
                        // running right after notifyDataSetChanged.
                        new Handler().postDelayed(() -> scrollToSelectedTime(), 500);
                    }
                    break;
                case "ModifyTime":
                    String msg = respObj.optString("overbooked");
                    result = new ExtraBundle();
                    result.put("modified", true);
                    // An "overbooked" value of "false" or "1" is passed back as error=true; any
                    // other value gives error=false.
                    if (msg.equals("false") || msg.equals("1")) {
                        result.put("error", true);
                    } else {
                        result.put("error", false);
                    }
                    setResult(result);
                    activity.finish();
                    break;
            }
        } catch (JSONException e) {
            // On malformed JSON the raw response and the query are reported, and the list is left
            // as already reset.
            ErrorReporter.reportOkHttpJsonError("ModifyTimeFragment", requestParams, e, respData);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(arrowButton)) {
            // The header sits at position 0, so position timeList.size() is the last slot row:
            // away from the top the arrow jumps up, at the top it jumps to the end.
            if (!isTimeListAtTop()) {
                timeRecycler.scrollToPosition(0);
            } else {
                timeRecycler.scrollToPosition(timeList.size());
            }
        }
    }

    @Override
    public void onButtonClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btn_close) {
            result = new ExtraBundle();
            result.put("modified", false);
            setResult(result);
            activity.finish();
        } else if (id == ResourceIds.btn_confirm) {
            // Confirm with no slot chosen only shows an alert and sends nothing.
            if (selectedTime.equals("")) {
                new AlertDialog.Builder(mContext)
                        .setTitle(getString(StringIds.alert_title))
                        .setMessage(getString(StringIds.please_select_time))
                        .setPositiveButton("OK", (dialogInterface, i) -> cancelDialog(dialogInterface, i))
                        .show();
            } else {
                String diff = "";
                try {
                    // Both times are turned into whole seconds and subtracted, so a slot 90
                    // minutes after the original order time gives diff "5400", and an earlier slot
                    // gives a negative number.
                    long t1 = Long.valueOf(AppUiUtils.dateStringToMillis(calendarHelper.selectedDateText + " " + selectedTime + ":00")).longValue() / 1000;
                    long t2 = Long.valueOf(AppUiUtils.dateStringToMillis(orderDateTime + ":00")).longValue() / 1000;
                    long delay = t1 - t2;
                    diff = String.valueOf(delay);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                updateOrderTime(diff, false);
            }
        }
    }

    /**
     * First called with force false; if the server reports overbooking, ConfirmDialog re-sends the
     * same diff with force true, and any non-overbooked or forced response finishes with
     * modified=true.
     */
    private void updateOrderTime(String diff, boolean force) {
        new UpdateOrderTimeRequest(mRequestHost, orderId, diff, mRequestTag, force).run(new BaseFragment.BaseCallback(this) {
            @Override
            public void onData(Object response, boolean fromCache) {
                UpdateOrderResponse data = (UpdateOrderResponse) response;
                if (!force && data.isOverBooked()) {
                    new ConfirmDialog(mContext, () -> updateOrderTime(diff,true)).show();
                    return;
                }

                result = new ExtraBundle();
                result.put("modified", true);
                setResult(result);
                activity.finish();
            }
        });
    }

    @Override
    public void initData() {
        // The place and user ids saved under "userDetails" are the parameters for the calendar
        // request.
        placeId = PreferenceStore.getInstance().getString(mContext, "userDetails", "user_placeid");
        uid = PreferenceStore.getInstance().getString(mContext, "userDetails", "uid");
        // result first holds the incoming extras; it is replaced by a new bundle whenever a result
        // is returned.
        result = getExtras();
        serviceList = (List) result.get("serviceList");
        orderDateTime = result.getString("datetime");
        customerValue = result.getString("customerValue");
        orderId = result.getString("orderid");
        totalAmount = result.getString("TOTAL_AMOUNT");

        timeList = new ArrayList<>();
        selectedTime = "";

        serviceAdapter = new ServiceAdapter(LayoutIds.item_service, serviceList, "modify");
        serviceRecycler.setAdapter(serviceAdapter);

        // The time adapter is given calendarHelper, so calendarHelper must already exist from
        // initViews.
        timeAdapter = new ServiceTimePriceAdapter(LayoutIds.item_service_time_price, timeList, calendarHelper,null);
        // The header is added before the adapter is attached, so the calendar scrolls with the
        // slots and slot rows start at adapter position 1.
        timeAdapter.addHeaderView(headerView);        // 设置添加Header的顺序
        timeRecycler.setAdapter(timeAdapter);

        totalText.setText(totalAmount);
    }

    @Override
    public void initViews() {
        arrowButton = (ImageButton) findView(ResourceIds.btn_arrow);
        arrowButton.setOnClickListener(this);

        // The calendar, customer text and service list live inside this header, so they are found
        // through headerView, not findView.
        headerView = new InflatedLayout(mContext);
        closeButton = (ImageButton) findView(ResourceIds.btn_close);
        titleView = (TextView) findView(ResourceIds.tv_title);
        serviceRecycler = headerView.findViewById(ResourceIds.rv_service);
        customerText = headerView.findViewById(ResourceIds.tv_customer);
        calendarView = headerView.findViewById(ResourceIds.calendar_view);
        totalText = (TextView) findView(ResourceIds.tv_total);

        // 把预约按钮隐藏起来，不占布局
        Button booking = headerView.findViewById(ResourceIds.btn_booking);
        booking.setVisibility(View.GONE);

        timeRecycler = (RecyclerView) findView(ResourceIds.rv_time);
        // Each scroll refreshes the arrow icon to match the list position.
        timeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateArrowButton();
            }
        });

        confirmButton = (TextView) findView(ResourceIds.btn_confirm);
        // Vertical scrolling is turned off so the service list lays out in full inside the header
        // and only the outer time list scrolls.
        serviceRecycler.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        timeRecycler.setLayoutManager(new LinearLayoutManager(mContext));

        // Built after calendarView is found, since the controller is initialised with it.
        calendarHelper = new CalendarController().init(calendarView, mContext);
    }

    private void loadCalendar() {
        // Requests the month that calendarHelper currently shows; calendarCallback handles the
        // response.
        new BookingCalendarShopRequest(mRequestHost, placeId, uid, calendarHelper.year, calendarHelper.month, mRequestOwner).run(calendarCallback);

    }

    private void loadTimeList() {
        Map<String, String> query = new HashMap<>();
        query.put("header", "jos");
        query.put("act", "booking_clock_custumer");
        query.put("orderid", orderId);
        query.put("date", calendarHelper.selectedDateText);
        // Kept in requestParams so a JSON failure can be reported with the query that caused it.
        requestParams = buildParams(query);
        // The "getTimeList" tag routes the response to the matching branch in onResponse.
        sendRequest(mContext, "getTimeList", requestParams, 1, true);
    }

    /**
     * 时间列表顶部时显示箭头朝下，否则箭头朝上
     * */
    private void updateArrowButton() {
        // The icon points toward where the next arrow press will jump.
        if(!isTimeListAtTop()) {
            arrowButton.setImageDrawable(ContextCompat.getDrawable(mContext, DrawableIds.ic_arrow_up));
        } else {
            arrowButton.setImageDrawable(ContextCompat.getDrawable(mContext, DrawableIds.ic_arrow_down));
        }
    }

    private boolean isTimeListAtTop() {
        LinearLayoutManager layoutMgr = (LinearLayoutManager) timeRecycler.getLayoutManager();
        // The list counts as at the top only while position 0, the header, is completely visible.
        int firstCompletePos = layoutMgr.findFirstCompletelyVisibleItemPosition();
        return firstCompletePos == 0;
    }

    private void scrollToSelectedTime() {
        // The check matters because this runs 500 ms after the list was filled, when the fragment
        // may already be gone.
        if (!isDetached()) {
            // Adds 1 to skip the header row.
            timeRecycler.scrollToPosition(timeAdapter.getSelectedPosition() + 1);
        }
    }

    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    private void setupCalendarListener() {
        calendarHelper.dateListener = new CalendarController.DateSelectionListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // 更新所选日期
                calendarHelper.setSelectedDate(date.getDate());
                // 刷新时间列表
                loadTimeList();
            }

            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // 加载日历
                loadCalendar();
                // 刷新时间列表
                loadTimeList();
            }
        };
    }
}
