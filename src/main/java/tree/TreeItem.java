package tree;

/**
 * The content of a TreeNode. The layout id names the row layout, and TreeViewAdapter hands the
 * row to the binder whose getLayoutId returns the same id.
 */
public interface TreeItem {
    int getLayoutId();
}
