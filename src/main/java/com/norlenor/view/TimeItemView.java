/*
 * A LinearLayout that only passes construction to its parent and adds no behavior.
 */
package com.norlenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TimeItemView extends LinearLayout {

    public TimeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
