/*
 * Swaps a RecyclerView between its real adapter and a fixed adapter of six shimmering placeholder
 * rows. The shimmering flag decides whether setAdapter reaches the view now or only records the
 * adapter for hideShimmer to install. The same flag makes repeated showShimmer or hideShimmer
 * calls do nothing.
 */
package com.norlenor.view.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import app.res.LayoutIds;

/**
 * A RecyclerView that shows shimmering placeholder rows while its content loads.
 * showShimmer puts the placeholders in; hideShimmer brings back the adapter set last, including
 * one set while the placeholders showed.
 */
public class ShimmerRecyclerView extends RecyclerView {
    private static final int PLACEHOLDER_ROWS = 6;
    private final ShimmerAdapter shimmerAdapter = new ShimmerAdapter();
    private Adapter contentAdapter;
    private boolean shimmering;

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        contentAdapter = adapter;
        if (!shimmering) {
            super.setAdapter(adapter);
        }
    }

    public void showShimmer() {
        if (!shimmering) {
            shimmering = true;
            super.setAdapter(shimmerAdapter);
        }
    }

    public void hideShimmer() {
        if (shimmering) {
            shimmering = false;
            // If no adapter was ever set, this installs null and the list shows nothing.
            super.setAdapter(contentAdapter);
        }
    }

    private static class ShimmerAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder is an anonymous subclass because ViewHolder is abstract. The inflated row
            // must have a ShimmerLayout as its root, or the casts in bind and recycle fail.
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.item_shimmer_row, parent, false)) {
            };
        }

        /**
         * The animation starts on each bind and stops when the row is recycled, so rows that have
         * left the screen stop animating.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((ShimmerLayout) holder.itemView).startShimmerAnimation();
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            ((ShimmerLayout) holder.itemView).stopShimmerAnimation();
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_ROWS;
        }
    }
}
