/*
 * A stepper widget that inflates a layout holding add and subtract buttons and a text view. It
 * keeps an int value that starts at defaultValue and moves it by one per click, within the
 * minValue–maxValue range read from XML attributes. The constructor reads the attributes before
 * calling init(), because init() copies defaultValue into value and shows it.
 */
package com.norlenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StyleableIds;

public class AddAndSubtractView extends LinearLayout implements View.OnClickListener {

    private final LayoutInflater inflater;

    private View addButton;
    private View minusButton;
    private TextView valueView;

    private int value;

    private int maxValue = Integer.MAX_VALUE;

    private int minValue = 0;

    private int defaultValue = 0;

    public AddAndSubtractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.AddAndSubtractView);

        maxValue = a.getInt(StyleableIds.AddAndSubtractView_maxValue, Integer.MAX_VALUE);
        minValue = a.getInt(StyleableIds.AddAndSubtractView_minValue, 0);
        defaultValue = a.getInt(StyleableIds.AddAndSubtractView_defaultValue, 0);

        a.recycle();

        init();
    }

    private void init() {

        value = defaultValue;

        View root = inflater.inflate(LayoutIds.view_add_and_subtract, this, true);
        addButton = root.findViewById(ResourceIds.btn_add);
        minusButton = root.findViewById(ResourceIds.btn_subtract);

        valueView = root.findViewById(ResourceIds.tv_value);
        valueView.setText(String.valueOf(value));

        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    public int getValue() {
        return value;
    }

    @Override
    public void onClick(View view) {

        // Only the two buttons are given this listener, so any view that is not the add button is
        // the subtract button.
        if (view.equals(addButton)) {
            // Strict comparisons stop at the bounds: with maxValue 3 and value 3 a click changes
            // nothing, and with value 2 it shows 3.
            if (value < maxValue) {
                value += 1;
                valueView.setText(String.valueOf(value));
            }
        } else {
            if (value > minValue) {
                value -= 1;
                valueView.setText(String.valueOf(value));
            }
        }
    }

    /**
     * Stores and shows the value as given, without the range check that clicks apply; later clicks
     * step from it.
     */
    public void setValue(int value) {
        this.value = value;

        valueView.setText(String.valueOf(value));
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
    }

    public interface OnValueChangeListener {
    }
}
