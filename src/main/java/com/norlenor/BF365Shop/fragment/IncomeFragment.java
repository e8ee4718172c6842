/*
 * Shows a shop's income list, headed by a balance summary row, and picks a view state from the
 * shop's settings. Setup reads the place id from the userDetails preferences. When a place id
 * exists, a shop-info request runs first: its callback stores the booking mode and, only for an
 * open shop, starts the income request, whose callback rebuilds the list and toggles the empty
 * view. With no place id, or for a closed shop, the fragment falls back to state 1. The two static
 * nested callbacks hold the fragment through FragmentCallbacks and reach its fields through the
 * static helpers at the bottom.
 */
package com.norlenor.BF365Shop.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ShopInfoRequest;

import app.base2.BaseFragment2;
import app.request.IncomeRequest;
import app.request.PlainRequest;
import app.res.LayoutIds;
import dialog.LoadingDialog;
import app.res.ResourceIds;
import app.res.StringIds;
import app.ui.adapter2.IncomeAdapter;

import com.norlenor.BF365Shop.fragment.service.BookingSettingFragment;
import com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment;
import com.norlenor.BF365Shop.model.Income;
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfo;
import com.norlenor.BF365Shop.net.response.IncomeResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.FormattingKt;
import com.norlenor.view.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class IncomeFragment extends BaseFragment2 {
    /**
     * Rows handed to IncomeAdapter. After a response with entries, index 0 holds the balance
     * summary and the entries follow.
     */
    private List incomes;
    /**
     * placeId stays empty unless the preferences hold a uid. bookingMode is filled from the
     * shop-info response and later compared with "2".
     */
    private String placeId, latestBalance, bookingMode;
    private Boolean ready;
    private View rootView, emptyView, modeSwitchView;
    private CustomSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    private IncomeAdapter adapter;
    private TextView balanceView;

    /**
     * Hides the mode switch and shows state 1. Used when there is no place id or when the shop is
     * closed.
     */
    private void applyModeOne() {
        modeSwitchView.setVisibility(View.INVISIBLE);
        setStateView(1);
    }

    private void applyModeTwo() {
        // Acts only for booking mode "2". A null or any other mode leaves the views untouched,
        // because equals is called on the literal and so never throws.
        if ("2".equals(bookingMode)) {
            modeSwitchView.setVisibility(View.INVISIBLE);
            setStateView(2);
        }
    }

    private void loadIncome() {
        // Requests income for the current placeId. Results arrive in IncomeCallback, which also
        // clears the loading and refresh indicators.
        IncomeRequest request = new IncomeRequest(getString(StringIds.incomeUrl), placeId, stringProvider);
        request.run(new IncomeCallback(this));
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFirstButton() {
        super.onFirstButton();
        // Both header buttons open settings screens with the same flags, after the base class
        // handling has run.
        openFragment(MyShopHostFragment.class, null, true, true, false);
    }

    @Override
    protected void onSecondButton() {
        super.onSecondButton();
        openFragment(BookingSettingFragment.class, null, true, true, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // placeId is empty when the preferences lacked a uid or stored no place id. In that case
        // no request is made and state 1 is shown at once.
        if (!placeId.isEmpty()) {
            loadShopInfo();
            // State 0 with the switch visible is set once the request has started.
            // ShopInfoCallback or IncomeCallback may later change the view to state 1 or 2.
            modeSwitchView.setVisibility(View.VISIBLE);
            setStateView(0);
        } else {
            applyModeOne();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the reference to the inflated root view when the fragment leaves its activity.
        rootView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom navigation each time the fragment resumes; opening a detail row hides
        // it again.
        activity.showBottomNav();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds._pg_salestool_page, container, false);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        // Order matters here. initList must create the list before initViews hands it to the
        // adapter, and initDefaults must set placeId to empty before the preference read below can
        // overwrite it.
        initList();
        initDefaults();
        initViews();
        SharedPreferences preferences = activity.getSharedPreferences("userDetails", 0);
        // The place id is read only when a uid is stored, so preferences without a uid keep the
        // empty default.
        if (preferences.contains("uid")) {
            placeId = preferences.getString("user_placeid", "");
        }
        return rootView;
    }

    @Override
    public void retryLoad() {
        // Same branching as onViewsReady, except that the mode switch and state 0 are not reset.
        if (!placeId.isEmpty()) {
            loadShopInfo();
        } else {
            applyModeOne();
        }
    }

    private void loadShopInfo() {
        // Shows the loading indicator. IncomeCallback.onFinish hides it, or ShopInfoCallback hides
        // it directly for a closed shop or on failure.
        setLoadingVisible(true);
        // Held as a PlainRequest: ShopInfoRequest.run declares Exception, PlainRequest.run does not.
        PlainRequest request = new ShopInfoRequest(stringProvider, placeId);
        request.run(new ShopInfoCallback(this));
    }

    private void initList() {
        incomes = new ArrayList();
    }

    private void initDefaults() {
        placeId = "";
        ready = Boolean.TRUE;
    }

    private void initViews() {
        refreshLayout = rootView.findViewById(ResourceIds.refresh_layout);
        emptyView = rootView.findViewById(ResourceIds.empty_view);
        balanceView = rootView.findViewById(ResourceIds.title_text);
        balanceView.setText(StringIds._tw_balance);
        recyclerView = rootView.findViewById(ResourceIds.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        modeSwitchView = rootView.findViewById(ResourceIds.mode_switch_view);
        // The adapter receives the list created by initList; the income callback clears and
        // refills that list before notifying the adapter.
        adapter = new IncomeAdapter(activity, incomes);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new IncomeAdapter.IncomeActionListener() {
            @Override
            public void onRowClick() {
                // When ready is true, hides the bottom nav and opens the sales detail screen.
                // Otherwise it shows a short toast about the payment account.
                if (ready == true) {
                    activity.hideBottomNav();
                    openFragment(SalesDetailFragment.class, null, true, true, false);
                } else {
                    Toast.makeText(activity, getString(StringIds._tw_please_update_your_payment_account), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onIconClick() {
                AppUiUtils.showAlertDialog(activity, getResources().getString(StringIds._all_tip), getString(StringIds._tw_balance_explain), getResources().getString(StringIds._all_gotit));
            }
        });

        // Pull-to-refresh reloads the income list only; shop info and booking mode are not fetched
        // again.
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh() {
        loadIncome();
    }

    /**
     * Turns the income response into rows. Null entries select state 2; otherwise the list is
     * rebuilt as the summary row followed by the entries.
     */
    private static class IncomeCallback extends FragmentCallbacks {
        protected IncomeCallback(IncomeFragment host) {
            super(host);
        }

        public void handleResponse(IncomeResponse response, boolean h) {
            IncomeFragment host = (IncomeFragment) getHost();
            // Returns early when the fragment is gone or detached, because the steps below read
            // activity strings and touch views.
            if (host == null || host.activity == null) {
                return;
            }
            // A null entries array means no income data. State 2 is then shown only if the stored
            // booking mode is "2".
            if (response.getEntries() == null) {
                System.out.println("Empty Result");
                triggerModeTwo(host);
            } else {
                getIncomes(host).clear();
                setLatestBalance(host, response.getLatestbalance());
                String balance = FormattingKt.stripTrailingChar(getLatestBalance(host));
                Income income = null;
                List<Income> list = getIncomes(host);
                // The first row is the balance summary, labelled by the alert method.
                if (response.getAlertMethod() == 1) {
                    income = new Income("", 0.0, "", "",
                            "", balance, host.activity.getString(StringIds._tw_confirm));
                } else {
                    income = new Income("", 0.0, "", "",
                            "", balance, host.activity.getString(StringIds._tw_complete));
                }
                list.add(income);
                for (IncomeResponse.Entry entry : response.getEntries()) {
                    getIncomes(host).add(entry.toIncome());
                }
                getAdapter(host).notifyDataSetChanged();
                // A size of 1 means only the summary row was added. With two entries the list
                // holds 3 rows and the empty view is hidden; with an empty entries array it holds
                // 1 row and the empty view is shown.
                if (getIncomes(host).size() == 1) {
                    revealEmptyView(host);
                } else {
                    host.emptyView.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onData(Object data, boolean h) {
            handleResponse((IncomeResponse) data, h);
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            // Status 201 is handled like an empty result and routed to state 2; every other
            // failure goes to the base handler.
            if (statusCode == 201) {
                IncomeFragment host = (IncomeFragment) getHost();
                if (host != null) {
                    triggerModeTwo(host);
                }
            } else {
                super.onFailure(statusCode, msg);
            }
        }

        @Override
        public void onFinish() {
            // Clears both the loading dialog and the pull-to-refresh spinner, since either one may
            // have been started before this request.
            IncomeFragment host = (IncomeFragment) getHost();
            if (host != null) {
                host.setLoadingVisible(false);
                getRefreshLayout(host).setRefreshing(false);
            }
        }

        @Override
        public void onStart() {
        }
    }

    private static class ShopInfoCallback extends FragmentCallbacks {
        ShopInfoCallback(IncomeFragment host) {
            super(host);
        }

        /**
         * Records the booking mode first, so that a later empty income result can check it in
         * applyModeTwo.
         */
        public void handleResponse(ShopUpdateInfo info, boolean isCache) {
            IncomeFragment host = (IncomeFragment) getHost();
            if (host != null) {
                setBookingMode(host, info.getBooking());
                // An open shop goes on to load income with the loading indicator still showing. A
                // closed shop switches to state 1 and hides the indicator here, because no income
                // request follows.
                if (info.isOpen()) {
                    reloadIncome(host);
                } else {
                    triggerModeOne(host);
                    host.setLoadingVisible(false);
                }
            }
        }

        @Override
        public void onData(Object data, boolean h) {
            handleResponse((ShopUpdateInfo) data, h);
        }

        @Override
        public void onFailure(int statusCode, String msg) {
            // After the base failure handling, the loading indicator is hidden, since no income
            // request will follow.
            super.onFailure(statusCode, msg);
            IncomeFragment host = (IncomeFragment) getHost();
            if (host != null) {
                host.setLoadingVisible(false);
            }
        }

        @Override
        public void onStart() {

        }
    }

    /**
     * These static helpers let the static nested callbacks read and write the host's fields and
     * call its private methods.
     */
    static IncomeAdapter getAdapter(IncomeFragment host) {
        return host.adapter;
    }

    static List getIncomes(IncomeFragment host) {
        return host.incomes;
    }

    static Boolean isReady(IncomeFragment host) {
        return host.ready;
    }

    static String getLatestBalance(IncomeFragment host) {
        return host.latestBalance;
    }

    static CustomSwipeRefreshLayout getRefreshLayout(IncomeFragment host) {
        return host.refreshLayout;
    }

    static void setBookingMode(IncomeFragment host, String mode) {
        host.bookingMode = mode;
    }

    static void setLatestBalance(IncomeFragment host, String balance) {
        host.latestBalance = balance;
    }

    static void reloadIncome(IncomeFragment host) {
        host.loadIncome();
    }

    static void revealEmptyView(IncomeFragment host) {
        host.showEmptyView();
    }

    static void triggerModeTwo(IncomeFragment host) {
        host.applyModeTwo();
    }

    static void triggerModeOne(IncomeFragment host) {
        host.applyModeOne();
    }
}
