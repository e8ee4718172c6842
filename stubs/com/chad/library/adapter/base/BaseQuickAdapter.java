// Stand-in replacing the unavailable BaseRecyclerViewAdapterHelper 2.x library, with only the members the app calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a data list with one item layout: subclasses fill each row in
 * convert(helper, item). Adapter positions are [header row][data rows][load-more footer]; the
 * positions given to the click listeners and to getItem/remove/addData are data indexes.
 * The footer shows once a load-more listener is set and the list is not empty; binding it in
 * the default state asks the listener for the next page.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x111;
    private static final int LOADING_VIEW = 0x222;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private LoadMoreView mLoadMoreView;
    private int mLoadMoreStatus = LoadMoreView.STATUS_DEFAULT;
    /** Cleared by loadMoreEnd(true): the footer goes away until new data is set. */
    private boolean mNextLoadEnable = true;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    // ---------------------------------------------------------------- data

    public List<T> getData() {
        return mData;
    }

    /** null when the index is outside the data. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Shows another list (kept by reference) and makes load-more available again. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mNextLoadEnable = true;
        mLoadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        addData(mData.size(), newData);
    }

    public void addData(int position, Collection<? extends T> newData) {
        int footer = getLoadMoreViewCount();
        mData.addAll(position, newData);
        if (!footerChanged(footer)) notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
    }

    public void addData(int position, T item) {
        int footer = getLoadMoreViewCount();
        mData.add(position, item);
        if (!footerChanged(footer)) notifyItemInserted(position + getHeaderLayoutCount());
    }

    public void remove(int position) {
        int footer = getLoadMoreViewCount();
        mData.remove(position);
        if (!footerChanged(footer)) notifyItemRemoved(position + getHeaderLayoutCount());
    }

    /** The footer comes and goes with an empty list; then a full redraw keeps positions right. */
    private boolean footerChanged(int footerBefore) {
        if (footerBefore == getLoadMoreViewCount()) return false;
        notifyDataSetChanged();
        return true;
    }

    // ---------------------------------------------------------------- header

    /** Header views stack vertically in one row at position 0. */
    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        if (mHeaderLayout.getChildCount() == 1) notifyItemInserted(0);
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    // ---------------------------------------------------------------- load more

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    /** Turns load-more on; the listener is called on recyclerView's thread when the footer shows. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int footer = getLoadMoreViewCount();
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mNextLoadEnable = true;
        mLoadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        footerChanged(footer);
    }

    /** The page arrived: the footer may ask for the next one when it shows again. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** The page failed: the footer shows the failure and a tap on it retries. */
    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    /** No more pages: gone=true removes the footer, false shows its end view. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) return;
        mLoadMoreStatus = LoadMoreView.STATUS_END;
        if (gone) {
            int position = getLoadMorePosition();
            mNextLoadEnable = false;
            notifyItemRemoved(position);
        } else {
            notifyItemChanged(getLoadMorePosition());
        }
    }

    private void setLoadMoreStatus(int status) {
        if (getLoadMoreViewCount() == 0) return;
        mLoadMoreStatus = status;
        notifyItemChanged(getLoadMorePosition());
    }

    private int getLoadMoreViewCount() {
        return mLoadMoreListener == null || !mNextLoadEnable || mData.isEmpty() ? 0 : 1;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderLayoutCount();
        if (position < header) return HEADER_VIEW;
        return position - header < mData.size() ? 0 : LOADING_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mContext == null) mContext = recyclerView.getContext();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) {
            // A second holder for the header row (change animation) takes the same layout over.
            if (mHeaderLayout.getParent() != null) ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            view = mHeaderLayout;
        } else if (viewType == LOADING_VIEW) {
            view = createLoadMoreView(parent);
            view.setOnClickListener(v -> {
                if (mLoadMoreStatus == LoadMoreView.STATUS_FAIL) setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        return (K) holder;
    }

    /** The LoadMoreView's layout, or without one a centred progress spinner. */
    private View createLoadMoreView(ViewGroup parent) {
        if (mLoadMoreView != null) return LayoutInflater.from(mContext).inflate(mLoadMoreView.getLayoutId(), parent, false);
        FrameLayout box = new FrameLayout(mContext);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(new ProgressBar(mContext), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return box;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW) return;
        if (viewType == LOADING_VIEW) {
            bindLoadMore(holder);
            return;
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int dataPosition = holder.getAdapterPosition() - getHeaderLayoutCount();
                if (dataPosition >= 0 && mOnItemClickListener != null) mOnItemClickListener.onItemClick(this, v, dataPosition);
            });
        }
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    private void bindLoadMore(K holder) {
        if (mLoadMoreStatus == LoadMoreView.STATUS_DEFAULT) {
            mLoadMoreStatus = LoadMoreView.STATUS_LOADING;
            RequestLoadMoreListener listener = mLoadMoreListener;
            // Posted: the listener usually changes the data, which is not allowed during a bind.
            (mRecyclerView != null ? mRecyclerView : holder.itemView).post(() -> {
                if (mLoadMoreListener == listener && mLoadMoreStatus == LoadMoreView.STATUS_LOADING) listener.onLoadMoreRequested();
            });
        }
        if (mLoadMoreView != null) {
            mLoadMoreView.convert(holder, mLoadMoreStatus);
        } else {
            boolean busy = mLoadMoreStatus == LoadMoreView.STATUS_LOADING;
            ((ViewGroup) holder.itemView).getChildAt(0).setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void onChildClicked(BaseViewHolder holder, View view) {
        int dataPosition = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (dataPosition >= 0 && mOnItemChildClickListener != null) mOnItemChildClickListener.onItemChildClick(this, view, dataPosition);
    }
}
