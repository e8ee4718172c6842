/*
 * Runs an order search screen: typed text is debounced on a shared Handler, sent as a
 * SearchOrderRequest, and the results are kept in a full list and a filtered list that the adapter
 * displays. The BF, shop and pending toggle flags, which can be preset from fragment arguments,
 * decide which of the full results are copied into the displayed list each time refreshItemList
 * runs. Each request's callback carries its own query, so only the answer to the most recent query
 * replaces the stored results. Tapping a row opens the order detail screen, and a returned shop
 * handle updates the adapter and refilters.
 */
package com.norlenor.BF365Shop.fragment;

import app.request.SearchOrderRequest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.model.SearchOrderItem;
import com.norlenor.view.CustomSwipeRefreshLayout;
import com.norlenor.view.shimmer.ShimmerRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

import app.ui.adapter2.SearchOrderAdapter;

import app.base2.BaseFragment2;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class OrderSearchFragment extends BaseFragment2 {
    /**
     * Argument keys read in onCreate and onViewCreated to preset the filters and to preload
     * results without a request.
     */
    public static String SHOP_EXTRA_KEY = "SHOP_EXTRA";
    public static String PENDING_EXTRA_KEY = "PENDING_EXTRA";
    public static String BF_EXTRA_KEY = "BF_EXTRA";
    public static String PENDING_ITEM_EXTRA_KEY = "PENDING_ITEM_EXTRA";
    /**
     * Holds both the debounced search and the delayed keyboard call, so clearing it cancels
     * whichever is pending.
     */
    private final Handler handler = new Handler();
    private final ActivityResultLauncher<Intent> orderLauncher;
    private final View.OnClickListener filterClickListener;
    private final TextWatcher searchWatcher;
    private final View.OnClickListener backClickListener;
    private SearchOrderAdapter adapter;
    /**
     * Displayed, filtered orders; the adapter is built on this same list, so it is only cleared
     * and refilled in place, never reassigned.
     */
    private List items;
    /**
     * Every order from the last accepted result, or from the preloaded arguments; refreshItemList
     * filters from here.
     */
    private List allItems;
    /**
     * Latest query typed or retried; responses for any other query are dropped.
     */
    private String searchQuery;
    private boolean pendingOnly;
    private boolean shopOnly;
    private boolean bfOnly;

    private CustomSwipeRefreshLayout refreshLayout;
    private ShimmerRecyclerView recyclerView;
    private View emptyView;
    private EditText searchEdit;
    private ImageView backButton;
    private String placeId;
    private TextView pendingFilterView;
    private TextView shopFilterView;
    private TextView bfFilterView;
    public OrderSearchFragment() {
        // Registered in the constructor because result launchers must be registered before the
        // fragment is created.
        this.orderLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (given0) -> this.onOrderResult((ActivityResult) given0));

        // BF and shop filters exclude each other; the pending filter combines with either
        this.filterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // New state of the tapped toggle, used to restyle it after the flags change.
                // Example: with shop on, tapping BF sets bfOnly true, clears shopOnly, restyles
                // shop inactive and BF active, then refilters.
                boolean z;
                if (view.equals(OrderSearchFragment.this.bfFilterView)) {
                    z = !OrderSearchFragment.this.bfOnly;
                    OrderSearchFragment.this.bfOnly = z;
                    if (OrderSearchFragment.this.bfOnly) {
                        OrderSearchFragment.this.shopOnly = false;
                        OrderSearchFragment.this.updateFilterStyle(OrderSearchFragment.this.shopFilterView, false);
                    }
                } else if (view.equals(OrderSearchFragment.this.pendingFilterView)) {
                    z = !OrderSearchFragment.this.pendingOnly;
                    OrderSearchFragment.this.pendingOnly = z;
                } else {
                    // Any view that is neither the BF nor the pending toggle is treated as the
                    // shop toggle.
                    z = !OrderSearchFragment.this.shopOnly;
                    OrderSearchFragment.this.shopOnly = z;
                    if (OrderSearchFragment.this.shopOnly) {
                        OrderSearchFragment.this.bfOnly = false;
                        OrderSearchFragment.this.updateFilterStyle(OrderSearchFragment.this.bfFilterView, false);
                    }
                }
                OrderSearchFragment.this.updateFilterStyle(view, z);
                OrderSearchFragment.this.refreshItemList();
            }
        };

        this.backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.equals(OrderSearchFragment.this.backButton)) {
                    OrderSearchFragment.this.activity.onBackPressed();
                }
            }
        };
        this.searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                OrderSearchFragment.this.search(editable.toString(), false);
            }
        };
    }

    /**
     * Active icons get a white tint on a mutated copy, so other users of the same drawable keep
     * their colours; inactive icons are returned unchanged.
     */
    private Drawable tintDrawable(boolean active, Drawable drawable) {
        if (active) {
            Drawable wrap = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrap.mutate(), ContextCompat.getColor(this.activity, android.R.color.white));
            wrap.setBounds(0, 0, wrap.getIntrinsicWidth(), wrap.getIntrinsicHeight());
            return wrap;
        }
        return drawable;
    }

    /**
     * Applies the pending filter last: with it on, only orders whose shop handle is "0" are kept,
     * otherwise every order passed in is kept.
     */
    private void addIfMatches(SearchOrderItem item) {
        if (this.pendingOnly) {
            if (TextUtils.equals(item.getShophandle(), "0")) {
                this.items.add(item);
            }
        } else {
            this.items.add(item);
        }
    }

    /**
     * Rebuilds the displayed list from allItems: BF keeps shop reference "0", shop keeps any other
     * reference, and with neither set every order passes to the pending check.
     */
    private void refreshItemList() {
        this.items.clear();
        for (Iterator iterator = this.allItems.iterator(); iterator.hasNext(); ) {
            SearchOrderItem item = (SearchOrderItem) iterator.next();
            // a shop reference of "0" marks a BF order
            if (this.bfOnly && TextUtils.equals(item.getShopref(), "0")) {
                this.addIfMatches(item);
            } else if (this.shopOnly && !TextUtils.equals(item.getShopref(), "0")) {
                this.addIfMatches(item);
            } else if (!this.shopOnly && !this.bfOnly) {
                this.addIfMatches(item);
            }
        }
        // 8 and 0 are View.GONE and View.VISIBLE: the empty view shows only without items.
        this.emptyView.setVisibility(this.items.size() > 0 ? 8 : 0);
        // One full refresh, since the list content is replaced wholesale.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * A null query never matches, so a retry made before any text was typed shows nothing; a null
     * result clears the stored orders for the current query.
     */
    private void onSearchResults(String query, List result) {
        // results of an outdated query are ignored
        if (query != null && query.equals(this.searchQuery)) {
            this.allItems.clear();
            if (result != null) {
                this.allItems.addAll(result);
            }
            // Highlights the matched query text in rows before they are rebuilt.
            this.adapter.setHighlightText(query);
            this.refreshItemList();
        }
    }

    private void onOrderResult(ActivityResult result) {
        // -1 is Activity.RESULT_OK; a cancelled detail screen leaves the list as it was.
        if (result.getResultCode() == -1) {
            String shopHandle = result.getData().getStringExtra("ORDER_SHOP_HANDLE_KEY");
            if (shopHandle != null) {
                this.adapter.updateShopHandle(shopHandle);
                this.refreshItemList();
            }
        }
    }

    /**
     * Opens the detail screen through the launcher so its result comes back to onOrderResult; the
     * ids travel inside a nested "bundle" extra.
     */
    private void openOrderDetail(String cartId, String shopRef) {
        Intent intent = new Intent(this.getContext(), OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderid", cartId);
        bundle.putString("EXTRA_SHOP_REF_KEY", shopRef);
        intent.putExtra("bundle", bundle);
        this.orderLauncher.launch(intent);
    }

    private void showKeyboard() {
        ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(this.searchEdit, 1);
    }

    /**
     * A new callback per request captures the query it was sent for, which onSearchResults
     * compares against the latest one.
     */
    private void requestSearch(String query) {
        (new SearchOrderRequest(this.stringProvider, query, this.placeId, null)).run(new SearchCallback(this, query));
    }

    /**
     * Records the query first so any response for an earlier one is ignored, and cancels any
     * pending delayed call before scheduling a new one.
     */
    private void search(String query, boolean retry) {
        this.searchQuery = query;
        this.handler.removeCallbacksAndMessages(null);
        // Empty text sends nothing unless it is a retry, which requests even with an empty or null
        // query.
        if (!TextUtils.isEmpty(query) || retry) {
            // debounce typing before sending the request
            this.handler.postDelayed(() -> this.requestSearch(query), 200L);
        } else {
            // Clears only the displayed list; allItems keeps the last results until a new response
            // arrives.
            this.items.clear();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the background and sets the right-hand icon of the given toggle, tinted when active.
     */
    private void updateFilterStyle(View view, boolean active) {
        view.setBackgroundResource(active ? DrawableIds.filter_background_active : DrawableIds.filter_background);
        if (view.equals(this.bfFilterView)) {
            this.bfFilterView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.tintDrawable(active, this.getResources().getDrawable(DrawableIds.bf_filter_icon)), null);
        } else if (view.equals(this.pendingFilterView)) {
            this.pendingFilterView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.tintDrawable(active, this.getResources().getDrawable(DrawableIds.pending_filter_icon)), null);
        } else if (view.equals(this.shopFilterView)) {
            this.shopFilterView.setCompoundDrawablesWithIntrinsicBounds(null, null, this.tintDrawable(active, this.getResources().getDrawable(DrawableIds.shop_filter_icon)), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // placeId stays null when no "uid" is stored, and that null is passed to every request.
        SharedPreferences preferences = this.activity.getSharedPreferences("userDetails", 0);
        if (preferences.contains("uid")) {
            this.placeId = preferences.getString("user_placeid", "");
        }
        this.items = new ArrayList();
        this.allItems = new ArrayList();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Missing keys read as false, so a bundle without them leaves every filter off.
            this.pendingOnly = bundle.getBoolean(PENDING_EXTRA_KEY);
            this.bfOnly = bundle.getBoolean(BF_EXTRA_KEY);
            this.shopOnly = bundle.getBoolean(SHOP_EXTRA_KEY);
        }

        // Row taps pass the order id and shop reference straight to openOrderDetail.
        this.adapter = new SearchOrderAdapter(this.activity, this.items, (cartId, shopRef) -> this.openOrderDetail(cartId, shopRef));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.order_search_fragment, container, false);
        // Shows only the search bar and hides the header and title bars of the shared layout.
        rootView.findViewById(ResourceIds.searchBar).setVisibility(0);
        rootView.findViewById(ResourceIds.headerBar).setVisibility(8);
        rootView.findViewById(ResourceIds.titleBar).setVisibility(8);
        this.refreshLayout = rootView.findViewById(ResourceIds.swipeRefresh);
        // Pull to refresh repeats the current query through retryLoad.
        this.refreshLayout.setOnRefreshListener(this::retryLoad);
        this.recyclerView = rootView.findViewById(ResourceIds.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        this.emptyView = rootView.findViewById(ResourceIds.emptyView);
        this.searchEdit = rootView.findViewById(ResourceIds.searchEdit);
        this.searchEdit.addTextChangedListener(this.searchWatcher);
        this.backButton = rootView.findViewById(ResourceIds.backButton);
        this.backButton.setOnClickListener(this.backClickListener);
        this.bfFilterView = rootView.findViewById(ResourceIds.bfFilter);
        this.bfFilterView.setOnClickListener(this.filterClickListener);
        this.pendingFilterView = rootView.findViewById(ResourceIds.pendingFilter);
        this.pendingFilterView.setOnClickListener(this.filterClickListener);
        this.shopFilterView = rootView.findViewById(ResourceIds.shopFilter);
        this.shopFilterView.setOnClickListener(this.filterClickListener);
        this.searchEdit.requestFocus();
        // Shares the search handler, so typing or onDestroy before the 200 ms elapse cancels the keyboard
        // call.
        this.handler.postDelayed(() -> OrderSearchFragment.this.showKeyboard(), 200L);
        // Styles the toggles to match flags that may already be set from arguments.
        this.updateFilterStyle(this.bfFilterView, this.bfOnly);
        this.updateFilterStyle(this.pendingFilterView, this.pendingOnly);
        this.updateFilterStyle(this.shopFilterView, this.shopOnly);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending search or keyboard call so they cannot run after the fragment is
        // destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void retryLoad() {
        // Passes retry so a request is sent even when the query is empty.
        this.search(this.searchQuery, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        // Preloaded orders are shown without a network request.
        if (bundle != null && bundle.containsKey(PENDING_ITEM_EXTRA_KEY)) {
            ArrayList items = bundle.getParcelableArrayList(PENDING_ITEM_EXTRA_KEY);
            if (items != null) {
                this.allItems.addAll(items);
                this.refreshItemList();
            }
            // Removed after use so a recreated view does not add the same orders to allItems
            // again.
            bundle.remove(PENDING_ITEM_EXTRA_KEY);
        }
    }

    /**
     * Static, and reaches the fragment through getHost, which may return null, so every callback
     * checks it before touching views.
     */
    private static class SearchCallback extends BaseFragment2.FragmentCallbacks {
        /**
         * The query this request was sent for, passed back so stale responses can be recognised.
         */
        private String query;

        SearchCallback(OrderSearchFragment fragment, String query) {
            super(fragment);
            this.query = query;
        }

        public void onItemsLoaded(SearchOrderItem[] items, boolean cached) {
            OrderSearchFragment fragment = (OrderSearchFragment) this.getHost();
            if (fragment != null) {
                fragment.onSearchResults(this.query, Arrays.asList(items));
            }
        }

        @Override
        public void onStart() {
            OrderSearchFragment fragment = (OrderSearchFragment) this.getHost();
            if (fragment != null) {
                // Shows the loading placeholder rows while the request runs.
                fragment.recyclerView.showShimmer();
            }
        }

        @Override
        public void onData(Object data, boolean cached) {
            // Data from this request is taken to be an array of orders.
            this.onItemsLoaded((SearchOrderItem[]) data, cached);
        }

        @Override
        public void onFailure(int code, String message) {
            super.onFailure(code, message);
            OrderSearchFragment fragment = (OrderSearchFragment) this.getHost();
            if (fragment != null) {
                // Null results clear the list for the current query, so a failed search shows the
                // empty view.
                fragment.onSearchResults(this.query, null);
            }
        }

        @Override
        public void onFinish() {
            OrderSearchFragment fragment = (OrderSearchFragment) this.getHost();
            if (fragment != null) {
                // Ends the loading state begun in onStart and stops the pull-to-refresh spinner
                // started by retryLoad.
                fragment.recyclerView.hideShimmer();
                fragment.refreshLayout.setRefreshing(false);
            }
        }
    }
}
