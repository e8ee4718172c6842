package adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.norlenor.BF365Shop.model.review.ReviewCommentItem;

import java.util.List;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Comments of a review, one row per top-level comment with its loaded replies below it. A reply
 * button answers the comment or reply it belongs to, a chat button opens a chat with its writer
 * (not shown on the signed-in user's own comments), and a "more replies" button asks for the next
 * replies of a comment that has more. While more comments load, a last row shows a spinner.
 */
public class ReviewCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ReviewCommentListener {
        void onReplyClick(ReviewCommentItem comment);

        void onChatClick(ReviewCommentItem comment);

        void onLoadReplies(ReviewCommentItem comment);
    }

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_LOADING = 1;

    private List<ReviewCommentItem> items;
    private final String userId;
    private final RequestManager imageLoader;
    private final ReviewCommentListener listener;
    private boolean loadingMore;

    /**
     * items is held, not copied: callers change it in place and notify. userId is the signed-in
     * user's id; imageLoader loads the avatars (null: Glide for each row's view).
     */
    public ReviewCommentAdapter(List<ReviewCommentItem> items, String userId, RequestManager imageLoader,
                                ReviewCommentListener listener) {
        this.items = items;
        this.userId = userId;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    public void setItems(List<ReviewCommentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Shows (true) or removes (false) the spinner row after the last comment. */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        if (loadingMore) {
            notifyItemInserted(items.size());
        } else {
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (loadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_COMMENT : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_COMMENT ? LayoutIds.item_review_comment : LayoutIds.item_review_comment_loading;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_COMMENT) {
            bindComment(holder.itemView, items.get(position), true);
        }
    }

    /** Fills one comment view; a top-level comment also gets its replies and "more replies". */
    private void bindComment(View view, ReviewCommentItem comment, boolean topLevel) {
        ImageView avatar = view.findViewById(ResourceIds.commentAvatar);
        RequestManager loader = imageLoader != null ? imageLoader : Glide.with(avatar);
        loader.load(comment.getUserAvatarMd())
                .placeholder(DrawableIds.avatarPlaceholder)
                .error(DrawableIds.avatarPlaceholder)
                .into(avatar);
        ((TextView) view.findViewById(ResourceIds.commentUserName)).setText(comment.getUserName());
        ((TextView) view.findViewById(ResourceIds.commentDate)).setText(comment.getPostedDate());
        ((TextView) view.findViewById(ResourceIds.commentContent)).setText(comment.getContent());
        view.findViewById(ResourceIds.commentReplyButton).setOnClickListener(v -> listener.onReplyClick(comment));
        View chat = view.findViewById(ResourceIds.commentChatButton);
        boolean own = !TextUtils.isEmpty(userId) && TextUtils.equals(userId, comment.getUserId());
        chat.setVisibility(own ? View.GONE : View.VISIBLE);
        chat.setOnClickListener(v -> listener.onChatClick(comment));

        LinearLayout replies = view.findViewById(ResourceIds.commentReplies);
        View moreReplies = view.findViewById(ResourceIds.commentMoreReplies);
        replies.removeAllViews();
        List<ReviewCommentItem> children = comment.getComments();
        if (topLevel && children != null) {
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            for (ReviewCommentItem reply : children) {
                View replyView = inflater.inflate(LayoutIds.item_review_comment, replies, false);
                bindComment(replyView, reply, false);
                replies.addView(replyView);
            }
        }
        replies.setVisibility(replies.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        boolean hasMore = topLevel && Boolean.TRUE.equals(comment.isHasMore());
        moreReplies.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        moreReplies.setOnClickListener(hasMore ? v -> listener.onLoadReplies(comment) : null);
    }
}
