/*
 * Gives typed access to the views of the fragment_selno_nor_share layout. inflate builds the tree
 * unattached, adds it to parent only when asked, and calls bind. bind looks up nine views in a
 * fixed order inside a labelled block. A null lookup breaks out to code that throws naming the
 * missing id; otherwise the block returns the binding, so every public field of a returned binding
 * is non-null.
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
 * Typed handles to the two-step share guide: the step label, step one (get WhatsApp Business)
 * and step two (the shop name and link, each with a copy button).
 */
public final class ShopFragmentBinding {

    private final LinearLayout rootLayout;

    public final View contentLayout;
    public final TextView stepText;
    public final View stepOneLayout;
    public final View whatsAppButton;
    public final View stepTwoLayout;
    public final TextView shopNameText;
    public final View copyNameButton;
    public final TextView shopLinkText;
    public final View copyLinkButton;

    private ShopFragmentBinding(LinearLayout rootLayout, View contentLayout, TextView stepText, View stepOneLayout,
                                View whatsAppButton, View stepTwoLayout, TextView shopNameText, View copyNameButton,
                                TextView shopLinkText, View copyLinkButton) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.stepText = stepText;
        this.stepOneLayout = stepOneLayout;
        this.whatsAppButton = whatsAppButton;
        this.stepTwoLayout = stepTwoLayout;
        this.shopNameText = shopNameText;
        this.copyNameButton = copyNameButton;
        this.shopLinkText = shopLinkText;
        this.copyLinkButton = copyLinkButton;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ShopFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with false gives the root parent's layout parameters. When
        // attachToParent is true, parent must be non-null for addView.
        final View root = inflater.inflate(LayoutIds.fragment_selno_nor_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ShopFragmentBinding bind(View rootView) {
        // viewId is replaced just before each lookup, so it names whichever view failed. If both
        // stepText and copyLinkButton are missing, the break happens at stepText and only
        // ResourceIds.shareStepText is reported.
        int viewId = ResourceIds.shareContentLayout;

        // Lookups stop at the first missing view so that its ID is reported.
        missingView:
        {
            View contentLayout = ViewFinder.findChildView(rootView, viewId);
            if (contentLayout == null) break missingView;

            viewId = ResourceIds.shareStepText;
            // Three lookups cast to TextView. A view of another type under one of those ids throws
            // ClassCastException rather than the missing-view exception.
            TextView stepText = (TextView) ViewFinder.findChildView(rootView, viewId);
            if (stepText == null) break missingView;

            viewId = ResourceIds.shareStepOneLayout;
            View stepOneLayout = ViewFinder.findChildView(rootView, viewId);
            if (stepOneLayout == null) break missingView;

            viewId = ResourceIds.whatsAppButton;
            View whatsAppButton = ViewFinder.findChildView(rootView, viewId);
            if (whatsAppButton == null) break missingView;

            viewId = ResourceIds.shareStepTwoLayout;
            View stepTwoLayout = ViewFinder.findChildView(rootView, viewId);
            if (stepTwoLayout == null) break missingView;

            viewId = ResourceIds.shopNameText;
            TextView shopNameText = (TextView) ViewFinder.findChildView(rootView, viewId);
            if (shopNameText == null) break missingView;

            viewId = ResourceIds.copyNameButton;
            View copyNameButton = ViewFinder.findChildView(rootView, viewId);
            if (copyNameButton == null) break missingView;

            viewId = ResourceIds.shopLinkText;
            TextView shopLinkText = (TextView) ViewFinder.findChildView(rootView, viewId);
            if (shopLinkText == null) break missingView;

            viewId = ResourceIds.copyLinkButton;
            View copyLinkButton = ViewFinder.findChildView(rootView, viewId);
            if (copyLinkButton == null) break missingView;

            // The root cast runs after every child was found. So a missing child is reported even
            // when the root is not a LinearLayout, which would otherwise throw ClassCastException
            // here.
            return new ShopFragmentBinding((LinearLayout) rootView, contentLayout, stepText, stepOneLayout,
                    whatsAppButton, stepTwoLayout, shopNameText, copyNameButton, shopLinkText, copyLinkButton);
        }

        // Only a break reaches this point; the message joins the fixed prefix with the resource
        // name of viewId.
        final String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
