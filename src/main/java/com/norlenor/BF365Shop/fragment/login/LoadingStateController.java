/*
 * Swaps a primary action view for a progress view while work runs, disables a secondary view and
 * any extra views, then restores them all when loading ends. setLoading can be called from any
 * thread: off the main thread, the change is posted through the primary view. Calls that repeat
 * the current state are ignored, so the enabled state saved on entering loading is the one
 * restored on leaving it.
 */
package com.norlenor.BF365Shop.fragment.login;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.res.DrawableIds;

final class LoadingStateController {
    private final View primaryView;
    /**
     * Members
     */
    private final View loadingView;
    private final View secondaryView;
    private final View[] extraViews;
    /**
     * String resource for the primary view's idle text; when it is non-null, the text is cleared
     * during loading and put back only if the view is a Button.
     */
    private final Integer idleText;
    /**
     * Fixed at construction; it picks the image-button path, which hides the button and styles its
     * parent instead.
     */
    private final boolean isImageButton;
    private boolean loading;
    /**
     * Enabled state of the primary view, captured on the transition into loading and restored on
     * the way out.
     */
    private boolean wasEnabled;

    LoadingStateController(View primaryView, View loadingView, View secondaryView, Integer idleText, View... extraViews) {
        this.primaryView = primaryView;
        this.loadingView = loadingView;
        this.secondaryView = secondaryView;
        // A null varargs array becomes empty, so both loops below can run without a null check.
        this.extraViews = extraViews == null ? new View[0] : extraViews;
        this.idleText = idleText;
        this.isImageButton = primaryView instanceof ImageButton;
    }

    boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        // Posting through the primary view keeps every view change on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            primaryView.post(() -> applyLoadingStateOnMain(loading));
            return;
        }
        applyLoadingState(loading);
    }

    private void applyLoadingStateOnMain(boolean loading) {
        applyLoadingState(loading);
    }

    /**
     * Main logic
     */
    private void applyLoadingState(boolean loading) {
        // Without this guard, a second setLoading(true) would capture wasEnabled again and
        // overwrite the saved state.
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;

        if (loading) {
            wasEnabled = primaryView.isEnabled();
            // Only clicks are blocked; the enabled state is left as it was so it can be restored
            // later.
            primaryView.setClickable(false);

            if (isImageButton) {
                // The button becomes invisible, so its parent gets the loading background; on the
                // way out, that parent background is set to null rather than restored.
                ViewGroup loadingParent = primaryView.getParent() instanceof ViewGroup ? (ViewGroup) primaryView.getParent() : null;
                if (loadingParent != null) {
                    loadingParent.setBackgroundResource(DrawableIds.loadingButtonBackground);
                }

                primaryView.setVisibility(View.INVISIBLE);
            } else {
                if (primaryView instanceof TextView && idleText != null) {
                    ((TextView) primaryView).setText("");
                    // The text is cleared while the view is kept enabled.
                    primaryView.setEnabled(true);
                }
            }

            loadingView.setVisibility(View.VISIBLE);
            // Brought to front and relaid out so the progress view draws over the hidden or blank
            // primary view.
            loadingView.bringToFront();
            loadingView.requestLayout();
            loadingView.invalidate();

            if (secondaryView != null) {
                // The secondary view is dimmed to 40% and blocked; on the way out it returns to
                // full opacity.
                secondaryView.setAlpha(0.4f);
                secondaryView.setClickable(false);
                secondaryView.setEnabled(false);
            }

            for (View view : extraViews) {
                if (view == null) continue;
                view.setClickable(false);
                view.setEnabled(false);
            }
        } else {
            loadingView.setVisibility(View.GONE);
            primaryView.setClickable(true);

            if (isImageButton) {
                ViewGroup loadingParent = primaryView.getParent() instanceof ViewGroup ? (ViewGroup) primaryView.getParent() : null;
                if (loadingParent != null) {
                    loadingParent.setBackground(null);
                }

                primaryView.setVisibility(View.VISIBLE);
                ((ImageButton) primaryView).setImageResource(DrawableIds.actionButtonIcon);
                primaryView.setEnabled(wasEnabled);
            } else {
                // Only a Button gets its idle text back; any other TextView keeps the empty text
                // set on entry.
                if (primaryView instanceof Button && idleText != null) {
                    ((Button) primaryView).setText(idleText);
                    primaryView.setEnabled(wasEnabled);
                } else {
                    primaryView.setEnabled(wasEnabled);
                }
            }

            if (secondaryView != null) {
                // Secondary and extra views are set enabled and clickable unconditionally; their
                // earlier state is not saved.
                secondaryView.setAlpha(1.0f);
                secondaryView.setClickable(true);
                secondaryView.setEnabled(true);
            }

            for (View view : extraViews) {
                if (view == null) {
                    continue;
                }

                view.setClickable(true);
                view.setEnabled(true);
            }
        }
    }
}
