/*
 * RelativeLayout that inflates a fixed layout resource into itself when constructed, so the
 * inflated views become its children.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.res.LayoutIds;

public class InflatedLayout extends RelativeLayout {

    public InflatedLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutIds.layoutInflated, this, true);
    }
}
