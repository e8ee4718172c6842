/*
 * Shows a shop's bookings for one selected day: a week or month availability calendar, two room
 * tabs and a tree of hour, slot and order rows that can be filtered and whose slots can be locked
 * or unlocked. Loading runs as a chain driven by loadingState and advanceLoading: shop info, then
 * the order search, then the room list, then the calendar, and finally the day's orders. Order and
 * calendar requests pass through main-thread handlers with 200 ms and 500 ms delays, so only the
 * last request in a burst is sent. Each callback compares its own request object with pendingQuery
 * or pendingCalendarRequest and ignores results that have been replaced. Calendar responses are
 * cached per month and per Monday-started week, and neighbouring months are prefetched. Filter and
 * tab taps only rebuild the tree from the stored orderData, while lock changes post to
 * apiScriptUrl and then reload orders or the calendar.
 */
package com.norlenor.BF365Shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.fragment.service.BookingSettingFragment;
import com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment;
import com.norlenor.BF365Shop.model.OrderFragmentMode;
import com.norlenor.BF365Shop.model.Room;
import com.norlenor.BF365Shop.model.SearchOrderItem;
import com.norlenor.BF365Shop.model.TimeTableOrderItem;
import com.norlenor.BF365Shop.model.TimeTableTimeItem;
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfo;
import com.norlenor.BF365Shop.net.response.GetCalendarByWeekResponse;
import com.norlenor.BF365Shop.net.response.GetCalendarResponse;
import com.norlenor.BF365Shop.net.response.GetListShopResponse;
import com.norlenor.BF365Shop.net.response.GetRoomResponse;
import com.norlenor.BF365Shop.utils.ApiResponseUtils;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.CalendarController;
import com.norlenor.BF365Shop.utils.CommonUtils;
import com.norlenor.BF365Shop.utils.Logger2;
import com.norlenor.BF365Shop.utils.OpenPushReminder;
import com.norlenor.view.CustomSwipeRefreshLayout;
import com.norlenor.view.shimmer.ShimmerRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import api.ShopInfoRequest;
import app.base2.BaseFragment2;
import listener.TimeTableListener;
import app.notification.NotificationHelper;
import app.request.BookingCalendarByWeekRequest;
import app.request.BookingCalendarRequest;
import app.request.BookingRoomsRequest;
import app.request.OrderTimetableRequest;
import app.request.SearchOrderRequest;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.ShopListViewModel;
import app.res.StringIds;
import app.ui.timetable.TimeTableOrderAdapter;
import app.ui.timetable.TimeTableTimeAdapter;

/**
 * Besides its own buttons, the fragment receives the timetable adapters' row callbacks through
 * TimeTableListener and order-count changes through NotificationHelper.BadgeListener. Most button
 * clicks reach the single onClick dispatcher; the filter, room and customer tabs get their own
 * listeners.
 */
public class OrdersFragment extends BaseFragment2 implements TimeTableListener, NotificationHelper.BadgeListener, View.OnClickListener {
    private static final String LOG_TAG = "OrdersFragment";
    private View nextMonthButton;
    /**
     * Becomes true once bindRooms has filled the two room tabs and installed the arrow listeners.
     * After that, bindRooms only re-queries orders, so the tabs keep the window the user has
     * scrolled to.
     */
    private boolean roomsLoaded;
    private View prevMonthButton;
    private NotificationHelper connectionMonitor;
    private CalendarController calendarHelper;
    private NestedScrollView scrollView;
    private CustomSwipeRefreshLayout swipeRefresh;
    private FloatingActionButton scrollFab;
    private TextView placeTitleText;
    private View searchBar;
    private View anchorView;
    /**
     * Height reported by onHeaderHeightChanged. It is added to the anchor's top when the scroll
     * button decides whether the viewport has passed the anchor.
     */
    private int headerOffset;
    private String userId;
    /**
     * Result of the order search in the loading chain. When it holds items, the search bar is
     * shown and the array is handed to OrderSearchFragment.
     */
    private SearchOrderItem[] searchResults;
    /**
     * Reloaded from shared preferences by every hasPlaceId call. loadUserPrefs never leaves it
     * null, and an empty value sends every load path to the empty state.
     */
    private String placeId;
    private ImageView calendarModeToggle;
    private String requestUrl;
    private TextView dateText;
    /**
     * Booking value from the shop info. showOrdersOrEmpty shows the content only when it is
     * non-empty and not "2".
     */
    private String userStatus;
    private View shopSelector;
    private MaterialCalendarView calendarView;
    private ImageView shopIcon;
    private TextView statusFilter;
    private ImageView unreadBadge;
    private TextView firstRoomTab;
    private TextView secondRoomTab;
    private View rootView;
    private ShopListViewModel orderViewModel;
    private ShimmerLayout headerShimmerLeft;
    private ShimmerLayout headerShimmerRight;
    /**
     * The OrderQuery most recently sent by orderHandler. OrderListCallback compares against it by
     * reference to decide whether a response still counts, and clears it in onFinish.
     */
    private OrderQuery pendingQuery;
    private ShimmerLayout weekShimmer;
    /**
     * The CalendarRequest most recently sent by calendarHandler. It is cleared when that request
     * finishes or when a cached calendar is applied, so late responses no longer match.
     */
    private CalendarRequest pendingCalendarRequest;
    private ShimmerLayout monthShimmer;
    private TextView closedFilter;
    private TextView openFilter;
    /**
     * Last order response. bindOrderList redraws from it without a network call, which is how the
     * filter, tab and room taps take effect.
     */
    private OrderFragmentMode orderData;
    private String firstRoomId;
    private String secondRoomId;
    /**
     * Room whose orders the list is limited to; an empty value means no room filter. It is set
     * from the tapped tab's view id, which bindRooms and the arrows set from the room id.
     */
    private String selectedRoomId;
    /**
     * Either "", "1" or "0". matchesFilters compares it with each order's shop_ref, and the empty
     * value disables the check.
     */
    private String openStateFilter;
    /**
     * Either "" or "0", compared with each order's order_status. It also travels in the OrderQuery
     * as statusValue.
     */
    private String bookingFilter;
    private CheckBox selectAllCheck;
    private ProgressBar loadingBar;
    private View ticketSection;
    private View timetableHeader;
    private TextView capacityLabel1;
    private TextView capacityLabel2;
    private TextView plusRoom2Button;
    private TextView minusRoom2Button;
    private TextView plusRoom1Button;
    private TextView minusRoom1Button;
    private List<Room> roomList;
    private ImageView roomPrevArrow;
    private ImageView roomNextArrow;
    private View contentView;
    private ShimmerRecyclerView timetableView;
    private LinearLayout footerLayout;
    private View emptyView;
    private Map<String, String> queryParams;
    /**
     * Set to this fragment in initState and handed to both timetable adapters, so their row events
     * come back to onTimeSelected, onFirstRoomSlot, onSecondRoomSlot and onOrderSelected.
     */
    private TimeTableListener loadListener;
    /**
     * Root nodes of the timetable tree: ticket orders first, then one node per hour.
     * buildTimetableAdapter clears and refills the list on every bind.
     */
    private List<tree.TreeNode> timetableItems;
    /**
     * Carries the posted list rebinds and scroll-button updates. onStop removes everything still
     * queued, so none of it runs while the fragment is stopped.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds delayed lock-toggle retries. It is cleared only in onDestroy, so a retry can still
     * fire while the fragment is stopped.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());
    private CalendarMode calendarMode = CalendarMode.WEEKS;
    /**
     * Two customer tabs whose Boolean tag marks the selection. onTabClick keeps at most one of
     * them TRUE.
     */
    private final TextView[] customerTabs = new TextView[2];
    /**
     * False when the chosen day lies in the past. bindOrderList then hides the ticket section.
     */
    private boolean ticketSectionVisible = true;
    /**
     * Set by the select-all checkbox for a single round trip. While it is set, loadCalendar does
     * not scroll to the top and the lock completion reloads the calendar instead of orders. The
     * next calendar completion resets it without advancing loading.
     */
    private Boolean suppressRefresh = Boolean.FALSE;
    /**
     * Current stage of the loading chain. It stays at GET_CALENDAR_DATE once reached, so every
     * later full calendar load ends in an order query.
     */
    private LoadingState loadingState = LoadingState.GET_SMS_VISIBLE;
    private final List shopList = new ArrayList<>();
    /**
     * Day shown by the date label and used to build calendar requests. Calendar selections and
     * month changes replace it with a new Calendar object rather than changing it in place.
     */
    private Calendar selectedDate = Calendar.getInstance();
    /**
     * Keyed by monthKey, with a 1-based month and no zero padding (month 3 gives a key ending in
     * "-3"). It is filled by the current-month callback and by the prefetches.
     */
    private final Map<String, GetCalendarResponse> monthlyCache = new HashMap<>();
    /**
     * Keyed by dayKey of the Monday that starts the week. It is written only when the response
     * still matches the week of selectedDate.
     */
    private final Map<String, GetCalendarByWeekResponse> weeklyCache = new HashMap<>();
    /**
     * Month keys whose prefetch is in flight. Keeping them here stops prefetchMonths from asking
     * twice, and both the success and failure paths remove the key so a failed month can be
     * requested again.
     */
    private final Set<String> requestedMonths = new HashSet<>();
    // Debounced order queries; a query equal to the pending one is not sent again
    private final Handler orderHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            OrderQuery query = (OrderQuery) msg.obj;
            // The check is by reference. postOrderQuery builds a new OrderQuery for every message,
            // so each delivered message sends a request and replaces pendingQuery;
            // OrderQuery.equals is not used here.
            if (pendingQuery != query) {
                pendingQuery = query;
                // Only the date, statusFilter and the two visible room ids go to the server. The
                // booking, open-state and tab filters carried in the query are applied locally by
                // matchesFilters when the tree is built.
                new OrderTimetableRequest(stringProvider, placeId, query.date, query.statusFilter,
                        query.primaryRoomId, query.secondaryRoomId, "", "", -1)
                        .run(new OrderListCallback(OrdersFragment.this, query));
            }
            super.handleMessage(msg);
        }
    };
    // Debounced calendar requests for the current month or week
    private final Handler calendarHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CalendarRequest request = (CalendarRequest) msg.obj;
            if (request != pendingCalendarRequest) {
                pendingCalendarRequest = request;
                // The branch follows the fragment's calendarMode at the moment the message is
                // handled, not request.mode. A mode switch inside the 500 ms delay therefore
                // changes which endpoint is called.
                if (calendarMode == CalendarMode.MONTHS) {
                    new BookingCalendarRequest(placeId, request.year, request.month, stringProvider)
                            .run(new MonthCalendarCallback(OrdersFragment.this, request));
                } else {
                    new BookingCalendarByWeekRequest(placeId, request.year, request.month, request.day,
                            stringProvider).run(new WeekCalendarCallback(OrdersFragment.this, request));
                }
            }
            super.handleMessage(msg);
        }
    };
    private final View.OnClickListener tabClickListener = this::onTabClick;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Stages of the loading chain in the order advanceLoading walks them: shop info with the order
     * search, then the room list, then the calendar followed by the orders. The constant names are
     * kept as they stand.
     */
    private enum LoadingState {
        GET_SMS_VISIBLE, GET_CALENDAR_DATE, GET_ROOM_LIST
    }

    /**
     * Immutable snapshot of the filters and room window taken when an order query is posted. force
     * suppresses the scroll-to-top and shimmer in OrderListCallback.onStart, and bindResult
     * decides whether the response is drawn or only stored.
     */
    public static final class OrderQuery {
        private final String date;
        private final String primaryRoomId;
        private final String secondaryRoomId;
        private final String statusFilter;
        private final String statusValue;
        private final String openValue;
        private final int selectedTabIndex;
        private final boolean force;
        private final boolean bindResult;

        OrderQuery(String date, String primaryRoomId, String secondaryRoomId,
                   String statusFilter, String statusValue, String openValue,
                   int selectedTabIndex, boolean force, boolean bindResult) {
            this.date = date;
            this.primaryRoomId = primaryRoomId;
            this.secondaryRoomId = secondaryRoomId;
            this.statusFilter = statusFilter;
            this.statusValue = statusValue;
            this.openValue = openValue;
            this.selectedTabIndex = selectedTabIndex;
            this.force = force;
            this.bindResult = bindResult;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || OrderQuery.class != other.getClass()) {
                return false;
            }
            OrderQuery query = (OrderQuery) other;
            return selectedTabIndex == query.selectedTabIndex
                    && TextUtils.equals(date, query.date)
                    && TextUtils.equals(primaryRoomId, query.primaryRoomId)
                    && TextUtils.equals(secondaryRoomId, query.secondaryRoomId)
                    && TextUtils.equals(statusFilter, query.statusFilter)
                    && TextUtils.equals(statusValue, query.statusValue)
                    && TextUtils.equals(openValue, query.openValue);
        }
    }

    /**
     * Parameters of one calendar request. day is null for month requests. calendarOnly keeps the
     * callback from advancing the loading chain, and force is passed on to advanceLoading.
     */
    public static class CalendarRequest {
        private final String year;
        private final String month;
        private final String day;
        private final CalendarMode mode;
        private final boolean calendarOnly;
        private final boolean force;

        CalendarRequest(String year, String month, String day, CalendarMode mode,
                        boolean calendarOnly, boolean force) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.mode = mode;
            this.calendarOnly = calendarOnly;
            this.force = force;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (other == null || getClass() != other.getClass()) {
                return false;
            }
            CalendarRequest request = (CalendarRequest) other;
            return TextUtils.equals(year, request.year)
                    && TextUtils.equals(month, request.month)
                    && TextUtils.equals(day, request.day)
                    && mode == request.mode;
        }
    }

    /**
     * Each step first checks that the fragment is still attached and that this query is still
     * pendingQuery. A response for a query that a newer one has replaced then leaves the list
     * alone.
     */
    private static class OrderListCallback extends BaseFragment2.FragmentCallbacks {
        private final OrderQuery query;

        OrderListCallback(OrdersFragment fragment, OrderQuery query) {
            super(fragment);
            this.query = query;
        }

        private boolean isCurrentOrderRequest() {
            OrdersFragment fragment = (OrdersFragment) getHost();
            return fragment != null && fragment.pendingQuery == query;
        }

        /**
         * The data is stored even when bindResult is false. A later bindOrderList, for example
         * after a filter tap, then draws it.
         */
        public void onOrderData(OrderFragmentMode data, boolean cached) {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (isCurrentOrderRequest()) {
                fragment.orderData = data;
                if (query.bindResult) {
                    fragment.bindOrderList();
                }
            }
        }

        @Override
        public void onStart() {
            OrdersFragment fragment = (OrdersFragment) getHost();
            // A forced query, such as after a lock change or a new-order notification, keeps the
            // current list on screen instead of scrolling up and showing the shimmer.
            if (isCurrentOrderRequest() && !query.force) {
                fragment.scrollView.scrollTo(0, 0);
                fragment.setListLoadingState(true);
            }
        }

        @Override
        public void onData(Object data, boolean cached) {
            onOrderData((OrderFragmentMode) data, cached);
        }

        @Override
        public void onFailure(int errorCode, String detail) {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (isCurrentOrderRequest()) {
                // Removing the adapter empties the list, so orders from an earlier day are not
                // left showing after a failed load.
                fragment.timetableView.setAdapter(null);
            }
        }

        @Override
        public void onFinish() {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                if (isCurrentOrderRequest()) {
                    fragment.setTimetableLoadingState(false);
                    fragment.setListLoadingState(false);
                    fragment.pendingQuery = null;
                }
                // The refresh spinner stops even for a replaced query, so a pull-to-refresh never
                // keeps spinning when a newer query has taken over.
                fragment.swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Caches the month under the request's year and month, draws it only while that month is
     * shown, then prefetches the two months on each side.
     */
    private static class MonthCalendarCallback extends CalendarCallback {
        protected MonthCalendarCallback(OrdersFragment fragment, CalendarRequest request) {
            super(fragment, request);
        }

        /**
         * Month numbers in the request are 1-based while Calendar.MONTH is 0-based, hence the +1.
         * A request month of "4" is drawn only when selectedDate's MONTH is 3. The response is
         * cached even when the user has moved to another month.
         */
        public void onMonthCalendarData(GetCalendarResponse data, boolean cached) {
            if (isCurrentCalendarRequest()) {
                OrdersFragment fragment = (OrdersFragment) getHost();
                if (fragment != null && fragment.activity != null) {
                    // request is private to CalendarCallback and is not inherited, so this
                    // subclass reaches it through a cast to that class.
                    CalendarRequest request = ((CalendarCallback) this).request;
                    int year = Integer.parseInt(request.year);
                    int month = Integer.parseInt(request.month);
                    fragment.monthlyCache.put(fragment.monthKey(year, month), data);
                    if (year == fragment.selectedDate.get(Calendar.YEAR)
                            && month == fragment.selectedDate.get(Calendar.MONTH) + 1) {
                        fragment.applyMonthCalendar(data);
                    }
                    fragment.prefetchMonths(year, month);
                }
            }
            // Hands on to CalendarCallback.onData, which repeats the current-request check,
            // refreshes the day states and may advance the loading chain.
            super.onData(data, cached);
        }

        @Override
        public void onData(Object data, boolean cached) {
            onMonthCalendarData((GetCalendarResponse) data, cached);
        }
    }

    /**
     * Fills the month cache in the background without touching the UI. Its results are used the
     * next time loadMonthCalendar finds the key cached.
     */
    private static class MonthPrefetchCallback extends BaseFragment2.FragmentCallbacks {
        private final int year;
        private final int month;

        MonthPrefetchCallback(OrdersFragment fragment, int year, int month) {
            super(fragment);
            this.year = year;
            this.month = month;
        }

        /**
         * The key is freed from requestedMonths before the data is stored. The month then counts
         * as cached, and prefetchMonths skips it from now on.
         */
        public void onMonthData(GetCalendarResponse data, boolean cached) {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                String key = fragment.monthKey(year, month);
                fragment.requestedMonths.remove(key);
                fragment.monthlyCache.put(key, data);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onData(Object data, boolean cached) {
            onMonthData((GetCalendarResponse) data, cached);
        }

        @Override
        public void onFailure(int errorCode, String detail) {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                fragment.requestedMonths.remove(fragment.monthKey(year, month));
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Only a non-empty room array advances the chain. With an empty or null array, loading stays
     * at GET_ROOM_LIST and no calendar or orders are loaded.
     */
    private static class RoomListCallback extends BaseFragment2.FragmentCallbacks {
        RoomListCallback(OrdersFragment fragment) {
            super(fragment);
        }

        public void onRoomData(GetRoomResponse response, boolean cached) {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                Room[] data = response.data;
                if (data != null && data.length != 0) {
                    // Arrays.asList wraps the response array, so setNumber numbers the same Room
                    // objects that are copied into roomList. They get 1, 2, 3 in server order, and
                    // the arrow navigation uses these numbers as positions.
                    List<Room> rooms = Arrays.asList(data);
                    int order = 0;
                    for (Room room : rooms) {
                        order++;
                        room.setNumber(order);
                    }
                    fragment.roomList.clear();
                    fragment.roomList.addAll(rooms);
                    fragment.advanceLoading(cached, false);
                }
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onData(Object data, boolean cached) {
            onRoomData((GetRoomResponse) data, cached);
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * First stage of the chain. An open shop sets the title and starts the order search, while a
     * closed shop shows the empty state. Every outcome turns the loading indicator off again.
     */
    private static class PlaceInfoCallback extends BaseFragment2.FragmentCallbacks {
        PlaceInfoCallback(OrdersFragment fragment) {
            super(fragment);
        }

        public void onPlaceInfo(ShopUpdateInfo data, boolean cached) {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                // Stored before the open check, because showOrdersOrEmpty reads it once the search
                // has failed or come back empty.
                fragment.userStatus = data.getBooking();
                if (data.isOpen()) {
                    fragment.placeTitleText.setText(data.getPlaceName(fragment.pageStyle));
                    fragment.searchOrders();
                } else {
                    fragment.showEmptyState();
                }
            }
        }

        @Override
        public void onStart() {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                fragment.setLoadingVisible(true);
            }
        }

        @Override
        public void onData(Object data, boolean cached) {
            onPlaceInfo((ShopUpdateInfo) data, cached);
        }

        @Override
        public void onFailure(int errorCode, String detail) {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                fragment.setLoadingVisible(false);
                fragment.setRoomLoadingState(false);
            }
            super.onFailure(errorCode, detail);
        }

        @Override
        public void onFinish() {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                fragment.setLoadingVisible(false);
            }
        }
    }

    /**
     * Runs the order search that sits between the shop-info stage and the room-list stage. Both a
     * result and the error path for code 4 lead into showOrdersOrEmpty or advanceLoading.
     */
    private static class OrderSearchCallback extends BaseFragment2.FragmentCallbacks {
        protected OrderSearchCallback(OrdersFragment fragment) {
            super(fragment);
        }

        public void onSearchData(SearchOrderItem[] data, boolean cached) {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                fragment.onOrdersLoaded(data, cached);
            }
        }

        @Override
        public void onStart() {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                fragment.setLoadingVisible(true);
            }
        }

        @Override
        public void onData(Object data, boolean cached) {
            onSearchData((SearchOrderItem[]) data, cached);
        }

        @Override
        public void onFailure(int errorCode, String detail) {
            // Error code 4 takes the same route as an empty result, through showOrdersOrEmpty with
            // cached false. Every other code is left to the base class.
            if (errorCode == 4) {
                OrdersFragment fragment = (OrdersFragment) getHost();
                if (fragment != null) {
                    fragment.showOrdersOrEmpty(false);
                }
            } else {
                super.onFailure(errorCode, detail);
            }
        }

        @Override
        public void onFinish() {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null) {
                fragment.setLoadingVisible(false);
            }
        }
    }

    /**
     * Draws and caches a week only while the fragment's selectedDate still falls in the requested
     * week. A response for a week the user has already left is dropped, not cached.
     */
    private static class WeekCalendarCallback extends CalendarCallback {
        protected WeekCalendarCallback(OrdersFragment fragment, CalendarRequest request) {
            super(fragment, request);
        }

        public void onWeekCalendarData(GetCalendarByWeekResponse data, boolean cached) {
            if (isCurrentCalendarRequest()) {
                OrdersFragment fragment = (OrdersFragment) getHost();
                if (fragment != null && fragment.activity != null) {
                    // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7
                    // counts the days since Monday. Monday gives (2+5)%7 = 0, Wednesday (4+5)%7 =
                    // 2 and Sunday (1+5)%7 = 6.
                    int daysFromMonday = (fragment.selectedDate.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                    Calendar monday = Calendar.getInstance();
                    monday.setTime(fragment.selectedDate.getTime());
                    monday.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
                    String key = fragment.dayKey(monday.get(Calendar.YEAR),
                            monday.get(Calendar.MONTH) + 1, monday.get(Calendar.DAY_OF_MONTH));
                    CalendarRequest request = ((CalendarCallback) this).request;
                    // The request fields were built with String.valueOf from the same ints that
                    // dayKey joins, so both strings use the same unpadded form, such as "…-3-7".
                    if (key.equals(request.year + "-" + request.month + "-" + request.day)) {
                        fragment.weeklyCache.put(key, data);
                        fragment.applyWeekCalendar(data);
                    }
                    // Prefetching is centred on the month of the selected day, which can differ
                    // from the month of the week's Monday.
                    fragment.prefetchMonths(fragment.selectedDate.get(Calendar.YEAR),
                            fragment.selectedDate.get(Calendar.MONTH) + 1);
                }
            }
            super.onData(data, cached);
        }

        @Override
        public void onData(Object data, boolean cached) {
            onWeekCalendarData((GetCalendarByWeekResponse) data, cached);
        }
    }

    /**
     * Shared base for the month and week callbacks. Every step applies only while this request is
     * still pendingCalendarRequest. On completion it re-enables the calendar controls, restores
     * the month listener and clears the pending request.
     */
    private abstract static class CalendarCallback extends BaseFragment2.FragmentCallbacks {
        private final CalendarRequest request;

        protected CalendarCallback(OrdersFragment fragment, CalendarRequest request) {
            super(fragment);
            this.request = request;
        }

        boolean isCurrentCalendarRequest() {
            OrdersFragment fragment = (OrdersFragment) getHost();
            return fragment != null && fragment.pendingCalendarRequest == request;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onData(Object data, boolean cached) {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null && isCurrentCalendarRequest()) {
                fragment.calendarHelper.refreshDayStates();
                if (!request.calendarOnly) {
                    if (fragment.suppressRefresh) {
                        fragment.suppressRefresh = Boolean.FALSE;
                    } else {
                        fragment.advanceLoading(cached, request.force);
                    }
                }
            }
        }

        @Override
        public void onFailure(int errorCode, String detail) {
            OrdersFragment fragment = (OrdersFragment) getHost();
            // Codes 999 and 998 are set aside here. When one of them hits the current request and
            // some calendar is already cached, the page keeps its content and only a toast
            // appears; otherwise the base class handles the failure.
            boolean cancelled = errorCode == 999 || errorCode == 998;
            if (fragment != null && isCurrentCalendarRequest() && cancelled
                    && fragment.hasCachedCalendars()) {
                fragment.hideLoading();
                fragment.showToastRes(StringIds.requestFailed);
                return;
            }
            super.onFailure(errorCode, detail);
        }

        @Override
        public void onFinish() {
            OrdersFragment fragment = (OrdersFragment) getHost();
            if (fragment != null && isCurrentCalendarRequest()) {
                fragment.setCalendarLoadingState(false);
                fragment.setTimetableLoadingState(false);
                fragment.setCalendarInteractive(true);
                fragment.setMonthListenerEnabled(true);
                fragment.pendingCalendarRequest = null;
            }
        }
    }

    /**
     * Header button that opens the shop settings host fragment.
     */
    @Override
    protected void onFirstButton() {
        super.onFirstButton();
        openFragment(MyShopHostFragment.class, null, true, true, false);
    }

    /**
     * Second header button, which opens the booking settings fragment.
     */
    @Override
    protected void onSecondButton() {
        super.onSecondButton();
        openFragment(BookingSettingFragment.class, null, true, true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel comes from the activity's ViewModelStore, so its shop list is the one
        // shared with the activity. bindViews observes it.
        orderViewModel = new ViewModelProvider(requireActivity()).get(ShopListViewModel.class);
        connectionMonitor = NotificationHelper.getInstance(activity);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        if (hasPlaceId()) {
            queryParams.put("header", "jos");
            queryParams.put("act", "order_searching");
            queryParams.put("placeid", placeId);
            retryLoad();
        } else {
            showEmptyState();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_orders, container, false);
        initRoomList();
        initState();
        findViews();
        loadUserPrefs();
        return rootView;
    }

    @Override
    protected void bindViews() {
        // A shop id shows state view 0, and a missing one shows the empty state (state view 1).
        // The shop list is observed with the view's lifecycle, so updates stop when the view is
        // destroyed.
        super.bindViews();
        if (hasPlaceId()) {
            setStateView(0);
        } else {
            showEmptyState();
        }
        orderViewModel.getShops().observe(getViewLifecycleOwner(),
                listData -> bindShops((GetListShopResponse) listData));
    }

    @Override
    public void onDestroy() {
        // Drops any queued lock-toggle retry, so none runs against a destroyed fragment.
        super.onDestroy();
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the inflated layout. Every other view field still refers to the old views until
        // createContentView runs again.
        rootView = null;
    }

    @Override
    public void onTimeSelected(boolean isChecked, String time, int level) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            String duration = null;
            if (level == 1) {
                duration = "60";
            } else if (level == 2) {
                duration = "15";
            }
            String str = calendarHelper.selectedDateText + " " + time + ":00";
            Logger2.debug("select_date_time", str);
            Date date = dateFormat.parse(str);
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(date);
            long timeMillis = calendarStart.getTimeInMillis();
            String dateTime = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeMillis));
            // The adapter is redrawn first, then the select-all checkbox and header are recomputed
            // from the hour rows. Both end up checked only when no level-1 row is still open.
            tree.TreeViewAdapter adapter = (tree.TreeViewAdapter) timetableView.getAdapter();
            adapter.notifyDataSetChanged();
            boolean allChecked = true;
            for (Iterator it = adapter.getDisplayNodesIterator(); it.hasNext(); ) {
                tree.TreeItem item = ((tree.TreeNode) it.next()).getContent();
                if (item instanceof TimeTableTimeItem && ((TimeTableTimeItem) item).getLevel() == 1
                        && ((TimeTableTimeItem) item).isOpen()) {
                    allChecked = false;
                }
            }
            timetableHeader.setBackgroundResource(allChecked
                    ? DrawableIds.header_closed_background : DrawableIds.header_open_background);
            selectAllCheck.setChecked(allChecked);
            // A checked row sends value "0" and an unchecked row value "1". With no room tab
            // selected, room "0" is sent, and queryAfter is false, so the refreshed orders are
            // stored but not redrawn.
            if (isChecked) {
                if (selectedRoomId != null && !selectedRoomId.isEmpty()) {
                    sendSlotRequest(selectedRoomId, dateTime, duration, "available", "0", false, false);
                } else {
                    sendSlotRequest("0", dateTime, duration, "available", "0", false, false);
                }
            } else {
                if (selectedRoomId != null && !selectedRoomId.isEmpty()) {
                    sendSlotRequest(selectedRoomId, dateTime, duration, "available", "1", false, false);
                } else {
                    sendSlotRequest("0", dateTime, duration, "available", "1", false, false);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void retryLoad() {
        if (!hasPlaceId()) {
            setLoadingVisible(false);
            setRoomLoadingState(false);
            showEmptyState();
            return;
        }
        queryParams.put("placeid", placeId);
        loadByState(loadingState);
    }

    @Override
    public void onOrderSelected(String orderId, boolean isCustomer) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderid", orderId);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onHeaderHeightChanged(int oldHeight, int newHeight) {
        headerOffset = newHeight;
    }

    @Override
    public void onMessageCountChanged(int messageCount, boolean isUnread) {
    }

    @Override
    public void onNotificationCountChanged(int orderCount, boolean newOrder) {
        // A new order (a booking push raises this count as unread) while the page is fully loaded
        // forces a calendar reload. With calendarOnly false, the orders follow through
        // advanceLoading.
        if (newOrder && loadingState == LoadingState.GET_CALENDAR_DATE) {
            loadCalendar(true, false);
        }
    }

    @Override
    public void onFirstRoomSlot(String time, int level, String action) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String value = null;
        try {
            String duration = null;
            if (level == 1) {
                duration = "60";
            } else if (level == 2) {
                duration = "15";
            }
            if (action.equals("sub")) {
                value = "-1";
            } else if (action.equals("add")) {
                value = "1";
            }
            String str = calendarHelper.selectedDateText + " " + time + ":00:00";
            Logger2.debug("select_date_time", str);
            long millis = dateFormat.parse(str).getTime();
            String dateTime = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
            timetableView.getAdapter().notifyDataSetChanged();
            sendSlotRequest(firstRoomId, dateTime, duration, "remain", value, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom navigation again on each resume and may show the push-permission
        // reminder for the order page.
        activity.showBottomNav();
        OpenPushReminder.showReminderIfNeeded(activity, OpenPushReminder.Page.ORDER);
    }

    @Override
    public void onSecondRoomSlot(String time, int level, String action) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String value = null;
        try {
            String duration = null;
            if (level == 1) {
                duration = "60";
            } else if (level == 2) {
                duration = "15";
            }
            if (action.equals("sub")) {
                value = "-1";
            } else if (action.equals("add")) {
                value = "1";
            }
            String str = calendarHelper.selectedDateText + " " + time + ":00:00";
            Logger2.debug("select_date_time", str);
            long millis = dateFormat.parse(str).getTime();
            String dateTime = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
            timetableView.getAdapter().notifyDataSetChanged();
            sendSlotRequest(secondRoomId, dateTime, duration, "remain", value, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // placeId is never null here, since initState sets it to "" and loadUserPrefs never leaves
        // it null. The badge listener is registered only when a shop exists.
        if (!placeId.isEmpty()) {
            connectionMonitor.addListener(this);
            // Returning to a page that has finished loading forces a calendar reload with
            // calendarOnly false. Through advanceLoading that also re-queries the orders.
            if (orderData != null && loadingState == LoadingState.GET_CALENDAR_DATE) {
                loadCalendar(true, false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Queued list rebinds and scroll updates are dropped, while lock retries on retryHandler
        // stay queued.
        mainHandler.removeCallbacksAndMessages(null);
        if (!placeId.isEmpty()) {
            connectionMonitor.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.plusRoom1) {
            toggleRemain(firstRoomId, true);
        } else if (viewId == ResourceIds.plusRoom2) {
            toggleRemain(secondRoomId, true);
        } else if (viewId == ResourceIds.minusRoom1) {
            toggleRemain(firstRoomId, false);
        } else if (viewId == ResourceIds.minusRoom2) {
            toggleRemain(secondRoomId, false);
        } else if (viewId == ResourceIds.prevMonth) {
            // Calendar.add clamps the day to the new month's length. The day is then replaced
            // anyway: today's day when the target is the current month, otherwise day 1.
            selectedDate.add(Calendar.MONTH, -1);
            Calendar currentMonth = Calendar.getInstance();
            if (selectedDate.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH)
                    && selectedDate.get(Calendar.YEAR) == currentMonth.get(Calendar.YEAR)) {
                selectedDate.set(Calendar.DAY_OF_MONTH, currentMonth.get(Calendar.DAY_OF_MONTH));
            } else {
                selectedDate.set(Calendar.DAY_OF_MONTH, 1);
            }
            updateDateLabel();
            // forceRefresh true makes refreshCalendarView select the new day and load the calendar
            // with calendarOnly false. The orders for that day are queried as well.
            refreshCalendarMode(true);
        } else if (viewId == ResourceIds.nextMonth) {
            selectedDate.add(Calendar.MONTH, 1);
            Calendar currentMonth = Calendar.getInstance();
            if (selectedDate.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH)
                    && selectedDate.get(Calendar.YEAR) == currentMonth.get(Calendar.YEAR)) {
                selectedDate.set(Calendar.DAY_OF_MONTH, currentMonth.get(Calendar.DAY_OF_MONTH));
            } else {
                selectedDate.set(Calendar.DAY_OF_MONTH, 1);
            }
            updateDateLabel();
            refreshCalendarMode(true);
        } else if (viewId == ResourceIds.calendarModeToggle) {
            // Switching mode compares the day last picked in the calendar
            // (calendarHelper.selectedDate) with the position the user has navigated to
            // (selectedDate).
            if (calendarMode == CalendarMode.MONTHS) {
                calendarMode = CalendarMode.WEEKS;
            } else {
                calendarMode = CalendarMode.MONTHS;
            }
            Calendar previousSelection = Calendar.getInstance();
            previousSelection.setTime(calendarHelper.selectedDate);
            boolean forceRefresh = false;
            if (previousSelection.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                    && previousSelection.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)) {
                if (calendarMode == CalendarMode.WEEKS) {
                    // Reselect only when the selected day lies outside the shown week
                    int weekOffset = (selectedDate.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                    // Example: selectedDate is Wednesday the 10th, so weekOffset is 2 and the week
                    // spans days 8 to 14. A previous pick on the 20th lies outside, so the day is
                    // reselected. The bounds can drop below 1 or pass the month's end, but both
                    // days are in the same month here.
                    int startOfWeek = selectedDate.get(Calendar.DAY_OF_MONTH) - weekOffset;
                    int endOfWeek = selectedDate.get(Calendar.DAY_OF_MONTH) + (6 - weekOffset);
                    int previousDay = previousSelection.get(Calendar.DAY_OF_MONTH);
                    forceRefresh = previousDay < startOfWeek || previousDay > endOfWeek;
                } else {
                    // Going back to months mode reopens on the picked day instead of the navigated
                    // week.
                    selectedDate = previousSelection;
                }
            }
            refreshCalendarMode(forceRefresh);
        } else if (viewId == ResourceIds.scrollFab) {
            int anchorTop = anchorView.getTop();
            // Once the viewport's bottom has reached the anchor plus the header offset, the button
            // scrolls back to the top; otherwise it scrolls down to the anchor.
            if (scrollView.getScrollY() + scrollView.getHeight() >= headerOffset + anchorTop) {
                scrollView.smoothScrollTo(0, 0);
            } else {
                scrollView.smoothScrollTo(0, anchorTop);
            }
        } else if (viewId == ResourceIds.searchBar) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(OrderSearchFragment.PENDING_EXTRA_KEY, true);
            // putParcelableArrayList needs an ArrayList, so the search array is copied into one.
            bundle.putParcelableArrayList(OrderSearchFragment.PENDING_ITEM_EXTRA_KEY,
                    new ArrayList<>(Arrays.asList(searchResults)));
            openFragment(OrderSearchFragment.class, bundle, true, true, false);
        } else if (viewId == ResourceIds.searchButton) {
            openFragment(OrderSearchFragment.class, null, true, true, false);
        }
    }

    /**
     * Returns the position of the tab whose tag is Boolean TRUE, or -1 when neither tab is
     * selected. matchesFilters reads -1 as "no tab filter".
     */
    private int selectedTabIndex() {
        int index = 0;
        for (TextView tab : customerTabs) {
            if (tab.getTag() != null && (Boolean) tab.getTag()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void findViews() {
        // Looks up every view and attaches the click listeners that do not depend on loaded data.
        // The filter, select-all and room-tab listeners come later in setupViews.
        swipeRefresh = rootView.findViewById(ResourceIds.swipeRefresh);
        unreadBadge = rootView.findViewById(ResourceIds.unreadBadge);
        placeTitleText = rootView.findViewById(ResourceIds.placeTitle);
        shopSelector = rootView.findViewById(ResourceIds.shopSelector);
        shopIcon = rootView.findViewById(ResourceIds.shopIcon);
        ImageView searchButton = rootView.findViewById(ResourceIds.searchButton);
        searchButton.setOnClickListener(this);
        dateText = rootView.findViewById(ResourceIds.dateText);
        nextMonthButton = rootView.findViewById(ResourceIds.nextMonth);
        nextMonthButton.setOnClickListener(this);
        prevMonthButton = rootView.findViewById(ResourceIds.prevMonth);
        prevMonthButton.setOnClickListener(this);
        calendarModeToggle = rootView.findViewById(ResourceIds.calendarModeToggle);
        calendarModeToggle.setOnClickListener(this);
        searchBar = rootView.findViewById(ResourceIds.searchBar);
        searchBar.setOnClickListener(this);
        anchorView = rootView.findViewById(ResourceIds.anchorView);
        contentView = rootView.findViewById(ResourceIds.contentView);
        scrollView = rootView.findViewById(ResourceIds.scrollView);
        scrollFab = rootView.findViewById(ResourceIds.scrollFab);
        calendarView = rootView.findViewById(ResourceIds.calendarView);
        openFilter = rootView.findViewById(ResourceIds.filterOpen);
        closedFilter = rootView.findViewById(ResourceIds.filterClosed);
        statusFilter = rootView.findViewById(ResourceIds.filterStatus);
        customerTabs[0] = rootView.findViewById(ResourceIds.tabFirst);
        customerTabs[0].setOnClickListener(tabClickListener);
        customerTabs[1] = rootView.findViewById(ResourceIds.tabSecond);
        customerTabs[1].setOnClickListener(tabClickListener);
        selectAllCheck = rootView.findViewById(ResourceIds.selectAllCheck);
        loadingBar = rootView.findViewById(ResourceIds.loadingBar);
        timetableHeader = rootView.findViewById(ResourceIds.timetableHeader);
        ticketSection = rootView.findViewById(ResourceIds.ticketSection);
        minusRoom1Button = rootView.findViewById(ResourceIds.minusRoom1);
        minusRoom1Button.setOnClickListener(this);
        plusRoom1Button = rootView.findViewById(ResourceIds.plusRoom1);
        plusRoom1Button.setOnClickListener(this);
        minusRoom2Button = rootView.findViewById(ResourceIds.minusRoom2);
        minusRoom2Button.setOnClickListener(this);
        plusRoom2Button = rootView.findViewById(ResourceIds.plusRoom2);
        plusRoom2Button.setOnClickListener(this);
        capacityLabel1 = rootView.findViewById(ResourceIds.capacity1);
        capacityLabel2 = rootView.findViewById(ResourceIds.capacity2);
        firstRoomTab = rootView.findViewById(ResourceIds.firstRoomTab);
        secondRoomTab = rootView.findViewById(ResourceIds.secondRoomTab);
        headerShimmerLeft = rootView.findViewById(ResourceIds.headerShimmerLeft);
        headerShimmerRight = rootView.findViewById(ResourceIds.headerShimmerRight);
        weekShimmer = rootView.findViewById(ResourceIds.weekShimmer);
        monthShimmer = rootView.findViewById(ResourceIds.monthShimmer);
        roomPrevArrow = rootView.findViewById(ResourceIds.roomPrevArrow);
        roomNextArrow = rootView.findViewById(ResourceIds.roomNextArrow);
        timetableView = rootView.findViewById(ResourceIds.timetableList);
        // The layout manager refuses vertical scrolling, so the list lays out inside the
        // NestedScrollView and scrolls with the rest of the page.
        LinearLayoutManager timesLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        timesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timetableView.setLayoutManager(timesLayoutManager);
        footerLayout = rootView.findViewById(ResourceIds.footerLayout);
        emptyView = rootView.findViewById(ResourceIds.emptyView);
        scrollFab.setOnClickListener(this);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        swipeRefresh.setOnRefreshListener(this::onSwipeRefresh);
    }

    private void initRoomList() {
        roomList = new ArrayList<>();
    }

    /**
     * Puts the fragment back at the first loading stage with empty ids and filters. The view-based
     * caches and handlers are left as they are.
     */
    private void initState() {
        loadingState = LoadingState.GET_SMS_VISIBLE;
        roomsLoaded = false;
        userId = "";
        placeId = "";
        openStateFilter = "";
        bookingFilter = "";
        firstRoomId = "";
        secondRoomId = "";
        selectedRoomId = "";
        queryParams = new HashMap<>();
        loadListener = this;
        timetableItems = new ArrayList<>();
    }

    private void loadUserPrefs() {
        if (activity == null) {
            userId = "";
            placeId = "";
            return;
        }
        // Reads the ids from the "userDetails" preferences. Without a "uid" entry both ids become
        // empty, and a stored null place id also becomes "".
        SharedPreferences preferences = activity.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        if (preferences.contains("uid")) {
            userId = preferences.getString("uid", "");
            placeId = preferences.getString("user_placeid", "");
        } else {
            userId = "";
            placeId = "";
        }
        if (placeId == null) {
            placeId = "";
        }
    }

    /**
     * Runs each time the order search completes, so the calendar, filter, select-all and room-tab
     * listeners are installed again on every reload.
     */
    private void setupViews() {
        if (activity != null) {
            initCalendar();
            setupFilterTabs();
            setupSelectAll();
            setupRoomTabs();
            updateDateLabel();
        }
    }

    /**
     * The controller is created once and reused. Each call wires it to the view again and installs
     * a new date listener.
     */
    private void initCalendar() {
        if (activity == null) {
            return;
        }
        if (calendarHelper == null) {
            calendarHelper = new CalendarController();
        }
        calendarView.setTopbarVisible(false);
        calendarHelper.initialize(calendarView, activity, false);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendarHelper.dateListener = new CalendarController.DateSelectionListener() {
            @Override
            public void onDateSelected(MaterialCalendarView materialCalendarView,
                                       CalendarDay calendarDay, boolean selected) {
                // A tapped day becomes the new selectedDate and the orders for it are queried. No
                // calendar request is made, since the day lies in the page already shown.
                selectedDate = calendarDay.getCalendar();
                updateDateLabel();
                Date now = new Date();
                // Today counts as visible through an exact text match, and other days only when
                // they come after now. Every past day therefore hides the ticket section.
                if (calendarHelper.selectedDateText.equals(dateFormat.format(now))) {
                    ticketSectionVisible = true;
                } else {
                    ticketSectionVisible = calendarHelper.selectedDate.after(now);
                }
                queryOrders(calendarHelper.selectedDateText, false);
            }

            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
            }
        };
        // Passing false loads the calendar with calendarOnly true. This first load does not
        // advance the chain, which loadByState(GET_CALENDAR_DATE) does later.
        refreshCalendarMode(false);
    }

    private void setupFilterTabs() {
        // The open and closed filters are mutually exclusive: choosing one clears the other, and
        // tapping the active one clears the filter. A null tag means not selected, as
        // styleFilterTab sets it.
        openFilter.setOnClickListener(view -> {
            if (openFilter.getTag() == null) {
                openStateFilter = "1";
                styleFilterTab(openFilter, true, DrawableIds.ic_filter_open);
                styleFilterTab(closedFilter, false, DrawableIds.ic_filter_closed);
            } else {
                styleFilterTab(openFilter, false, DrawableIds.ic_filter_open);
                openStateFilter = "";
            }
            // The list is redrawn from the stored orderData; no request is made.
            mainHandler.post(this::bindOrderList);
        });
        closedFilter.setOnClickListener(view -> {
            if (closedFilter.getTag() == null) {
                openStateFilter = "0";
                styleFilterTab(closedFilter, true, DrawableIds.ic_filter_closed);
                styleFilterTab(openFilter, false, DrawableIds.ic_filter_open);
            } else {
                openStateFilter = "";
                styleFilterTab(closedFilter, false, DrawableIds.ic_filter_closed);
            }
            mainHandler.post(this::bindOrderList);
        });
        // Toggles the booking filter between "0" and empty. It works independently of the open and
        // closed filters.
        statusFilter.setOnClickListener(view -> {
            if (statusFilter.getTag() == null) {
                bookingFilter = "0";
                styleFilterTab(statusFilter, true, DrawableIds.ic_filter_status);
            } else {
                bookingFilter = "";
                styleFilterTab(statusFilter, false, DrawableIds.ic_filter_status);
            }
            mainHandler.post(this::bindOrderList);
        });
    }

    private void setupSelectAll() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Locks or unlocks the whole selected day. The day is read as midnight GMT+8 and sent as
        // epoch seconds with a 1440-minute duration and room "0". A checked box sends "0" and an
        // unchecked box "1".
        selectAllCheck.setOnClickListener(view -> {
            boolean checked = ((CheckBox) view).isChecked();
            timetableHeader.setBackgroundResource(checked
                    ? DrawableIds.header_closed_background : DrawableIds.header_open_background);
            try {
                long millis = dateTimeFormat.parse(dateTimeFormat.format(
                        dateFormat.parse(calendarHelper.selectedDateText))).getTime();
                String dateTime = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis));
                RecyclerView.Adapter adapter = timetableView.getAdapter();
                // Without a tree adapter, nothing has been loaded yet. The handler stops before
                // setting suppressRefresh, so no flag is left hanging.
                if (!(adapter instanceof tree.TreeViewAdapter)) {
                    return;
                }
                // Set before the request is sent. refreshAfterRequest then reloads the calendar,
                // whose completion consumes the flag instead of re-querying orders.
                suppressRefresh = Boolean.TRUE;
                tree.TreeViewAdapter treeAdapter = (tree.TreeViewAdapter) adapter;
                for (Iterator it = treeAdapter.getDisplayNodesIterator(); it.hasNext(); ) {
                    tree.TreeItem item = ((tree.TreeNode) it.next()).getContent();
                    // Every hour and slot row is marked with the new state and disabled, and the
                    // plus/minus buttons are disabled too. setTimetableLoadingState(false) turns
                    // them back on when the calendar reload finishes.
                    if (item instanceof TimeTableTimeItem) {
                        ((TimeTableTimeItem) item).setOpen(!checked);
                        ((TimeTableTimeItem) item).setEnable(false);
                    }
                }
                setFiltersEnabled(false);
                treeAdapter.notifyDataSetChanged();
                if (checked) {
                    sendSlotRequest("0", dateTime, "1440", "available", "0", true, false);
                } else {
                    sendSlotRequest("0", dateTime, "1440", "available", "1", true, false);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Room-tab taps only change the local room filter and redraw the list.
     */
    private void setupRoomTabs() {
        firstRoomTab.setOnClickListener(this::onFirstRoomSelect);
        secondRoomTab.setOnClickListener(this::onSecondRoomSelect);
    }

    /**
     * The two tabs show a window of two neighbouring rooms whose 1-based numbers are stored under
     * roomNumberTag. The arrows slide this window by one room and re-query orders for the new
     * pair. Room ids become view ids, so they have to parse as int.
     */
    private void setupRoomArrows() {
        roomPrevArrow.setOnClickListener(view -> {
            // Example: the tabs show rooms 3 and 4, so index is 3. The second tab becomes room 3
            // (list position 2) and the first becomes room 2 (position 1).
            int index = Integer.parseInt(firstRoomTab.getTag(ResourceIds.roomNumberTag).toString());
            if (index > 1) {
                secondRoomTab.setText(roomList.get(index - 1).getName());
                secondRoomTab.setId(Integer.parseInt(roomList.get(index - 1).getId()));
                secondRoomTab.setTag(ResourceIds.roomNumberTag, roomList.get(index - 1).getNumber());
                secondRoomId = roomList.get(index - 1).getId();
                styleRoomTab(secondRoomTab, secondRoomId);

                firstRoomTab.setText(roomList.get(index - 2).getName());
                firstRoomTab.setId(Integer.parseInt(roomList.get(index - 2).getId()));
                firstRoomTab.setTag(ResourceIds.roomNumberTag, roomList.get(index - 2).getNumber());
                firstRoomId = roomList.get(index - 2).getId();
                styleRoomTab(firstRoomTab, firstRoomId);
                if (index - 1 < roomList.size() && secondRoomTab.getVisibility() == View.INVISIBLE) {
                    secondRoomTab.setVisibility(View.VISIBLE);
                }
                if (roomNextArrow.getVisibility() == View.INVISIBLE) {
                    roomNextArrow.setVisibility(View.VISIBLE);
                }
                // When the new first tab is room 1 (index was 2), there is nothing further back,
                // so the back arrow hides.
                if (index == 2 && roomPrevArrow.getVisibility() == View.VISIBLE) {
                    roomPrevArrow.setVisibility(View.INVISIBLE);
                }
                queryOrders(calendarHelper.selectedDateText, false);
            } else if (index == 1 && roomPrevArrow.getVisibility() == View.VISIBLE) {
                roomPrevArrow.setVisibility(View.INVISIBLE);
            }
        });

        roomNextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the tabs show rooms 1 and 2, so index is 2. The first tab takes room 2
                // (position 1), and the second takes room 3 (position 2) if the list has one.
                int index = Integer.parseInt(secondRoomTab.getTag(ResourceIds.roomNumberTag).toString());
                if (index > 1) {
                    firstRoomTab.setText(roomList.get(index - 1).getName());
                    firstRoomTab.setId(Integer.parseInt(roomList.get(index - 1).getId()));
                    firstRoomTab.setTag(ResourceIds.roomNumberTag, roomList.get(index - 1).getNumber());
                    firstRoomId = roomList.get(index - 1).getId();
                    styleRoomTab(firstRoomTab, firstRoomId);
                    if (index < roomList.size()) {
                        secondRoomTab.setText(roomList.get(index).getName());
                        secondRoomTab.setId(Integer.parseInt(roomList.get(index).getId()));
                        secondRoomTab.setTag(ResourceIds.roomNumberTag, roomList.get(index).getNumber());
                        secondRoomId = roomList.get(index).getId();
                        styleRoomTab(secondRoomTab, secondRoomId);
                    }
                    // With 3 rooms, index 2 ≥ 2 hides the arrow, since room 3 is now in the second
                    // tab. With 4 rooms the arrow stays until index reaches 3.
                    if (index >= roomList.size() - 1 && roomNextArrow.getVisibility() == View.VISIBLE) {
                        roomNextArrow.setVisibility(View.INVISIBLE);
                    }
                    if (roomPrevArrow.getVisibility() == View.INVISIBLE) {
                        roomPrevArrow.setVisibility(View.VISIBLE);
                    }
                    queryOrders(calendarHelper.selectedDateText, false);
                }
            }
        });
    }

    /**
     * Turns the four room plus/minus buttons on or off.
     */
    private void setFiltersEnabled(boolean enabled) {
        plusRoom1Button.setEnabled(enabled);
        plusRoom2Button.setEnabled(enabled);
        minusRoom1Button.setEnabled(enabled);
        minusRoom2Button.setEnabled(enabled);
    }

    /**
     * Changes a room's remaining count for the whole selected day (1440 minutes from midnight
     * GMT+8) by +1 or -1. It shows the timetable loading state and redraws the orders afterwards.
     * If the date cannot be parsed, nothing is sent.
     */
    private void toggleRemain(String roomId, boolean increase) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            long millis = dateTimeFormat.parse(dateTimeFormat.format(
                    dateFormat.parse(calendarHelper.selectedDateText))).getTime();
            sendRemainRequest(roomId, String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis)),
                    "1440", "remain", increase ? "1" : "-1");
        } catch (Exception parseException) {
        }
    }

    private void styleRoomTab(TextView tab, String roomId) {
        // The "selected" tag written here is the marker that onFirstRoomSelect and
        // onSecondRoomSelect test, so background and tag always move together.
        tab.setBackground(requireContext().getDrawable(roomId.equals(selectedRoomId)
                ? DrawableIds.tab_selected_background : DrawableIds.tab_normal_background));
        tab.setTag(ResourceIds.roomSelectedTag, roomId.equals(selectedRoomId) ? "selected" : null);
    }

    private void styleFilterTab(TextView tab, boolean selected, int iconResId) {
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null,
                tintDrawable(selected, activity.getResources().getDrawable(iconResId)), null);
        tab.setBackground(requireContext().getDrawable(selected
                ? DrawableIds.tab_selected_background : DrawableIds.tab_normal_background));
        // A string tag, or null, is what the filter click handlers test to tell selected from
        // unselected.
        tab.setTag(selected ? "selected" : null);
    }

    private Drawable tintDrawable(boolean selected, Drawable drawable) {
        if (selected) {
            // Wrapping and mutating means the white tint applies only to this drawable instance
            // and not to other users of the same resource.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(activity, android.R.color.white));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * Tapping an unselected tab filters by its room and clears the other tab's mark. Tapping the
     * selected tab removes the room filter. Both cases only redraw from orderData.
     */
    private void onFirstRoomSelect(View v) {
        if (firstRoomTab.getTag(ResourceIds.roomSelectedTag) == null) {
            // The view id was set from the room id, so its string form matches the room ids that
            // matchesFilters compares against.
            selectedRoomId = String.valueOf(firstRoomTab.getId());
            firstRoomTab.setTag(ResourceIds.roomSelectedTag, "selected");
            firstRoomTab.setBackground(requireContext().getDrawable(DrawableIds.tab_selected_background));
            if (secondRoomTab.getTag(ResourceIds.roomSelectedTag) != null) {
                secondRoomTab.setTag(ResourceIds.roomSelectedTag, null);
            }
            secondRoomTab.setBackground(requireContext().getDrawable(DrawableIds.tab_normal_background));
        } else if ("selected".equals(firstRoomTab.getTag(ResourceIds.roomSelectedTag))) {
            selectedRoomId = "";
            firstRoomTab.setTag(ResourceIds.roomSelectedTag, null);
            firstRoomTab.setBackground(requireContext().getDrawable(DrawableIds.tab_normal_background));
            secondRoomTab.setBackground(requireContext().getDrawable(DrawableIds.tab_normal_background));
        }
        mainHandler.post(this::bindOrderList);
    }

    /**
     * Mirror of onFirstRoomSelect for the second tab.
     */
    private void onSecondRoomSelect(View v) {
        if (secondRoomTab.getTag(ResourceIds.roomSelectedTag) == null) {
            selectedRoomId = String.valueOf(secondRoomTab.getId());
            secondRoomTab.setTag(ResourceIds.roomSelectedTag, "selected");
            secondRoomTab.setBackground(requireContext().getDrawable(DrawableIds.tab_selected_background));
            if (firstRoomTab.getTag(ResourceIds.roomSelectedTag) != null) {
                firstRoomTab.setTag(ResourceIds.roomSelectedTag, null);
            }
            firstRoomTab.setBackground(requireContext().getDrawable(DrawableIds.tab_normal_background));
        } else if ("selected".equals(secondRoomTab.getTag(ResourceIds.roomSelectedTag))) {
            selectedRoomId = "";
            secondRoomTab.setTag(ResourceIds.roomSelectedTag, null);
            secondRoomTab.setBackground(requireContext().getDrawable(DrawableIds.tab_normal_background));
            firstRoomTab.setBackground(requireContext().getDrawable(DrawableIds.tab_normal_background));
        }
        mainHandler.post(this::bindOrderList);
    }

    private void onTabClick(View view) {
        // All other tabs are cleared first and the tapped one is toggled. A second tap on the same
        // tab leaves neither selected, so the tab filter is off.
        for (TextView tab : customerTabs) {
            if (!tab.equals(view)) {
                tab.setTag(Boolean.FALSE);
                tab.setBackgroundResource(DrawableIds.tab_normal_background);
            }
        }
        boolean selected = !(view.getTag() != null && (Boolean) view.getTag());
        view.setTag(selected);
        view.setBackgroundResource(selected ? DrawableIds.tab_selected_background : DrawableIds.tab_normal_background);
        mainHandler.post(this::bindOrderList);
    }

    private void onSwipeRefresh() {
        // Not forced, so the list shimmers while loading. OrderListCallback.onFinish stops the
        // refresh spinner.
        queryOrders(calendarHelper.selectedDateText, false);
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Posted instead of run directly; onStop drops any updates still queued.
        mainHandler.post(() -> updateScrollFab(scrollY));
    }

    private void updateScrollFab(int scrollY) {
        if (!isAdded()) {
            return;
        }
        if (hasSearchResults()) {
            searchBar.setVisibility(View.VISIBLE);
        }
        // Example: anchor top 1200, header offset 100 and a 60 px search bar give a threshold of
        // 1360. With scrollY 500 and a 900 px viewport, 1400 ≥ 1360, so the button shows the up
        // arrow.
        int anchorBottom = anchorView.getTop()
                + headerOffset
                + (hasSearchResults() ? searchBar.getHeight() : 0);
        if (scrollY + scrollView.getHeight() >= anchorBottom) {
            scrollFab.setImageResource(DrawableIds.ic_arrow_up);
        } else {
            scrollFab.setImageResource(DrawableIds.ic_arrow_down);
        }
    }

    private boolean hasSearchResults() {
        return searchResults != null && searchResults.length > 0;
    }

    /**
     * An order passes only if every active filter accepts it. Empty filter strings, a tab index of
     * -1 and an empty selectedRoomId each switch their check off.
     */
    private boolean matchesFilters(String orderOpenState, String bookingState,
                                   int orderType, List roomIds) {
        if (!openStateFilter.equals("") && !openStateFilter.equals(orderOpenState)) {
            return false;
        }
        if (!bookingFilter.equals("") && !bookingFilter.equals(bookingState)) {
            return false;
        }
        // Tab 0 shows orders without earlier orders, tab 1 the others
        if (selectedTabIndex() != -1 && (orderType > 0 ? 1 : 0) != selectedTabIndex()) {
            return false;
        }
        if (selectedRoomId.isEmpty()) {
            return true;
        }
        // Matching uses equals with a String, so only string entries in the order's room list can
        // match.
        for (Object roomId : roomIds) {
            if (selectedRoomId.equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    private void bindShops(GetListShopResponse response) {
        // The list is replaced on each emission. A null response hides the shop icon and badge and
        // leaves the picker without items.
        shopList.clear();
        if (response != null) {
            shopList.addAll(response.getShops());
            shopIcon.setVisibility(View.VISIBLE);
            unreadBadge.setVisibility(response.getUnreadSum() > 0 ? View.VISIBLE : View.INVISIBLE);
            shopSelector.setOnClickListener(v -> {
                if (!shopList.isEmpty()) {
                    showShopPicker();
                }
            });
        } else {
            shopIcon.setVisibility(View.GONE);
            unreadBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void showShopPicker() {
        activity.showShopPicker(shopList, false, loading -> setLoadingVisible(loading));
    }

    private boolean hasPlaceId() {
        // Preferences are read again on every check, so a shop change saved elsewhere shows up at
        // the next load step.
        loadUserPrefs();
        return !TextUtils.isEmpty(placeId);
    }

    private void showEmptyState() {
        // State view 1 is the empty state used whenever no shop id is stored or the shop is
        // closed.
        contentView.setVisibility(View.INVISIBLE);
        setStateView(1);
    }

    private void searchOrders() {
        if (!hasPlaceId()) {
            setLoadingVisible(false);
            showEmptyState();
            return;
        }
        // Searches the shop's orders. OrderSearchCallback routes the result into onOrdersLoaded,
        // which continues the chain.
        new SearchOrderRequest(stringProvider, "", placeId, "0").run(new OrderSearchCallback(this));
    }

    private void queryOrders(String selectedDate, boolean force) {
        postOrderQuery(selectedDate, force, true);
    }

    private void postOrderQuery(String selectedDate, boolean force, boolean bindResult) {
        // Clearing the queue first means calls that come less than 200 ms apart collapse into one
        // request for the last one. The room ids, filters and tab are captured now, at posting
        // time.
        orderHandler.removeCallbacksAndMessages(null);
        Message message = orderHandler.obtainMessage(0, new OrderQuery(
                selectedDate, firstRoomId, secondRoomId, "", bookingFilter, openStateFilter,
                selectedTabIndex(), force, bindResult));
        orderHandler.sendMessageDelayed(message, 200L);
    }

    /**
     * Redraws the ticket section, the room buttons and the timetable tree from orderData. Nothing
     * happens until a first order response has arrived.
     */
    private void bindOrderList() {
        if (orderData == null) {
            return;
        }
        List<Integer> capacities = orderData.ticket_capacity;
        List<OrderFragmentMode.Order> ticketOrders = orderData.ticket_orders;
        List<OrderFragmentMode.Timetable> serviceOrders = orderData.service_orders;
        // The ticket section hides when there are no orders at all. With ticket orders it shows
        // their capacities if the day is not in the past. With only service orders it follows
        // ticketSectionVisible and clears both capacity labels.
        if (ticketOrders.isEmpty() && serviceOrders.isEmpty()) {
            ticketSection.setVisibility(View.GONE);
        } else if (!ticketOrders.isEmpty()) {
            if (ticketSectionVisible) {
                ticketSection.setVisibility(View.VISIBLE);
                if (capacities.size() > 1) {
                    capacityLabel1.setText(CommonUtils.toStringOrEmpty(capacities.get(0)));
                    capacityLabel2.setText(CommonUtils.toStringOrEmpty(capacities.get(1)));
                } else if (capacities.size() == 1) {
                    capacityLabel1.setText(CommonUtils.toStringOrEmpty(capacities.get(0)));
                }
            } else {
                ticketSection.setVisibility(View.GONE);
            }
        } else {
            ticketSection.setVisibility(ticketSectionVisible ? View.VISIBLE : View.GONE);
            capacityLabel1.setText("");
            capacityLabel2.setText("");
        }
        // With a single room, secondRoomId stays empty, so the second room's plus/minus buttons
        // are hidden.
        if (secondRoomId.isEmpty()) {
            minusRoom2Button.setVisibility(View.INVISIBLE);
            plusRoom2Button.setVisibility(View.INVISIBLE);
        } else {
            minusRoom2Button.setVisibility(View.VISIBLE);
            plusRoom2Button.setVisibility(View.VISIBLE);
        }
        scrollFab.setVisibility(!ticketOrders.isEmpty() || !serviceOrders.isEmpty()
                ? View.VISIBLE : View.INVISIBLE);
        // A new adapter is built each time, so the tree always reflects the current filters and
        // tabs.
        timetableView.setAdapter(buildTimetableAdapter(ticketOrders, serviceOrders));
        timetableView.setVisibility(View.VISIBLE);
        scrollView.scrollTo(0, 0);
    }

    /**
     * Ticket orders become top-level leaves ahead of the hour nodes. The select-all box starts
     * checked only when no level-1 hour is open, which includes a day without any hours.
     */
    private tree.TreeViewAdapter buildTimetableAdapter(List ticketOrders, List serviceOrders) {
        timetableItems.clear();
        addTicketOrders(ticketOrders);
        addTimetableItems(serviceOrders);
        boolean allClosed = true;
        for (tree.TreeNode node : timetableItems) {
            tree.TreeItem data = node.getContent();
            if (data instanceof TimeTableTimeItem) {
                TimeTableTimeItem item = (TimeTableTimeItem) data;
                if (item.getLevel() == 1 && item.isOpen()) {
                    allClosed = false;
                }
            }
        }
        timetableHeader.setBackgroundResource(allClosed
                ? DrawableIds.header_closed_background : DrawableIds.header_open_background);
        selectAllCheck.setChecked(allClosed);
        // True only when no room is selected and there is no second room, which is the case with
        // one room and no room selection.
        boolean noRoomFilter = TextUtils.isEmpty(selectedRoomId) && TextUtils.isEmpty(secondRoomId);
        TimeTableTimeAdapter timeAdapter = new TimeTableTimeAdapter(activity, noRoomFilter, loadListener);
        TimeTableOrderAdapter orderAdapter = new TimeTableOrderAdapter(loadListener);
        List binders = Arrays.asList(new tree.MainThreadHelper[]{timeAdapter, orderAdapter});
        tree.TreeViewAdapter treeAdapter = new tree.TreeViewAdapter(timetableItems, binders);
        treeAdapter.setOnTreeNodeListener(new tree.TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(tree.TreeNode node, RecyclerView.ViewHolder holder) {
                if (node.getChildren() != null) {
                    Logger2.debug("OrdersFragment", "isLeaf");
                }
                return true;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
            }
        });
        return treeAdapter;
    }

    private void addTicketOrders(List ticketOrders) {
        for (OrderFragmentMode.Order order : (List<OrderFragmentMode.Order>) ticketOrders) {
            if (matchesFilters(order.shop_ref, order.order_status, order.total_customer_orders, order.room_id)) {
                TimeTableOrderItem item = new TimeTableOrderItem(order.order_id, order.total_guest,
                        order.getCustomerName(), order.user_status, order.shop_ref,
                        order.order_status, order.total_customer_orders, true, true);
                timetableItems.add(new tree.TreeNode(item));
            }
        }
    }

    /**
     * Each hour becomes an expanded level-1 node with level-2 slot children, and the filtered
     * orders hang under their slot. Slots stay in the tree even when every order under them is
     * filtered out. Each order row receives its hour's available flag.
     */
    private void addTimetableItems(List serviceOrders) {
        for (OrderFragmentMode.Timetable timetable : (List<OrderFragmentMode.Timetable>) serviceOrders) {
            TimeTableTimeItem hourItem = new TimeTableTimeItem(timetable.hour,
                    calendarHelper.selectedDateText, -1, -1, 1,
                    timetable.available, timetable.past, true);
            tree.TreeNode hourNode = new tree.TreeNode(hourItem);
            hourNode.expand();
            for (OrderFragmentMode.Slots slot : timetable.slots) {
                TimeTableTimeItem slotItem = new TimeTableTimeItem(slot.time,
                        calendarHelper.selectedDateText, slot.rooms_remaining, 2,
                        slot.available, slot.past, true);
                tree.TreeNode slotNode = hourNode.addChild(new tree.TreeNode(slotItem));
                for (OrderFragmentMode.Order order : slot.orders) {
                    if (matchesFilters(order.shop_ref, order.order_status,
                            order.total_customer_orders, order.room_id)) {
                        TimeTableOrderItem orderItem = new TimeTableOrderItem(order.order_id,
                                order.total_guest, order.getCustomerName(), order.user_status,
                                order.shop_ref, order.order_status,
                                order.total_customer_orders, timetable.available, true);
                        slotNode.addChild(new tree.TreeNode(orderItem));
                    }
                }
            }
            timetableItems.add(hourNode);
        }
    }

    /**
     * Finishing re-enables every row and the plus/minus buttons that select-all disabled, then
     * redraws. Starting only blocks the checkbox and shows the progress bar.
     */
    private void setTimetableLoadingState(boolean loading) {
        selectAllCheck.setClickable(!loading);
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The non-short-circuit & evaluates both sides; both are plain reads, so the result is the
        // same as with &&.
        if (!loading & timetableView.getAdapter() instanceof tree.TreeViewAdapter) {
            setFiltersEnabled(true);
            tree.TreeViewAdapter adapter = (tree.TreeViewAdapter) timetableView.getAdapter();
            for (Iterator it = adapter.getDisplayNodesIterator(); it.hasNext(); ) {
                tree.TreeItem item = ((tree.TreeNode) it.next()).getContent();
                if (item instanceof TimeTableTimeItem) {
                    ((TimeTableTimeItem) item).setEnable(true);
                }
                if (item instanceof TimeTableOrderItem) {
                    ((TimeTableOrderItem) item).setEnable(true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starting hides the ticket section and scroll button behind the list shimmer. Finishing only
     * stops the shimmer, and bindOrderList restores the rest.
     */
    private void setListLoadingState(boolean loading) {
        if (loading) {
            ticketSection.setVisibility(View.GONE);
            scrollFab.setVisibility(View.INVISIBLE);
            timetableView.showShimmer();
        } else {
            timetableView.hideShimmer();
        }
    }

    /**
     * Shimmer over the room-tab header, shown while the shop info loads and hidden once bindRooms
     * runs or a stage fails.
     */
    private void setRoomLoadingState(boolean loading) {
        if (loading) {
            headerShimmerLeft.startShimmerAnimation();
            headerShimmerLeft.setVisibility(View.VISIBLE);
            headerShimmerRight.startShimmerAnimation();
            headerShimmerRight.setVisibility(View.VISIBLE);
        } else {
            headerShimmerLeft.setVisibility(View.GONE);
            headerShimmerLeft.stopShimmerAnimation();
            headerShimmerRight.setVisibility(View.GONE);
            headerShimmerRight.stopShimmerAnimation();
        }
    }

    /**
     * While loading, the calendar is hidden and only the shimmer for the current mode runs. When
     * loading ends, both shimmers stop, and the calendar fades in over 250 ms only if it was
     * hidden.
     */
    private void setCalendarLoadingState(boolean loading) {
        if (weekShimmer == null || monthShimmer == null) {
            return;
        }
        if (loading) {
            calendarView.setVisibility(View.INVISIBLE);
            ShimmerLayout activeShimmer = calendarMode == CalendarMode.WEEKS
                    ? weekShimmer : monthShimmer;
            ShimmerLayout inactiveShimmer = calendarMode == CalendarMode.WEEKS
                    ? monthShimmer : weekShimmer;
            inactiveShimmer.stopShimmerAnimation();
            inactiveShimmer.setVisibility(View.GONE);
            activeShimmer.setVisibility(View.VISIBLE);
            activeShimmer.startShimmerAnimation();
        } else {
            weekShimmer.stopShimmerAnimation();
            weekShimmer.setVisibility(View.GONE);
            monthShimmer.stopShimmerAnimation();
            monthShimmer.setVisibility(View.GONE);
            if (calendarView.getVisibility() != View.VISIBLE) {
                calendarView.setAlpha(0f);
                calendarView.setVisibility(View.VISIBLE);
                calendarView.animate().alpha(1f).setDuration(250L).start();
            }
        }
    }

    /**
     * When the search returned nothing or failed with code 4, the page still opens if the booking
     * value allows it. Otherwise state view 2 is shown and the chain stops.
     */
    private void showOrdersOrEmpty(boolean cached) {
        if (!userStatus.isEmpty() && !TextUtils.equals(userStatus, "2")) {
            setupViews();
            contentView.setVisibility(View.VISIBLE);
            advanceLoading(cached, false);
        } else {
            contentView.setVisibility(View.INVISIBLE);
            setStateView(2);
        }
    }

    /**
     * Search results show the content and search bar and move the chain on. An empty result hides
     * the bar and falls back to the booking check.
     */
    private void onOrdersLoaded(SearchOrderItem[] listData, boolean cached) {
        searchResults = listData;
        if (hasSearchResults()) {
            setupViews();
            contentView.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            advanceLoading(cached, false);
        } else {
            searchBar.setVisibility(View.GONE);
            showOrdersOrEmpty(cached);
        }
    }

    /**
     * Moves the chain one stage on. Shop info and search lead to the rooms, the rooms lead to the
     * calendar, and the calendar leads to bindRooms, which queries the orders. Because the state
     * stays at GET_CALENDAR_DATE, every later full calendar load ends in an order query.
     */
    private void advanceLoading(boolean cached, boolean force) {
        switch (loadingState) {
            case GET_SMS_VISIBLE:
                loadByState(LoadingState.GET_ROOM_LIST);
                break;
            case GET_ROOM_LIST:
                loadByState(LoadingState.GET_CALENDAR_DATE);
                break;
            case GET_CALENDAR_DATE:
                bindRooms(force);
                // Called only for data that came from the cache in an unforced load.
                if (cached && !force && activity != null) {
                    AppUiUtils.handleErrorCode(activity, "0");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Records the stage before starting it, so the next advanceLoading or retryLoad knows where
     * the chain stands.
     */
    private void loadByState(LoadingState state) {
        if (!hasPlaceId()) {
            setLoadingVisible(false);
            setRoomLoadingState(false);
            showEmptyState();
            return;
        }
        loadingState = state;
        switch (state) {
            case GET_SMS_VISIBLE:
                // The header shimmer starts with the first stage and is stopped by bindRooms or by
                // a failure.
                setRoomLoadingState(true);
                loadShopInfo();
                break;
            case GET_ROOM_LIST:
                loadRooms();
                break;
            case GET_CALENDAR_DATE:
                refreshCalendar();
                break;
            default:
                break;
        }
    }

    private void loadShopInfo() {
        if (!hasPlaceId()) {
            setLoadingVisible(false);
            setRoomLoadingState(false);
            showEmptyState();
            return;
        }
        new ShopInfoRequest(stringProvider, placeId).run(new PlaceInfoCallback(this));
    }

    /**
     * Used by the calendar failure path to decide whether to keep the page and only show a toast.
     */
    private boolean hasCachedCalendars() {
        return !monthlyCache.isEmpty() || !weeklyCache.isEmpty();
    }

    /**
     * On the first successful call, the tabs are filled with rooms 1 and 2, the back arrow is
     * hidden and the next arrow is shown only when more than two rooms exist. The arrow listeners
     * are installed once. An empty room list, or an exception such as a non-numeric id, leaves
     * roomsLoaded false, so the setup is tried again next time.
     */
    private void bindRooms(boolean force) {
        if (!roomsLoaded) {
            try {
                if (roomList.size() > 0) {
                    firstRoomTab.setVisibility(View.VISIBLE);
                    firstRoomTab.setText(roomList.get(0).getName());
                    firstRoomTab.setId(Integer.parseInt(roomList.get(0).getId()));
                    firstRoomTab.setTag(ResourceIds.roomNumberTag, roomList.get(0).getNumber());
                    firstRoomId = roomList.get(0).getId();
                    secondRoomTab.setVisibility(roomList.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
                    roomPrevArrow.setVisibility(View.INVISIBLE);
                    roomNextArrow.setVisibility(roomList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
                    if (roomList.size() >= 2) {
                        secondRoomTab.setText(roomList.get(1).getName());
                        secondRoomTab.setId(Integer.parseInt(roomList.get(1).getId()));
                        secondRoomTab.setTag(ResourceIds.roomNumberTag, roomList.get(1).getNumber());
                        secondRoomId = roomList.get(1).getId();
                    }
                    setupRoomArrows();
                    queryOrders(calendarHelper.selectedDateText, force);
                    roomsLoaded = true;
                }
            } catch (Exception exception) {
                Logger2.error(LOG_TAG, "setRoomException:" + exception);
            }
        } else {
            queryOrders(calendarHelper.selectedDateText, force);
        }
        // Runs on every path, so the header shimmer always stops once the calendar stage has
        // completed.
        setRoomLoadingState(false);
    }

    private void loadRooms() {
        if (!hasPlaceId()) {
            showEmptyState();
            return;
        }
        // The room response goes to RoomListCallback, which numbers the rooms and advances to the
        // calendar stage.
        new BookingRoomsRequest(apiScriptUrl, placeId, stringProvider)
                .run(new RoomListCallback(this));
    }

    private void loadCalendar(boolean force, boolean calendarOnly) {
        if (activity == null) {
            return;
        }
        // During a select-all round trip the scroll position is kept, so the user stays on the
        // rows just changed.
        if (!suppressRefresh) {
            scrollView.scrollTo(0, 0);
        }
        if (calendarMode == CalendarMode.MONTHS) {
            loadMonthCalendar(force, calendarOnly);
        } else {
            loadWeekCalendar(force, calendarOnly);
        }
    }

    /**
     * An unforced load with the month cached applies it at once and finishes through
     * onCalendarApplied. Any scheduled request is cancelled so it cannot overwrite the page. A
     * forced load skips the cache and the shimmer, so the current calendar stays visible until the
     * new data arrives.
     */
    private void loadMonthCalendar(boolean force, boolean calendarOnly) {
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH) + 1;
        String key = monthKey(year, month);
        if (!force && monthlyCache.containsKey(key)) {
            calendarHandler.removeCallbacksAndMessages(null);
            applyMonthCalendar(monthlyCache.get(key));
            onCalendarApplied(calendarOnly, false);
            prefetchMonths(year, month);
            return;
        }
        if (!force) {
            setCalendarLoadingState(true);
        }
        scheduleCalendarRequest(new CalendarRequest(String.valueOf(year),
                String.valueOf(month), null, CalendarMode.MONTHS, calendarOnly, force));
    }

    /**
     * Works like loadMonthCalendar but is keyed by the week's Monday. Example: Sunday the 14th has
     * 6 days since Monday, so the key ends in "-8". Calendar.add carries the date into the
     * previous month or year when needed.
     */
    private void loadWeekCalendar(boolean force, boolean calendarOnly) {
        // Weeks start on Monday
        int daysFromMonday = (selectedDate.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        Calendar monday = Calendar.getInstance();
        monday.setTime(selectedDate.getTime());
        monday.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        int year = monday.get(Calendar.YEAR);
        int month = monday.get(Calendar.MONTH) + 1;
        int day = monday.get(Calendar.DAY_OF_MONTH);
        String key = dayKey(year, month, day);
        if (!force && weeklyCache.containsKey(key)) {
            calendarHandler.removeCallbacksAndMessages(null);
            applyWeekCalendar(weeklyCache.get(key));
            onCalendarApplied(calendarOnly, false);
            prefetchMonths(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1);
            return;
        }
        if (!force) {
            setCalendarLoadingState(true);
        }
        scheduleCalendarRequest(new CalendarRequest(String.valueOf(year),
                String.valueOf(month), String.valueOf(day), CalendarMode.WEEKS, calendarOnly, force));
    }

    private void scheduleCalendarRequest(CalendarRequest request) {
        // Only one calendar request waits at a time, and a new one replaces it. Once the older one
        // has been sent, its callbacks stop counting because pendingCalendarRequest moves on when
        // the newer one is handled.
        calendarHandler.removeCallbacksAndMessages(null);
        calendarHandler.sendMessageDelayed(calendarHandler.obtainMessage(0, request), 500L);
    }

    private void refreshCalendar() {
        loadCalendar(false, false);
    }

    /**
     * Cache-hit counterpart of CalendarCallback.onData and onFinish. It refreshes the days, ends
     * the loading states, re-enables the controls and may advance the chain. Both shown callers
     * pass force as false.
     */
    private void onCalendarApplied(boolean calendarOnly, boolean force) {
        calendarHelper.refreshDayStates();
        setCalendarLoadingState(false);
        setTimetableLoadingState(false);
        setCalendarInteractive(true);
        setMonthListenerEnabled(true);
        pendingCalendarRequest = null;
        if (!calendarOnly) {
            if (!suppressRefresh) {
                advanceLoading(false, force);
            } else {
                suppressRefresh = Boolean.FALSE;
            }
        }
    }

    /**
     * The response is a grid of weeks by days. Cells with an empty or "null" day are skipped, and
     * every other day number is placed in selectedDate's month. Callers apply it only for that
     * month: the callback checks, and the cache key comes from selectedDate.
     */
    private void applyMonthCalendar(GetCalendarResponse data) {
        calendarHelper.refreshDecorators();
        GetCalendarResponse.Calendar[][] days = data.data;
        for (int week = 0; week < days.length; week++) {
            for (int day = 0; day < days[week].length; day++) {
                String dayNumber = days[week][day].day;
                if (!TextUtils.isEmpty(dayNumber) && !dayNumber.equals("null")) {
                    Calendar cellDate = Calendar.getInstance();
                    cellDate.setTime(selectedDate.getTime());
                    cellDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dayNumber));
                    String dateText = calendarHelper.dateFormat.format(cellDate.getTime());
                    calendarHelper.addDateByState(days[week][day].locks, dateText, true);
                }
            }
        }
    }

    /**
     * Entry 0 is Monday. selectedIndex is the selected day's position: DAY_OF_WEEK minus 2, with
     * Sunday (1) mapped to 6. For a selected Wednesday (index 2), entry 0 lands two days earlier
     * and entry 6 four days later.
     */
    private void applyWeekCalendar(GetCalendarByWeekResponse data) {
        calendarHelper.refreshDecorators();
        GetCalendarByWeekResponse.Calendar[] days = data.data;
        int selectedDay = selectedDate.get(Calendar.DAY_OF_WEEK);
        int selectedIndex = selectedDay - 2;
        if (selectedIndex < 0) {
            selectedIndex = selectedDay + 5;
        }
        for (int day = 0; day < days.length; day++) {
            String dayNumber = days[day].day;
            if (!TextUtils.isEmpty(dayNumber) && !dayNumber.equals("null")) {
                Calendar cellDate = Calendar.getInstance();
                cellDate.setTime(selectedDate.getTime());
                cellDate.add(Calendar.DAY_OF_MONTH, day - selectedIndex);
                String dateText = calendarHelper.dateFormat.format(cellDate.getTime());
                calendarHelper.addDateByState(days[day].locks, dateText, true);
            }
        }
    }

    // Loads the two months before and after the given month into the cache
    private void prefetchMonths(int year, int month) {
        if (placeId == null || placeId.isEmpty()) {
            return;
        }
        // The centre month is set to day 1, so adding months never spills into the following
        // month.
        Calendar center = Calendar.getInstance();
        center.set(Calendar.YEAR, year);
        center.set(Calendar.MONTH, month - 1);
        center.set(Calendar.DAY_OF_MONTH, 1);
        // Offsets -2 to 2 without 0 cover four months. For month 12 they give 10, 11 and then 1
        // and 2 of the next year, since Calendar.add carries the year.
        for (int offset = -2; offset <= 2; offset++) {
            if (offset == 0) {
                continue;
            }
            Calendar targetMonth = Calendar.getInstance();
            targetMonth.setTime(center.getTime());
            targetMonth.add(Calendar.MONTH, offset);
            int targetYear = targetMonth.get(Calendar.YEAR);
            int targetMonthNumber = targetMonth.get(Calendar.MONTH) + 1;
            String key = monthKey(targetYear, targetMonthNumber);
            // Months already cached or still in flight are skipped, so paging back and forth does
            // not repeat requests.
            if (monthlyCache.containsKey(key) || requestedMonths.contains(key)) {
                continue;
            }
            requestedMonths.add(key);
            new BookingCalendarRequest(placeId, String.valueOf(targetYear),
                    String.valueOf(targetMonthNumber), stringProvider)
                    .run(new MonthPrefetchCallback(this, targetYear, targetMonthNumber));
        }
    }

    /**
     * No zero padding. Month 3 gives "year-3", which matches the String.valueOf form used in the
     * requests.
     */
    private String monthKey(int year, int month) {
        return year + "-" + month;
    }

    private String dayKey(int year, int month, int day) {
        return year + "-" + month + "-" + day;
    }

    /**
     * Remain changes show the timetable loading state and redraw the orders afterwards, unlike the
     * per-slot toggles.
     */
    private void sendRemainRequest(String roomId, String dateTime, String duration,
                                   String actionType, String actionValue) {
        sendSlotRequest(roomId, dateTime, duration, actionType, actionValue, true, true);
    }

    private void sendSlotRequest(String roomId, String dateTime, String duration,
                                 String actionType, String actionValue,
                                 boolean useOrderLoading, boolean queryAfter) {
        sendLockRequest(roomId, dateTime, duration, actionType, actionValue,
                useOrderLoading, queryAfter, 0);
    }

    /**
     * Posts a lock change with the lock fields in the body and the action in the query string. A
     * busy reply is retried after 5 s with retryCount + 1. Every other outcome ends in
     * refreshAfterRequest, so the screen is reloaded even after a failure.
     */
    private void sendLockRequest(String roomId, String dateTime, String duration,
                                 String actionType, String actionValue,
                                 boolean useOrderLoading, boolean queryAfter, int retryCount) {
        Map params = new HashMap<>();
        params.put("placeid", placeId);
        params.put("room", roomId);
        params.put("datetime", dateTime);
        params.put("minutes", duration);
        params.put("col", actionType);
        params.put("value", actionValue);
        Map urlParams = new HashMap<>();
        urlParams.put("header", "jos");
        urlParams.put("act", "locktoggle");
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) urlParams.entrySet()) {
            Logger2.debug("map values", (String) entry.getKey() + ": " + entry.getValue().toString());
            queryString.append("&");
            queryString.append((String) entry.getKey());
            queryString.append("=");
            queryString.append(entry.getValue());
        }
        // The query string starts with "&", so the URL reads apiScriptUrl + "?&header=...&act=...".
        // The order of the two pairs follows HashMap iteration. The lock fields go in the POST
        // body.
        requestUrl = apiScriptUrl + "?" + queryString;
        Logger2.info("sendUrl", requestUrl);
        ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(requestUrl)
                .cacheKey("postLoader"))
                .cacheMode(CacheMode.NO_CACHE))
                .params(params))
                .execute(new StringCallback() {
                    // Ends the loading state only if this request started it, shows the message
                    // and reloads, so the rows match the server again after a failure.
                    private void showErrorAndFinish(int messageRes) {
                        if (useOrderLoading) {
                            setTimetableLoadingState(false);
                        }
                        showToastRes(messageRes);
                        refreshAfterRequest();
                    }

                    // Retries after a delay while the server reports the lock as busy
                    private boolean retryIfBusy(Response response) {
                        if (!ApiResponseUtils.isLockToggleBusy(response.code(), (String) response.body())) {
                            return false;
                        }
                        // ApiResponseUtils.isSuccessCode decides from retryCount whether another
                        // attempt is made. When it refuses, the lock-busy message is shown and the
                        // screen is reloaded.
                        if (ApiResponseUtils.isSuccessCode(retryCount)) {
                            Logger2.debug(LOG_TAG, "postLoaderBusyRetry attempt=" + retryCount);
                            retryHandler.postDelayed(() -> retry(roomId, dateTime, duration, actionType,
                                    actionValue, useOrderLoading, queryAfter, retryCount), 5000L);
                            return true;
                        }
                        Logger2.debug(LOG_TAG, "postLoaderBusyFinal = " + (String) response.body());
                        showErrorAndFinish(StringIds.lockBusy);
                        return true;
                    }

                    private void refreshAfterRequest() {
                        // After select-all, the calendar is reloaded with force, and its
                        // completion clears suppressRefresh. Otherwise the orders are re-queried
                        // with force; queryAfter chooses whether the new data is redrawn or only
                        // stored in orderData.
                        if (suppressRefresh) {
                            loadCalendar(true, false);
                        } else {
                            postOrderQuery(calendarHelper.selectedDateText, true, queryAfter);
                        }
                    }

                    private void retry(String roomId, String dateTime, String duration,
                                       String actionType, String actionValue,
                                       boolean useOrderLoading, boolean queryAfter, int retryCount) {
                        sendLockRequest(roomId, dateTime, duration, actionType,
                                actionValue, useOrderLoading, queryAfter, retryCount + 1);
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        Logger2.debug(LOG_TAG, "postLoaderError = " + (String) response.body());
                        // A busy lock can arrive as an error, so the busy check comes before the
                        // generic failure message.
                        if (retryIfBusy(response)) {
                            return;
                        }
                        showErrorAndFinish(StringIds.requestFailed);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // Only the remain buttons and select-all (useOrderLoading true) show the
                        // progress bar; slot taps do not.
                        if (useOrderLoading) {
                            setTimetableLoadingState(true);
                        }
                    }

                    @Override
                    public void onSuccess(Response response) {
                        // The busy check also runs on success, since
                        // ApiResponseUtils.isLockToggleBusy inspects both the code and the body.
                        if (retryIfBusy(response)) {
                            return;
                        }
                        refreshAfterRequest();
                    }
                });
    }

    /**
     * Turns paging, the mode toggle and both month arrows on or off together.
     */
    private void setCalendarInteractive(boolean enabled) {
        calendarView.setPagingEnabled(enabled);
        calendarModeToggle.setEnabled(enabled);
        prevMonthButton.setEnabled(enabled);
        nextMonthButton.setEnabled(enabled);
    }

    /**
     * refreshCalendarMode detaches the listener, so its own page changes do not trigger
     * onMonthChanged. Only a finished calendar load attaches it again.
     */
    private void setMonthListenerEnabled(boolean enabled) {
        if (enabled) {
            calendarView.setOnMonthChangedListener(this::onMonthChanged);
        } else {
            calendarView.setOnMonthChangedListener(null);
        }
    }

    /**
     * A user page swipe loads only the calendar (calendarOnly true), so the orders stay those of
     * the previously chosen day.
     */
    private void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        selectedDate = date.getCalendar();
        updateDateLabel();
        loadCalendar(false, true);
    }

    /**
     * Applies the display mode and updates the toggle icon, which shows the mode a tap switches
     * to. The page change and reload are posted so they run after the state commit has been
     * applied to the view.
     */
    private void refreshCalendarMode(boolean forceRefresh) {
        setMonthListenerEnabled(false);
        MaterialCalendarView.StateBuilder rules = calendarView.state().edit();
        rules.setCalendarDisplayMode(calendarMode);
        rules.isCacheCalendarPositionEnabled(true);
        calendarModeToggle.setImageResource(calendarMode == CalendarMode.WEEKS
                ? DrawableIds.ic_calendar_month : DrawableIds.ic_calendar_week);
        rules.commit();
        calendarView.post(() -> refreshCalendarView(forceRefresh));
    }

    /**
     * With forceRefresh, selectedDate becomes the selected day in both the view and the
     * controller, and the calendar loads with calendarOnly false, which also re-queries orders.
     * Without it, only the calendar reloads.
     */
    private void refreshCalendarView(boolean forceRefresh) {
        if (calendarMode == CalendarMode.WEEKS) {
            Calendar next = Calendar.getInstance();
            next.setTime(selectedDate.getTime());
            next.add(Calendar.DAY_OF_MONTH, 1);
            calendarView.setCurrentDate(CalendarDay.from(next), false);
        } else {
            calendarView.setCurrentDate(CalendarDay.from(selectedDate), false);
        }
        if (forceRefresh) {
            calendarView.clearSelection();
            calendarView.setDateSelected(CalendarDay.from(selectedDate), true);
            calendarHelper.setSelectedDate(selectedDate.getTime());
        }
        loadCalendar(false, !forceRefresh);
    }

    private void updateDateLabel() {
        // The label pattern comes from a string resource, so its wording follows the app's locale
        // resources.
        DateFormat labelFormat = new SimpleDateFormat(getString(StringIds.dateFormatPattern));
        dateText.setText(labelFormat.format(selectedDate.getTime()));
    }
}
