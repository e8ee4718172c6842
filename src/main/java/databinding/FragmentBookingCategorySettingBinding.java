/*
 * Binds the service-group settings layout. inflate builds the view tree and hands it to bind,
 * which looks up the list, the add button and the loading and error views by id, and fails at once
 * if any is missing. The loading and error views are wrapped in Block, so callers reach only their
 * root view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Typed handles to the views of the fragment_booking_category_setting layout (service groups).
 */
public final class FragmentBookingCategorySettingBinding {

    /** Handle of a plain overlay block (loading or error) of the layout. */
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
    public final RecyclerView rvCategory;
    public final Button btnAdd;
    public final Block layoutLoading;
    public final Block layoutError;

    private FragmentBookingCategorySettingBinding(View rootView, RecyclerView rvCategory, Button btnAdd,
                                                  View layoutLoading, View layoutError) {
        this.rootView = rootView;
        this.rvCategory = rvCategory;
        this.btnAdd = btnAdd;
        this.layoutLoading = new Block(layoutLoading);
        this.layoutError = new Block(layoutError);
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentBookingCategorySettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false and added by hand below, so the parent still supplies
        // the layout params. With attachToParent true, the parent must not be null.
        View root = inflater.inflate(LayoutIds.fragment_booking_category_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBookingCategorySettingBinding bind(View root) {
        // Arguments follow the constructor's order, and each require call takes its type from the
        // constructor parameter it fills.
        return new FragmentBookingCategorySettingBinding(root,
                require(root, ResourceIds.rvCategory),
                require(root, ResourceIds.btnAdd),
                require(root, ResourceIds.layoutLoading),
                require(root, ResourceIds.layoutError));
    }

    /** The view with this id below root; a missing view fails here, naming the id. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T require(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        // The cast is unchecked here. A view of the wrong class fails with a ClassCastException in
        // bind, where the result meets the constructor's parameter type.
        return (T) view;
    }
}
