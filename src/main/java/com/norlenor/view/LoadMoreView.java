/*
 * A RelativeLayout that inflates the load-more layout into itself on construction and attaches it;
 * it adds no other behavior.
 */
package com.norlenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.res.LayoutIds;

public class LoadMoreView extends RelativeLayout {
    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.view_load_more, this, true);
    }
}
