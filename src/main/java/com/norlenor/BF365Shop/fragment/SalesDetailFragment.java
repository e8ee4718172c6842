/*
 * Loads a month's sales calendar, order list and money totals from the app's server for the month
 * shown in a calendar widget, keeps them in a per-month cache, and shows them with optional
 * filtering by day and by shop source; it can also download a monthly statement file. Month
 * changes, pull-to-refresh and returning from an order's detail call loadCalendar,
 * loadSalesDetails and loadMonthSummary. Their OkGo callbacks pass the responses to storeDayOrders
 * and handleSummaryResponse, which fill dayCache and the views. Once a month is shown,
 * prefetchMonth quietly fetches its neighbouring months into dayCache, and pendingDays keeps the
 * same month from being requested twice. onViewsReady uses views found in bindViews, and
 * bindClicks uses the adapter and listener that onViewsReady creates, so the three must run in
 * that order.
 */
package com.norlenor.BF365Shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norlenor.BF365Shop.R;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.model.SalesModel;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.CalendarController;
import com.norlenor.BF365Shop.utils.CalendarUtils;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.Logger2;
import com.norlenor.view.CustomSwipeRefreshLayout;
import com.norlenor.view.shimmer.ShimmerRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.ui.adapter2.SalesOrderAdapter;
import app.base2.BaseFragment2;
import dialog.MonthPickerDialog;
import app.network.ErrorReporter;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceStore;

/**
 * Acts as the click listener for the two shop-filter buttons only; the toolbar buttons get method
 * references in bindClicks.
 */
public class SalesDetailFragment extends BaseFragment2 implements View.OnClickListener {
    private CustomSwipeRefreshLayout refreshLayout;
    private MaterialCalendarView calendarView;
    private Context context;
    private TextView orderTotalView;
    private TextView commissionView;
    private TextView webOrdersView;
    private TextView differenceView;
    private TextView detailTotalView;
    /**
     * Shown only when the web-orders total exceeds the commission total, set from the response or
     * restored from the cache.
     */
    private TextView positiveMarker;
    /**
     * Tapping it sets sourceFilter to "2", which keeps orders whose shopref is "1";
     * firstShopButton sets "1", which keeps shopref "0".
     */
    private Button secondShopButton;
    private Button firstShopButton;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private ShimmerRecyclerView salesList;
    private ShimmerLayout shimmerLayout;

    private AppCompatImageView resetButton;
    private AppCompatImageView monthPickerButton;
    private SalesOrderAdapter salesAdapter;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    private CalendarController calendarHelper;
    /**
     * placeId, userId and tokenKey are read once from the "userDetails" preference store in
     * onViewsReady and sent with every request.
     */
    private String placeId;
    private String userId;
    private String tokenKey;
    /**
     * Holds the last URL built by loadMonthSummary or loadSalesDetails; handleSummaryResponse puts
     * it in JSON error reports, so with overlapping requests it names the most recent one.
     */
    private String requestUrl;
    /**
     * One of "", "1" or "2"; applyFilter treats any other value like "" and shows all orders.
     */
    private String sourceFilter;
    /** Host of the app's server; the api_v1 paths are appended to it. */
    private String apiBaseUrl;
    /** The legacy "jos" endpoint of the app's server. */
    private String bookingApiUrl;
    /** The app's language index (LanguageManager), sent with the statement export. */
    private int language;

    /**
     * Backing list of salesAdapter, passed in at construction, so it is cleared and refilled in
     * place and the adapter notified, never replaced.
     */
    private final ArrayList<SalesModel> filteredSales = new ArrayList<>();
    /**
     * The unfiltered orders of the shown month or the selected day; applyFilter copies from here
     * into filteredSales.
     */
    private final ArrayList<SalesModel> allSales = new ArrayList<>();
    /**
     * Keyed by the month key from CalendarUtils.formatMonthKey, one entry per month, filled from
     * visible loads and from silent prefetches.
     */
    private final Map<String, DayCache> dayCache = new HashMap<>();
    /**
     * Month keys whose calendar prefetch is in flight; prefetchMonth skips them, and the key is
     * removed when the calendar response is stored or fails.
     */
    private final Set<String> pendingDays = new HashSet<>();

    /**
     * The calendar date accepted after the last applied load; updateCalendarDate moves the widget
     * back to it when a load fails.
     */
    private Date selectedDate;
    /**
     * True only while refreshData runs its three loaders, which read it synchronously to skip
     * their cache shortcuts during a pull-to-refresh.
     */
    private boolean refreshing;

    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

    /**
     * Per-month cache, despite its name; each has-flag records which of the three responses has
     * been stored for that month.
     */
    private static final class DayCache {
        final ArrayList<SalesModel> orders = new ArrayList<>();
        /**
         * Set only through setDayOrders, from a whole-month order list, never from a single-day
         * one.
         */
        boolean hasOrders;
        boolean hasSummary;
        /**
         * Set once the month's calendar array is stored; hasDaySummary and hasAnyDayData test this
         * flag.
         */
        boolean hasCalendarData;
        JSONArray calendarData;
        String orderTotalText;
        String detailTotalText;
        String webOrdersText;
        String commissionText;
        String differenceText;
        /**
         * Null until a summary is parsed or snapshotted, so applyCachedSummary leaves the current
         * colour alone when it is missing.
         */
        Integer differenceColor;
        boolean positive;
    }


    /**
     * Reloads the calendar, month orders and month totals for the helper's current month.
     */
    private void refreshData() {
        if (!isViewReady()) {
            return;
        }
        // The flag is taken from the swipe layout, so only a pull-to-refresh bypasses cached data;
        // a retry or activity result still uses the cache.
        refreshing = refreshLayout != null && refreshLayout.isRefreshing();
        loadCalendar(calendarHelper.year, calendarHelper.month, false);
        loadMonthSales();
        loadMonthSummary(false);
        // The loaders read the flag before their requests start, so it can be cleared at once; the
        // callbacks never read it.
        refreshing = false;
    }

    /**
     * Called after an offline or failed month load to show the last accepted date again; does
     * nothing before the first successful load sets selectedDate.
     */
    private void updateCalendarDate() {
        if (selectedDate == null || calendarView == null || calendarHelper == null) {
            return;
        }
        calendarHelper.suppressEvents = true;
        calendarHelper.setSelectedDate(selectedDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        calendarView.setCurrentDate(CalendarDay.from(calendar));
        calendarView.setDateSelected(selectedDate, true);
        calendarHelper.suppressEvents = false;
    }


    /**
     * Downloads the monthly sales statement for the shop; month is zero-based as from
     * Calendar.MONTH.
     */
    private void exportStatement(int year, int month) {
        if (!isViewReady()) {
            return;
        }
        // Year is zero-padded to four digits and month shifted to one-based with two digits, e.g.
        // month 0 becomes "01" and 11 becomes "12".
        String yearStr = String.format(Locale.US, "%04d", year);
        String monthStr = String.format(Locale.US, "%02d", month + 1);
        String url = apiBaseUrl + "/api_v1/android/1.0/2.1/export/sales/" + placeId;
        Map<String, String> params = new HashMap<>();
        params.put("lang", String.valueOf(language));
        params.put("attachment", "1");
        params.put("year", yearStr);
        params.put("month", monthStr);
        // The indicator stays up until one of the callbacks clears it.
        setLoadingVisible(true);
        ((GetRequest) ((GetRequest) OkGo.get(url).tag(this)).params(params)).execute(new FileCallback() {
            // Filled by convertResponse when the body is not a PDF, and read by onSuccess, since
            // the file passed on is then null.
            private String errorBody = "";

            @Override
            public void onError(Response response) {
                if (!isViewReady()) {
                    return;
                }
                setLoadingVisible(false);
                String body = readResponseBody(response);
                reportExportFailure(body, response.code());
            }

            @Override
            public void onSuccess(Response response) {
                if (!isViewReady()) {
                    return;
                }
                setLoadingVisible(false);
                File file = (File) response.body();
                int code = response.code();
                // Covers non-2xx codes and the null file returned by convertResponse for a non-PDF
                // body; the body text captured there is what gets parsed for a server message.
                if (code < 200 || code >= 300 || file == null) {
                    reportExportFailure(errorBody, code);
                    return;
                }
                // A success whose file cannot be found gets the generic failure dialog rather than
                // a server message.
                if (!file.exists()) {
                    showNetworkError();
                    return;
                }
                showToast(getString(StringIds.exportDownloaded));
            }

            @Override
            public File convertResponse(okhttp3.Response responseRaw) throws IOException {
                String type = responseRaw.header("Content-Type", "");
                Log.i("exportStatement", "response code=" + responseRaw.code() + " type=" + type);
                // Only a successful response whose first kilobyte contains the PDF signature is
                // saved to a file by FileCallback.
                if (responseRaw.isSuccessful() && isPdfResponse(responseRaw)) {
                    return super.convertResponse(responseRaw);
                }
                ResponseBody body = responseRaw.body();
                // Reading the body consumes it, so the text is kept in errorBody, and the response
                // is closed because no file is written.
                errorBody = body != null ? body.string() : "";
                responseRaw.close();
                return null;
            }
        });
    }


    /**
     * Listener for MonthPickerDialog; the picked month goes straight to the export.
     */
    private void onMonthSelected(int year, int month) {
        exportStatement(year, month);
    }

    /**
     * Shows whatever parts of a month are cached: calendar states, orders and totals, each only if
     * its flag is set.
     */
    private void applyCachedDay(String monthKey) {
        DayCache cache = dayCache.get(monthKey);
        if (cache == null) {
            return;
        }
        if (cache.hasCalendarData) {
            applyCalendarData(cache.calendarData);
        }
        if (cache.hasOrders) {
            applyCachedOrders(monthKey);
        }
        if (cache.hasSummary) {
            applyCachedSummary(monthKey);
        }
        setShimmerVisible(false);
        // Records the helper's selection as the date to restore if a later load fails.
        selectedDate = calendarHelper.selectedDate;
        setLoadingVisible(false);
    }


    /**
     * Redraws the calendar decorations, then adds the day states from the month's data before
     * refreshing them.
     */
    private void applyCalendarData(JSONArray data) {
        calendarHelper.refreshDecorators();
        applyCalendarLocks(data);
        calendarHelper.refreshDayStates();
    }

    /**
     * Narrows the cached month orders to one day without a request; day is the helper's day
     * string.
     */
    private void filterOrdersByDay(String monthKey, String day) {
        DayCache cache = dayCache.get(monthKey);
        if (cache == null) {
            return;
        }
        // A one-digit day is padded, so "7" becomes "07" and matches only order dates with that
        // day after the month key and a dash.
        String dayKey = CalendarUtils.formatMonthKey(calendarHelper.year, calendarHelper.month)
                + "-" + (day.length() == 1 ? "0" + day : day);
        allSales.clear();
        for (SalesModel sale : cache.orders) {
            // Orders without a date never match a day.
            if (sale.date != null && sale.date.startsWith(dayKey)) {
                allSales.add(sale);
            }
        }
        applyFilter();
        setLoadingVisible(false);
    }


    /**
     * Restores the whole cached month list and its detail total.
     */
    private void applyCachedOrders(String monthKey) {
        DayCache cache = dayCache.get(monthKey);
        if (cache == null) {
            return;
        }
        allSales.clear();
        allSales.addAll(cache.orders);
        // The detail total is cached only from whole-month responses, so it may be null when
        // orders were cached by fetchDayData.
        if (cache.detailTotalText != null) {
            detailTotalView.setText(cache.detailTotalText);
        }
        applyFilter();
        setLoadingVisible(false);
    }


    /**
     * Restores the four cached totals, their colour and the positive marker; fields never cached
     * keep their current text.
     */
    private void applyCachedSummary(String monthKey) {
        DayCache cache = dayCache.get(monthKey);
        if (cache == null || !cache.hasSummary) {
            return;
        }
        if (cache.orderTotalText != null) {
            orderTotalView.setText(cache.orderTotalText);
        }
        if (cache.webOrdersText != null) {
            webOrdersView.setText(cache.webOrdersText);
        }
        if (cache.commissionText != null) {
            commissionView.setText(cache.commissionText);
        }
        if (cache.differenceText != null) {
            differenceView.setText(cache.differenceText);
        }
        // The colour is stored as an Integer so that a missing value can be told apart from a real
        // colour.
        if (cache.differenceColor != null) {
            differenceView.setTextColor(cache.differenceColor);
        }
        positiveMarker.setVisibility(cache.positive ? View.VISIBLE : View.GONE);
        setLoadingVisible(false);
    }


    /**
     * Returns the month's cache entry, creating and storing an empty one on first use, so callers
     * can write flags without a null check.
     */
    private DayCache getOrCreateDay(String monthKey) {
        DayCache cache = dayCache.get(monthKey);
        if (cache == null) {
            cache = new DayCache();
            dayCache.put(monthKey, cache);
        }
        return cache;
    }


    /**
     * Copies the given orders into the cache's own list, so later clearing of allSales does not
     * empty the cache.
     */
    private void setDayOrders(String monthKey, java.util.List<SalesModel> orders) {
        DayCache cache = getOrCreateDay(monthKey);
        cache.orders.clear();
        cache.orders.addAll(orders);
        cache.hasOrders = true;
    }


    /**
     * Reads the four totals, colour and marker back from the views just filled by
     * handleSummaryResponse and stores them as the month's summary.
     */
    private void snapshotTotals(String monthKey) {
        DayCache cache = getOrCreateDay(monthKey);
        cache.orderTotalText = orderTotalView.getText().toString();
        cache.detailTotalText = detailTotalView.getText().toString();
        cache.webOrdersText = webOrdersView.getText().toString();
        cache.commissionText = commissionView.getText().toString();
        cache.differenceText = differenceView.getText().toString();
        cache.differenceColor = differenceView.getCurrentTextColor();
        cache.positive = positiveMarker.getVisibility() == View.VISIBLE;
        cache.hasSummary = true;
    }


    /**
     * Fills a month's cached totals from a summary response without touching the views; used by
     * silent loads and prefetches.
     */
    private void parseDaySummary(String monthKey, String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // A response carrying "error" leaves the cache untouched, so hasSummary stays false
            // and a later visible load requests again.
            if (obj.has("error")) {
                return;
            }
            DayCache cache = getOrCreateDay(monthKey);
            cache.orderTotalText = getString(StringIds.priceFormat).replace("{price}", formatPrice(obj.optDouble("ordermoneytotal")));
            cache.webOrdersText = getString(StringIds.priceFormat).replace("{price}", formatPrice(obj.optDouble("weborderstotal")));
            cache.commissionText = getString(StringIds.priceFormat).replace("{price}", formatPrice(obj.optDouble("commissiontotal")));
            // Missing fields give NaN: web orders missing and commission 30 gives NaN, shown as
            // 0.00 with the positive colour and no marker, since NaN fails both comparisons.
            double diff = obj.optDouble("weborderstotal") - obj.optDouble("commissiontotal");
            cache.differenceText = getString(StringIds.priceFormat).replace("{price}", formatPrice(Math.abs(diff)));
            // Example: web orders 100 and commission 120.5 give diff -20.5, stored as "-" before
            // the formatted 20.50, in the negative colour.
            cache.differenceColor = diff < 0 ? getResources().getColor(ColorIds.amountNegative) : getResources().getColor(ColorIds.amountPositive);
            if (diff < 0) {
                cache.differenceText = "-" + cache.differenceText;
            }
            // A diff of exactly zero shows the positive colour but hides the marker.
            cache.positive = diff > 0;
            cache.hasSummary = true;
        } catch (JSONException ignored) {
        }
    }


    /**
     * Key of the month the calendar shows now; callbacks compare it with the key they captured to
     * drop responses for a month the user has left.
     */
    private String currentMonthKey() {
        return CalendarUtils.formatMonthKey(calendarHelper.year, calendarHelper.month);
    }


    /**
     * Formats an amount with two decimals, rounding half up; NaN from a missing JSON field becomes
     * "0.00", and 7.1 becomes "7.10".
     */
    private static String formatPrice(double value) {
        if (Double.isNaN(value)) {
            value = 0;
        }
        return new BigDecimal(Double.valueOf(String.valueOf(value)).doubleValue())
                .setScale(2, RoundingMode.HALF_UP)
                .toString();
    }


    /**
     * Rebuilds filteredSales from allSales by sourceFilter, toggles the empty and content layouts,
     * and notifies the adapter.
     */
    private void applyFilter() {
        filteredSales.clear();
        // Filter "1" keeps orders with shopref "0" and filter "2" keeps shopref "1"; an order with
        // another shopref appears only with no filter.
        if (TextUtils.equals(sourceFilter, "1")) {
            for (SalesModel order : allSales) {
                if (TextUtils.equals("0", order.shopref)) {
                    filteredSales.add(order);
                }
            }
        } else if (TextUtils.equals(sourceFilter, "2")) {
            for (SalesModel order : allSales) {
                if (TextUtils.equals("1", order.shopref)) {
                    filteredSales.add(order);
                }
            }
        } else {
            filteredSales.addAll(allSales);
        }
        // The empty layout depends on the filtered list, so a filter that matches nothing shows it
        // even when the day has orders.
        if (filteredSales.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        salesAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the orders of the helper's selected day.
     */
    private void reloadCurrentSales() {
        loadSalesDetails(calendarHelper.day, false);
    }


    /**
     * Loads the month totals; when silent, the result only goes into the cache.
     */
    private void loadMonthSummary(boolean silent) {
        if (!isViewReady()) {
            return;
        }
        // Captured at call time so the callbacks can tell whether the month is still shown.
        String monthKey = CalendarUtils.formatMonthKey(calendarHelper.year, calendarHelper.month);
        boolean hasCached = hasDayTotals(monthKey);
        boolean refreshActive = refreshing;
        boolean network = AppUiUtils.isNetworkAvailable(context);
        // With cached totals and no pull-to-refresh, the cached totals are shown and no request is
        // made.
        if (CalendarUtils.isOnlyFirstSet(hasCached, refreshActive)) {
            applyCachedSummary(monthKey);
            return;
        }
        // This CalendarUtils check on cache, network and silent decides to give up without a
        // request or message.
        if (CalendarUtils.isAllClear(hasCached, network, silent)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("header", "jos");
        params.put("act", "booking_monthly_shop");
        params.put("placeid", placeId);
        params.put("supe_uid", userId);
        // The month is sent unpadded, as the helper's year and month strings joined by a dash.
        params.put("month", calendarHelper.year + "-" + calendarHelper.month);
        requestUrl = bookingApiUrl + "?" + buildQuery(params);
        // Visible loads show a dash in the four totals until the response arrives.
        if (!silent) {
            showPlaceholderTotals();
        }



        ((GetRequest) ((GetRequest) OkGo.get(requestUrl).tag(this)).params(params)).execute(new StringCallback() {

            @Override
            public void onSuccess(Response response) {
                if (!isViewReady()) {
                    return;
                }
                // Silent results go into the cache even if the user has moved to another month.
                if (silent) {
                    parseDaySummary(monthKey, (String) response.body());
                    return;
                }
                // A visible response for a month no longer shown is dropped so it cannot overwrite
                // the current month's totals.
                if (!monthKey.equals(currentMonthKey())) {
                    return;
                }
                handleSummaryResponse((String) response.body(), "getMonthSummary");
            }


            @Override
            public void onError(Response response) {
                super.onError(response);
                if (!isViewReady()) {
                    return;
                }
                // The full error view replaces the screen only when no month has any cached
                // calendar data.
                if (!silent && !hasAnyDayData()) {
                    showErrorView();
                }
            }
        });
    }


    /**
     * Puts a dash into the price format of the four summary totals.
     */
    private void showPlaceholderTotals() {
        if (!isViewReady()) {
            return;
        }
        orderTotalView.setText(getString(StringIds.priceFormat).replace("{price}", "-"));
        webOrdersView.setText(getString(StringIds.priceFormat).replace("{price}", "-"));
        commissionView.setText(getString(StringIds.priceFormat).replace("{price}", "-"));
        differenceView.setText(getString(StringIds.priceFormat).replace("{price}", "-"));
    }


    /**
     * Puts a dash into the detail total while a sales list loads.
     */
    private void showDefaultTotal() {
        if (!isViewReady()) {
            return;
        }
        String defaultTotal = getString(StringIds.priceFormat).replace("{price}", "-");
        detailTotalView.setText(defaultTotal);
    }


    /**
     * Shows the server's alert; two specific codes get the localized export-error title and
     * message instead of the server's text.
     */
    private void showServerError(AlertParser.Content content) {
        if (!isViewReady()) {
            return;
        }
        String title = content.getTitle();
        String message = content.getMessage();
        if ("2.1g".equals(content.getCode())) {
            title = getString(StringIds.exportErrorTitle);
            message = getString(StringIds.exportError21gMessage);
        } else if ("2.1h".equals(content.getCode())) {
            title = getString(StringIds.exportErrorTitle);
            message = getString(StringIds.exportError21hMessage);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(StringIds.dialogOk), null)
                .show();
    }


    /**
     * Generic export failure dialog, used when the body holds no parsable alert or the downloaded
     * file is missing.
     */
    private void showNetworkError() {
        if (!isViewReady()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(getString(StringIds.exportFailedTitle))
                .setMessage(getString(StringIds.exportFailedMessage))
                .setPositiveButton(getString(StringIds.exportFailedOk), null)
                .show();
    }

    /**
     * Requests the whole month's orders, as no day is given.
     */
    private void loadMonthSales() {
        loadSalesDetails(null, false);
    }

    /**
     * Builds a query string in which each pair is prefixed with "&", e.g. {"month": "x"} gives
     * "&month=x"; the pair order follows HashMap iteration.
     */
    private String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The session token is not written to the log.
            String loggedValue = "token".equals(entry.getKey()) ? "***" : entry.getValue();
            Logger2.log("map values", entry.getKey() + ": " + loggedValue);
            // The same map is also passed to OkGo's params, so this string only builds the URL and
            // the log line.
            query.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        return query.toString();
    }

    /**
     * Loads the month's orders, or one day's when day is given, using the cache where possible.
     */
    private void loadSalesDetails(final String day, final boolean silent) {
        if (!isViewReady()) {
            return;
        }
        final String monthKey = CalendarUtils.formatMonthKey(calendarHelper.year, calendarHelper.month);
        boolean hasOrders = hasDayOrders(monthKey);
        boolean refreshActive = refreshing;
        boolean network = AppUiUtils.isNetworkAvailable(context);
        // With the month's orders cached, a day is filtered locally unless a pull-to-refresh is
        // running.
        if (day != null && hasOrders && !refreshActive) {
            filterOrdersByDay(monthKey, day);
            return;
        }
        // A whole-month request with cached orders and no refresh restores the cache instead.
        if (day == null && CalendarUtils.isOnlyFirstSet(hasOrders, refreshActive)) {
            applyCachedOrders(monthKey);
            return;
        }
        // This CalendarUtils check on cache, network and silent shows a no-network toast and makes
        // no request.
        if (CalendarUtils.isAllClear(hasOrders, network, silent)) {
            showToastRes(StringIds.networkUnavailable);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", tokenKey);
        // The month is sent unpadded; the day, when given, is sent as the helper's string.
        params.put("month", calendarHelper.year + "-" + calendarHelper.month);
        if (day != null) {
            params.put("day", day);
        }
        // All sources are fetched; applyFilter narrows them locally.
        params.put("source", "");
        requestUrl = apiBaseUrl + "/api_v1/android/1.0/owner/sales/details?" + buildQuery(params);
        // A visible load resets the total to a dash and shows the list shimmer over the content
        // layout, which stays visible until the response is applied.
        if (!silent) {
            showDefaultTotal();

            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            salesList.showShimmer();
        }


        ((GetRequest) ((GetRequest) OkGo.get(requestUrl).tag(this)).params(params)).execute(new StringCallback() {

            @Override
            public void onSuccess(Response response) {
                if (!isViewReady()) {
                    return;
                }
                // Responses for a month the user has left are dropped; day and month responses use
                // the same check.
                if (!monthKey.equals(currentMonthKey())) {
                    return;
                }
                // The tag tells handleSummaryResponse whether the list covers the whole month and
                // can replace the cached month orders.
                handleSummaryResponse((String) response.body(), day == null ? "getSalesDetail" : "getDaySalesDetail");
            }


            @Override
            public void onError(Response response) {
                super.onError(response);
                if (!isViewReady()) {
                    return;
                }
                // Silent failures show nothing, so they don't interrupt the screen.
                if (silent) {
                    return;
                }
                salesList.hideShimmer();
                // With any month cached, a toast is enough; otherwise the whole screen switches to
                // the error view.
                if (hasAnyDayData()) {
                    showToastRes(StringIds.networkUnavailable);
                    return;
                }
                showErrorView();
            }


            // Runs after either result; hides the list shimmer for visible loads.
            @Override
            public void onFinish() {
                super.onFinish();
                if (!isViewReady()) {
                    return;
                }
                if (silent) {
                    return;
                }
                salesList.hideShimmer();
            }
        });
    }

    /**
     * Loads the month's calendar states; year and month are strings, and month is unpadded when it
     * comes from prefetchMonth.
     */
    private void loadCalendar(final String year, final String month, final boolean silent) {
        if (!isViewReady()) {
            return;
        }
        final boolean network = AppUiUtils.isNetworkAvailable(context);
        // Tests the calendar-data flag; the cache key is the same as monthKey below.
        final boolean hasCached = hasDaySummary(CalendarUtils.formatMonthKey(year, month));
        final String monthKey = CalendarUtils.formatMonthKey(year, month);

        // This CalendarUtils check on cache, network and silent warns and restores the last
        // accepted date, with no request.
        if (CalendarUtils.isAllClear(hasCached, network, silent)) {
            showToastRes(StringIds.networkUnavailable);
            updateCalendarDate();
            return;
        }
        // A cached month is shown at once and its neighbours are prefetched, unless a
        // pull-to-refresh demands fresh data.
        if (CalendarUtils.isOnlyFirstSet(hasCached, refreshing)) {
            applyCachedDay(monthKey);
            prefetchMonth();
            return;
        }
        // The calendar shimmer replaces the calendar only for a visible first load of an uncached
        // month.
        if (CalendarUtils.isNoneSet(hasCached, silent, refreshing)) {
            setShimmerVisible(true);
        }

        Map<String, String> params = new HashMap<>();
        params.put("placeid", placeId);
        params.put("year", year);
        params.put("month", month);

        final String url = apiBaseUrl + "/api_v1/android/1.0/owner/sales_calendar?" + buildQuery(params);
        // Clears the page indicator for a visible non-refresh load; the calendar shimmer is the
        // progress display here.
        if (!silent && !refreshing) {
            setLoadingVisible(false);
        }


        ((GetRequest) ((GetRequest) OkGo.get(url).tag(this)).params(params)).execute(new StringCallback() {

            @Override
            public void onSuccess(Response response) {
                if (!isViewReady()) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject((String) response.body());
                    JSONArray data = obj.optJSONArray("data");
                    // A response without a "data" array still counts as loaded, with a null array
                    // that applyCalendarLocks ignores.
                    storeDayOrders(monthKey, data, silent);
                } catch (JSONException e) {
                    ErrorReporter.reportOkHttpJsonError("SaleDetailFragment", url, e, (String) response.body());
                    // Removing the pending key lets a later prefetch retry this month.
                    pendingDays.remove(monthKey);
                    finishMonthLoad(silent);
                }
            }


            @Override
            public void onError(Response response) {
                super.onError(response);
                pendingDays.remove(monthKey);
                if (!isViewReady()) {
                    return;
                }
                finishMonthLoad(silent);
            }
        });
    }


    /**
     * Caches the month's calendar array and, only for a visible load of the shown month, applies
     * it and prefetches the neighbours.
     */
    private void storeDayOrders(String monthKey, JSONArray data, boolean silent) {
        DayCache cache = getOrCreateDay(monthKey);
        cache.calendarData = data;
        cache.hasCalendarData = true;
        pendingDays.remove(monthKey);
        // Silent loads stop here, so a prefetch never starts further prefetches and only the shown
        // month's neighbours are fetched.
        if (silent || !monthKey.equals(currentMonthKey())) {
            return;
        }
        applyCalendarData(data);
        setShimmerVisible(false);
        selectedDate = calendarHelper.selectedDate;
        setLoadingVisible(false);
        // Prefetching starts only after the shown month is applied, so neighbour requests do not
        // delay it.
        prefetchMonth();
    }


    /**
     * Ends a failed calendar load: hides both progress displays and drops the shown month's key
     * from pendingDays.
     */
    private void finishMonthLoad(boolean silent) {
        setShimmerVisible(false);
        setLoadingVisible(false);
        pendingDays.remove(currentMonthKey());
        if (silent) {
            return;
        }
        boolean network = AppUiUtils.isNetworkAvailable(context);
        // This CalendarUtils check on any cached data and network picks the full error view;
        // otherwise a toast and a return to the last accepted date.
        if (CalendarUtils.isNeitherSet(hasAnyDayData(), network)) {
            showErrorView();
        } else {
            showToastRes(StringIds.networkUnavailable);
            updateCalendarDate();
        }
    }


    /**
     * True when any month has stored calendar data; decides between the full error view and a
     * toast.
     */
    private boolean hasAnyDayData() {
        for (DayCache cache : dayCache.values()) {
            if (cache.hasCalendarData) {
                return true;
            }
        }
        return false;
    }


    /**
     * True once the month's calendar data is cached, even a null array.
     */
    private boolean hasDaySummary(String monthKey) {
        DayCache cache = dayCache.get(monthKey);
        return cache != null && cache.hasCalendarData;
    }


    /**
     * True once a whole-month order list is cached, from a visible load or a prefetch.
     */
    private boolean hasDayOrders(String monthKey) {
        DayCache cache = dayCache.get(monthKey);
        return cache != null && cache.hasOrders;
    }


    /**
     * True once the month's totals are cached, from parseDaySummary or snapshotTotals.
     */
    private boolean hasDayTotals(String monthKey) {
        DayCache cache = dayCache.get(monthKey);
        return cache != null && cache.hasSummary;
    }


    /**
     * Swaps between the calendar and its shimmer placeholder; a no-op before bindViews finds both
     * views.
     */
    private void setShimmerVisible(boolean visible) {
        if (shimmerLayout == null || calendarView == null) {
            return;
        }
        if (visible) {
            // INVISIBLE keeps the calendar's space so the layout does not jump while the shimmer
            // shows.
            calendarView.setVisibility(View.INVISIBLE);
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmerAnimation();
            return;
        }
        shimmerLayout.stopShimmerAnimation();
        shimmerLayout.setVisibility(View.GONE);
        // The 250 ms fade-in runs only when the calendar was hidden, so hiding an already hidden
        // shimmer causes no flicker.
        if (calendarView.getVisibility() != View.VISIBLE) {
            calendarView.setAlpha(0f);
            calendarView.setVisibility(View.VISIBLE);
            calendarView.animate().alpha(1f).setDuration(250).start();
        }
    }


    /**
     * Starts silent loads for the months next to the shown one that have no cached calendar data
     * and no request pending.
     */
    private void prefetchMonth() {
        int year;
        int month;
        // Helper year or month strings that are not numbers stop the prefetch without error.
        try {
            year = Integer.parseInt(calendarHelper.year);
            month = Integer.parseInt(calendarHelper.month);
        } catch (NumberFormatException ignored) {
            return;
        }
        // A month key is split on "-", and its month part goes through Integer.parseInt, so a
        // zero-padded "03" is sent as "3", matching the unpadded form of visible loads.
        for (String monthKey : CalendarUtils.getAdjacentMonthKeys(year, month)) {
            if (hasDaySummary(monthKey) || pendingDays.contains(monthKey)) {
                continue;
            }
            // Marked pending before the request starts, so a second prefetchMonth call before the
            // response skips this month.
            pendingDays.add(monthKey);
            String[] parts = monthKey.split("-");
            loadCalendar(parts[0], String.valueOf(Integer.parseInt(parts[1])), true);
            fetchDayData(parts[0], String.valueOf(Integer.parseInt(parts[1])), monthKey);
        }
    }

    /**
     * Fetches a month's orders and totals into the cache only; with no network nothing is
     * requested, and failures are ignored.
     */
    private void fetchDayData(final String year, final String month, final String monthKey) {
        if (!AppUiUtils.isNetworkAvailable(context)) {
            return;
        }
        Map<String, String> orderParams = new HashMap<>();
        orderParams.put("token", tokenKey);
        orderParams.put("month", year + "-" + month);
        // Fetches all sources, like loadSalesDetails, so the cached list works with every filter.
        orderParams.put("source", "");
        ((GetRequest) ((GetRequest) OkGo.get(apiBaseUrl + "/api_v1/android/1.0/owner/sales/details?"
                + buildQuery(orderParams)).tag(this)).params(orderParams)).execute(new StringCallback() {

            @Override
            public void onSuccess(Response response) {
                try {
                    JSONObject obj = new JSONObject((String) response.body());
                    JSONArray array = obj.optJSONArray("orders");
                    java.util.ArrayList<SalesModel> orders = new java.util.ArrayList<>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            if (item == null) {
                                continue;
                            }
                            SalesModel order = new SalesModel();
                            order.parser(item);
                            // Numbers come from the array index, so a skipped null entry leaves a
                            // gap, e.g. a null at index 1 gives numbers 1 and 3.
                            order.setNumber(i + 1);
                            orders.add(order);
                        }
                    }
                    // Orders are cached even when the array is missing, as an empty list with
                    // hasOrders set.
                    setDayOrders(monthKey, orders);
                } catch (JSONException ignored) {
                }
            }
        });

        // The summary request is independent of the order request; either may finish first or fail
        // alone.
        Map<String, String> summaryParams = new HashMap<>();
        summaryParams.put("header", "jos");
        summaryParams.put("act", "booking_monthly_shop");
        summaryParams.put("placeid", placeId);
        summaryParams.put("supe_uid", userId);
        summaryParams.put("month", year + "-" + month);
        ((GetRequest) ((GetRequest) OkGo.get(bookingApiUrl + "?" + buildQuery(summaryParams)).tag(this))
                .params(summaryParams)).execute(new StringCallback() {

            @Override
            public void onSuccess(Response response) {
                parseDaySummary(monthKey, (String) response.body());
            }
        });
    }

    /**
     * Adds each calendar day's "locks" state to the helper; data is an array of weeks, each an
     * array of day objects.
     */
    protected void applyCalendarLocks(JSONArray data) {
        if (data == null) {
            return;
        }
        int weekCount = data.length();
        for (int weekIndex = 0; weekIndex < weekCount; weekIndex++) {
            JSONArray week = data.optJSONArray(weekIndex);
            // Non-array weeks and non-object days are skipped.
            if (week == null) continue;
            for (int dayIndex = 0, size = week.length(); dayIndex < size; dayIndex++) {
                JSONObject day = week.optJSONObject(dayIndex);
                if (day == null) continue;
                int type = day.optInt("locks");
                int dayNumber = day.optInt("day");
                // The key uses the helper's current year and month, so the data must belong to the
                // shown month; days below 10 get a leading zero, e.g. 5 gives "05".
                String dateKey = calendarHelper.year + "-" + calendarHelper.month + "-" +
                        (dayNumber < 10 ? "0" + dayNumber : dayNumber);
                // A missing or zero "day" reads as 0 and is skipped, after the key is built.
                if (dayNumber == 0) continue;
                calendarHelper.addDateByState(type, dateKey, false);
            }
        }
    }

    /**
     * Any result, whatever the request or result code, reloads the screen, e.g. after returning
     * from an order's detail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isViewReady()) {
            return;
        }
        refreshData();
    }


    /**
     * Applies a server response to the views according to tag: month totals, month or day orders,
     * or calendar data.
     */
    public void handleSummaryResponse(String str, String tag) {
        if (!isViewReady()) {
            return;
        }
        setLoadingVisible(false);

        try {
            JSONObject resObject = new JSONObject(str);
            if (resObject.has("error")) {

                int errorCode = resObject.optInt("error");
                String errMessage = "";

                // Known error codes 1 to 5 get a toast; any other code is ignored without a
                // message.
                switch (errorCode) {
                    case 1:
                        errMessage = "PlaceID unspecified";
                        break;
                    case 2:
                        errMessage = "that PlaceID does not return an existing shop";
                        break;
                    case 3:
                        errMessage = "that shop is not open for booking";
                        break;
                    case 4:
                        errMessage = "that shop is using external competitors for booking";
                        break;
                    case 5:
                        errMessage = "this user has no rights to access the summary, which is for management " +
                                "purposes";
                        break;
                }

                if (!TextUtils.isEmpty(errMessage)) {
                    showToast(errMessage);
                }
            } else {
                switch (tag) {
                    case "getMonthSummary":

                        // NaN from a missing field becomes "0.00"; the rounded string is parsed
                        // back so the difference uses the shown amounts.
                        String webOrders = formatPrice(resObject.optDouble("weborderstotal"));
                        Double woDouble = Double.valueOf(webOrders);
                        webOrdersView.setText(getString(StringIds.priceFormat).replace("{price}", webOrders));

                        String commission = formatPrice(resObject.optDouble("commissiontotal"));
                        Double commisDouble = Double.valueOf(commission);
                        commissionView.setText(getString(StringIds.priceFormat).replace("{price}", commission));

                        String orderTotal = formatPrice(resObject.optDouble("ordermoneytotal"));
                        orderTotalView.setText(getString(StringIds.priceFormat).replace("{price}", orderTotal));

                        // Example: web orders 50.00 and commission 20.00 give 30.00 in the
                        // positive colour with the marker shown; 0 gives the positive colour with
                        // the marker hidden.
                        double diff = woDouble - commisDouble;
                        String absStr = formatPrice(Math.abs(diff));
                        if (diff < 0) {
                            differenceView.setTextColor(getResources().getColor(ColorIds.amountNegative));
                            differenceView.setText("-" + getString(StringIds.priceFormat).replace("{price}", absStr));
                        } else {
                            differenceView.setTextColor(getResources().getColor(ColorIds.amountPositive));
                            differenceView.setText(getString(StringIds.priceFormat).replace("{price}", absStr));
                        }

                        if (diff > 0) {
                            if (positiveMarker.getVisibility() == View.GONE) {
                                positiveMarker.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (positiveMarker.getVisibility() == View.VISIBLE) {
                                positiveMarker.setVisibility(View.GONE);
                            }
                        }
                        // Copies the values just written into the views into the cache, so the
                        // month's totals can be restored without a request.
                        snapshotTotals(currentMonthKey());

                        break;
                    case "getDaySalesDetail":
                    case "getSalesDetail":
                        String totalAmount = formatPrice(resObject.optDouble("ordermoneytotal"));
                        String totalText = getString(StringIds.priceFormat).replace("{price}", totalAmount);
                        detailTotalView.setText(totalText);

                        // Both lists are cleared first, so a response without "orders" leaves the
                        // screen's list empty.
                        filteredSales.clear();
                        allSales.clear();
                        JSONArray salesArray = resObject.optJSONArray("orders");

                        if (salesArray == null) {
                            System.out.println("Property not exist => terminate");
                            return;
                        }

                        int salesCount = salesArray.length();
                        filteredSales.clear();
                        allSales.clear();


                        for (int i = 0; i < salesCount; i++) {
                            JSONObject saleObject = salesArray.optJSONObject(i);
                            if (saleObject == null) {
                                continue;
                            }
                            SalesModel model = new SalesModel();
                            model.parser(saleObject);
                            // Numbering follows the array index, so skipped null entries leave
                            // gaps.
                            model.setNumber(i + 1);
                            filteredSales.add(model);
                        }
                        allSales.addAll(filteredSales);
                        // Only whole-month lists replace the cached month orders; caching a single
                        // day would make filterOrdersByDay miss the other days.
                        if (!"getDaySalesDetail".equals(tag)) {
                            setDayOrders(currentMonthKey(), allSales);
                            DayCache orderCache = getOrCreateDay(currentMonthKey());
                            orderCache.detailTotalText = totalText;
                        }
                        // applyFilter narrows filteredSales by sourceFilter and sets the layouts
                        // again, so the checks below see the filtered list.
                        applyFilter();
                        if (!filteredSales.isEmpty()) {
                            emptyLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                        salesList.hideShimmer();
                        salesAdapter.notifyDataSetChanged();
                        break;
                    // Stores the array for the shown month as a visible calendar load would,
                    // applying it and starting the prefetch.
                    case "getCalendarDate":
                        storeDayOrders(currentMonthKey(), resObject.optJSONArray("data"), false);
                        break;

                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            ErrorReporter.reportOkHttpJsonError("SaleDetailFragment", requestUrl, e, str);
            e.printStackTrace();
        }
    }

    /**
     * Reads the session values and base URLs, creates the adapter over filteredSales, wires the
     * calendar listener and starts the first load.
     */
    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        PreferenceStore ps = PreferenceStore.getInstance();
        placeId = ps.getString(context, "userDetails",
                "user_placeid");
        userId = ps.getString(context, "userDetails", "uid");
        tokenKey = ps.getString(context, "userDetails",
                "tokenKey");
        apiBaseUrl = getString(R.string.api_base_url);
        // The booking URL is the same host plus the path resource, so both endpoints follow
        // api_base_url.
        bookingApiUrl = apiBaseUrl + getString(R.string.jos_path);
        language = LanguageManager.getInstance(context).getCurrentLanguageIndex();
        // Starts with no source filter, so the first list shows every order.
        sourceFilter = "";

        //Adapter
        salesAdapter = new SalesOrderAdapter(LayoutIds.itemSales, filteredSales);
        // Stored here and attached in bindClicks, because the adapter does not exist until this
        // method runs.
        itemClickListener = (adapter, view, position) -> openOrderDetail(adapter, view, position);
        setupCalendarListener();
        salesList.setAdapter(salesAdapter);
        // The calendar listener is set before this first load, so month changes from then on
        // trigger loads.
        refreshData();
    }

    /**
     * Finds every view used by the loaders and creates calendarHelper; must run before
     * onViewsReady, which uses them.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        TextView salesTitle = (TextView) findView(ResourceIds.toolbarTitle);
        salesTitle.setText(StringIds.salesTitle);
        resetButton = (AppCompatImageView) findView(ResourceIds.toolbarBack);
        monthPickerButton = (AppCompatImageView) findView(ResourceIds.toolbarAction);
        monthPickerButton.setImageResource(DrawableIds.monthPickerIcon);
        setTitleRes(StringIds.salesTitle);
        // Set here, so the context is null in any code that runs before bindViews.
        context = getActivity();
        refreshLayout = (CustomSwipeRefreshLayout) findView(ResourceIds.refreshLayout);
        refreshLayout.setOnRefreshListener(this::refreshData);
        calendarView = (MaterialCalendarView) findView(ResourceIds.calendarView);
        shimmerLayout = (ShimmerLayout) findView(ResourceIds.calendarShimmer);
        detailTotalView = (TextView) findView(ResourceIds.detailTotal);
        orderTotalView = (TextView) findView(ResourceIds.orderTotal);
        commissionView = (TextView) findView(ResourceIds.commissionTotal);
        webOrdersView = (TextView) findView(ResourceIds.webOrdersTotal);
        differenceView = (TextView) findView(ResourceIds.differenceTotal);


        positiveMarker = (TextView) findView(ResourceIds.positiveMarker);
        salesList = (ShimmerRecyclerView) findView(ResourceIds.salesList);
        // The list never scrolls by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        salesList.setLayoutManager(layoutManager);
        secondShopButton = (Button) findView(ResourceIds.secondShopButton);
        firstShopButton = (Button) findView(ResourceIds.firstShopButton);
        contentLayout = (LinearLayout) findView(ResourceIds.contentLayout);
        emptyLayout = (LinearLayout) findView(ResourceIds.emptyLayout);
        // calendarHelper holds the year, month, day and selected date that all loaders read.
        calendarHelper = new CalendarController().init(calendarView, context);
    }

    @Override
    public void onDestroyView() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    /**
     * Retry from the error view reloads all three parts, using the cache where present.
     */
    @Override
    public void retryLoad() {
        refreshData();
    }

    /**
     * Wires the list, filter and toolbar clicks; salesAdapter and itemClickListener must already
     * exist from onViewsReady.
     */
    @Override
    public void bindClicks() {
        super.bindClicks();
        salesAdapter.setOnItemClickListener(itemClickListener);
        secondShopButton.setOnClickListener(this);
        firstShopButton.setOnClickListener(this);
        resetButton.setOnClickListener(this::onBackButtonClick);
        monthPickerButton.setOnClickListener(this::onFirstButtonClick);
    }

    /**
     * Hiding the loading state also ends the pull-to-refresh spinner, so each path that clears
     * loading stops the swipe animation too.
     */
    @Override
    protected void setLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
        if (!visible && refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The two buttons act as exclusive toggles: tapping the unselected one selects it and clears
     * the other, and tapping the selected one clears the filter.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.secondShopButton) {
            // A null tag means unselected; the selected tag is always the same "selected" literal.
            if (secondShopButton.getTag() == null) {
                sourceFilter = "2";
                applyFilter();
                secondShopButton.setTag("selected");
                secondShopButton.setBackground(getResources().getDrawable(DrawableIds.filterSelectedBackground));

                if (firstShopButton.getTag() != null) {
                    firstShopButton.setTag(null);
                }
                firstShopButton.setBackground(getResources().getDrawable(DrawableIds.filterNormalBackground));
            } else if (secondShopButton.getTag() == "selected") {
                sourceFilter = "";
                applyFilter();
                secondShopButton.setTag(null);
                secondShopButton.setBackground(getResources().getDrawable(DrawableIds.filterNormalBackground));
                firstShopButton.setBackground(getResources().getDrawable(DrawableIds.filterNormalBackground));
            }
        } else if (id == ResourceIds.firstShopButton) {
            if (firstShopButton.getTag() == null) {
                sourceFilter = "1";
                applyFilter();
                firstShopButton.setTag("selected");
                firstShopButton.setBackground(getResources().getDrawable(DrawableIds.filterSelectedBackground));

                if (secondShopButton.getTag() != null) {
                    secondShopButton.setTag(null);
                }
                secondShopButton.setBackground(getResources().getDrawable(DrawableIds.filterNormalBackground));
            } else if (firstShopButton.getTag() == "selected") {
                sourceFilter = "";
                applyFilter();
                firstShopButton.setTag(null);
                firstShopButton.setBackground(getResources().getDrawable(DrawableIds.filterNormalBackground));
                secondShopButton.setBackground(getResources().getDrawable(DrawableIds.filterNormalBackground));
            }
        }
    }

    /**
     * Opens the month picker starting at the previous month, since statements cover past months.
     */
    private void onFirstButtonClick(View view) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Adding -1 month rolls the year back when the current month is the first of the year.
        cal.add(Calendar.MONTH, -1);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        // The picker takes a zero-based month, and onMonthSelected passes its choice to
        // exportStatement.
        MonthPickerDialog picker = MonthPickerDialog.newInstance(month, year);
        picker.setOnMonthSelectedListener(this::onMonthSelected);
        picker.show(getParentFragmentManager(), null);
    }

    private void onBackButtonClick(View view) {
        handleBack();
    }


    /**
     * Opens the tapped order's detail; a null item sends an empty order id.
     */
    private void openOrderDetail(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        SalesModel entity = (SalesModel) baseQuickAdapter.getItem(position);
        Intent i = new Intent(context, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderid", entity != null ? entity.order_id : "");
        i.putExtra("bundle", bundle);
        // The result, whatever its code, reaches onActivityResult and reloads the screen.
        startActivityForResult(i, 2);
    }

    /**
     * Sets the helper's listener for day taps and month page changes.
     */
    private void setupCalendarListener() {
        calendarHelper.dateListener = new CalendarController.DateSelectionListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // With the month's orders cached, a day tap filters locally even during a refresh.
                String monthKey = currentMonthKey();
                if (hasDayOrders(monthKey)) {
                    filterOrdersByDay(monthKey, calendarHelper.day);
                    return;
                }
                // Without a cache and offline, a day tap changes nothing and shows no message.
                if (!AppUiUtils.isNetworkAvailable(context)) {
                    return;
                }
                reloadCurrentSales();
            }

            // Swiping to another month loads its calendar, orders and totals, each from cache when
            // available.
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                loadCalendar(calendarHelper.year, calendarHelper.month, false);
                loadSalesDetails(null, false);
                loadMonthSummary(false);
            }
        };
    }



    /**
     * Inflates the sales layout, which bindViews searches for its views.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentSalesDetail, container, false);
    }

    /**
     * Returns the file's text as UTF-8, or "" for a null or missing file or any read error.
     */
    private String readFileText(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        try (FileInputStream inputStream = new FileInputStream(file);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            // Decodes only after all bytes are read, so a multi-byte character split across
            // 1024-byte chunks is kept whole.
            return output.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gets an error body for the export: the downloaded file's text first, otherwise the raw
     * response body, otherwise "".
     */
    private String readResponseBody(Response response) {
        String fileText = readFileText((File) response.body());
        if (!fileText.isEmpty()) {
            return fileText;
        }
        // Read errors are ignored, so a failed read gives an empty body and the generic error
        // dialog.
        String body = "";
        okhttp3.Response raw = response.getRawResponse();
        if (raw != null) {
            try {
                if (raw.body() != null) {
                    body = raw.body().string();
                }
            } catch (Exception ignored) {
            }
        }
        return body;
    }

    /**
     * Shows the server's alert when the body parses as one, otherwise the generic failure dialog.
     */
    private void reportExportFailure(String body, int code) {
        Log.i("exportStatement", "failure code=" + code + " body="
                + (body == null ? "null" : body.substring(0, Math.min(body.length(), 300))));
        AlertParser.Content content = AlertParser.parseAlert(body);
        if (content != null) {
            showServerError(content);
            return;
        }
        showNetworkError();
    }

    /**
     * peekBody reads up to 1024 bytes without consuming the body, so FileCallback can still save
     * the whole file.
     */
    private static boolean isPdfResponse(okhttp3.Response response) throws IOException {
        return response.peekBody(1024).string().contains("%PDF");
    }

    /**
     * Guard at the top of each callback, since responses may arrive after the fragment is detached
     * or its view destroyed.
     */
    private boolean isViewReady() {
        return isAdded() && getContext() != null && getView() != null;
    }

}
