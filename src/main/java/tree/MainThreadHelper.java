package tree;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds one kind of tree row for TreeViewAdapter: the rows whose content has this binder's layout
 * id.
 */
public abstract class MainThreadHelper {

    public abstract int getLayoutId();

    /**
     * Called with a view inflated from getLayoutId().
     */
    public abstract ViewHolder createViewHolder(View itemView);

    public abstract void bindView(RecyclerView.ViewHolder holder, int position, TreeNode node);

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
