/*
 * Gives typed access to the views of the dialog_selno_nor layout. inflate builds the tree and
 * calls bind, which looks up six views in a fixed order inside a labelled block. The first lookup
 * that returns null breaks out of the block, and the code after it throws with that view's id.
 * When all six are found, the block returns the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.util.ViewFinder;

/**
 * Typed handles to the fun-dollar purchase sheet: the plan list with its pay and close buttons,
 * and the view shown while the store is still handling a transaction, with its back button.
 */
public final class SelnoNorBinding {

    private final FrameLayout rootLayout;

    public final View contentLayout;
    public final RecyclerView planList;
    public final View payButton;
    public final View closeButton;
    public final View processingLayout;
    public final View backButton;

    private SelnoNorBinding(FrameLayout rootLayout, View contentLayout, RecyclerView planList, View payButton,
                            View closeButton, View processingLayout, View backButton) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.planList = planList;
        this.payButton = payButton;
        this.closeButton = closeButton;
        this.processingLayout = processingLayout;
        this.backButton = backButton;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static SelnoNorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        final View root = inflater.inflate(LayoutIds.dialog_selno_nor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SelnoNorBinding bind(View rootView) {
        // viewId always holds the id being looked up, set just before each lookup, so after a
        // break it still names the missing view. For example, a missing pay button leaves
        // ResourceIds.payButton here.
        int viewId = ResourceIds.planContentLayout;

        // Lookups stop at the first missing view so that its ID is reported.
        missingView:
        {
            View contentLayout = ViewFinder.findChildView(rootView, viewId);
            if (contentLayout == null) break missingView;

            viewId = ResourceIds.planList;
            // A view under this id that is not a RecyclerView throws ClassCastException here
            // instead of the missing-view exception.
            RecyclerView planList = (RecyclerView) ViewFinder.findChildView(rootView, viewId);
            if (planList == null) break missingView;

            viewId = ResourceIds.payButton;
            View payButton = ViewFinder.findChildView(rootView, viewId);
            if (payButton == null) break missingView;

            viewId = ResourceIds.planCloseButton;
            View closeButton = ViewFinder.findChildView(rootView, viewId);
            if (closeButton == null) break missingView;

            viewId = ResourceIds.processingLayout;
            View processingLayout = ViewFinder.findChildView(rootView, viewId);
            if (processingLayout == null) break missingView;

            viewId = ResourceIds.processingBackButton;
            View backButton = ViewFinder.findChildView(rootView, viewId);
            if (backButton == null) break missingView;

            // The root is cast only after all children were found; a root that is not a
            // FrameLayout throws ClassCastException.
            return new SelnoNorBinding((FrameLayout) rootView, contentLayout, planList, payButton,
                    closeButton, processingLayout, backButton);
        }

        // Reached only through a break, since the block otherwise returns. getResourceName turns
        // the int id into its resource name for the message.
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
