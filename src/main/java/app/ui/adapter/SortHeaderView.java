/*
 * Header bar with a single sort text view. It inflates its own layout and forwards a tap on that
 * text to the listener given through setSortListener. The label is set from outside with
 * setSortText.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.res.ResourceIds;

public class SortHeaderView extends ConstraintLayout {
    public interface SortRequestListener {
        void onSortRequested();
    }

    private final TextView sortTextView;
    private SortRequestListener sortListener;

    public SortHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutIds.layoutSortHeader, this, true);
        sortTextView = findViewById(ResourceIds.tvSort);
        sortTextView.setOnClickListener(v -> onSortClicked(v));
    }

    private void onSortClicked(View view) {
        // A listener must be set before the first tap, since this field starts null.
        sortListener.onSortRequested();
    }

    public void setSortListener(SortRequestListener listener) {
        sortListener = listener;
    }

    public void setSortText(String text) {
        sortTextView.setText(text);
    }
}
