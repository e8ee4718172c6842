/*
 * Gives typed access to the views of the booking_category layout. inflate builds the tree from
 * LayoutIds.booking_category and passes its root to bind. bind fetches each required view through
 * require and hands them all to the private constructor. A missing view stops bind with an
 * exception, so a returned binding has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Typed handles to the views of the booking_category layout (add or edit one service group).
 */
public final class BookingCategoryBinding {

    /** Handle of the loading overlay block. */
    public static final class Block {
        private final View root;

        Block(View root) {
            this.root = root;
        }

        public View getRoot() {
            return root;
        }
    }

    private final View rootView;
    public final View layoutContainer;
    public final EditText etCategoryServiceCnName;
    public final EditText etCategoryServiceEnName;
    public final Button btnSave;
    public final Block layoutLoading;

    private BookingCategoryBinding(View rootView, View layoutContainer, EditText etCategoryServiceCnName,
                                   EditText etCategoryServiceEnName, Button btnSave, View layoutLoading) {
        this.rootView = rootView;
        this.layoutContainer = layoutContainer;
        this.etCategoryServiceCnName = etCategoryServiceCnName;
        this.etCategoryServiceEnName = etCategoryServiceEnName;
        this.btnSave = btnSave;
        // The overlay is wrapped on construction, so callers reach it as layoutLoading.getRoot().
        this.layoutLoading = new Block(layoutLoading);
    }

    public View getRoot() {
        return rootView;
    }

    public static BookingCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with false gives the root parent's layout parameters without
        // attaching it. The addView below does the attaching, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.booking_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BookingCategoryBinding bind(View root) {
        return new BookingCategoryBinding(root,
                require(root, ResourceIds.layoutContainer),
                require(root, ResourceIds.etCategoryServiceCnName),
                require(root, ResourceIds.etCategoryServiceEnName),
                require(root, ResourceIds.btnSave),
                require(root, ResourceIds.layoutLoading));
    }

    /** The view with this id below root; a missing view fails here, naming the id. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T require(View root, int id) {
        // findViewById searches root and the views below it. A null result becomes an exception
        // naming the id's resource name rather than the raw int.
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // The cast is unchecked here. A view of another type fails with ClassCastException where
        // bind passes it to the constructor, not in this method.
        return (T) view;
    }
}
