/*
 * A two-button sign picker: clicking plus or minus calls setSign, which records the choice and
 * swaps backgrounds and text colors so the chosen button looks selected. getSign turns the choice
 * into a prefix string, empty for positive and "-" for negative, so "-" + "5" gives "-5".
 */
package com.norlenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ResourceIds;

public class SignToggleButton extends LinearLayout {

    private TextView positiveView;
    private TextView negativeView;

    private boolean positive;


    public SignToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        positive = true;

        View root = LayoutInflater.from(context).inflate(LayoutIds.view_sign_toggle_button, this, true);

        positiveView = root.findViewById(ResourceIds.btn_positive);
        negativeView = root.findViewById(ResourceIds.btn_negative);

        positiveView.setOnClickListener(clickListener);
        negativeView.setOnClickListener(clickListener);
    }

    /**
     * Initialized before the constructor body runs, so init() attaches a non-null listener; any
     * click that does not come from the plus view selects negative.
     */
    private final View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SignToggleButton.this.setSign(v.equals(positiveView));
        }
    };

    public String getSign() {
        return positive ? "" : "-";
    }

    /**
     * Can be called directly to set the sign in code; it applies the same styling as a click, so
     * the two stay in step.
     */
    public void setSign(boolean positive) {
        this.positive = positive;
        negativeView.setBackgroundResource(this.positive ? DrawableIds.bg_minus_normal : DrawableIds.bg_minus_selected);
        negativeView.setTextColor(getResources().getColor(this.positive ? ColorIds.sign_text_normal : ColorIds.sign_text_selected));

        positiveView.setBackgroundResource(this.positive ? DrawableIds.bg_plus_selected : DrawableIds.bg_plus_normal);
        positiveView.setTextColor(getResources().getColor(this.positive ? ColorIds.sign_text_selected : ColorIds.sign_text_normal));
    }
}
