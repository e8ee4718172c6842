package app.ui.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norlenor.BF365Shop.model.review.ReviewItem;

import java.util.ArrayList;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * The shop's reviews, newest first as the list holds them: writer, date, title, stars (a ranking
 * of 10 is five stars, as in ReviewItemView), the text and a dot while the owner has not read it.
 * With load-more on, a last row asks the listener for the next page once it comes into view.
 */
public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_REVIEW = 0;
    private static final int TYPE_LOAD_MORE = 1;

    private final Activity activity;
    /** Held, not copied: the screen refills it in place and notifies. */
    private final ArrayList<ReviewItem> items;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean showLoadMore;

    public ReviewAdapter(Activity activity, ArrayList<ReviewItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Takes effect with the caller's next notify. */
    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    @Override
    public int getItemCount() {
        return items.size() + (showLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_REVIEW : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_REVIEW ? LayoutIds.item_member_review : LayoutIds.item_review_comment_loading;
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            // Posted, since the listener starts a request and the list must not change mid-layout.
            if (loadMoreListener != null) {
                holder.itemView.post(loadMoreListener::onLoadMore);
            }
            return;
        }
        ReviewItem item = items.get(position);
        View view = holder.itemView;
        ImageView avatar = view.findViewById(ResourceIds.reviewAvatar);
        if (!activity.isDestroyed()) {
            Glide.with(activity).load(item.getImageUrl()).placeholder(DrawableIds.avatarPlaceholder)
                    .error(DrawableIds.avatarPlaceholder).into(avatar);
        }
        ((TextView) view.findViewById(ResourceIds.reviewUserName)).setText(item.getUsername());
        ((TextView) view.findViewById(ResourceIds.reviewDate)).setText(item.getPostedDate());
        ((TextView) view.findViewById(ResourceIds.reviewTitle)).setText(item.getTitle());
        ((RatingBar) view.findViewById(ResourceIds.reviewRating)).setRating(item.getRanking() / 2.f);
        ((TextView) view.findViewById(ResourceIds.reviewContent)).setText(item.getContent());
        view.findViewById(ResourceIds.reviewUnreadDot)
                .setVisibility(item.getChecked() == ReviewItem.UNREAD_STATUS ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
}
