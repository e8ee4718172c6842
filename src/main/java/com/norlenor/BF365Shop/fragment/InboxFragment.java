package com.norlenor.BF365Shop.fragment;

import app.request.ApiRequest;

import app.inbox.ArchiveMessageRequest;

import app.notification.NotificationHelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base2.BaseFragment2;

import app.inbox.InboxAllItemsRequest;

import app.res.DimenIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import app.ui.adapter.LoadMoreFooter;

import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.adapter.MessageAdapter;
import com.norlenor.BF365Shop.net.response.CommonResponse;
import com.norlenor.BF365Shop.net.response.inbox.InboxAllItemResponse;
import com.norlenor.BF365Shop.net.response.inbox.InboxItemResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.NetworkErrorBanner;
import com.norlenor.BF365Shop.utils.OpenPushReminder;
import com.norlenor.BF365Shop.utils.StringUtils2;
import com.norlenor.view.shimmer.ShimmerRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class InboxFragment extends BaseFragment2 implements NotificationHelper.BadgeListener {
    private Context context;
    private MessageAdapter defaultAdapter;
    private List defaultItems;
    private View emptyView;
    private int unreadPage;
    private String userId;
    private View rootView4;
    private int pendingUnread;
    private InboxItemResponse selectedResponse;
    private TextView emptyText;
    private MessageAdapter unreadAdapter;
    private List unreadItems;
    private View unreadEmptyView;
    private View listContainer;
    private EditText searchEdit;
    private View searchBar;
    private View searchTitleBar;
    private RadioGroup filterGroup;
    private ShimmerRecyclerView defaultRecycler;
    private ShimmerRecyclerView unreadRecycler;
    private SwipeRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private String searchKeyword;
    private String userName;
    private boolean pendingDefaultRefresh;
    private boolean pendingUnreadRefresh;
    private String accessToken;
    private ApiRequest defaultRequest;
    private ApiRequest unreadRequest;
    private boolean loadingDefault;
    private boolean reloadDefault;
    private boolean loadingUnread;
    private boolean reloadUnread;
    private int defaultPage;
    private ImageView backButton2;
    private int swipeThreshold;
    private boolean searchMode;
    private RecyclerView searchRecycler;
    private TextView otherContactsTitle;
    private MessageAdapter searchAdapter;
    private final List searchItems = new ArrayList();
    private TextView titleText;
    private ImageView searchButton;
    private ImageView archiveButton;
    private NotificationHelper badgeManager;

    public InboxFragment() {
        this.searchMode = false;
    }

    private void bindViews4() {
        this.loadingDefault = false;
        this.defaultPage = 0;
        this.searchMode = false;
        this.searchKeyword = "";
        this.backButton2 = (ImageView) this.rootView4.findViewById(ResourceIds.cancelSearchButton);
        this.backButton2.setOnClickListener(v -> this.onClearSearchClick(v));
        this.filterGroup = (RadioGroup) this.rootView4.findViewById(ResourceIds.filterRadioGroup);
        this.defaultRecycler = (ShimmerRecyclerView) this.rootView4.findViewById(ResourceIds.defaultRecyclerView);
        this.unreadRecycler = (ShimmerRecyclerView) this.rootView4.findViewById(ResourceIds.unreadRecyclerView);
        this.searchRecycler = (RecyclerView) this.rootView4.findViewById(ResourceIds.searchRecyclerView);
        this.otherContactsTitle = (TextView) this.rootView4.findViewById(ResourceIds.otherContactsTitle);
        this.searchBar = this.rootView4.findViewById(ResourceIds.searchBar);
        this.searchTitleBar = this.rootView4.findViewById(ResourceIds.searchTitleBar);
        titleText = this.rootView4.findViewById(ResourceIds.titleText);
        titleText.setText(StringIds.inboxTitle);
        archiveButton = this.rootView4.findViewById(ResourceIds.archiveIcon);
        archiveButton.setOnClickListener(v -> onArchiveClick(v));
        searchButton = this.rootView4.findViewById(ResourceIds.searchIcon);
        searchButton.setOnClickListener(v -> onSearchOpenClick(v));
        this.searchEdit = (EditText) this.rootView4.findViewById(ResourceIds.searchEditText);
        this.searchEdit.setHint(StringIds.searchHint);
        this.searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        this.searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(final CharSequence charSequenceArg, final int arg0,
                final int arg1, final int arg2) {
            }

            public void onTextChanged(final CharSequence charSequenceArg, final int arg0,
                final int arg1, final int arg2) {
            }

            public void afterTextChanged(final Editable editableArg) {
                // Every edit starts a search from the first page.
                search(editableArg.toString());
            }
        });
        this.filterGroup.setOnCheckedChangeListener((group, checkedId) -> onFilterChanged(group, checkedId));
        this.unreadEmptyView = rootView4.findViewById(ResourceIds.unreadEmptyLayout);
        this.listContainer = rootView4.findViewById(ResourceIds.defaultListContainer);
        this.emptyText = (TextView) rootView4.findViewById(ResourceIds.defaultEmptyLayout);
        this.emptyView = rootView4.findViewById(ResourceIds.defaultEmptyView);
        this.refreshLayout = (SwipeRefreshLayout) rootView4.findViewById(ResourceIds.refreshLayout);
        this.refreshLayout.setOnRefreshListener(() -> onRefreshRequested());
        this.scrollView = (NestedScrollView) rootView4.findViewById(ResourceIds.nestedScrollView);
        this.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)(view, scrollX, scrollY, oldScrollX,
            oldScrollY) -> onScrolled(view, scrollX, scrollY, oldScrollX, oldScrollY));
        MessageAdapter.TypeMessage mess = MessageAdapter.TypeMessage.TYPE_ARCHIVE;
        this.defaultAdapter = new MessageAdapter(this.defaultItems, mess);
        this.defaultAdapter.setLoadMoreView(new LoadMoreFooter());
        this.defaultAdapter.setOnItemClickListener((adapter, view, position) -> onDefaultItemClick(adapter, view,
            position));
        this.defaultRecycler.setAdapter(this.defaultAdapter);
        this.unreadAdapter = new MessageAdapter(this.unreadItems, mess);
        this.unreadAdapter.setLoadMoreView(new LoadMoreFooter());
        this.unreadAdapter.setOnItemClickListener((adapter, view, position) -> onUnreadItemClick(adapter, view,
            position));
        this.unreadRecycler.setAdapter(this.unreadAdapter);
        new ItemTouchHelper(new SwipeDeleteCallback("default")).attachToRecyclerView(this.defaultRecycler);
        new ItemTouchHelper(new SwipeDeleteCallback("unread")).attachToRecyclerView(this.unreadRecycler);

        this.searchAdapter = new MessageAdapter(this.searchItems, mess);
        this.searchAdapter.setOnItemClickListener((adapter, view, i) -> openChatFromSearch(adapter, view, i));
        this.searchRecycler.setAdapter(this.searchAdapter);
    }

    private void onClearSearchClick(View v) {
        // Clearing the text already fires the TextWatcher, which searches with an empty keyword
        // and starts both loads. The refresh below then finds both loads in flight; each list
        // reloads once more when its request returns.
        searchEdit.setText("");
        searchBar.setVisibility(View.INVISIBLE);
        searchTitleBar.setVisibility(View.VISIBLE);
        searchKeyword = "";
        searchMode = false;
        refresh(true);
    }

    private void onArchiveClick(View v) {
        // Without a network connection, the archive screen is not opened and the banner is shown
        // instead.
        if (!AppUiUtils.isNetworkAvailable(v.getContext())) {
            NetworkErrorBanner.showNetworkBar(activity);
            return;
        }
        openFragment(InboxArchiveFragment.class, null, true, true, false);
    }

    private void onSearchOpenClick(View v) {
        searchMode = true;
        searchEdit.requestFocus();
        AppUiUtils.showKeyboard(searchEdit);
        searchBar.setVisibility(View.VISIBLE);
        searchTitleBar.setVisibility(View.INVISIBLE);
    }

    private boolean onSearchAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        // Only the IME search action is consumed. Other actions fall through to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchMode = true;
            AppUiUtils.hideKeyboardForView(searchEdit);
            search(textView.getText().toString());
            return true;
        }
        return false;
    }

    private void onFilterChanged(RadioGroup group, int id) {
        // Switching filters only redraws the current state. It never starts a request.
        updateEmptyState(searchKeyword);
    }

    private void onRefreshRequested() {
        refresh(false);
    }

    private void onScrolled(NestedScrollView v, int scrollX, int scrollY,
        int oldScrollX, int oldScrollY) {
        checkLoadMore();
    }

    private void onDefaultItemClick(BaseQuickAdapter adapter, View view, int i) {
        openChat(i);
    }

    private void onUnreadItemClick(BaseQuickAdapter adapter, View view, int i) {
        openChat(i);
    }

    /**
     * Opening a chat from search results leaves unread counts and the badge untouched.
     */
    private void openChatFromSearch(BaseQuickAdapter adapter, View view, int i) {
        InboxItemResponse response = (InboxItemResponse) this.searchItems.get(i);
        Intent intent = new Intent(context, InboxChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("com.bookfun.member.FRIEND_AVATAR_EXTRA", response.avatar);
        bundle.putInt("com.bookfun.member.FRIEND_ID_EXTRA", response.opponent);
        bundle.putString("com.bookfun.member.FRIEND_NAME_EXTRA", response.username);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    @Override
  public void onCreate( Bundle bundle) {
    super.onCreate(bundle);
    this.badgeManager = NotificationHelper.getInstance(getActivity());
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // The swipe limit is the screen width minus dimen10 in pixels. For example, 1080 - 30 = 1050.
    this.swipeThreshold = displayMetrics.widthPixels - this.getResources().getDimensionPixelSize(DimenIds.dimen10);
    // The listener is added here and removed in onDestroy. Keep the two calls paired.
    this.badgeManager.addListener(this);
  }

   public void sendUnreadBroadcast(final String s, final int n, final boolean b) {
    Intent intent = new Intent();
    intent.putExtra("type", s);
    intent.putExtra("unread_count", n);
    intent.putExtra("click_notification", b);
    intent.setAction("com.norlenor.BF365Shop.onMessageReceived");
    this.context.sendBroadcast(intent);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
    super.onCreateView(inflater, viewGroup, bundle);
      this.rootView4 = inflater.inflate(LayoutIds.inbox_fragment_layout, viewGroup, false);
    this.context = getActivity();
    // The lists must exist before bindViews4, which hands them to the adapters.
    this.defaultItems = new ArrayList();
    this.unreadItems = new ArrayList();
    this.bindViews4();
    this.userId = "";
    this.userName = "";
    this.pendingUnread = 0;
    SharedPreferences sharedPreferences = this.context.getSharedPreferences("userDetails", 0);
    // accessToken is read only when "uid" is stored. Otherwise it stays unset.
    if (sharedPreferences.contains("uid")) {
      this.userId = sharedPreferences.getString("uid", null);
      this.userName = sharedPreferences.getString("username", null);
      this.accessToken = sharedPreferences.getString("tokenKey", "");
    }
    this.setupToolbar(ResourceIds.toolbar);
    setHasOptionsMenu(true);
    apiScriptUrl = getString(StringIds.titlePrefix) + getString(StringIds.titleSuffix);
      // The first load runs last, after the views, adapters and toolbar have been set up.
      this.refresh(true);
    return this.rootView4;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    badgeManager.removeListener(this);
  }

    private Toolbar setupToolbar(final int n) {
        AppCompatActivity activity = (AppCompatActivity)this.getActivity();
        Toolbar toolbar = (Toolbar)this.rootView4.findViewById(n);
        activity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(true);
        }
        return toolbar;
    }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing rootView4 is what the load callbacks check to ignore late results.
    this.rootView4 = null;
  }

  @Override
  public void retryLoad() {
    // The loading flags keep retries that overlap a running request from sending a second request at once.
    this.loadDefault(true, this.searchKeyword);
    this.loadUnread(true, this.searchKeyword);
  }

  @Override
  public void onNotificationCountChanged(int count, boolean isUnread) {
  }

  @Override
  public void onResume() {
    super.onResume();
    this.activity.showBottomNav();
    OpenPushReminder.bindBanner(this.rootView4.findViewById(ResourceIds.pushNotificationFrame), this.activity);
  }

    private void openChat(int i) {
        // The position indexes the list behind the checked filter. Clicks from either recycler are
        // resolved against that list.
        selectedResponse = (InboxItemResponse) (filterGroup.getCheckedRadioButtonId() == ResourceIds.defaultRadioButton ? defaultItems : unreadItems).get(i);
        int badgeCount = selectedResponse.newinbox;
        if (badgeCount > 0) {
            // The unread count is cleared locally right away, before the chat opens. It is
            // broadcast and subtracted from the badge total. For example, a total of 7 with
            // newinbox 3 becomes 4.
            pendingUnread = badgeCount;

            if (filterGroup.getCheckedRadioButtonId() == ResourceIds.defaultRadioButton) {
                defaultAdapter.updateUnreadCount(i, 0);
            } else {
                unreadAdapter.updateUnreadCount(i, 0);
            }

            sendUnreadBroadcast("3", pendingUnread, false);

            int temp = badgeManager.getMessageCount();
            badgeManager.setMessageCount(temp - badgeCount, false);
        }

        Intent intent = new Intent(context, InboxChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("com.bookfun.member.FRIEND_AVATAR_EXTRA", selectedResponse.avatar);
        bundle.putInt("com.bookfun.member.FRIEND_ID_EXTRA", selectedResponse.opponent);
        bundle.putString("com.bookfun.member.FRIEND_NAME_EXTRA", selectedResponse.username);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // selectedResponse is set only by openChat. This reconciles both lists once, by matching
        // username, and is then cleared so it does not run again.
        if (selectedResponse != null) {
            if (filterGroup.getCheckedRadioButtonId() == ResourceIds.defaultRadioButton) {
                int index = -1;
                for (int i = 0; i < defaultItems.size(); i++) {
                    InboxItemResponse item = (InboxItemResponse) defaultItems.get(i);
                    if (TextUtils.equals(item.username, selectedResponse.username)) {
                        item.newinbox = 0;
                        index = i;
                        // Xóa khỏi unread list
                        for (int j = unreadItems.size() - 1; j >= 0; j--) {
                            // Only the first unread row with the same username is removed. The
                            // break right after it keeps the index shift from mattering.
                            if (TextUtils.equals(
                                    ((InboxItemResponse) unreadItems.get(j)).username,
                                    selectedResponse.username
                            )) {
                                unreadAdapter.remove(j);
                                break;
                            }
                        }

                        break;
                    }
                }
                if (index > -1) {
                    defaultAdapter.notifyItemChanged(index);
                }
            } else {
                for (int i = 0; i < unreadItems.size(); i++) {
                    InboxItemResponse item = (InboxItemResponse) unreadItems.get(i);
                    if (TextUtils.equals(item.username, selectedResponse.username)) {
                        unreadAdapter.remove(i);

                        // Cập nhật default list
                        for (int j = 0; j < defaultItems.size(); j++) {
                            // The unread row has already been removed at i, and the outer loop
                            // breaks right after this, so no shifted index is used again.
                            InboxItemResponse defaultItem = (InboxItemResponse) defaultItems.get(j);
                            if (TextUtils.equals(
                                    defaultItem.username,
                                    selectedResponse.username
                            )) {
                                defaultItem.newinbox = 0;
                                defaultAdapter.notifyItemChanged(j);
                                break;
                            }
                        }

                        break;
                    }
                }
            }
            selectedResponse = null;
            updateEmptyState(searchKeyword);
        }
    }

    private void search(String s) {
        defaultPage = 0;
        searchKeyword = s;
        refresh(true);
    }

    /**
     * Resetting both page counters makes the next requests send no cursor, so each list reloads
     * from its first page. Pending load-more flags from before the refresh are dropped.
     */
    private void refresh(boolean z) {
        // Nothing is reset or requested while activity is null.
        if (activity == null) return;

        activity.fetchUnreadNumber();
        defaultPage = 0;
        pendingDefaultRefresh = false;
        defaultAdapter.setOnLoadMoreListener(() -> loadMoreDefault(), this.defaultRecycler);
        loadDefault(z, searchKeyword);
        unreadPage = 0;
        pendingUnreadRefresh = false;
        unreadAdapter.setOnLoadMoreListener(() -> loadMoreUnread(), this.unreadRecycler);
        loadUnread(z, searchKeyword);
    }

  private void loadMoreDefault() {
    this.requestLoadMore(false);
  }

  private void loadMoreUnread() {
    this.requestLoadMore(true);
  }

  /**
   * This only marks the list as wanting its next page. The request itself is made by checkLoadMore
   * once the list is near the bottom.
   */
  private void requestLoadMore(boolean unread) {
    if (unread) {
      this.pendingUnreadRefresh = true;
    }
    else {
      this.pendingDefaultRefresh = true;
    }
    if (this.scrollView != null) {
      this.scrollView.post(() -> this.checkLoadMore());
    }
  }

  /**
   * A load starts only for the list whose filter is checked. The other list's pending flag stays
   * set until that filter is chosen and this check runs again.
   */
  private void checkLoadMore() {
    if (this.scrollView == null || !this.isAdded() || !this.canLoadMore()) {
      return;
    }
    if (this.filterGroup.getCheckedRadioButtonId() == ResourceIds.unreadRadioButton) {
      // The pending flag is cleared before loading so that repeated scroll events start at most
      // one request. The loading flag also blocks a second request while one is in flight.
      if (this.pendingUnreadRefresh && !this.loadingUnread) {
        this.pendingUnreadRefresh = false;
        this.loadUnread(false, this.searchKeyword);
      }
    }
    else if (this.pendingDefaultRefresh && !this.loadingDefault) {
      this.pendingDefaultRefresh = false;
      this.loadDefault(false, this.searchKeyword);
    }
  }

  // True when the bottom of the shown list is within 200dp of the visible area's bottom.
  private boolean canLoadMore() {
      int distance;
      if (filterGroup.getCheckedRadioButtonId() == ResourceIds.unreadRadioButton) {
          distance = unreadRecycler.getBottom();
      } else {
          // In the default filter, the bottom of defaultRecycler is offset by the top of
          // unreadEmptyView.
          distance = unreadEmptyView.getTop() + defaultRecycler.getBottom();
      }
    // Worked example: with density 2.75 the margin is 550 px. With distance 3000, scrollY 1800 and
    // height 1000, 200 px remain, which is at most 550, so the result is true.
    return distance - (this.scrollView.getScrollY() + this.scrollView.getHeight()) <= (int)(this.getResources().getDisplayMetrics().density * 200.0f);
  }

    private void loadDefault(final boolean b, final String s) {
        // Only one default request runs at a time. A call made while one is in flight sends no
        // request then; a first-page call is sent again once the running request returns.
        if (loadingDefault) {
            if (defaultPage == 0) reloadDefault = true;
            return;
        }
        loadingDefault = true;

        if (b) defaultRecycler.showShimmer();

        // The last loaded message_id is passed as the cursor only after at least one page has been
        // counted.
        boolean hasOld = defaultPage > 0;
        String lastId = StringUtils2.trimIfEnabled(hasOld, lastMessageId(defaultItems));

        defaultRequest = new InboxAllItemsRequest(
            stringProvider,
            accessToken,
            s,
            lastId,
            12,
            "default"
        );

        defaultRequest.run(new AllContactsLoadCallback(this, s, lastId));
    }

    private static class AllContactsLoadCallback extends FragmentCallbacks {
        private final String keyword;
        private final String lastMessageId;

        protected AllContactsLoadCallback(InboxFragment fragment, String q, String lastId) {
            super(fragment);
            this.keyword = q;
            this.lastMessageId = lastId;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onData(Object data, boolean backtrackUrl) {
            onSuccess((InboxAllItemResponse)data, backtrackUrl);
        }

        public void onSuccess(final InboxAllItemResponse inboxAllItemResponse, final boolean b) {
            InboxFragment fragment = (InboxFragment) this.getHost();
            // Callbacks check rootView4 and drop the result once it has been cleared, so a
            // response that arrives after the views are released touches nothing.
            if (fragment == null || fragment.rootView4 == null) {
                return;
            }

            // The flag must be cleared before updateEmptyState below, which returns early while
            // either list is still loading. The list whose request finishes last therefore draws
            // the empty or filled state for both.
            fragment.loadingDefault = false;
            if (fragment.reloadDefault) {
                fragment.reloadDefault = false;
                fragment.loadDefault(false, fragment.searchKeyword);
                return;
            }

            if (inboxAllItemResponse != null && inboxAllItemResponse.getMessage() != null) {
                // A blank cursor means this response is a first page and replaces the list (append
                // 0). A non-blank cursor means it is a next page and is appended (append 1).
                int append = !StringUtils2.isNullOrBlank(lastMessageId) ? 1 : 0;
                fragment.defaultAdapter.updateItems(fragment.filterList(inboxAllItemResponse.getMessage(), keyword), append, fragment.searchKeyword);
                // When isMismatch is true the page counter advances, so later requests send a
                // cursor and load-more stays enabled. Otherwise the footer is switched to the end
                // state.
                if (StringUtils2.isMismatch(inboxAllItemResponse.getMessage().size(), lastMessageId,
                    StringUtils2.firstNonBlank(extractMessageIds(inboxAllItemResponse.getMessage())))) {
                    fragment.defaultAdapter.loadMoreComplete();
                    fragment.defaultPage++;
                } else {
                    fragment.defaultAdapter.loadMoreEnd(true);
                }
                // Other contacts come only from the default request. The search list below is
                // shown only in search mode and when that list is non-empty.
                fragment.searchAdapter.updateItems(fragment.filterList(inboxAllItemResponse.getOtherContact(), keyword), append, fragment.searchKeyword);
                if (inboxAllItemResponse.getOtherContact().isEmpty() || !fragment.searchMode) {
                    fragment.searchRecycler.setVisibility(View.GONE);
                    fragment.otherContactsTitle.setVisibility(View.GONE);
                } else {
                    fragment.searchRecycler.setVisibility(View.VISIBLE);
                    fragment.otherContactsTitle.setVisibility(View.VISIBLE);
                }
            }

            fragment.updateEmptyState(keyword);

            // The flag does not stop the data above from being shown. It only raises the network
            // banner as well.
            if (b && fragment.activity != null) {
                NetworkErrorBanner.showNetworkBar(fragment.activity);
            }
        }

        @Override
        public void onFailure(final int n, final String s) {
            InboxFragment fragment = (InboxFragment) this.getHost();
            if (fragment == null) {
                return;
            }
            fragment.loadingDefault = false;
            if (fragment.reloadDefault) {
                fragment.reloadDefault = false;
                fragment.loadDefault(false, fragment.searchKeyword);
                return;
            }
            // A failure on the first page goes to the shared failure handling. A failure on a
            // later page only marks the load-more footer as failed, so the loaded rows stay.
            if (StringUtils2.isNullOrBlank(lastMessageId)) {
                super.onFailure(n, s);
            } else {
                fragment.defaultAdapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            InboxFragment fragment = (InboxFragment) this.getHost();
            if (fragment == null) return;

            // The pull-to-refresh spinner is stopped only here, so it ends when the default
            // request finishes, whatever state the unread request is in.
            fragment.defaultRecycler.hideShimmer();
            fragment.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Gives null for a null or empty list, and also when the last element is null.
     */
    private String lastMessageId(List<InboxItemResponse> list) {
        return (list == null || list.isEmpty()) ? null : Optional.ofNullable(list.get(list.size() - 1)).map(m -> m.message_id).orElse(null);
    }

    /**
     * Null entries keep their place as null ids, so the result has the same size as the input.
     */
    private static List<String> extractMessageIds(List<InboxItemResponse> list) {
        if (list == null || list.isEmpty()) return new ArrayList<>();
        List<String> ids = new ArrayList<>(list.size());
        for (InboxItemResponse response : list) {
            ids.add(Optional.ofNullable(response).map(r -> r.message_id).orElse(null));
        }
        return ids;
    }

    private void updateEmptyState(String q) {
        if (loadingDefault || loadingUnread) return;

        if (filterGroup.getCheckedRadioButtonId() == ResourceIds.defaultRadioButton) {
            showDefaultState(q);
        } else {
            showUnreadState(q);
        }

        // The check is posted so it runs after layout. A page too short to fill the screen then
        // pulls in the next page without any scrolling.
        if (scrollView != null) {
            scrollView.post(() -> checkLoadMore());
        }
    }

    private void showDefaultState(String q) {
        unreadRecycler.setVisibility(View.INVISIBLE);
        // In the default filter, the page counts as empty only if there are neither conversations
        // nor other contacts.
        if (defaultAdapter.getItemCount() == 0 && searchAdapter.getItemCount() == 0) {
            showEmptyMessage(q);
            unreadEmptyView.setVisibility(View.INVISIBLE);
        } else {
            // listContainer is visible only while the empty message is shown. unreadEmptyView is
            // visible exactly when the default filter has rows.
            listContainer.setVisibility(View.INVISIBLE);
            unreadEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showUnreadState(String q) {
        unreadEmptyView.setVisibility(View.INVISIBLE);
        if (unreadAdapter.getItemCount() == 0) {
            showEmptyMessage(q);
            unreadRecycler.setVisibility(View.INVISIBLE);
        } else {
            listContainer.setVisibility(View.INVISIBLE);
            unreadRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyMessage(String q) {
        listContainer.setVisibility(View.VISIBLE);
        // Without a keyword the generic text is shown together with emptyView. With a keyword, the
        // keyword is substituted into the emptySearchResult format and emptyView is hidden.
        if (TextUtils.isEmpty(q)) {
            emptyText.setText(StringIds.emptyMessage);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(String.format(context.getString(StringIds.emptySearchResult), q));
            emptyView.setVisibility(View.GONE);
        }
    }

    private List filterList(List items, String q) {
        // An empty keyword returns the same list instance unfiltered.
        if (TextUtils.isEmpty(q)) return items;

        List ret = new ArrayList();
        for (Object item : items) {
            // Matching is a case-insensitive substring test on username, so "An" matches "anna".
            if (((InboxItemResponse)item).username.toLowerCase().contains(q.toLowerCase())) {
                ret.add(item);
            }
        }
        return ret;
    }

    public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
        private final String listType;

        public SwipeDeleteCallback(String t) {
            super(0, ItemTouchHelper.LEFT);
            this.listType = t;
        }

        @Override
        public boolean onMove( RecyclerView rv, RecyclerView.ViewHolder vh,  RecyclerView.ViewHolder target) {
            // Returning false means rows can never be reordered. Only the left swipe set in the
            // constructor is handled.
            return false;
        }

        @Override
        public void onSwiped( RecyclerView.ViewHolder viewHolder, int i) {

            int position = viewHolder.getAbsoluteAdapterPosition();

            deleteConversation(position, listType);
        }

        @Override
        public void clearView( RecyclerView recyclerView,  RecyclerView.ViewHolder viewHolder) {
            BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            final View view = holder.getView(ResourceIds.rootLayout);
            // onChildDraw may have set the swipe background, so it is reset to white when the row
            // settles.
            view.setBackgroundColor(Color.WHITE);
            getDefaultUIUtil().clearView(view);
        }

        @Override
        public void onChildDraw( Canvas canvas,  RecyclerView recyclerView,  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            final View view = holder.getView(ResourceIds.rootLayout);
            final View delete = holder.getView(ResourceIds.deleteBtn);
            if (dX < 0) {
                delete.setVisibility(View.VISIBLE);
                view.setBackgroundResource(DrawableIds.swipe_background);
            } else {
                view.setBackgroundColor(Color.WHITE);
            }
            // Limit how far a row can be swiped to the left.
            if (Math.abs(dX) > swipeThreshold && dX < 0) dX = -swipeThreshold;
            // By this point a left swipe is no further than -swipeThreshold. For example, with a
            // threshold of 1050 a drag of -1200 is drawn at -1050.
            getDefaultUIUtil().onDraw(canvas, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * The position comes from the swiped holder. The same index is used for removal, or for a
     * redraw on failure, when the request returns.
     */
    private void deleteConversation( int i,  String listType) {
        InboxItemResponse item = (InboxItemResponse) (TextUtils.equals("default", listType) ? defaultAdapter :
            unreadAdapter).getItem(i);
        // When no item is at that position, nothing is archived.
        if (item == null) return;

        new ArchiveMessageRequest(stringProvider, item.message_id).run(new FragmentCallbacks(this) {
            public void onSuccess(CommonResponse data, boolean b) {
                // Rows and the badge change only on status 200 while the view still exists. Any
                // other status redraws the swiped row in its resting position.
                if (rootView4 == null) {
                    return;
                }
                if (data.status != 200) {
                    if (TextUtils.equals("default", listType)) {
                        defaultAdapter.notifyItemChanged(i);
                    } else {
                        unreadAdapter.notifyItemChanged(i);
                    }
                    return;
                }
                // The badge total drops by the archived conversation's unread count, for example 5
                // minus 2 gives 3.
                int unread = badgeManager.getMessageCount() - item.newinbox;
                badgeManager.setMessageCount(unread, false);
                // The matching row in the other list, found by username, is removed before the
                // swiped row itself.
                if (TextUtils.equals("default", listType)) {
                    removeDefaultFromList(item, i);
                } else {
                    removeUnreadFromList(item, i);
                }
                // Passing null makes any empty message use the generic text, not the search text.
                updateEmptyState(null);
            }

            @Override
            public void onData(Object data, boolean b) {
                onSuccess((CommonResponse) data, b);
            }

            @Override
            public void onFailure(int failCode,  String errorText) {
                super.onFailure(failCode, errorText);
                // The redraw brings the swiped row back to its resting position.
                if (TextUtils.equals("default", listType)) {
                    defaultAdapter.notifyItemChanged(i);
                } else {
                    unreadAdapter.notifyItemChanged(i);
                }
            }
        });
    }

    private void removeDefaultFromList( InboxItemResponse item, int i) {
        for (int j = 0; j < unreadItems.size(); j++) {
            if (TextUtils.equals(((InboxItemResponse)unreadItems.get(j)).username, item.username)) {
                unreadAdapter.remove(j);
                break;
            }
        }
        for (int j = 0; j < defaultItems.size(); j++) {
            if (TextUtils.equals(((InboxItemResponse)defaultItems.get(j)).username, item.username)) {
                defaultAdapter.remove(j);
                break;
            }
        }
    }

    private void removeUnreadFromList( InboxItemResponse item, int index) {
        for (int j = 0; j < defaultItems.size(); j++) {
            if (TextUtils.equals(((InboxItemResponse)defaultItems.get(j)).username, item.username)) {
                defaultAdapter.remove(j);
                break;
            }
        }
        for (int j = 0; j < unreadItems.size(); j++) {
            if (TextUtils.equals(((InboxItemResponse)unreadItems.get(j)).username, item.username)) {
                unreadAdapter.remove(j);
                break;
            }
        }
    }

    private void loadUnread( final boolean b, final String s) {
        if (loadingUnread) {
            if (unreadPage == 0) reloadUnread = true;
            return;
        }
        loadingUnread = true;

        if (b) unreadRecycler.showShimmer();

        boolean hasOld = unreadPage > 0;
        String lastId = StringUtils2.trimIfEnabled(hasOld, lastMessageId(unreadItems));

        unreadRequest = new InboxAllItemsRequest(
            stringProvider,
            accessToken,
            s,
            lastId,
            12,
            "unread"
        );

        unreadRequest.run(new UnreadContactsLoadCallback(this, s, lastId));
    }

    private static class UnreadContactsLoadCallback extends FragmentCallbacks {
        private final String keyword;
        private final String lastMessageId;

        protected UnreadContactsLoadCallback(InboxFragment fragment, String q, String lastId) {
            super(fragment);
            this.keyword = q;
            this.lastMessageId = lastId;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onData(Object data, boolean backtrackUrl) {
            onSuccess((InboxAllItemResponse)data, backtrackUrl);
        }

        public void onSuccess( final InboxAllItemResponse inboxAllItemResponse, boolean b) {
            InboxFragment fragment = (InboxFragment) this.getHost();
            if (fragment == null || fragment.rootView4 == null) {
                return;
            }

            fragment.loadingUnread = false;
            if (fragment.reloadUnread) {
                fragment.reloadUnread = false;
                fragment.loadUnread(false, fragment.searchKeyword);
                return;
            }

            if (inboxAllItemResponse != null && inboxAllItemResponse.getMessage() != null) {
                int append = !StringUtils2.isNullOrBlank(lastMessageId) ? 1 : 0;
                fragment.unreadAdapter.updateItems(fragment.filterList(inboxAllItemResponse.getMessage(), keyword), append, fragment.searchKeyword);
                if (StringUtils2.isMismatch(inboxAllItemResponse.getMessage().size(), lastMessageId,
                    StringUtils2.firstNonBlank(extractMessageIds(inboxAllItemResponse.getMessage())))) {
                    fragment.unreadAdapter.loadMoreComplete();
                    fragment.unreadPage++;
                } else {
                    fragment.unreadAdapter.loadMoreEnd(true);
                }
            }

            fragment.updateEmptyState(keyword);

            if (b && fragment.activity != null) {
                NetworkErrorBanner.showNetworkBar(fragment.activity);
            }
        }

        @Override
        public void onFailure(final int n, final String s) {
            InboxFragment fragment = (InboxFragment) this.getHost();
            if (fragment == null) {
                return;
            }
            fragment.loadingUnread = false;
            if (fragment.reloadUnread) {
                fragment.reloadUnread = false;
                fragment.loadUnread(false, fragment.searchKeyword);
                return;
            }
            if (StringUtils2.isNullOrBlank(lastMessageId)) {
                super.onFailure(n, s);
            } else {
                fragment.unreadAdapter.loadMoreFail();
            }
        }

        @Override
        public void onFinish() {
            InboxFragment fragment = (InboxFragment) this.getHost();
            if (fragment == null) return;

            fragment.unreadRecycler.hideShimmer();
        }
    }

    @Override
    public void onMessageCountChanged(int count, boolean isUnread) {
        // Only a change flagged unread (a message arrived) reloads the lists, without shimmer. The
        // counts this screen lowers itself pass false.
        if (isUnread) {
            refresh(false);
        }
    }
}
