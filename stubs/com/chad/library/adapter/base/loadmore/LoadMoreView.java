// Stand-in replacing the unavailable BaseRecyclerViewAdapterHelper 2.x library, with only the members the app calls.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The load-more footer of a BaseQuickAdapter: a layout with a loading, a failure and an end view,
 * of which the adapter's current status shows one (two of the ids may be the same view).
 */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** Hides all three views, then shows the one for status (default counts as loading). */
    public void convert(BaseViewHolder holder, int status) {
        holder.setGone(getLoadingViewId(), false).setGone(getLoadFailViewId(), false).setGone(getLoadEndViewId(), false);
        if (status == STATUS_FAIL) holder.setGone(getLoadFailViewId(), true);
        else if (status == STATUS_END) holder.setGone(getLoadEndViewId(), true);
        else holder.setGone(getLoadingViewId(), true);
    }
}
