package tree;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a tree of TreeNodes as a flat list: each top-level node, and below every expanded node its
 * children, depth first. A row is inflated and bound by the binder whose layout id matches the
 * node's content. Tapping a row with children expands or collapses it.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<TreeNode> nodes;
    private final List<? extends MainThreadHelper> binders;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends MainThreadHelper> binders) {
        this.nodes = nodes;
        this.binders = binders;
        refreshDisplayNodes();
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /**
     * The nodes shown now, in list order.
     */
    public Iterator<TreeNode> getDisplayNodesIterator() {
        return displayNodes.iterator();
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).createViewHolder(view);
    }

    /**
     * The row click is set before the binder runs, so a binder may replace it with its own.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(view -> onRowClick(holder));
        TreeNode node = displayNodes.get(position);
        binderFor(node.getContent().getLayoutId()).bindView(holder, position, node);
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    /**
     * The listener's onClick decides whether the row toggles; without a listener it does.
     */
    private void onRowClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        TreeNode node = displayNodes.get(position);
        if (onTreeNodeListener != null && !onTreeNodeListener.onClick(node, holder)) {
            return;
        }
        if (node.getChildren().isEmpty()) {
            return;
        }
        boolean expanded = node.toggle();
        refreshDisplayNodes();
        notifyDataSetChanged();
        if (onTreeNodeListener != null) {
            onTreeNodeListener.onToggle(expanded, holder);
        }
    }

    private MainThreadHelper binderFor(int layoutId) {
        for (MainThreadHelper binder : binders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        throw new IllegalStateException("No binder for layout " + layoutId);
    }

    private void refreshDisplayNodes() {
        displayNodes.clear();
        for (TreeNode node : nodes) {
            addDisplayNode(node);
        }
    }

    private void addDisplayNode(TreeNode node) {
        displayNodes.add(node);
        if (node.isExpanded()) {
            for (TreeNode child : node.getChildren()) {
                addDisplayNode(child);
            }
        }
    }

    public interface OnTreeNodeListener {
        /**
         * Returns true to let a row with children expand or collapse.
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }
}
