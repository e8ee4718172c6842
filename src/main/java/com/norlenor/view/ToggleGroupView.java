/*
 * A wrapping flexbox of ToggleTextView items built from strings, each tagged with its position and
 * kept in toggleViews. In single-choice mode, a user's selection of one item deselects all the
 * others. Multi-choice mode makes every item toggleable so that several can stay selected.
 * deselectOthers calls setSelected, which reports with fromUser false, so it never starts another
 * round of deselection.
 */
package com.norlenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleableIds;

public class ToggleGroupView extends FlexboxLayout {

    private final List<ToggleTextView> toggleViews = new ArrayList<>();

    private boolean multiChoice = false;

    public interface OnToggleViewSelectedListener {
    }

    public ToggleGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.ToggleGroupView);

        multiChoice = a.getBoolean(StyleableIds.ToggleGroupView_multiChoice, false);

        a.recycle();
    }

    private void onToggleChanged(ToggleTextView view, boolean state, boolean fromUser) {
        if (fromUser) {
            int index = (Integer) view.getTag();
            if (multiChoice) {

            } else {
                if (state) {
                    deselectOthers(index);
                }
            }
        }

        if (!multiChoice && fromUser && state) {
            deselectOthers((Integer) view.getTag());
        }
    }

    public ToggleTextView addToggle(String text) {
        return addToggleView(text, false);
    }

    public ToggleTextView addToggleView(String text, boolean toggle) {
        final View toggleView = LayoutInflater.from(getContext()).inflate(LayoutIds.item_toggle_text, null);
        final ToggleTextView toggleTextView = toggleView.findViewById(ResourceIds.toggle_text);
        // The toggle argument makes an item toggleable even in single-choice mode; multiChoice is
        // read here, so changing it later does not alter items already added.
        if (multiChoice || toggle) {
            toggleTextView.setToggle(true);
        }
        toggleTextView.setOnSelectChangeListener((view, selected, fromUser) -> ToggleGroupView.this.onToggleChanged(view, selected, fromUser));
        toggleTextView.setText(text);
        // The tag is the child count before adding, giving 0, 1 and 2 for three items, which
        // matches each item's index in toggleViews as long as only this method adds children.
        toggleTextView.setTag(getChildCount());

        this.addView(toggleView);

        toggleViews.add(toggleTextView);

        return toggleTextView;
    }

    public void clearToggles() {
        // Clearing both the list and the children keeps tags and list indexes aligned, so
        // numbering restarts at 0.
        toggleViews.clear();
        removeAllViews();
    }

    public void deselectOthers(int index) {
        for (int i = 0; i < toggleViews.size(); i++) {
            if (index != i) {
                toggleViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Returns the live list itself.
     */
    public List<ToggleTextView> getToggleTextViews() {
        return toggleViews;
    }

    public void setMultiChoice(boolean choice) {
        this.multiChoice = choice;
    }

    public void setOnToggleViewSelectedListener(OnToggleViewSelectedListener listener) {

    }
}
