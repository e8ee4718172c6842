/*
 * Shows a shop's fans in three tabs ("all", "booking", "blocklist"), keeping for each tab its own
 * cached list, next page number, more-pages flag, loaded and loading flags, request id and saved
 * scroll position, all keyed by the tab string. Setup runs as initViews (seeds the tab state and
 * finds the views), then initData (builds the adapter), then loadData, which checks the shop
 * before fetching. loadPage sends a FansRequest whose PageCallback feeds handlePageResult. That
 * method fills the tab's cache and, only for the visible tab, copies it into displayedFans through
 * applyList. Sorting, searching and leaving search all go through resetAndReload, which wipes
 * every tab and makes any response still in flight stale. Blocking or unblocking from a row dialog
 * rewrites that user's ban info in every cached list.
 */
package com.norlenor.BF365Shop.fragment;

import dialog.ItemListDialog;
import dialog.OptionListDialog;

import request.BlockFanRequest;
import app.request.FansRequest;
import request.UnblockFanRequest;
import api.ShopInfoRequest;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import app.base2.BaseFragment;

import common.ExtraBundle;

import app.ui.adapter.LoadMoreFooter;
import app.ui.adapter.SortHeaderView;
import app.ui.adapter2.FansAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment;
import com.norlenor.BF365Shop.model.MyFansResponse;
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfo;
import com.norlenor.BF365Shop.net.response.MyFanBlockResponse;
import com.norlenor.BF365Shop.net.response.MyFanUnblockResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.view.shimmer.ShimmerRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFansFragment extends BaseFragment {

    public int shopType;
    public String token;
    public String placeId;
    /**
     * Sort order sent with every page request; changing it reloads all tabs because each cache was
     * fetched under the old order.
     */
    private SortFilter sortFilter = SortFilter.LAST_ORDER;
    /**
     * Key of the visible tab; every per-tab map below is read with it, and it must be one of the
     * three keys seeded by initTabState.
     */
    private String currentFilter = "all";
    private boolean hasPlaceId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerRecyclerView recyclerView;
    private TabLayout tabLayout;
    private SortHeaderView sortHeaderView;
    private FansAdapter fansAdapter;
    /**
     * Backing list handed to the adapter in initData, so it is cleared and refilled in place
     * rather than replaced; it holds the same item objects as the current tab's cache.
     */
    private final ArrayList<MyFansResponse.MyFansData> displayedFans = new ArrayList<>();
    private final Map<String, ArrayList<MyFansResponse.MyFansData>> fansByFilter = new HashMap<>();
    /**
     * Next page to request per tab, starting at 1; it only advances when a full page arrives.
     */
    private final Map<String, Integer> pageNumbers = new HashMap<>();
    private final Map<String, Boolean> hasMoreMap = new HashMap<>();
    private final Map<String, Boolean> loadedMap = new HashMap<>();
    private final Map<String, Boolean> loadingMap = new HashMap<>();
    // Bumped for every request per tab; responses carrying an older id are ignored.
    private final Map<String, Integer> requestIds = new HashMap<>();
    /**
     * Layout-manager state saved when a tab is left, restored when that tab is shown again.
     */
    private final Map<String, Parcelable> scrollStates = new HashMap<>();
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentMyFans;
    }

    @Override
    public void loadData(Context context) {
        // Without a place id no shop lookup or fan request is made; the loading view is simply
        // hidden.
        if (hasPlaceId) {
            loadShopInfo();
            setState(0);
        } else {
            hideLoadingView();
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
        if (getActivity() != null) {
            Intent intent = new Intent();
            // Tells the calling activity which host fragment to show once this one closes.
            intent.putExtra("PUSH_FRAGMENT_NAME_KEY", MyShopHostFragment.class.getName());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void saveScrollState(String filterType) {
        Parcelable state = getLayoutState();
        if (state != null) {
            scrollStates.put(filterType, state);
        }
    }

    private void updateSortText() {
        // Joins the "sort by" label and the current option's label with a space, e.g. "Sort by"
        // plus the last-order label.
        final String sortText = String.format("%s %s", getString(StringIds.sortBy), getString(sortFilter.getResourceName()));
        sortHeaderView.setSortText(sortText);
    }

    private void hideLoadingView() {
        loadingView.setVisibility(View.INVISIBLE);
        setState(1);
    }

    private void showSortDialog() {
        // Options are built in SortFilter.values() order, so the index the dialog returns can be
        // used directly as an ordinal in onSortSelected.
        final String[] options = new String[SortFilter.values().length];
        int index = 0;
        for (SortFilter filter : SortFilter.values()) {
            options[index++] = getString(filter.getResourceName());
        }
        new ItemListDialog(context, getString(StringIds.sortTitle), null, options,
                this::onSortSelected).show();
    }

    private void finishRequest(String filterType, int requestId, boolean refresh) {
        // Only the newest request of the visible tab may touch the UI; a superseded or
        // background-tab request leaves the shimmer and refresh spinner to the request that
        // replaced it.
        if (requestId != requestIds.get(filterType) || !TextUtils.equals(filterType, currentFilter)) {
            return;
        }
        if (refresh) {
            recyclerView.hideShimmer();
            // Reattaches fansAdapter if the recycler currently holds a different adapter, so rows
            // are drawn from displayedFans again.
            if (recyclerView.getAdapter() != fansAdapter) {
                recyclerView.setAdapter(fansAdapter);
            }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void onUserBlocked(String userId, MyFansResponse.BanInfo banInfo) {
        updateBanInfo(userId, banInfo);
        if (context != null) {
            AppUiUtils.showToast(context, null, context.getString(StringIds.blockSuccess));
        }
    }

    private void updateEmptyState() {
        // The empty view stays hidden until the tab has finished at least one load, so an empty
        // list during the first fetch does not flash "no fans".
        final boolean currentLoaded = Boolean.TRUE.equals(loadedMap.get(currentFilter));
        if (displayedFans.isEmpty() && currentLoaded) {
            recyclerView.setVisibility(View.GONE);
            // With an applied search keyword the message names it, e.g. the no-result text
            // followed by "bob" in quotes; otherwise the plain empty layout is shown.
            if (!TextUtils.isEmpty(appliedKeyword)) {
                emptyText.setText(String.format("%s \"%s\"", getString(StringIds.noSearchResult), appliedKeyword));
                emptyText.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    private void updateBanInfo(String userId, MyFansResponse.BanInfo banInfo) {
        // Updates every tab's cache, not just the visible one, so a user shown in several tabs
        // carries the same ban info everywhere. The break stops after the first match in each
        // list.
        for (ArrayList<MyFansResponse.MyFansData> list : fansByFilter.values()) {
            for (MyFansResponse.MyFansData item : list) {
                if (TextUtils.equals(userId, item.getUserId())) {
                    item.setBan_info(banInfo);
                    break;
                }
            }
        }
        // Items in displayedFans are the same objects as in the caches, so a redraw is enough to
        // show the new ban state.
        fansAdapter.notifyDataSetChanged();
    }

    private void openFanDetail(MyFansResponse.MyFansData data) {
        final ExtraBundle extras = new ExtraBundle();
        extras.put("USER_ID_EXTRA_KEY", data.getUserId());
        // The order count comes as a string and is parsed leniently; a bad value becomes 0 rather
        // than failing the navigation.
        extras.put("TOTAL_ORDER_EXTRA_KEY", parseOrderCount(data.getPaytimes()));
        extras.put("TOTAL_COST_EXTRA_KEY", data.getTotalcost());
        extras.put("USER_NAME", data.getUsername());
        extras.put("USER_AVATAR_EXTRA_KEY", data.getAvatarmedium());
        if (!TextUtils.isEmpty(placeId)) {
            extras.put("PLACE_ID_EXTRA_KEY", placeId);
        }
        openFragment(OrderListFragment.class, extras, Boolean.TRUE, 0, null);
    }

    private void restoreScrollState(Parcelable scrollState) {
        if (scrollState != null && recyclerView != null) {
            // Posted so the state is applied after the adapter change has been laid out; applied
            // immediately, the following layout pass would override it.
            recyclerView.post(() -> restoreLayoutState(scrollState));
        }
    }

    private void refreshList(boolean resetScroll) {
        applyList(resetScroll, false);
    }

    /**
     * resetScroll restores the position saved for the tab; forceKeepScroll captures the current
     * position before the list is cleared so appending a page does not jump back to the top.
     */
    private void applyList(boolean resetScroll, boolean forceKeepScroll) {
        // Captured before clear() and notifyDataSetChanged(), since after those the layout
        // manager's position would no longer match the old content.
        final Parcelable scrollState = forceKeepScroll ? getLayoutState() : null;
        displayedFans.clear();
        final ArrayList<MyFansResponse.MyFansData> cached = fansByFilter.get(currentFilter);
        if (cached != null) {
            displayedFans.addAll(cached);
        }
        fansAdapter.notifyDataSetChanged();
        updateEmptyState();
        if (resetScroll) {
            restoreScrollStateFor(currentFilter);
        } else if (scrollState != null) {
            restoreScrollState(scrollState);
        }
    }

    private Parcelable getLayoutState() {
        if (recyclerView == null) {
            return null;
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        return layoutManager != null ? layoutManager.onSaveInstanceState() : null;
    }

    private void loadPage(String filterType, boolean refresh) {
        // Drops a second request for a tab that already has one outstanding; callers that must
        // override this clear the flag first.
        if (Boolean.TRUE.equals(loadingMap.get(filterType))) {
            return;
        }
        loadingMap.put(filterType, true);
        // Each request gets a fresh id, e.g. 4 becomes 5; callbacks compare against it, so a
        // response tagged 4 arriving later is ignored. This unboxes the map value, so the tab must
        // have been seeded by initTabState.
        final int requestId = requestIds.get(filterType) + 1;
        requestIds.put(filterType, requestId);
        final int page = pageNumbers.get(filterType);
        // Rereads the place id from preferences on every request, falling back to the current
        // value when the key is absent.
        placeId = requireContext().getSharedPreferences("userDetails", Context.MODE_PRIVATE).getString("user_placeid", placeId);
        // The shimmer placeholder appears only for a first-page refresh of the visible tab;
        // loading later pages or background tabs leaves the list in place.
        if (refresh && page == 1 && TextUtils.equals(filterType, currentFilter)) {
            recyclerView.showShimmer();
            emptyLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
        // Requests 20 fans per page; the same 20 is the threshold handlePageResult uses to decide
        // whether another page exists.
        new FansRequest(client, filterType, token, page, 20, appliedKeyword, sortFilter.getId(), placeId)
                .run(new PageCallback(this, filterType, refresh && page == 1, requestId, page));
    }

    private void loadShopInfo() {
        // The shimmer stays up until the fan list arrives, or is hidden by the shop-info callback
        // if the lookup fails.
        recyclerView.showShimmer();
        new ShopInfoRequest(client, placeId).run(new ShopInfoCallback(this));
    }

    private void onBanButtonClick(View view, MyFansResponse.MyFansData item) {
        // Only the block button inside a row opens the dialog; other child clicks are ignored.
        if (view.getId() != ResourceIds.btn_add_black) {
            return;
        }
        // The dialog gets the fan's current ban info. Picking an option blocks with that option as
        // the request's parameter, and skipping sends an unblock instead.
        new OptionListDialog(context, new OptionListDialog.OptionListener() {
            @Override
            public void onOptionSelected(int option) {
                new BlockFanRequest(client, token, item.getUserId(), shopType, option)
                        .run(new BlockCallback(MyFansFragment.this));
            }

            @Override
            public void onSkip() {
                new UnblockFanRequest(client, token, item.getUserId(), shopType)
                        .run(new UnblockCallback(MyFansFragment.this));
            }
        }, item.getBan_info()).show();
    }

    private void handlePageResult(MyFansResponse response, String filterType, int requestId, int page) {
        // A response is discarded as soon as a newer request for the same tab has been issued,
        // even before the cache is touched.
        if (requestId != requestIds.get(filterType)) {
            return;
        }

        ArrayList<MyFansResponse.MyFansData> cache = fansByFilter.get(filterType);
        // A null result is treated as an empty page, which also ends paging for the tab.
        final List<MyFansResponse.MyFansData> results = response.getResult() != null
                ? response.getResult() : new ArrayList<>();
        // Page 1 replaces the cache and later pages append, so a pull-to-refresh keeps the old
        // rows visible until new ones arrive.
        if (page == 1) {
            cache.clear();
        }
        cache.addAll(results);
        // A full page of 20 means there may be more; e.g. 20 results on page 1 set the next page
        // to 2, while 7 results stop paging and leave the number unchanged.
        final boolean hasMore = results.size() >= 20;
        hasMoreMap.put(filterType, hasMore);
        if (hasMore) {
            pageNumbers.put(filterType, page + 1);
        }
        loadedMap.put(filterType, true);
        // A background tab's data is cached and marked loaded but not displayed; selecting that
        // tab later shows it through reloadData without a new request.
        if (!TextUtils.equals(filterType, currentFilter)) {
            return;
        }

        if (recyclerView.getAdapter() != fansAdapter) {
            recyclerView.hideShimmer();
            if (recyclerView.getAdapter() != fansAdapter) {
                recyclerView.setAdapter(fansAdapter);
            }
        }
        // A fresh first page drops the saved scroll position and redraws from the top; later pages
        // redraw while keeping the current position.
        if (page == 1) {
            scrollStates.remove(filterType);
            refreshList(false);
        } else {
            applyList(false, true);
        }
        updateLoadMoreState();
    }

    private void initTabState() {
        // Must run before any load, because the maps are read with get() and unboxed, which would
        // fail on a missing key.
        for (String filter : new String[]{"all", "booking", "blocklist"}) {
            fansByFilter.put(filter, new ArrayList<>());
            pageNumbers.put(filter, 1);
            hasMoreMap.put(filter, false);
            loadedMap.put(filter, false);
            loadingMap.put(filter, false);
            requestIds.put(filter, 0);
        }
    }

    private void resetAndReload(boolean resetScroll) {
        for (String filter : new String[]{"all", "booking", "blocklist"}) {
            fansByFilter.get(filter).clear();
            pageNumbers.put(filter, 1);
            hasMoreMap.put(filter, false);
            loadedMap.put(filter, false);
            // Clearing the loading flag lets the new request start even if an old one is still
            // running; bumping the id makes that old response and its onFinish ignored.
            loadingMap.put(filter, false);
            requestIds.put(filter, requestIds.get(filter) + 1);
            scrollStates.remove(filter);
        }
        // Empties the visible list at once so rows from the old sort or search are not shown while
        // the new page loads.
        refreshList(false);
        loadPage(currentFilter, resetScroll);
    }

    private void restoreLayoutState(Parcelable layoutState) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.onRestoreInstanceState(layoutState);
        }
    }

    private void loadMoreFans() {
        // When there are no more pages or a request is already running, the footer is closed
        // instead of starting another fetch.
        if (!Boolean.TRUE.equals(hasMoreMap.get(currentFilter))
                || Boolean.TRUE.equals(loadingMap.get(currentFilter))) {
            fansAdapter.loadMoreEnd(true);
            return;
        }
        loadPage(currentFilter, false);
    }

    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Any other editor action is left for the default handling by returning false.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        AppUiUtils.hideKeyboardForView(searchInput);
        // Reloads only when the typed text differs from what was last searched, so pressing search
        // twice with the same text does nothing.
        if (!TextUtils.equals(searchKeyword, appliedKeyword)) {
            appliedKeyword = searchKeyword;
            resetAndReload(true);
        }
        return true;
    }

    private void showSearchBox(View view) {
        searchInput.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        AppUiUtils.showKeyboard(searchInput);
        titleView.setVisibility(View.INVISIBLE);
        searchIcon.setVisibility(View.INVISIBLE);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Positions are checked against the adapter's data so a click on a stale or out-of-range
        // position is ignored.
        if (position >= 0 && position < fansAdapter.getData().size()) {
            MyFansResponse.MyFansData data = (MyFansResponse.MyFansData) fansAdapter.getData().get(position);
            onBanButtonClick(view, data);
        }

    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        if (position >= 0 && position < fansAdapter.getData().size()) {
            MyFansResponse.MyFansData data = (MyFansResponse.MyFansData) fansAdapter.getData().get(position);
            openFanDetail(data);
        }

    }

    private void onSortSelected(int which) {
        // The dialog index is used directly as the enum ordinal.
        sortFilter = SortFilter.values()[which];
        updateSortText();
        resetAndReload(true);
    }

    private void reloadData() {
        // Shows the tab's cached rows right away and restores its saved scroll position before
        // deciding whether to fetch.
        refreshList(true);
        // A tab is fetched only the first time it is shown, or again after a reset; otherwise the
        // cached data is shown as is.
        if (!Boolean.TRUE.equals(loadedMap.get(currentFilter))) {
            loadPage(currentFilter, true);
        } else {
            updateEmptyState();
            updateLoadMoreState();
        }
    }

    private int parseOrderCount(String count) {
        try {
            // Trims before parsing; e.g. " 12 " gives 12, while an empty or non-numeric value such
            // as "abc" gives 0.
            return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count.trim());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private void onRefresh() {
        // Clears the loading flag so a pull-to-refresh always starts a new page-1 request, making
        // any request still in flight stale. The cache is emptied only when the new page arrives.
        loadingMap.put(currentFilter, false);
        pageNumbers.put(currentFilter, 1);
        hasMoreMap.put(currentFilter, false);
        scrollStates.remove(currentFilter);
        loadPage(currentFilter, true);
    }

    private void onUserUnblocked(String userId) {
        updateBanInfo(userId, null);
        if (context != null) {
            AppUiUtils.showToast(context, null, context.getString(StringIds.unblockSuccess));
        }
    }

    private void updateLoadMoreState() {
        // Leaves the footer ready for another page when more exist, otherwise marks the end so
        // scrolling stops triggering loads.
        if (Boolean.TRUE.equals(hasMoreMap.get(currentFilter))) {
            fansAdapter.loadMoreComplete();
        } else {
            fansAdapter.loadMoreEnd(true);
        }
    }

    private void restoreScrollStateFor(String filterType) {
        restoreScrollState(scrollStates.get(filterType));
    }
    @Override
    public void initData() {
        final SharedPreferences preferences = requireContext().getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // Credentials are read only for a signed-in user (a stored "uid"); otherwise placeId and
        // token keep whatever they already hold.
        if (preferences.contains("uid")) {
            placeId = preferences.getString("user_placeid", "");
            token = preferences.getString("tokenKey", "");
        }
        hasPlaceId = !TextUtils.isEmpty(placeId);
        // The current language index is sent as the shop type with block and unblock requests.
        shopType = LanguageManager.getInstance(context).getCurrentLanguageIndex();
        // Relies on sortHeaderView and recyclerView having been created in initViews, so initViews
        // must run first.
        fansAdapter = new FansAdapter(LayoutIds.itemMyFan, context, displayedFans);
        fansAdapter.addHeaderView(sortHeaderView);
        fansAdapter.setLoadMoreView(new LoadMoreFooter());
        fansAdapter.setOnLoadMoreListener(this::loadMoreFans, recyclerView);
        recyclerView.setAdapter(fansAdapter);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Tab state is seeded before any listener or request can read the maps.
        initTabState();
        tabLayout = (TabLayout) findView(ResourceIds.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Saves the scroll position of the tab being left before currentFilter changes, so
                // it is stored under the right key.
                saveScrollState(currentFilter);
                switch (tab.getPosition()) {
                    case 1:
                        currentFilter = "booking";
                        break;
                    case 2:
                        currentFilter = "blocklist";
                        break;
                    // Position 0, and any unexpected position, falls back to "all".
                    default:
                        currentFilter = "all";
                        break;
                }
                reloadData();
            }
        });
        loadingView = findView(ResourceIds.loadingView);
        titleView = (TextView) findView(ResourceIds.title);
        titleView.setText(getString(StringIds.myFans));
        searchButton = (ImageButton) findView(ResourceIds.backButton);
        sortHeaderView = new SortHeaderView(context);
        sortHeaderView.setSortListener(this::showSortDialog);
        updateSortText();
        swipeRefreshLayout = (SwipeRefreshLayout) findView(ResourceIds.swipeRefresh);
        swipeRefreshLayout.setColorSchemeResources(ColorIds.refreshColor);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        recyclerView = (ShimmerRecyclerView) findView(ResourceIds.recyclerView);
        emptyLayout = (RelativeLayout) findView(ResourceIds.emptyLayout);
        emptyText = (TextView) findView(ResourceIds.emptyText);
        searchInput = (EditText) findView(ResourceIds.searchInput);
        // Input type 1 is plain text.
        searchInput.setInputType(1);
        searchInput.setOnEditorActionListener(this::onSearchAction);
        searchIcon = getViewById(ResourceIds.searchIcon);
        searchIcon.setOnClickListener(this::showSearchBox);
    }

    @Override
    public void initListeners() {
        searchButton.setOnClickListener(this);
        fansAdapter.setOnItemChildClickListener(this::onItemChildClick);
        fansAdapter.setOnItemClickListener(this::onItemClick);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only records the typed text; it takes effect when the search action is pressed.
                searchKeyword = editable.toString();
            }
        });
    }

    private EditText searchInput;
    private View searchIcon;
    private ImageButton searchButton;
    private TextView titleView;
    private View loadingView;
    private String searchKeyword = "";
    private String appliedKeyword = "";

    @Override
    public void onViewClick(View view) {
        // While the search box is open, the back button closes search and reloads unfiltered data
        // instead of leaving the screen.
        if (view.getId() == ResourceIds.backButton) {
            if (searchInput.getVisibility() == View.VISIBLE) {
                searchKeyword = "";
                appliedKeyword = "";
                searchInput.setText("");
                searchInput.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                resetAndReload(true);
            } else {
                navigator.popBackStack();
            }
        }
    }

    /**
     * Each entry pairs the sort id sent to the server with the string resource used for its label.
     */
    private enum SortFilter {
        LAST_ORDER("last_order_desc", StringIds.sortLastOrder),
        JOIN_DATE("join_date_desc", StringIds.sortJoinDate),
        ORDER_DESC("order_desc", StringIds.sortOrderDesc),
        ORDER_ASC("order_asc", StringIds.sortOrderAsc),
        PAID_DESC("paid_desc", StringIds.sortPaidDesc),
        PAID_ASC("paid_asc", StringIds.sortPaidAsc);

        private final String id;
        private final int resourceName;

        SortFilter(String id, int resourceName) {
            this.id = id;
            this.resourceName = resourceName;
        }

        public String getId() {
            return id;
        }

        public int getResourceName() {
            return resourceName;
        }
    }

    private static class PageCallback extends BaseCallback {
        private final String tabKey;
        /**
         * True only for a first-page refresh, which is when finishRequest hides the shimmer.
         */
        private final boolean refresh;
        private final int requestId;
        private final int page;

        protected PageCallback(MyFansFragment fragment, String tabKey, boolean refresh,
                               int requestId, int page) {
            super(fragment);
            this.tabKey = tabKey;
            this.refresh = refresh;
            this.requestId = requestId;
            this.page = page;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(Object result, boolean cached) {
            onSuccess((MyFansResponse) result, cached);
        }

        public void onSuccess(MyFansResponse response, boolean cached) {
            final MyFansFragment fragment = (MyFansFragment) getFragment();
            // Results that arrive after the fragment has lost its context are dropped.
            if (fragment != null && fragment.context != null) {
                fragment.handlePageResult(response, tabKey, requestId, page);
            }
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            final MyFansFragment fragment = (MyFansFragment) getFragment();
            // Only the newest request for the visible tab marks the tab as loaded and stops
            // paging. A failed background-tab request leaves it unloaded, so it is fetched again
            // when the tab is selected.
            if (fragment != null && fragment.context != null && requestId == fragment.requestIds.get(tabKey)
                    && TextUtils.equals(tabKey, fragment.currentFilter)) {
                fragment.loadedMap.put(tabKey, true);
                fragment.hasMoreMap.put(tabKey, false);
                // Redrawing after a marked failure shows the empty view if the cache is still
                // empty.
                fragment.refreshList(false);
                fragment.updateLoadMoreState();
            }
        }

        @Override
        public void onFinish() {
            final MyFansFragment fragment = (MyFansFragment) getFragment();
            if (fragment != null && fragment.context != null) {
                // A superseded request leaves the loading flag alone, because the newer request
                // that replaced it owns the flag.
                if (requestId == fragment.requestIds.get(tabKey)) {
                    fragment.loadingMap.put(tabKey, false);
                }
                fragment.finishRequest(tabKey, requestId, refresh);
            }
        }
    }

    private static class ShopInfoCallback extends BaseCallback {
        protected ShopInfoCallback(MyFansFragment fragment) {
            super(fragment);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(Object result, boolean cached) {
            onSuccess((ShopUpdateInfo) result, cached);
        }

        public void onSuccess(ShopUpdateInfo shopUpdateInfo, boolean cached) {
            final MyFansFragment fragment = (MyFansFragment) getFragment();
            if (fragment != null) {
                // Fans are fetched only when the shop is open; otherwise the screen stops loading
                // and shows nothing further.
                if (shopUpdateInfo.isOpen()) {
                    fragment.loadingView.setVisibility(View.VISIBLE);
                    fragment.loadPage(fragment.currentFilter, true);
                } else {
                    fragment.hideLoadingView();
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
            final MyFansFragment fragment = (MyFansFragment) getFragment();
            if (fragment != null) {
                fragment.recyclerView.hideShimmer();
            }
        }
    }

    private static class BlockCallback extends BaseCallback {
        protected BlockCallback(MyFansFragment fragment) {
            super(fragment);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(Object result, boolean cached) {
            onSuccess((MyFanBlockResponse) result, cached);
        }

        public void onSuccess(MyFanBlockResponse response, boolean cached) {
            final MyFansFragment fragment = (MyFansFragment) getFragment();
            if (fragment != null && fragment.context != null) {
                final List<MyFansResponse.BanInfo.BanInfoResult> infoResults = new ArrayList<>();
                MyFanBlockResponse.Result result;
                // Builds a single ban entry from the response's expiry and day count, wrapped in a
                // BanInfo with code 200, so the row can show the new ban without reloading.
                infoResults.add(new MyFansResponse.BanInfo.BanInfoResult((result = response.result).expire_day, result.cnt_day));
                final MyFansResponse.BanInfo banInfo = new MyFansResponse.BanInfo(200, infoResults);
                fragment.onUserBlocked(response.result.user_id, banInfo);
            }
        }
    }

    private static class UnblockCallback extends BaseCallback {
        protected UnblockCallback(MyFansFragment fragment) {
            super(fragment);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(Object result, boolean cached) {
            onSuccess((MyFanUnblockResponse) result, cached);
        }

        public void onSuccess(MyFanUnblockResponse response, boolean cached) {
            final MyFansFragment fragment = (MyFansFragment) getFragment();
            if (fragment != null && fragment.context != null) {
                // Passing null clears the ban info for that user in every tab's cache.
                fragment.onUserUnblocked(response.result.user_id);
            }
        }
    }
}
