/*
 * Gives typed access to the two TextViews of the fragment_success layout. inflate builds the tree
 * and calls bind, which looks both views up in order and throws naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.util.ViewFinder;

/**
 * Typed handles to the purchase-success layout: its message and its close button.
 */
public final class SuccessBinding {

    private final LinearLayout rootLayout;

    public final TextView contentText;
    public final TextView actionButton;

    private SuccessBinding(LinearLayout rootLayout, TextView contentText, TextView actionButton) {
        this.rootLayout = rootLayout;
        this.contentText = contentText;
        this.actionButton = actionButton;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static SuccessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        final View root = inflater.inflate(LayoutIds.fragment_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SuccessBinding bind(View rootView) {
        // viewId is set before each lookup, so when the action button is missing the message names
        // ResourceIds.successActionButton, not the content text.
        int viewId = ResourceIds.successContentText;

        // Lookups stop at the first missing view so that its ID is reported.
        missingView:
        {
            TextView contentText = (TextView) ViewFinder.findChildView(rootView, viewId);
            if (contentText == null) break missingView;

            viewId = ResourceIds.successActionButton;
            TextView actionButton = (TextView) ViewFinder.findChildView(rootView, viewId);
            if (actionButton == null) break missingView;

            // A root that is not a LinearLayout throws ClassCastException here, after both
            // children were found.
            return new SuccessBinding((LinearLayout) rootView, contentText, actionButton);
        }

        // Reached only by a break from the block above.
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
