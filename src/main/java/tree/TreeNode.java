package tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a tree shown by TreeViewAdapter. A node's children are shown only while it is
 * expanded; a new node starts collapsed.
 */
public class TreeNode {
    private final TreeItem content;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private boolean expanded;

    public TreeNode(TreeItem content) {
        this.content = content;
    }

    public TreeItem getContent() {
        return content;
    }

    /**
     * Never null: a leaf has an empty list.
     */
    public List<TreeNode> getChildren() {
        return children;
    }

    /**
     * Null for a top-level node.
     */
    public TreeNode getParent() {
        return parent;
    }

    /**
     * Appends child under this node and returns the child, so its own children can be added to
     * the returned node.
     */
    public TreeNode addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    public void expand() {
        expanded = true;
    }

    boolean isExpanded() {
        return expanded;
    }

    /**
     * Flips the expanded state and returns the new one.
     */
    boolean toggle() {
        expanded = !expanded;
        return expanded;
    }
}
