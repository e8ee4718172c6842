/*
 * Shows one review with up to three of its comments, and links to the comment editor, the full
 * comment list and chat. The review arrives either as a parcelable extra, shown at once while a
 * silent ReviewInfoRequest merges fresh data in, or only as an id, fetched when
 * IS_CORRECT_USER_EXTRA is set; otherwise an error dialog closes the screen. The comments field
 * holds the comment tree. fetchComments replaces it, loadReplies and loadThreadReplies fill one
 * comment's replies found by recursive search, and onLoadReplies appends a further page. Ids
 * returned by the editor are kept in fields so the next fetchComments reloads that thread once.
 */
package com.norlenor.BF365Shop.activity.review;

import app.network.RequestCallback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenor.BF365Shop.activity.BaseActivity;
import com.norlenor.BF365Shop.activity.InboxChatActivity;
import com.norlenor.BF365Shop.model.review.ReviewCommentItem;
import com.norlenor.BF365Shop.model.review.ReviewInfo;
import com.norlenor.BF365Shop.model.review.ReviewItem;
import com.norlenor.BF365Shop.net.response.review.ReviewCommentsResponse;
import com.norlenor.BF365Shop.net.response.review.ReviewInfoResponse;
import com.norlenor.BF365Shop.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.review.ReviewCommentsRequest;
import app.review.ReviewInfoRequest;
import prefs.PreferenceStore;
import app.ui.adapter.ReviewItemView;
import adapter.ReviewCommentAdapter;

public class MemberReviewDetailActivity extends BaseActivity implements ReviewCommentAdapter.ReviewCommentListener {

    private ImageButton closeButton;
    private TextView titleView;
    private EditText replyInput;
    private TextView commentsHeader;
    private TextView viewAllButton;
    private ImageView emptyIcon;
    private TextView emptyText;
    private FrameLayout reviewContainer;
    private RecyclerView commentList;
    private View progressView;

    private String placeId;
    private String userId;
    private ReviewInfo reviewInfo;
    /**
     * Set from the editor's result in onActivityResult and cleared by fetchComments once used;
     * never read from the launching intent.
     */
    private String parentCommentId;
    private String threadRootCommentId;
    private ReviewCommentAdapter commentAdapter;
    /**
     * Top-level comments, each possibly carrying nested replies; the whole list is also passed to
     * the full comment screen.
     */
    private final List<ReviewCommentItem> comments = new ArrayList<>();
    /**
     * The server's has-more flag for top-level comments; it shows "view all" only when three or
     * fewer comments are listed.
     */
    private boolean hasMoreComments;

    private final View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == ResourceIds.closeButton) {
            finish();
        } else if (id == ResourceIds.replyInput) {
            openCommentEditor(null);
        } else if (id == ResourceIds.viewAllComments) {
            Intent intent = new Intent(this, MemberReviewFullCommentActivity.class);
            intent.putExtra("REVIEW_ITEM_EXTRA", reviewInfo);
            intent.putExtra("PLACE_ID_EXTRA", placeId);
            // A new ArrayList of the current items is parceled along with the has-more flag, so
            // the full screen can start from what is already loaded.
            intent.putExtra("COMMENTS_EXTRA", new ArrayList<>(comments));
            intent.putExtra("HAS_MORE_COMMENTS_EXTRA", hasMoreComments);
            // Uses request code 1 like the editor, so onActivityResult refetches after either
            // screen returns RESULT_OK.
            startActivityForResult(intent, 1);
        }
    };

    private final ReviewItemView.ContentListener closeListener = new ReviewItemView.ContentListener() {
        @Override
        public void onContentReady() {
            // When the review view reports ready and the screen was opened from an unread entry,
            // the review is returned with RESULT_OK; if the view reports failure, the screen
            // closes.
            if (getIntent().getBooleanExtra("FROM_UNREAD_EXTRA", false)) {
                Intent result = new Intent();
                result.putExtra("REVIEW_ITEM_EXTRA", reviewInfo);
                setResult(RESULT_OK, result);
            }
        }

        @Override
        public void onContentFailed() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = findViewById(ResourceIds.titleText);
        titleView.setText(StringIds.reviewDetailTitle);
        replyInput = findViewById(ResourceIds.replyInput);
        replyInput.setOnClickListener(clickListener);
        reviewContainer = findViewById(ResourceIds.reviewContainer);
        commentsHeader = findViewById(ResourceIds.commentsHeader);
        viewAllButton = findViewById(ResourceIds.viewAllComments);
        emptyIcon = findViewById(ResourceIds.emptyIcon);
        emptyText = findViewById(ResourceIds.emptyText);
        progressView = findViewById(ResourceIds.progressView);
        viewAllButton.setOnClickListener(clickListener);
        commentList = findViewById(ResourceIds.commentList);
        closeButton = findViewById(ResourceIds.closeButton);
        closeButton.setOnClickListener(clickListener);

        // Place id comes from saved preferences here, not from the intent.
        placeId = getSharedPreferences("userDetails", Context.MODE_PRIVATE)
            .getString("user_placeid", "");
        userId = PreferenceStore.getInstance().getString(this, "userDetails", "uid");

        // The adapter starts empty and gets its items from updateCommentList.
        commentAdapter = new ReviewCommentAdapter(new ArrayList<>(), userId, null, this);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setAdapter(commentAdapter);

        Intent intent = getIntent();
        reviewInfo = intent.getParcelableExtra("REVIEW_ITEM_EXTRA");
        if (reviewInfo != null) {
            // A passed review is drawn and its comments requested at once; reloadReview then
            // refreshes the header silently in the background.
            showReviewHeader();
            fetchComments();
            reloadReview(reviewInfo.getAid());
        } else {
            // A missing id defaults to 0, which loadReviewInfo then requests as "0".
            int reviewId = intent.getIntExtra("REVIEW_ID_EXTRA", 0);
            boolean isCorrectUser = intent.getBooleanExtra("IS_CORRECT_USER_EXTRA", false);
            if (isCorrectUser) {
                loadReviewInfo(String.valueOf(reviewId), false);
            } else {
                showLoadErrorDialog();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityMemberReviewDetail;
    }

    private void showReviewHeader() {
        // Responses can arrive after the activity is finishing or destroyed; this skips adding
        // views then.
        if (CommonUtils.either(isFinishing(), isDestroyed())) {
            return;
        }
        reviewContainer.removeAllViews();
        ReviewItemView reviewView = new ReviewItemView(this, reviewInfo, themeMode, closeListener);
        reviewContainer.addView(reviewView);
    }

    // Shows at most three comments here; the rest is reached through "view all"
    private void updateCommentList() {
        commentsHeader.setVisibility(View.VISIBLE);
        List<ReviewCommentItem> sublist;
        boolean showViewAll = false;
        if (comments.isEmpty()) {
            sublist = new ArrayList<>();
            setEmptyStateVisible(true);
            commentList.setVisibility(View.GONE);
        } else {
            setEmptyStateVisible(false);
            commentList.setVisibility(View.VISIBLE);
            // With 5 comments, the first three are shown and "view all" appears whatever
            // hasMoreComments says; with 2 comments and hasMore true, both are shown and "view
            // all" still appears.
            if (comments.size() > 3) {
                sublist = new ArrayList<>(comments.subList(0, 3));
                showViewAll = true;
            } else {
                sublist = new ArrayList<>(comments);
                showViewAll = hasMoreComments;
            }
        }
        // The adapter gets its own list object, so later changes to comments do not reach it until
        // the next update.
        commentAdapter.setItems(sublist);
        viewAllButton.setVisibility(showViewAll ? View.VISIBLE : View.GONE);
    }

    private void fetchComments() {
        if (reviewInfo == null || placeId == null || placeId.isEmpty()) {
            return;
        }

        // By the arguments onLoadReplies passes, the last two values are a paging cursor and a
        // parent id; "0" for both asks for the first page of top-level comments.
        new ReviewCommentsRequest(stringProvider, placeId, reviewInfo.getAid(), themeMode, "0", "0")
            .run(new RequestCallback() {
                @Override
                public void onStart() {
                    if (progressView != null) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    // While loading, the empty state, list and "view all" are all hidden; only the
                    // progress view shows.
                    setEmptyStateVisible(false);
                    commentList.setVisibility(View.GONE);
                    viewAllButton.setVisibility(View.GONE);
                }

                @Override
                public void onData(Object data, boolean fromCache) {
                    ReviewCommentsResponse response = (ReviewCommentsResponse) data;
                    comments.clear();
                    if (response.getComments() != null) {
                        comments.addAll(response.getComments());
                    }
                    // isHasMore may return null, which Boolean.TRUE.equals treats as false.
                    hasMoreComments = Boolean.TRUE.equals(response.isHasMore());
                    updateCommentList();
                    // A thread id returned by the editor is copied and cleared before use, so
                    // later fetches do not reload that thread again.
                    if (!TextUtils.isEmpty(threadRootCommentId)) {
                        String rootId = threadRootCommentId;
                        String pendingParentId = parentCommentId;
                        threadRootCommentId = null;
                        parentCommentId = null;
                        loadThreadReplies(rootId, pendingParentId);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // A failed fetch shows the empty state rather than keeping older comments.
                    comments.clear();
                    hasMoreComments = false;
                    updateCommentList();
                }

                @Override
                public void onFinish() {
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                }
            });
    }

    private void reloadReview(String reviewId) {
        if (TextUtils.isEmpty(reviewId)) {
            return;
        }
        loadReviewInfo(reviewId, true);
    }

    /**
     * Silent mode ignores failures and merges new data into the current review. Otherwise a
     * failure goes to BaseCallback's handling and closes the screen, while data replaces the
     * review and loads its comments.
     */
    private void loadReviewInfo(final String reviewId, final boolean silent) {
        new ReviewInfoRequest(stringProvider, reviewId).run(new BaseCallback(this) {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int code, String message) {
                if (silent) {
                    return;
                }
                super.onFailure(code, message);
                finish();
            }

            @Override
            public void onData(Object data, boolean fromCache) {
                ReviewInfoResponse resp = (ReviewInfoResponse) data;
                ReviewInfo reviewHeader = resp.getReviewHeader();
                // A response without a header leaves the screen as it is.
                if (reviewHeader == null) {
                    return;
                }

                // The existing object is updated in place and only the header is redrawn; comments
                // were already requested in onCreate.
                if (silent && MemberReviewDetailActivity.this.reviewInfo != null) {
                    if (MemberReviewDetailActivity.this.reviewInfo instanceof ReviewItem) {
                        ((ReviewItem) MemberReviewDetailActivity.this.reviewInfo).mergeFrom(reviewHeader);
                    } else {
                        MemberReviewDetailActivity.this.reviewInfo.mergeFrom(reviewHeader);
                    }
                    showReviewHeader();
                    return;
                }

                MemberReviewDetailActivity.this.reviewInfo = reviewHeader;
                showReviewHeader();
                fetchComments();
            }
        });
    }

    /**
     * Loads the first page of replies under parentId and replaces the children of that comment
     * wherever it sits in the tree. Nothing changes if the comment is no longer found.
     */
    private void loadReplies(String parentId) {
        if (TextUtils.isEmpty(parentId) || reviewInfo == null || TextUtils.isEmpty(placeId)) {
            return;
        }

        new ReviewCommentsRequest(stringProvider, placeId, reviewInfo.getAid(), themeMode, "0", parentId)
            .run(new RequestCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onData(Object data, boolean fromCache) {
                    ReviewCommentsResponse response = (ReviewCommentsResponse) data;
                    if (response.getComments() == null) {
                        return;
                    }
                    ReviewCommentItem parentItem = findCommentInList(comments, parentId);

                    if (parentItem == null) {
                        return;
                    }
                    parentItem.setComments(new ArrayList<>(response.getComments()));
                    parentItem.setHasMore(Boolean.TRUE.equals(response.isHasMore()));
                    updateCommentList();
                }

                @Override
                public void onFailure(int code, String message) {
                }

                @Override
                public void onFinish() {
                }
            });
    }

    /**
     * Example: replying to reply R under top-level P returns parent R and root P. fetchComments
     * then calls loadThreadReplies(P, R), which fills P's replies and then loads R's. Replying to
     * P itself returns P for both ids, so only P's replies load.
     */
    private void loadThreadReplies(String parentId, String focusCommentId) {
        if (TextUtils.isEmpty(parentId) || reviewInfo == null || TextUtils.isEmpty(placeId)) {
            return;
        }

        new ReviewCommentsRequest(stringProvider, placeId, reviewInfo.getAid(), themeMode, "0", parentId)
            .run(new RequestCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onData(Object data, boolean fromCache) {
                    ReviewCommentsResponse response = (ReviewCommentsResponse) data;
                    if (response.getComments() == null) {
                        return;
                    }
                    ReviewCommentItem parentItem = findCommentInList(comments, parentId);

                    if (parentItem != null) {
                        parentItem.setComments(new ArrayList<>(response.getComments()));
                        parentItem.setHasMore(Boolean.TRUE.equals(response.isHasMore()));
                        updateCommentList();
                    }

                    // A reply to a nested comment also needs that comment's own replies
                    if (!TextUtils.isEmpty(focusCommentId) && !TextUtils.equals(focusCommentId, parentId)) {
                        // This runs after P's replies are in the tree, so findCommentInList can
                        // reach the nested comment to attach its replies.
                        loadReplies(focusCommentId);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                }

                @Override
                public void onFinish() {
                }
            });
    }

    private void setEmptyStateVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (emptyIcon != null) {
            emptyIcon.setVisibility(visibility);
        }
        if (emptyText != null) {
            emptyText.setVisibility(visibility);
        }
    }

    /**
     * Depth-first search through each comment and its nested replies, returning the first id
     * match; a null list or empty id gives null.
     */
    private static ReviewCommentItem findCommentInList(List<ReviewCommentItem> items, String commentId) {
        if (items == null || TextUtils.isEmpty(commentId)) {
            return null;
        }
        for (ReviewCommentItem item : items) {
            if (TextUtils.equals(commentId, item.getCommentId())) {
                return item;
            }
            ReviewCommentItem child = findCommentInList(item.getComments(), commentId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * A null replyTo opens the editor for a top-level comment; a reply target without an id opens
     * nothing.
     */
    private void openCommentEditor(ReviewCommentItem replyTo) {
        Intent intent = new Intent(this, MemberReviewCommentActivity.class);
        intent.putExtra("REVIEW_ITEM_EXTRA", reviewInfo);
        intent.putExtra("PLACE_ID_EXTRA", placeId);
        if (replyTo != null) {
            String commentId = replyTo.getCommentId();
            if (TextUtils.isEmpty(commentId)) {
                return;
            }
            intent.putExtra("PARENT_COMMENT_ID_EXTRA", commentId);
            intent.putExtra("PARENT_COMMENT_NAME_EXTRA", replyTo.getUserName());
            String parentId = replyTo.getParentCommentId();
            // An empty or "0" parent means replyTo is top-level and is its own root: id "42" with
            // parent "0" gives root "42", while id "57" with parent "42" gives root "42".
            String root = TextUtils.isEmpty(parentId) || TextUtils.equals("0", parentId) ? commentId : parentId;
            intent.putExtra("THREAD_ROOT_COMMENT_ID_EXTRA", root);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result data may be null; the comment list is still refetched, just without reloading a
        // thread.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                threadRootCommentId = data.getStringExtra("THREAD_ROOT_COMMENT_ID_EXTRA");
                parentCommentId = data.getStringExtra("PARENT_COMMENT_ID_EXTRA");
            }
            fetchComments();
        }
    }

    @Override
    public void onReplyClick(ReviewCommentItem comment) {
        openCommentEditor(comment);
    }

    @Override
    public void onChatClick(ReviewCommentItem comment) {
        Intent intent = new Intent(this, InboxChatActivity.class);
        Bundle extra = new Bundle();
        extra.putString("com.bookfun.member.FRIEND_AVATAR_EXTRA", comment.getUserAvatarMd());
        try {
            // A null or non-numeric user id is sent as 0.
            int userIdValue = comment.getUserId() == null ? 0 : Integer.parseInt(comment.getUserId());
            extra.putInt("com.bookfun.member.FRIEND_ID_EXTRA", userIdValue);
        } catch (NumberFormatException e) {
            extra.putInt("com.bookfun.member.FRIEND_ID_EXTRA", 0);
        }
        extra.putString("com.bookfun.member.FRIEND_NAME_EXTRA", comment.getUserName());
        if (!TextUtils.isEmpty(placeId)) {
            // The place id is added only when it is non-empty.
            extra.putString("ref_pid", placeId);
        }
        intent.putExtras(extra);
        startActivity(intent);
    }

    @Override
    public void onLoadReplies(ReviewCommentItem comment) {
        // The paging cursor is the id of the last loaded reply, or "0" when none are loaded yet,
        // to fetch the first page.
        String lastCommentId = "0";
        List<ReviewCommentItem> existing = comment.getComments();
        if (existing != null && !existing.isEmpty()) {
            ReviewCommentItem last = existing.get(existing.size() - 1);
            if (last.getCommentId() != null) {
                lastCommentId = last.getCommentId();
            }
        }

        String parentId = comment.getCommentId() != null ? comment.getCommentId() : "0";
        new ReviewCommentsRequest(stringProvider, placeId, reviewInfo.getAid(), themeMode, lastCommentId, parentId)
            .run(new RequestCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onData(Object data, boolean fromCache) {
                    ReviewCommentsResponse response = (ReviewCommentsResponse) data;
                    if (response.getComments() == null) {
                        return;
                    }
                    List<ReviewCommentItem> newItems = response.getComments();
                    List<ReviewCommentItem> current = comment.getComments();
                    if (current == null) {
                        current = new ArrayList<>();
                    }
                    // New replies are appended to the comment's existing list, so earlier pages
                    // stay in place.
                    current.addAll(newItems);
                    comment.setComments(current);
                    comment.setHasMore(Boolean.TRUE.equals(response.isHasMore()));
                    // This redraws the adapter directly without updateCommentList, so the
                    // three-comment slice and "view all" state stay unchanged.
                    commentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int code, String message) {
                }

                @Override
                public void onFinish() {
                }
            });
    }

    private void showLoadErrorDialog() {
        // The dialog cannot be cancelled, so its only button is the way out, and that button
        // finishes the screen.
        new AlertDialog.Builder(this)
            .setTitle(getString(StringIds.errorDialogTitle))
            .setMessage(getString(StringIds.errorDialogMessage))
            .setCancelable(false)
            .setPositiveButton(getString(StringIds.errorDialogButton), (dialog, which) -> onExitConfirmed(dialog, which))
            .show();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }
}
