/*
 * Load-more footer for the quick-adapter library that maps its loading, end and fail states onto
 * views in a custom layout.
 */
package app.ui.adapter;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import app.res.LayoutIds;
import app.res.ResourceIds;

public class LoadMoreFooter extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return LayoutIds.layoutLoadMore;
    }

    @Override
    protected int getLoadingViewId() {
        return ResourceIds.loadMoreLoading;
    }

    @Override
    protected int getLoadEndViewId() {
        return ResourceIds.loadMoreEnd;
    }

    /**
     * The fail state reuses the load-end view, so a failed load looks the same as reaching the
     * end.
     */
    @Override
    protected int getLoadFailViewId() {
        return ResourceIds.loadMoreEnd;
    }
}
