/*
 * Signed number entry: an EditText holds the magnitude while plus and minus buttons choose the
 * sign, which is kept in positive. updateSign is the one place that changes the sign and restyles
 * both buttons so that one looks selected. getValue combines the text and the sign, and setValue
 * and clear set both together.
 */
package com.norlenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.ResourceIds;
import app.res.LayoutIds;
import app.res.StyleableIds;

public class NumberInputText extends ConstraintLayout implements View.OnClickListener {

    private TextView plusButton;
    private TextView minusButton;

    private EditText valueInput;

    private boolean positive = true;

    private void updateSign(boolean positive) {
        this.positive = positive;

        minusButton.setBackgroundResource(this.positive ? DrawableIds.bg_minus_normal : DrawableIds.bg_minus_selected);
        minusButton.setTextColor(getResources().getColor(this.positive ? ColorIds.sign_text_normal : ColorIds.sign_text_selected));

        plusButton.setBackgroundResource(this.positive ? DrawableIds.bg_plus_selected : DrawableIds.bg_plus_normal);
        plusButton.setTextColor(getResources().getColor(this.positive ? ColorIds.sign_text_selected : ColorIds.sign_text_normal));
    }

    public NumberInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.view_number_input_text, this, true);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.NumberInputText);

        String hint = a.getString(StyleableIds.NumberInputText_hint);

        a.recycle();

        plusButton = findViewById(ResourceIds.btn_positive);

        minusButton = findViewById(ResourceIds.btn_negative);
        minusButton.setOnClickListener(this);

        plusButton.setOnClickListener(this);

        valueInput = findViewById(ResourceIds.et_value);

        // The hint attribute is applied only when it is present and non-empty; otherwise the
        // EditText keeps the hint it was inflated with.
        if (!TextUtils.isEmpty(hint)) {
            valueInput.setHint(hint);
        }
    }

    public double getValue() {
        String v = valueInput.getText().toString();
        // Empty text reads as 0; otherwise the trimmed text is parsed and negated when minus is
        // chosen, so "2.5" with minus gives -2.5. Text that Double.parseDouble cannot read throws
        // NumberFormatException.
        if (TextUtils.isEmpty(v)) {
            return 0f;
        } else {
            double i = Double.parseDouble(v.trim());
            return positive ? i : -i;
        }
    }

    @Override
    public void onClick(View view) {
        // A click on plus chooses positive; a click on minus, the only other view with this
        // listener, chooses negative.
        updateSign(view.equals(plusButton));
    }

    public void setValue(int v) {
        // Magnitude and sign are stored apart: -7 shows "7" with minus chosen, and 0 counts as
        // positive.
        valueInput.setText(String.valueOf(Math.abs(v)));
        updateSign(v >= 0);
    }

    public void addTextWatcher(TextWatcher watcher) {
        valueInput.addTextChangedListener(watcher);
    }

    public void clear() {
        valueInput.setText("");

        updateSign(true);
    }
}
