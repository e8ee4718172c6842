/*
 * Shows a shop's member reviews in two tabs, all and unread, with paging, pull-to-refresh and read
 * tracking. On creation it reads the place id and token from the userDetails preferences. With no
 * place id it shows the login prompt; otherwise a shop-info request runs and, if the shop is open,
 * loads the stats and the first page of the all tab. Each tab keeps its own cached list plus page,
 * has-more, loaded, loading and request-id entries, and a reviews callback is applied only while
 * its request id is still that tab's latest. Short unread reviews left visible after scrolling are
 * collected and sent as read when the user goes back, which then finishes the activity; a review
 * returned from the detail screen is sent as read at once.
 */
package com.norlenor.BF365Shop.activity.review;

import app.network.RequestCallback;

import api.ShopInfoRequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlenor.BF365Shop.activity.BaseActivity;
import com.norlenor.BF365Shop.fragment.shopsetting.MyShopHostFragment;
import com.norlenor.BF365Shop.model.review.ReviewInfo;
import com.norlenor.BF365Shop.model.review.ReviewItem;
import com.norlenor.BF365Shop.model.review.ShopReviewMapper;
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfo;
import com.norlenor.BF365Shop.net.response.ChangeReviewStatusResponse;
import com.norlenor.BF365Shop.net.response.review.ShopReviewStatsResponse;
import com.norlenor.BF365Shop.net.response.review.ShopReviewsResponse;
import com.norlenor.BF365Shop.utils.CommonUtils;
import com.norlenor.BF365Shop.utils.LoginFlowPolicy;
import com.norlenor.view.shimmer.ShimmerRecyclerView;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.request.MarkReviewsReadRequest;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.review.ShopReviewStatsRequest;
import app.review.ShopReviewsRequest;
import app.ui.adapter2.ReviewAdapter;

/**
 * Keeps one cached list per tab and copies the selected one into displayedReviews, the list the
 * adapter was built with. A change to either cache reaches the screen only after
 * updateDisplayedList runs.
 */
public class MemberReviewActivity extends BaseActivity {

    /**
     * Values for setViewState. Any value other than VIEW_LOGIN or VIEW_ERROR takes the default
     * branch, which hides the state container and shows the loading indicator.
     */
    private static final int VIEW_CONTENT = 0;
    private static final int VIEW_LOGIN = 1;
    private static final int VIEW_ERROR = 2;

    /**
     * Compared against the page number that ReviewsCallback carries as its request mode, so page 1
     * counts as a first load and clears the tab's cached list.
     */
    private static final int MODE_FIRST_LOAD = 1;

    /**
     * Sent as the page size, and also used as the fallback has-more test when the response gives
     * neither a has-more flag nor page counts.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Delay before the visible unread rows are read off after scrolling stops, so rows only passed
     * over during the scroll are not collected.
     */
    private static final int READ_SCROLL_DELAY_MS = 500;

    private static final String KEY_ALL = "all";
    private static final String KEY_UNREAD = "unread";

    private TextView titleView;
    private ImageButton backButton;
    private View stateContainer;
    private View loginPromptView;
    private View errorView;
    private Button shopSettingsButton;
    private View loadingView;
    private View emptyView;
    private TabLayout tabLayout;
    private View summaryView;
    private TextView countView;
    private SwipeRefreshLayout swipeRefresh;
    private ShimmerRecyclerView reviewList;

    private ReviewAdapter reviewAdapter;

    /**
     * Per-tab caches, deduplicated by aid and sorted newest first. displayedReviews is cleared and
     * refilled from one of them, so it must not be edited directly.
     */
    private final ArrayList<ReviewItem> allReviews = new ArrayList<>();
    private final ArrayList<ReviewItem> unreadReviews = new ArrayList<>();
    private final ArrayList<ReviewItem> displayedReviews = new ArrayList<>();

    /**
     * All five maps are keyed by KEY_ALL and KEY_UNREAD and seeded in initTabState. loadReviews
     * unboxes pageByTab and requestIdByTab values, so a missing key would throw.
     */
    private final Map<String, Integer> pageByTab = new HashMap<>();
    private final Map<String, Boolean> hasMoreByTab = new HashMap<>();
    private final Map<String, Boolean> loadedByTab = new HashMap<>();
    private final Map<String, Boolean> loadingByTab = new HashMap<>();
    private final Map<String, Integer> requestIdByTab = new HashMap<>();

    /**
     * Aids of short unread reviews seen in the unread tab. As a set it holds each aid once; its
     * entries are sent as read on back and removed once their status change is applied.
     */
    private final Set<String> checkedAids = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String currentTab = KEY_ALL;
    private String placeId = "";
    private String accessToken = "";
    /**
     * Starts from the intent extra (0 when absent), is replaced by the stats response when that
     * carries a count, and is lowered as reviews are marked read.
     */
    private int unreadCount;

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_member_review;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView pageTitle = findViewById(ResourceIds.top_line_title);
        if (pageTitle != null) {
            pageTitle.setText(StringIds.member_review_title);
        }

        // Tab state must exist before any load can start, and the views must be bound before
        // setupTabs and setupRecyclerView use tabLayout and reviewList.
        initTabState();
        bindReviewViews();
        setupTabs();
        setupRecyclerView();

        SharedPreferences sp = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        placeId = sp.getString("user_placeid", "");
        accessToken = sp.getString("tokenKey", "");
        unreadCount = getIntent().getIntExtra("UNREAD_REVIEW_EXTRA_KEY", 0);
        // The tabs already exist here, so the unread tab title picks up the count passed in the
        // intent.
        updateUnreadTabTitle();

        // The content state shows the loading indicator; the review load itself waits for the
        // shop-info callback to report an open shop.
        if (!TextUtils.isEmpty(placeId)) {
            setViewState(VIEW_CONTENT);
            loadShopInfo();
        } else {
            showNotLoggedIn();
        }

        backButton = findViewById(ResourceIds.back);
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void initTabState() {
        // Every tab starts on page 1, with no further pages, not loaded, not loading and request
        // id 0. onRefresh later resets only the page, has-more and loading entries of one tab.
        pageByTab.put(KEY_ALL, 1);
        pageByTab.put(KEY_UNREAD, 1);

        hasMoreByTab.put(KEY_ALL, false);
        hasMoreByTab.put(KEY_UNREAD, false);

        loadedByTab.put(KEY_ALL, false);
        loadedByTab.put(KEY_UNREAD, false);

        loadingByTab.put(KEY_ALL, false);
        loadingByTab.put(KEY_UNREAD, false);

        requestIdByTab.put(KEY_ALL, 0);
        requestIdByTab.put(KEY_UNREAD, 0);
    }

    private void bindReviewViews() {
        stateContainer = findViewById(ResourceIds.state_container);
        loginPromptView = findViewById(ResourceIds.login_prompt);
        errorView = findViewById(ResourceIds.error_view);
        shopSettingsButton = findViewById(ResourceIds.btn_shop_settings);
        loadingView = findViewById(ResourceIds.loading_indicator);
        emptyView = findViewById(ResourceIds.tv_empty);
        tabLayout = findViewById(ResourceIds.review_tab_layout);
        summaryView = findViewById(ResourceIds.review_summary);
        titleView = findViewById(ResourceIds.tv_shop_title);
        countView = findViewById(ResourceIds.tv_shop_count);
        swipeRefresh = findViewById(ResourceIds.swipe_refresh);
        reviewList = findViewById(ResourceIds.review_list);

        // The settings button and the swipe-refresh layout are optional in the layout; every later
        // use of them is also null-checked.
        if (shopSettingsButton != null) {
            shopSettingsButton.setOnClickListener(this::returnToShopSettings);
        }

        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(ColorIds.swipe_refresh_color);
            swipeRefresh.setOnRefreshListener(this::onRefresh);
        }
    }

    private void setupTabs() {
        // The listener is attached only after both tabs are added, so the selection of the first
        // tab during setup does not start a load; the initial load comes from the shop-info
        // callback.
        tabLayout.addTab(tabLayout.newTab().setText(StringIds.review_tab_all));
        tabLayout.addTab(tabLayout.newTab().setText(buildUnreadTabTitle()));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A getPosition() value of 0 selects KEY_ALL; every other value selects KEY_UNREAD.
                currentTab = tab.getPosition() == 0 ? KEY_ALL : KEY_UNREAD;
                refreshCurrentTab();
            }
        });
    }

    /**
     * The adapter shares displayedReviews, so clearing and refilling that list followed by
     * notifyDataSetChanged is how new content is shown. Load-more requests from the adapter go
     * through loadNextPageIfAvailable.
     */
    private void setupRecyclerView() {
        reviewList.setLayoutManager(new LinearLayoutManager(this));
        reviewAdapter = new ReviewAdapter(this, displayedReviews);
        reviewAdapter.setOnItemClickListener(position -> openReviewDetail(position));
        reviewAdapter.setOnLoadMoreListener(this::loadNextPageIfAvailable);
        reviewList.setAdapter(reviewAdapter);

        reviewList.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                // 0 is RecyclerView's idle scroll state. Each time scrolling stops on the unread
                // tab, a new delayed pass is posted, and several may be queued at once.
                if (newState == 0
                        && KEY_UNREAD.equals(currentTab)) {
                    scheduleMarkVisible();
                }
            }
        });
    }

    private void openReviewDetail(int position) {
        // Positions outside the displayed list are ignored, such as a stale click after the list
        // was refilled or a load-more row.
        if (position < 0 || position >= displayedReviews.size()) {
            return;
        }

        ReviewItem item = displayedReviews.get(position);
        openDetail(item, KEY_UNREAD.equals(currentTab));
    }

    private void loadNextPageIfAvailable() {
        // Both guards read currentTab. A tab that reported no more pages, or that already has a
        // request in flight, is left alone.
        if (!Boolean.TRUE.equals(hasMoreByTab.get(currentTab))) {
            return;
        }
        if (Boolean.TRUE.equals(loadingByTab.get(currentTab))) {
            return;
        }
        loadReviews(currentTab, false);
    }

    private void scheduleMarkVisible() {
        mainHandler.postDelayed(this::markVisibleUnreadAsRead, READ_SCROLL_DELAY_MS);
    }

    private void markVisibleUnreadAsRead() {
        // Rechecked because the tab may have changed during the delay.
        if (!KEY_UNREAD.equals(currentTab) || reviewList.getLayoutManager() == null) {
            return;
        }

        final LinearLayoutManager layoutManager =
                (LinearLayoutManager) reviewList.getLayoutManager();
        // The first row must be fully visible but the last may be partly visible. Positions are
        // used directly as indexes into unreadReviews, which matches the adapter only while the
        // unread tab's cache is the one displayed.
        final int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        final int last = layoutManager.findLastVisibleItemPosition();
        if (first < 0 || last < 0) {
            return;
        }

        // Ghi nhận các đánh giá ngắn (tối đa 50 ký tự) đang hiển thị để đánh dấu đã đọc.
        for (int index = first; index <= last && index < unreadReviews.size(); index++) {
            final ReviewItem item = unreadReviews.get(index);
            final String content = item.getContent();
            if (content != null && content.length() <= 50 && !TextUtils.isEmpty(item.getAid())) {
                checkedAids.add(item.getAid());
            }
        }
    }

    private void onRefresh() {
        // The loading flag is cleared first so loadReviews is not blocked by a request still in
        // flight. Its new request id then makes that older response stale, and the reset page
        // makes the result replace the cache.
        loadingByTab.put(currentTab, false);
        pageByTab.put(currentTab, 1);
        hasMoreByTab.put(currentTab, false);
        loadReviews(currentTab, true);
        loadStats();
    }

    private void loadShopInfo() {
        new ShopInfoRequest(stringProvider, placeId)
                .run(new ShopUpdateCallback(this));
    }

    private void loadStats() {
        new ShopReviewStatsRequest(stringProvider, placeId, themeMode)
                .run(new ReviewStatsCallback(this));
    }

    /**
     * Increments the tab's request id before sending, so only the newest request's callback is
     * applied. The page sent is the tab's stored page, which handleReviewsResponse advances after
     * each response that reports more pages.
     */
    private void loadReviews(final String statusKey, final boolean showLoading) {
        if (Boolean.TRUE.equals(loadingByTab.get(statusKey))) {
            return;
        }

        loadingByTab.put(statusKey, true);
        final int requestId = requestIdByTab.get(statusKey) + 1;
        requestIdByTab.put(statusKey, requestId);
        final int page = pageByTab.get(statusKey);

        // The shimmer shows only for a first-page load of the visible tab that asked for it; later
        // pages rely on the adapter's load-more row.
        if (showLoading && page == 1 && statusKey.equals(currentTab)) {
            if (swipeRefresh != null) {
                swipeRefresh.setVisibility(View.VISIBLE);
            }
            reviewList.setVisibility(View.VISIBLE);
            reviewList.showShimmer();
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }

        final boolean unreadOnly = KEY_UNREAD.equals(statusKey);
        // The page number doubles as the request mode of the callback, which handleReviewsResponse
        // compares with MODE_FIRST_LOAD.
        new ShopReviewsRequest(stringProvider, placeId, page, PAGE_SIZE, themeMode, unreadOnly)
                .run(new ReviewsCallback(this, statusKey, requestId, page));
    }

    private void handleReviewsResponse(final ShopReviewsResponse response, final String sourceKey,
                                       final int requestId, final int requestMode) {
        // A response whose id is no longer the tab's latest, for example one sent before a
        // refresh, is dropped without touching the cache or the page.
        final Integer latestRequestId = requestIdByTab.get(sourceKey);
        if (requestId != latestRequestId) {
            return;
        }

        final List<ReviewItem> lastResult = ShopReviewMapper.toReviewItems(response.resolveItems());
        final ArrayList<ReviewItem> target =
                KEY_UNREAD.equals(sourceKey) ? unreadReviews : allReviews;

        // Page 1 replaces the cache; later pages are merged. Entries whose aid is already present
        // are skipped and counted out of addedCount, and the whole cache is then re-sorted newest
        // first.
        if (requestMode == MODE_FIRST_LOAD) {
            target.clear();
        }

        int addedCount = 0;
        for (ReviewItem item : lastResult) {
            if (addIfAbsent(target, item)) {
                addedCount++;
            }
        }
        sortByDateDesc(target);

        final Boolean hasMore = response.resolveHasMore();
        final Integer totalPages = response.resolveTotalPages();
        final Integer currentPage = response.resolvePage();
        final boolean hasMoreResult;

        // Has-more is decided in order: a later page that added nothing ends paging; otherwise the
        // server's has-more flag wins; then page is less than total pages; then a full page. With
        // neither flag nor counts, 10 items on page 2 gives true and 7 gives false.
        if ((lastResult.isEmpty() || addedCount == 0) && requestMode > MODE_FIRST_LOAD) {
            hasMoreResult = false;
        } else if (hasMore != null) {
            hasMoreResult = Boolean.TRUE.equals(hasMore);
        } else if (totalPages != null && currentPage != null) {
            hasMoreResult = currentPage < totalPages;
        } else {
            hasMoreResult = lastResult.size() >= PAGE_SIZE;
        }

        hasMoreByTab.put(sourceKey, hasMoreResult);
        // The next page is the one just answered plus one, so a page-2 response that has more sets
        // the tab to page 3. When there is no more, the page is left as it was.
        if (hasMoreResult) {
            pageByTab.put(sourceKey, requestMode + 1);
        }
        // Marked loaded even for an empty result, so the empty view can show for this tab.
        loadedByTab.put(sourceKey, true);

        // A response for a tab that is not on screen only fills its cache; it is shown when the
        // user switches to that tab.
        if (sourceKey.equals(currentTab)) {
            // When the list holds an adapter other than reviewAdapter, the shimmer is hidden and
            // reviewAdapter is put back, and no scroll follows.
            final boolean rebuildList = reviewList.getAdapter() != reviewAdapter;
            if (rebuildList) {
                reviewList.hideShimmer();
                if (reviewList.getAdapter() != reviewAdapter) {
                    reviewList.setAdapter(reviewAdapter);
                }
            }

            // Scrolls only for pages after the first and only when the list was already showing
            // reviewAdapter.
            updateDisplayedList(requestMode > MODE_FIRST_LOAD && !rebuildList);
            if (KEY_UNREAD.equals(currentTab)) {
                scheduleMarkVisible();
            }
        }
    }

    /**
     * Called once the shop is known to be open. Only the all tab is loaded; the unread tab loads
     * when it is first selected.
     */
    private void reloadAll() {
        setViewState(VIEW_CONTENT);
        loadStats();
        loadReviews(KEY_ALL, true);
    }

    private void updateDisplayedList(boolean scroll) {
        displayedReviews.clear();
        displayedReviews.addAll(KEY_UNREAD.equals(currentTab) ? unreadReviews : allReviews);
        // The load-more row follows the current tab's has-more entry, so the other tab's state
        // never shows here.
        reviewAdapter.setShowLoadMore(Boolean.TRUE.equals(hasMoreByTab.get(currentTab)));
        reviewAdapter.notifyDataSetChanged();
        updateEmptyVisibility();

        if (scroll) {
            // 48 dp converted to pixels, for example 96 px at density 2.0. The scroll is posted so
            // it runs after the refilled list has been laid out.
            final int offset =
                    (int) (48f * getResources().getDisplayMetrics().density);
            reviewList.post(() -> scrollByOffset(offset));
        }
    }

    private void refreshDisplayedList() {
        updateDisplayedList(false);
    }

    /**
     * The cached list is shown at once; a request is sent only if this tab has never been loaded.
     * A tab whose load failed is also marked loaded, so switching tabs does not retry it.
     */
    private void refreshCurrentTab() {
        refreshDisplayedList();
        if (!Boolean.TRUE.equals(loadedByTab.get(currentTab))) {
            loadReviews(currentTab, true);
        } else {
            updateEmptyVisibility();
        }
    }

    private void updateEmptyVisibility() {
        // A list that is empty but not yet loaded is not reported as empty, so the empty text
        // stays hidden while the first page is pending.
        final boolean empty = displayedReviews.isEmpty()
                && Boolean.TRUE.equals(loadedByTab.get(currentTab));

        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (swipeRefresh != null) {
            // The refresh layout goes INVISIBLE, keeping its space, while the list goes GONE.
            swipeRefresh.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
        if (reviewList != null) {
            reviewList.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    private void finishLoading(String sourceKey) {
        // The loading flag is cleared for the tab whatever the request id. The shimmer and refresh
        // indicator are touched only when that tab is on screen.
        loadingByTab.put(sourceKey, false);
        if (!sourceKey.equals(currentTab)) {
            return;
        }

        // Repeats the adapter restore from handleReviewsResponse, so a failed first load does not
        // leave the shimmer in place.
        if (reviewList.getAdapter() != reviewAdapter) {
            reviewList.hideShimmer();
            if (reviewList.getAdapter() != reviewAdapter) {
                reviewList.setAdapter(reviewAdapter);
            }
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void openDetail(ReviewItem item, boolean fromUnread) {
        Intent intent = new Intent(this, MemberReviewDetailActivity.class);
        intent.putExtra("REVIEW_ITEM_EXTRA", item);
        intent.putExtra("FROM_UNREAD_EXTRA", fromUnread);
        // Request code 0 is the one onActivityResult checks before reading the returned review.
        startActivityForResult(intent, 0);
    }

    /**
     * Also runs when the mark-read request fails. Each aid leaves the unread cache and the pending
     * set, and its entry in the all cache is marked checked.
     */
    private void onReviewsStatusChanged(List<String> processedAids) {
        for (String aid : processedAids) {
            removeReviewByAid(aid);
            markCheckedByAid(aid);
            checkedAids.remove(aid);
        }

        // The count is lowered by the number of aids but never goes below zero; for example, a
        // count of 3 with 5 processed aids becomes 0.
        if (unreadCount >= processedAids.size()) {
            unreadCount -= processedAids.size();
        } else {
            unreadCount = 0;
        }

        LoginFlowPolicy.setPendingFlag();
        updateUnreadTabTitle();

        // The all tab's items were changed in place, so only the unread tab needs its displayed
        // list refilled here.
        if (KEY_UNREAD.equals(currentTab)) {
            refreshDisplayedList();
        }
    }

    private void markReviewsRead(List<String> aids, boolean finishAfterMark) {
        // With nothing to send, a back press finishes at once instead of waiting for a request.
        if (aids == null || aids.isEmpty()) {
            if (finishAfterMark) {
                finish();
            }
            return;
        }

        new MarkReviewsReadRequest(
                getString(StringIds.review_status_endpoint), stringProvider, accessToken, aids)
                .run(new ChangeStatusCallback(this, finishAfterMark, aids));
    }

    private void removeReviewByAid(String aid) {
        // Walks backwards so removing an entry does not shift the indexes still to be checked.
        // Every entry with a matching aid is removed.
        for (int index = unreadReviews.size() - 1; index >= 0; index--) {
            if (TextUtils.equals(unreadReviews.get(index).getAid(), aid)) {
                unreadReviews.remove(index);
            }
        }
    }

    private void markCheckedByAid(String aid) {
        for (ReviewItem item : allReviews) {
            if (TextUtils.equals(item.getAid(), aid)) {
                item.markAsChecked();
            }
        }
    }

    /**
     * A linear scan by aid, so merging one page costs about page size times cache size
     * comparisons. An item whose aid matches one already present, null included, is dropped.
     */
    private boolean addIfAbsent(List<ReviewItem> target, ReviewItem item) {
        for (ReviewItem existing : target) {
            if (TextUtils.equals(existing.getAid(), item.getAid())) {
                return false;
            }
        }
        target.add(item);
        return true;
    }

    private void sortByDateDesc(List<ReviewItem> reviews) {
        // Lists with fewer than two items need no sorting.
        if (reviews != null && reviews.size() >= 2) {
            Collections.sort(reviews, MemberReviewActivity::compareByPostedDate);
        }
    }

    private void updateUnreadTabTitle() {
        // Called from onCreate and from callbacks. Does nothing until the second tab exists.
        if (tabLayout == null || tabLayout.getTabCount() < 2) {
            return;
        }

        final TabLayout.Tab tab = tabLayout.getTabAt(1);
        if (tab != null) {
            tab.setText(buildUnreadTabTitle());
        }
    }

    private String buildUnreadTabTitle() {
        // A count of 0 or less shows the bare label with no number.
        if (unreadCount > 0) {
            return getString(StringIds.review_tab_unread) + " (" + unreadCount + ")";
        }
        return getString(StringIds.review_tab_unread);
    }

    /**
     * Arguments are reversed in the comparison, so later dates come first. A null item or an
     * unreadable date counts as 0 and sorts to the end.
     */
    private static int compareByPostedDate(ReviewItem left, ReviewItem right) {
        final long leftMillis =
                parseDateToMillis(left != null ? left.getPostedDate() : null);
        final long rightMillis =
                parseDateToMillis(right != null ? right.getPostedDate() : null);
        return Long.compare(rightMillis, leftMillis);
    }

    private static long parseDateToMillis(String value) {
        // Empty or null input counts as 0 millis, the same as an unreadable date.
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }

        final String trimmed = value.trim();
        // Patterns are tried in this order with strict parsing in Locale.US.
        // DateFormat.parse(String) accepts text left over after a match, so the longer patterns
        // come first; otherwise a value with a time would match the date-only pattern and lose its
        // time.
        final String[] patterns = {
                "dd/MM/yyyy HH:mm:ss",
                "dd/MM/yyyy HH:mm",
                "dd/MM/yyyy",
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd"
        };

        for (String pattern : patterns) {
            try {
                // A new formatter is built for each attempt, so the static method keeps no shared
                // formatter state.
                final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                final Date date = format.parse(trimmed);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
                // Tiếp tục thử định dạng tiếp theo.
            }
        }

        return 0L;
    }

    /**
     * The title view receives the average rating text from the stats callback, and the count view
     * shows the total review count followed by a localized suffix.
     */
    private void showSummary(String title, int count) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (countView != null) {
            countView.setText(count + " " + getString(StringIds.reviews_count_suffix));
        }
        if (summaryView != null) {
            summaryView.setVisibility(View.VISIBLE);
        }
    }

    private void showNotLoggedIn() {
        setViewState(VIEW_LOGIN);
    }

    /**
     * Returns RESULT_OK with the class name of MyShopHostFragment under PUSH_FRAGMENT_NAME_KEY,
     * then finishes.
     */
    private void returnToShopSettings(View view) {
        Intent intent = new Intent();
        intent.putExtra("PUSH_FRAGMENT_NAME_KEY", MyShopHostFragment.class.getName());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void scrollByOffset(int dy) {
        reviewList.smoothScrollBy(0, dy);
    }

    protected void setViewState(int state) {
        // Does nothing unless all three state views exist. The loading indicator is optional.
        if (stateContainer == null || loginPromptView == null || errorView == null) {
            return;
        }

        final View loading = loadingView;
        switch (state) {
            case VIEW_LOGIN:
                stateContainer.setVisibility(View.VISIBLE);
                loginPromptView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                break;
            case VIEW_ERROR:
                stateContainer.setVisibility(View.VISIBLE);
                loginPromptView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                break;
            default:
                stateContainer.setVisibility(View.GONE);
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The set is copied into a list so the request keeps its own copy. ChangeStatusCallback
        // finishes the activity when the request ends, whether it succeeds or fails.
        if (!checkedAids.isEmpty()) {
            markReviewsRead(new ArrayList<>(checkedAids), true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code from openDetail. The review comes back as a ReviewInfo, and
        // only one with a non-empty aid is sent as read, without finishing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final ReviewInfo review =
                        data.getParcelableExtra("REVIEW_ITEM_EXTRA");
                if (review != null && !TextUtils.isEmpty(review.getAid())) {
                    List<String> aids = new ArrayList<>();
                    aids.add(review.getAid());
                    markReviewsRead(aids, false);
                }
            }
        }
    }

    /**
     * Each callback holds the activity only through a WeakReference and does nothing once that
     * reference is cleared.
     */
    private static class ShopUpdateCallback implements RequestCallback {
        private final WeakReference<MemberReviewActivity> activityRef;

        ShopUpdateCallback(MemberReviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleShopInfo(final ShopUpdateInfo shopInfo, final boolean fromCache) {
            final MemberReviewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // A null shop or a closed shop shows the error state and no reviews are loaded.
            if (shopInfo != null && shopInfo.isOpen()) {
                reloadAllFromStart(activity);
            } else {
                activity.setViewState(VIEW_ERROR);
            }
        }

        @Override
        public void onStart() {
            final MemberReviewActivity activity = activityRef.get();
            if (activity != null) {
                activity.showLoading();
            }
        }

        @Override
        public void onData(Object response, boolean fromCache) {
            handleShopInfo((ShopUpdateInfo) response, fromCache);
        }

        /**
         * A failed shop-info request only shows a toast; the view state is left as it was.
         */
        @Override
        public void onFailure(int code, String error) {
            final MemberReviewActivity activity = activityRef.get();
            if (activity != null) {
                activity.showToast(error);
            }
        }

        @Override
        public void onFinish() {
            final MemberReviewActivity activity = activityRef.get();
            if (activity != null) {
                activity.hideLoading();
            }
        }
    }

    private static class ReviewStatsCallback implements RequestCallback {
        private final WeakReference<MemberReviewActivity> activityRef;

        ReviewStatsCallback(MemberReviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleStats(ShopReviewStatsResponse response, boolean fromCache) {
            MemberReviewActivity activity = activityRef.get();
            // The unread count and tab title change only when the response carries a count. The
            // summary is shown whenever the data object is present.
            if (activity != null && response.getData() != null) {
                if (response.getData().getUnreadCount() != null) {
                    setUnreadCount(activity, response.getData().getUnreadCount());
                    refreshUnreadTabTitle(activity);
                }
                showSummaryStats(activity,
                        response.getData().resolveAverageRating(),
                        response.getData().resolveTotalReviews());
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onData(Object response, boolean fromCache) {
            handleStats((ShopReviewStatsResponse) response, fromCache);
        }

        /**
         * A failed stats request is ignored, leaving the previous summary and count in place.
         */
        @Override
        public void onFailure(int code, String error) {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * requestMode holds the page number the request was sent with, and requestId holds the tab's
     * id at send time; both are passed on to handleReviewsResponse.
     */
    private static class ReviewsCallback implements RequestCallback {
        private final WeakReference<MemberReviewActivity> activityRef;
        private final String statusKey;
        private final int requestId;
        private final int requestMode;

        ReviewsCallback(MemberReviewActivity activity, String statusKey, int requestId, int requestMode) {
            this.activityRef = new WeakReference<>(activity);
            this.statusKey = statusKey;
            this.requestId = requestId;
            this.requestMode = requestMode;
        }

        public void handleReviews(ShopReviewsResponse response, boolean fromCache) {
            final MemberReviewActivity activity = activityRef.get();
            // Responses that arrive while the activity is finishing or destroyed are dropped.
            if (activity == null || CommonUtils.either(activity.isFinishing(), activity.isDestroyed())) {
                return;
            }
            applyReviewsResponse(activity, response, statusKey, requestId, requestMode);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onData(Object response, boolean fromCache) {
            handleReviews((ShopReviewsResponse) response, fromCache);
        }

        @Override
        public void onFailure(int code, String error) {
            final MemberReviewActivity activity = activityRef.get();
            if (activity == null || CommonUtils.either(activity.isFinishing(), activity.isDestroyed())) {
                return;
            }
            // A stale failure is ignored like a stale response, so it cannot mark the tab loaded
            // or show a toast for a superseded request.
            if (requestId != getRequestIdByTab(activity).get(statusKey)) {
                return;
            }
            activity.showToast(error);
            // Marking the tab loaded lets the empty view show after a failure and stops
            // refreshCurrentTab from retrying it.
            getLoadedByTab(activity).put(statusKey, true);
            if (statusKey.equals(getCurrentTab(activity))) {
                refreshDisplayedAfterFailure(activity);
            }
        }

        /**
         * Runs for every request, stale or not, and clears the tab's loading flag.
         */
        @Override
        public void onFinish() {
            final MemberReviewActivity activity = activityRef.get();
            if (activity != null) {
                onReviewsRequestFinished(activity, statusKey);
            }
        }
    }

    private static class ChangeStatusCallback implements RequestCallback {
        private final WeakReference<MemberReviewActivity> activityRef;
        private final boolean finishOnDone;
        private final List<String> changedItems;

        ChangeStatusCallback(MemberReviewActivity activity, boolean finishOnDone, List<String> changedItems) {
            this.activityRef = new WeakReference<>(activity);
            this.finishOnDone = finishOnDone;
            this.changedItems = changedItems;
        }

        public void handleStatusChange(ChangeReviewStatusResponse response, boolean fromCache) {
            final MemberReviewActivity activity = activityRef.get();
            if (activity != null) {
                onStatusChanged(activity, changedItems);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onData(Object response, boolean fromCache) {
            handleStatusChange((ChangeReviewStatusResponse) response, fromCache);
        }

        /**
         * A failed mark-read request applies the same local changes as a successful one, so the
         * reviews leave the unread tab either way.
         */
        @Override
        public void onFailure(int code, String error) {
            final MemberReviewActivity activity = activityRef.get();
            if (activity != null) {
                onStatusChanged(activity, changedItems);
            }
        }

        /**
         * Finishing happens here, after onData or onFailure has run, and only for the back-press
         * path.
         */
        @Override
        public void onFinish() {
            final MemberReviewActivity activity = activityRef.get();
            if (activity != null && finishOnDone) {
                activity.finish();
            }
        }
    }

    /**
     * These static forwarders let the nested callbacks read and act on the private state and
     * methods of the activity they are given. Each one acts on that activity alone.
     */
    private static Map<String, Boolean> getLoadedByTab(MemberReviewActivity activity) {
        return activity.loadedByTab;
    }

    private static Map<String, Integer> getRequestIdByTab(MemberReviewActivity activity) {
        return activity.requestIdByTab;
    }

    private static String getCurrentTab(MemberReviewActivity activity) {
        return activity.currentTab;
    }

    private static void setUnreadCount(MemberReviewActivity activity, int count) {
        activity.unreadCount = count;
    }

    private static void reloadAllFromStart(MemberReviewActivity activity) {
        activity.reloadAll();
    }

    private static void onReviewsRequestFinished(MemberReviewActivity activity, String statusKey) {
        activity.finishLoading(statusKey);
    }

    private static void onStatusChanged(MemberReviewActivity activity, List<String> changedItems) {
        activity.onReviewsStatusChanged(changedItems);
    }

    private static void refreshDisplayedAfterFailure(MemberReviewActivity activity) {
        activity.refreshDisplayedList();
    }

    private static void refreshUnreadTabTitle(MemberReviewActivity activity) {
        activity.updateUnreadTabTitle();
    }

    private static void showSummaryStats(MemberReviewActivity activity, String averageRating, int totalReviews) {
        activity.showSummary(averageRating, totalReviews);
    }

    private static void applyReviewsResponse(MemberReviewActivity activity,
                                             ShopReviewsResponse response,
                                             String statusKey,
                                             int requestId,
                                             int requestMode) {
        activity.handleReviewsResponse(response, statusKey, requestId, requestMode);
    }
}
