/*
 * A NestedScrollView whose height can be capped by a maxHeight attribute or setter. It listens to
 * its own scrolling to notice when the last child's bottom reaches the visible bottom edge.
 */
package com.norlenor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import app.res.StyleableIds;

/**
 * Description: 高级嵌套滑动滚动视图
 */

public class AdvancedNestedScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {

    private int maxHeight = -1;
    private State state = State.IDLE;

    private enum State {IDLE, LOADING, ERROR, FINISHED, NO_MORE}

    public AdvancedNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            final TypedArray extra = context.obtainStyledAttributes(attrs, StyleableIds.AdvancedNestedScrollView);
            maxHeight = extra.getDimensionPixelSize(StyleableIds.AdvancedNestedScrollView_maxHeight, -1);
            extra.recycle();
        }
        setOnScrollChangeListener(this);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Distance from the visible bottom to the last child's bottom; for example, child bottom
        // 1200, height 800 and scrollY 400 give 0.
        if((getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY())) == 0){
            // to bottom
            state = State.IDLE;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // -1 means no cap; otherwise the parent's height spec is replaced with AT_MOST maxHeight,
        // so a 300px cap lets the content use up to 300px.
        if (maxHeight != -1) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int h) {
        maxHeight = h;
    }
}
