package app.databinding;

import android.view.View;

/**
 * Handle to the controls panel included in the chart detail layout. The panel's contents are
 * not looked up; bind only checks that its root was given.
 */
public final class ControlsPanelBinding {

    private final View rootView;

    private ControlsPanelBinding(View rootView) {
        this.rootView = rootView;
    }

    public static ControlsPanelBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ControlsPanelBinding(rootView);
    }
}
