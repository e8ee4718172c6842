package app.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View lookup used by the view-binding classes: finds a view by id below the root's children,
 * returning null when no child holds it.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View findChildView(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
