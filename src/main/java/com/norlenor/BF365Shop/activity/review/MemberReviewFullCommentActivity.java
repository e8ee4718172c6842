/*
 * Shows every comment on one review in a paged, pull-to-refresh list, and opens the comment editor
 * to add a top-level comment or a reply. The list starts from comments handed in by the launching
 * screen, or from a first fetch when none are given. Further pages load as the user scrolls down,
 * using the last loaded comment id as the cursor. A refresh reloads from the start and bumps a
 * generation counter so that answers to older requests are ignored. When the editor reports
 * success, the list is refreshed and the screen later returns RESULT_OK to its caller.
 */
package com.norlenor.BF365Shop.activity.review;

import app.network.RequestCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.review.ReviewCommentsRequest;

import com.norlenor.BF365Shop.activity.BaseActivity;
import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.model.review.ReviewCommentItem;
import com.norlenor.BF365Shop.model.review.ReviewInfo;
import com.norlenor.BF365Shop.net.response.review.ReviewCommentsResponse;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import adapter.ReviewCommentAdapter;

import prefs.PreferenceStore;

public class MemberReviewFullCommentActivity extends BaseActivity implements ReviewCommentAdapter.ReviewCommentListener {

    /**
     * Request code for the comment editor; onActivityResult reacts only to this code paired with
     * RESULT_OK.
     */
    private static final int REQUEST_MEMBER_REVIEW = 1;

    /**
     * One listener shared by the back button and the write button; dispatchClick tells them apart
     * by view id.
     */
    private final View.OnClickListener clickListener = this::dispatchClick;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView writeButton;
    private ReviewCommentAdapter adapter;
    private ReviewInfo reviewInfo;
    private String placeId;
    private String userId;
    /**
     * Backing list handed to the adapter, so it is changed in place and then the adapter is
     * notified, never replaced.
     */
    private final List<ReviewCommentItem> comments = new ArrayList<>();
    /**
     * True while a refresh or page request is running; the scroll listener will not start another
     * page meanwhile.
     */
    private boolean loading;
    private boolean hasMore;
    /**
     * Set once the editor reports a successful post, so closeScreen can pass RESULT_OK back.
     */
    private boolean resultOk;
    /**
     * Bumped by every refresh; a response from an older list is dropped.
     */
    private int commentsGeneration;
    /**
     * Paging cursor: the id of the last comment in the list, or "0" when the list is empty or that
     * id is null, which is also what a refresh sends.
     */
    private String lastCommentId = "0";

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_member_review_full_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(ResourceIds.toolbar_title)).setText(StringIds.review_comments_title);
        ((ImageButton) findViewById(ResourceIds.back_button)).setOnClickListener(clickListener);

        refreshLayout = findViewById(ResourceIds.swipe_refresh_layout);
        recyclerView = findViewById(ResourceIds.recycler_view);
        writeButton = findViewById(ResourceIds.write_comment_button);
        writeButton.setOnClickListener(clickListener);

        Intent intent = getIntent();
        reviewInfo = intent.getParcelableExtra("REVIEW_ITEM_EXTRA");
        placeId = intent.getStringExtra("PLACE_ID_EXTRA");
        hasMore = intent.getBooleanExtra("HAS_MORE_COMMENTS_EXTRA", false);
        // Unchecked cast of the serializable extra; a missing extra gives null and the list starts
        // empty.
        ArrayList<ReviewCommentItem> initialComments = (ArrayList<ReviewCommentItem>) intent.getSerializableExtra("COMMENTS_EXTRA");
        if (initialComments != null && !initialComments.isEmpty()) {
            comments.addAll(initialComments);
            String cid = initialComments.get(initialComments.size() - 1).getCommentId();
            lastCommentId = cid == null ? "0" : cid;
            // Once initial comments exist, paging is switched on whatever the extra said, so
            // reaching the end tries one more page; an empty or null answer then sets hasMore to
            // false.
            hasMore = true;
        }
        // The signed-in user's id, handed to the adapter.
        userId = PreferenceStore.getInstance().getString(this, "userDetails", "uid");

        setupRecyclerView();
        refreshLayout.setOnRefreshListener(this::refreshComments);

        // A fetch is only needed when the caller passed no comments; otherwise the handed-in list
        // is shown as is.
        if (comments.isEmpty()) {
            refreshComments();
        }
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    public void onChatClick(ReviewCommentItem commentItem) {
        // The comment author's avatar, id and name go to the chat screen under its own extra keys.
        Intent intent = new Intent(this, InboxChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("com.bookfun.member.FRIEND_AVATAR_EXTRA", commentItem.getUserAvatarMd());
        // A null or non-numeric author id becomes 0 instead of throwing; for example "abc" gives 0
        // and "15" gives 15.
        int friendId = 0;
        try {
            if (commentItem.getUserId() != null) {
                friendId = Integer.parseInt(commentItem.getUserId());
            }
        } catch (NumberFormatException ignored) {
            friendId = 0;
        }
        bundle.putInt("com.bookfun.member.FRIEND_ID_EXTRA", friendId);
        bundle.putString("com.bookfun.member.FRIEND_NAME_EXTRA", commentItem.getUserName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onReplyClick(ReviewCommentItem reply) {
        openReplyEditor(reply);
    }

    @Override
    public void onLoadReplies(ReviewCommentItem reply) {
        // Nested replies page like the top-level list: the id of the last loaded nested reply is
        // the cursor, or "0" when none are loaded yet.
        List<ReviewCommentItem> existing = reply.getComments();
        String lastReplyId = "0";
        if (existing != null && !existing.isEmpty()) {
            String id = existing.get(existing.size() - 1).getCommentId();
            lastReplyId = id == null ? "0" : id;
        }
        // The request is built with the nested cursor and the reply's own id (or "0") in the two
        // last slots, where a refresh passes "0" and "0".
        new ReviewCommentsRequest(stringProvider, placeId, reviewInfo.getAid(), themeMode, lastReplyId,
                reply.getCommentId() == null ? "0" : reply.getCommentId()).run(new RequestCallback() {
            @Override
            public void onData(Object data, boolean serverReturn) {
                ReviewCommentsResponse result = (ReviewCommentsResponse) data;
                // A null list leaves the reply unchanged; failures here are not shown to the user.
                if (result.getComments() == null) {
                    return;
                }
                // New replies are added after the existing ones, and the reply's own hasMore flag
                // is set from the response, so only that thread's paging changes.
                List<ReviewCommentItem> merged = reply.getComments();
                if (merged == null) {
                    merged = new ArrayList<>();
                }
                merged.addAll(result.getComments());
                reply.setComments(merged);
                reply.setHasMore(Boolean.TRUE.equals(result.isHasMore()));
                // A full rebind is used because the nested list sits inside one row whose position
                // is not tracked here.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the editor, leaves the list and
        // resultOk alone.
        if (requestCode == REQUEST_MEMBER_REVIEW && resultCode == RESULT_OK) {
            resultOk = true;
            refreshComments();
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReviewCommentAdapter(comments, userId, null, this);
        recyclerView.setAdapter(adapter);
        // Loads the next page once the user scrolls down to the end of the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy <= 0 || loading || !hasMore) {
                    return;
                }
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Fires when the last item comes into view. Example: 5 visible rows starting at
                // position 15 with 20 items gives 5 + 15 = 20 >= 20, so a page loads. The dy check
                // means only downward scrolls trigger it.
                if (visibleItemCount + layoutManager.findFirstVisibleItemPosition() >= totalItemCount) {
                    loadMoreComments();
                }
            }
        });
    }

    private void openReplyEditor(ReviewCommentItem comment) {
        Intent intent = new Intent(this, MemberReviewCommentActivity.class);
        intent.putExtra("REVIEW_ITEM_EXTRA", reviewInfo);
        intent.putExtra("PLACE_ID_EXTRA", placeId);
        // A null comment means a new top-level comment, so no parent extras are sent.
        if (comment != null) {
            String parentCommentId = comment.getCommentId();
            // A comment without an id cannot be replied to, so the editor is not opened.
            if (TextUtils.isEmpty(parentCommentId)) {
                return;
            }
            intent.putExtra("PARENT_COMMENT_ID_EXTRA", parentCommentId);
            intent.putExtra("PARENT_COMMENT_NAME_EXTRA", comment.getUserName());
            // The thread root is the target's own parent, or the target itself when that parent is
            // empty or "0". Example: replying to 42 whose parent is 7 sends root 7; replying to 7
            // whose parent is "0" sends root 7.
            String threadRootCommentId = comment.getParentCommentId();
            if (TextUtils.isEmpty(threadRootCommentId) || TextUtils.equals("0", threadRootCommentId)) {
                threadRootCommentId = parentCommentId;
            }
            intent.putExtra("THREAD_ROOT_COMMENT_ID_EXTRA", threadRootCommentId);
        }
        startActivityForResult(intent, REQUEST_MEMBER_REVIEW);
    }

    private void dispatchClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIds.back_button) {
            closeScreen();
        } else if (viewId == ResourceIds.write_comment_button) {
            openReplyEditor(null);
        }
    }

    private void closeScreen() {
        // Without a successful post the caller gets the default result.
        if (resultOk) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void refreshComments() {
        // Without a review or place id nothing can be fetched, so only the refresh spinner is
        // stopped.
        if (reviewInfo == null || placeId == null || placeId.isEmpty()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        // Pre-increment gives this request a new generation; answers to any earlier refresh or
        // page request then fail the generation check and are dropped.
        final int generation = ++commentsGeneration;
        // Clears any loading-more state left by a page request this refresh has replaced.
        adapter.setLoadingMore(false);
        refreshLayout.setRefreshing(true);
        new ReviewCommentsRequest(stringProvider, placeId, reviewInfo.getAid(), themeMode, "0", "0").run(new RequestCallback() {
            @Override
            public void onData(Object data, boolean serverReturn) {
                ReviewCommentsResponse result = (ReviewCommentsResponse) data;
                if (generation != commentsGeneration) {
                    return;
                }
                loading = false;
                refreshLayout.setRefreshing(false);
                // On a null list the spinner stops but the old comments stay.
                if (result.getComments() == null) {
                    return;
                }
                // The list is replaced, not merged, because the request asked from cursor "0", the
                // start.
                comments.clear();
                comments.addAll(result.getComments());
                hasMore = Boolean.TRUE.equals(result.isHasMore());
                // The cursor becomes the last comment's id, falling back to "0" for an empty list
                // or a null id.
                lastCommentId = comments.isEmpty() ? "0" : comments.get(comments.size() - 1).getCommentId();
                lastCommentId = lastCommentId == null ? "0" : lastCommentId;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (generation != commentsGeneration) {
                    return;
                }
                loading = false;
                refreshLayout.setRefreshing(false);
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    Toast.makeText(MemberReviewFullCommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void loadMoreComments() {
        if (reviewInfo == null || placeId == null || placeId.isEmpty()) {
            return;
        }
        loading = true;
        // Uses the current generation without bumping it, so a refresh started while this page is
        // loading makes its answer void.
        final int generation = commentsGeneration;
        adapter.setLoadingMore(true);
        new ReviewCommentsRequest(stringProvider, placeId, reviewInfo.getAid(), themeMode, lastCommentId, "0").run(new RequestCallback() {
            @Override
            public void onData(Object data, boolean serverReturn) {
                ReviewCommentsResponse result = (ReviewCommentsResponse) data;
                if (generation != commentsGeneration) {
                    return;
                }
                loading = false;
                adapter.setLoadingMore(false);
                // An empty or null page ends paging even if the server did not say so.
                if (result.getComments() == null || result.getComments().isEmpty()) {
                    hasMore = false;
                    return;
                }
                // Only the new rows are announced. Example: with 20 comments and 10 arriving, the
                // insert starts at position 20 with count 10.
                int startPosition = comments.size();
                comments.addAll(result.getComments());
                hasMore = Boolean.TRUE.equals(result.isHasMore());
                String nextCommentId = comments.get(comments.size() - 1).getCommentId();
                lastCommentId = nextCommentId == null ? "0" : nextCommentId;
                adapter.notifyItemRangeInserted(startPosition, result.getComments().size());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A stale failure is ignored so it cannot clear the loading flag of the newer
                // refresh.
                if (generation != commentsGeneration) {
                    return;
                }
                loading = false;
                adapter.setLoadingMore(false);
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    Toast.makeText(MemberReviewFullCommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
