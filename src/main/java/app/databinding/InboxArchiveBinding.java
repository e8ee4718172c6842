package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.util.ViewFinder;

/**
 * Typed handles to the archived-conversations layout: the list, the text shown when it is empty
 * and the divider shown with the list. Every field is non-null after bind.
 */
public final class InboxArchiveBinding {

    private final LinearLayout rootLayout;

    public final RecyclerView recyclerView;
    public final View emptyView;
    public final View loadingIndicator;

    private InboxArchiveBinding(
            LinearLayout rootLayout,
            RecyclerView recyclerView,
            View emptyView,
            View loadingIndicator
    ) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.loadingIndicator = loadingIndicator;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static InboxArchiveBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        final View root = inflater.inflate(LayoutIds.fragment_inbox_archive, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static InboxArchiveBinding bind(View rootView) {
        int viewId = ResourceIds.recyclerView;

        // Lookups stop at the first missing view so that its ID is reported.
        missingView:
        {
            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildView(rootView, viewId);

            if (recyclerView == null) break missingView;

            viewId = ResourceIds.emptyView;

            View emptyView = ViewFinder.findChildView(rootView, viewId);

            if (emptyView == null) break missingView;

            viewId = ResourceIds.loadingIndicator;

            View loadingIndicator = ViewFinder.findChildView(rootView, viewId);

            if (loadingIndicator == null) break missingView;

            // A layout whose root is not a LinearLayout throws ClassCastException here.
            return new InboxArchiveBinding(
                    (LinearLayout) rootView,
                    recyclerView,
                    emptyView,
                    loadingIndicator
            );
        }

        final String missingId = rootView.getResources().getResourceName(viewId);

        throw new java.lang.NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
