/*
 * A text view with its own selected state and styling. It registers an internal click listener
 * with the superclass and keeps any listener set through setOnClickListener separately, calling it
 * first on each click, so toggling always runs. A click flips the state when the view is
 * toggleable and otherwise always selects; setSelected changes the state from code.
 * setCheckedInternal applies the style and reports real changes to the OnSelectChangeListener with
 * a fromUser flag.
 */
package com.norlenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.StyleIds;

import androidx.core.content.ContextCompat;

public class ToggleTextView extends AppCompatTextView {

    public interface OnSelectChangeListener {
        public void onSelectChange(ToggleTextView view, boolean selected, boolean fromUser);
    }

    private View.OnClickListener externalClickListener;

    private boolean checked = false;

    private boolean toggleable = false;

    private OnSelectChangeListener selectChangeListener;

    public ToggleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, StyleIds.toggleTextViewStyle);

        init();
    }

    public ToggleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        updateStyle(checked, isEnabled());

        super.setOnClickListener(internalClickListener);
    }

    /**
     * Disabled takes priority over selected: a disabled view uses the disabled text color and the
     * normal background whatever its state.
     */
    private void updateStyle(boolean selected, boolean enabled) {

        if (!enabled) {

            setTextColor(ContextCompat.getColor(getContext(), ColorIds.text_disabled));

            setBackgroundResource(DrawableIds.bg_toggle_normal);

        } else {
            if (selected) {
                setTextColor(ContextCompat.getColor(getContext(), ColorIds.toggle_text_selected));

                setBackgroundResource(DrawableIds.bg_toggle_selected);

            } else {
                setTextColor(ContextCompat.getColor(getContext(), ColorIds.text_normal));

                setBackgroundResource(DrawableIds.bg_toggle_normal);
            }
        }
    }

    /**
     * The style is applied in every case. checked is updated only when the state actually
     * differs, and the listener is then told if one is set.
     */
    private void setCheckedInternal(boolean selected, boolean fromUser) {
        updateStyle(selected, isEnabled());

        // For example, a non-toggleable view clicked while already selected is restyled but
        // reports nothing.
        if (checked != selected) {
            checked = selected;
            if (selectChangeListener != null) {
                selectChangeListener.onSelectChange(this, selected, fromUser);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Restyles with the stored state, so enabling the view again restores the selected look.
        updateStyle(checked, enabled);
    }

    private final View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (externalClickListener != null) {
                externalClickListener.onClick(view);
            }

            // When the view is not toggleable, a click can select but never deselect, so
            // deselection comes only from setSelected(false).
            if (toggleable) {
                setCheckedInternal(!checked, true);
            } else {
                setCheckedInternal(true, true);
            }
        }
    };

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        externalClickListener = l;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        selectChangeListener = listener;
    }

    /**
     * Routes to the internal state with fromUser false and does not call View.setSelected, so the
     * view's own selected flag is left unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        setCheckedInternal(selected, false);
    }

    public void setToggle(boolean toggle) {
        this.toggleable = toggle;
    }
}
