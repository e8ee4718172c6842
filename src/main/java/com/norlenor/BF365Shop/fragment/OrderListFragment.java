/*
 * Shows one user's order history under a header with the user's name, avatar, order count and
 * total spent, loading it page by page through OrdersByUserRequest into an OrderAdapter. initData
 * seeds the header from fragment arguments and stored preferences, then builds the shared order
 * list and the row click handlers. onLazyLoad attaches the adapter and the load-more footer and
 * starts the first load. loadOrders blocks overlapping requests with isLoading and ignores
 * callbacks from older requests by checking requestId. It then replaces or appends orders,
 * advances the page and switches between the list and the empty layout. A response header only
 * fills in header values that are still blank.
 */
package com.norlenor.BF365Shop.fragment;

import app.request.OrdersByUserRequest;
import app.network.RequestCallback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.res.R;
import app.ui.adapter.LoadMoreFooter;
import app.ui.adapter2.OrderAdapter;

import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.activity.OrderDetailActivity;
import com.norlenor.BF365Shop.activity.review.MemberReviewDetailActivity;
import com.norlenor.BF365Shop.model.FansOrderModel;
import com.norlenor.BF365Shop.model.FansOrders;
import com.norlenor.BF365Shop.net.response.GetOrderByUserResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.PlaceUtils;
import com.norlenor.view.shimmer.ShimmerRecyclerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderListFragment extends app.base2.BaseFragment {

    /**
     * Sent as the page size of each request and passed to FansOrders when deciding whether another
     * page exists and which page comes next.
     */
    private static final int ORDERS_PAGE_SIZE = 12;

    private int language;
    private String token;
    private String placeId;
    private String userId;
    private String userName;
    private String avatarUrl;
    private String totalSpent;
    private int totalOrders;
    /**
     * Next page to request; it starts at 1, is reset on a refresh, and advances only after a
     * response that reports more data.
     */
    private int page = 1;
    /**
     * True from the start of a request until that request's onFinish; any loadOrders call in that
     * window is dropped.
     */
    private boolean isLoading;
    /**
     * Set after the first handled response; it stops onLazyLoad from reloading and keeps the empty
     * layout hidden until data has arrived.
     */
    private boolean isLoaded;
    /**
     * Incremented for each request; every callback captures its own value and returns early once a
     * newer request has replaced it.
     */
    private int requestId;
    /**
     * The same list object is handed to ordersAdapter, so clearing or filling it here changes what
     * the adapter shows once notified.
     */
    private ArrayList orders;
    /**
     * The last non-null response header; when set, openChat takes its fields instead of the
     * argument values.
     */
    private GetOrderByUserResponse.Header header;

    private ImageButton backButton;
    private ImageButton chatButton;
    private CircleImageView avatarImage;
    private TextView ordersCountText;
    private TextView spentText;
    private ShimmerRecyclerView ordersRecyclerView;
    private LinearLayout emptyLayout;

    private OrderAdapter ordersAdapter;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private BaseQuickAdapter.OnItemChildClickListener childClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.order_list_layout;
    }

    @Override
    public void initView() {
        super.initView();

        backButton = (ImageButton) findView(R.id.backButton);
        avatarImage = (CircleImageView) findView(R.id.avatarImage);
        chatButton = (ImageButton) findView(R.id.chatButton);
        ordersRecyclerView = (ShimmerRecyclerView) findView(R.id.ordersRecyclerView);
        emptyLayout = (LinearLayout) findView(R.id.emptyLayout);
        ordersCountText = (TextView) findView(R.id.ordersCountText);
        spentText = (TextView) findView(R.id.spentText);

        ordersRecyclerView.setHasFixedSize(true);
        ordersRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        Locale locale = LanguageManager.getInstance(context).getCurrentLocale();
        // Language code sent with the request: 0 when the current locale's language is Chinese and
        // 1 for any other, e.g. zh-TW gives 0 and en-US gives 1.
        language = Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? 0 : 1;

        SharedPreferences details = context.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // token stays null, not empty, when the key is absent.
        if (details.contains("tokenKey")) {
            token = details.getString("tokenKey", "");
        }

        final String savedPlaceId = details.getString("user_placeid", "");
        // The argument place id is passed first, ahead of the one saved in preferences.
        placeId = PlaceUtils.firstNonBlank(
                getArgs().getString("PLACE_ID_EXTRA_KEY"),
                savedPlaceId
        );

        userId = getArgs().getString("USER_ID_EXTRA_KEY");
        // Name, order count and spent total are taken from the arguments only while still empty or
        // zero, so values this instance already holds are not overwritten.
        userName = TextUtils.isEmpty(userName) ? getArgs().getString("USER_NAME") : userName;
        avatarUrl = getArgs().getString("USER_AVATAR_EXTRA_KEY");
        totalOrders = totalOrders == 0 ? getArgs().getInt("TOTAL_ORDER_EXTRA_KEY") : totalOrders;
        totalSpent = TextUtils.isEmpty(totalSpent) ? getArgs().getString("TOTAL_COST_EXTRA_KEY") : totalSpent;

        updateHeaderViews();
        loadAvatar(avatarUrl);

        // A new list is created each time initData runs and is passed to the adapter by reference.
        orders = new ArrayList<>();
        ordersAdapter = new OrderAdapter(R.layout.cellorder2, context, orders);

        childClickListener = (adapter, view, position) -> {
            // A null item is ignored, so only real rows reach the button check.
            FansOrderModel item = (FansOrderModel) adapter.getItem(position);
            if (item == null) {
                return;
            }

            // Only the evaluate button inside a row is handled; it opens the review detail for the
            // row's review id, flagged as the correct user.
            if (view.getId() == R.id.btn_evaluate) {
                Intent intent = new Intent(context, MemberReviewDetailActivity.class);
                intent.putExtra("REVIEW_ID_EXTRA", item.getReviewIdAsInt());
                intent.putExtra("IS_CORRECT_USER_EXTRA", true);
                startActivity(intent);
            }
        };

        itemClickListener = (adapter, view, position) -> {
            FansOrderModel item = (FansOrderModel) adapter.getItem(position);
            // Rows without a resolved order id cannot be opened, so taps on them are ignored.
            if (item == null || AppUiUtils.isBlankOrNull(item.getResolvedOrderId())) {
                return;
            }

            Intent intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderid", item.getResolvedOrderId());
            // The order id travels inside a nested bundle under the key "bundle", not as a
            // top-level extra.
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        };
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);

        ordersAdapter.setOnItemChildClickListener(childClickListener);
        ordersAdapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onViewClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.backButton) {
            navigator.goBack();
        } else if (viewId == R.id.chatButton) {
            openChat();
        }
    }

    @Override
    public void onLazyLoad(Context context) {
        // The adapter is set only when it is not already attached, which avoids a second
        // setAdapter with the same adapter.
        if (ordersRecyclerView.getAdapter() != ordersAdapter) {
            ordersRecyclerView.setAdapter(ordersAdapter);
        }
        ordersAdapter.setLoadMoreView(new LoadMoreFooter());
        // Reaching the footer while scrolling calls loadMoreOrders for this recycler view.
        ordersAdapter.setOnLoadMoreListener(this::loadMoreOrders, ordersRecyclerView);

        // Only the first lazy load fetches orders; later calls just register the footer and
        // listener again.
        if (!isLoaded) {
            loadOrders(false);
        }
    }

    private void loadOrders(final boolean isLoadMore) {
        // While a request is in flight, further calls are dropped, including a load-more fired by
        // scrolling.
        if (isLoading) {
            return;
        }

        isLoading = true;
        // Callbacks of an older request are ignored once a newer one has started
        final int currentRequestId = ++requestId;
        final boolean isRefresh = !isLoadMore;
        // FansOrders.pageToRequest picks the page from the mode and the current page; a refresh
        // stores it back into page, while a load-more leaves page alone until a response arrives.
        final int requestPage = FansOrders.pageToRequest(isLoadMore, page);
        if (!isLoadMore) {
            page = requestPage;
        }

        // loading holds the API base URL string that is passed as the request's first argument.
        final String loading = getString(R.string.api_base_url);
        SharedPreferences details = context.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // placeId is resolved again here, in case it was blank at initData and has been stored
        // since.
        placeId = PlaceUtils.firstNonBlank(placeId, details.getString("user_placeid", ""));

        OrdersByUserRequest request = new OrdersByUserRequest(loading, hostActivity, userId, token, requestPage, ORDERS_PAGE_SIZE, language, placeId);
        request.run(new RequestCallback() {
            @Override
            public void onStart() {
                // Only a refresh hides the empty layout and shows the shimmer; a load-more relies
                // on the adapter footer instead.
                if (context == null || !isRefresh) {
                    return;
                }

                emptyLayout.setVisibility(View.GONE);
                ordersRecyclerView.showShimmer();
            }

            public void handleResponse(GetOrderByUserResponse resp, boolean fromCache) {
                // A response from an older request, or one with no result, changes nothing.
                if (currentRequestId != requestId || resp == null || resp.result == null) {
                    return;
                }

                bindHeader(resp.result.header);

                List<FansOrderModel> nextOrders = resp.result.getOrders();
                if (nextOrders == null) {
                    nextOrders = new ArrayList<>();
                }
                // The sizes of both raw lists in the result feed the has-more and next-page
                // calculations; a missing list counts as zero.
                int orderListSize = resp.result.orderList == null ? 0 : resp.result.orderList.size();
                int bodySize = resp.result.body == null ? 0 : resp.result.body.size();

                // A refresh replaces the whole list; a load-more appends only the orders
                // FansOrders.uniqueIncoming returns, keyed by resolved order id with null mapped
                // to an empty string.
                if (!isLoadMore) {
                    orders.clear();
                    orders.addAll(nextOrders);
                    ordersAdapter.notifyDataSetChanged();
                } else {
                    ordersAdapter.addData(FansOrders.uniqueIncoming(orders, nextOrders, (FansOrderModel model) -> {
                        String resolvedOrderId = model.getResolvedOrderId();
                        return resolvedOrderId == null ? "" : resolvedOrderId;
                    }));
                }

                isLoaded = true;
                // When more data is expected, page advances and the footer returns to idle;
                // otherwise loadMoreEnd(true) ends loading more.
                if (FansOrders.hasMore(orderListSize, bodySize, ORDERS_PAGE_SIZE)) {
                    page = FansOrders.nextPage(page, orderListSize, bodySize, ORDERS_PAGE_SIZE);
                    ordersAdapter.loadMoreComplete();
                } else {
                    ordersAdapter.loadMoreEnd(true);
                }

                updateEmptyState();
                // The entrance animation plays only after a refresh that produced rows.
                if (!isLoadMore && !orders.isEmpty()) {
                    animateLayout();
                }
            }

            @Override
            public void onData(Object response, boolean fromCache) {
                handleResponse((GetOrderByUserResponse) response, fromCache);
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure from an older request is ignored.
                if (currentRequestId != requestId) {
                    return;
                }

                if (context != null) {
                    AppUiUtils.showToast(context, null, message);
                }

                // Only a failed load-more puts the footer into its failed state; a failed refresh
                // leaves the current list in place.
                if (isLoadMore) {
                    ordersAdapter.loadMoreFail();
                }
                updateEmptyState();
            }

            @Override
            public void onFinish() {
                // Only the current request's onFinish clears isLoading and, for a refresh, hides
                // the shimmer.
                if (currentRequestId != requestId) {
                    return;
                }

                isLoading = false;
                if (isRefresh) {
                    ordersRecyclerView.hideShimmer();
                    // Makes sure the adapter is attached once the shimmer is hidden.
                    if (ordersRecyclerView.getAdapter() != ordersAdapter) {
                        ordersRecyclerView.setAdapter(ordersAdapter);
                    }
                }
            }
        });
    }

    private void loadMoreOrders() {
        loadOrders(true);
    }

    /**
     * Stores the header and fills the order count, spent total and name only where still blank, so
     * argument values take precedence; for the avatar, a non-empty header avatarmedium wins over
     * avatarUrl.
     */
    private void bindHeader(GetOrderByUserResponse.Header nextHeader) {
        if (nextHeader == null) {
            return;
        }

        header = nextHeader;
        if (totalOrders == 0) {
            totalOrders = nextHeader.orders;
        }

        if (TextUtils.isEmpty(totalSpent)) {
            totalSpent = nextHeader.spent;
        }

        if (TextUtils.isEmpty(userName)) {
            userName = nextHeader.username;
        }

        updateHeaderViews();
        loadAvatar(!TextUtils.isEmpty(nextHeader.avatarmedium) ? nextHeader.avatarmedium : avatarUrl);
    }

    private void loadAvatar(String url) {
        // Nothing is loaded without a URL, a context or the image view; the photo drawable serves
        // as both placeholder and error image.
        if (TextUtils.isEmpty(url) || context == null || avatarImage == null) {
            return;
        }

        Glide.with(context).load(url).placeholder(R.drawable.photo).error(R.drawable.photo).into(avatarImage);
    }

    private void openChat() {
        // Once a header exists, its values are used even when a field is empty, and the argument
        // values are ignored.
        String avatar = header != null ? header.avatarmedium : avatarUrl;
        String name = header != null ? header.username : userName;
        String uid = header != null ? header.uid : userId;
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        Intent intent = new Intent(context, InboxChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("com.bookfun.member.FRIEND_AVATAR_EXTRA", avatar);
        try {
            // The chat screen takes a numeric id, so a uid that is not an integer string returns
            // without opening chat, e.g. "123" opens it and "u123" does not.
            bundle.putInt("com.bookfun.member.FRIEND_ID_EXTRA", Integer.parseInt(uid));
        } catch (NumberFormatException exception) {
            return;
        }
        bundle.putString("com.bookfun.member.FRIEND_NAME_EXTRA", name);
        if (!TextUtils.isEmpty(placeId)) {
            bundle.putString("ref_pid", placeId);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void animateLayout() {
        // Any failure while loading or scheduling the animation is swallowed, and the list simply
        // shows without it.
        try {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.recyclerview_grid_animation);
            ordersRecyclerView.setLayoutAnimation(controller);
            ordersRecyclerView.scheduleLayoutAnimation();
        } catch (Exception ignored) {
        }
    }

    private void updateHeaderViews() {
        setTitleText(userName);
        ordersCountText.setText(String.valueOf(totalOrders));

        String spentValue = totalSpent;
        // A dollar prefix is added unless already present, and $0 is shown when empty, e.g.
        // "120.5" becomes "$120.5" and "$40" stays as it is.
        if (!TextUtils.isEmpty(spentValue) && !spentValue.startsWith("$")) {
            spentValue = "$" + spentValue;
        }
        spentText.setText(TextUtils.isEmpty(spentValue) ? "$0" : spentValue);
    }

    private void updateEmptyState() {
        boolean empty = orders == null || orders.isEmpty();
        // The empty layout appears only after a handled response left no orders; before that,
        // including after a failed first request, the recycler view stays visible.
        emptyLayout.setVisibility(empty && isLoaded ? View.VISIBLE : View.GONE);
        ordersRecyclerView.setVisibility(empty && isLoaded ? View.GONE : View.VISIBLE);
    }
}
