/*
 * Drives drag-to-reorder for a grid of shop images through ItemTouchHelper. It allows dragging in
 * all four directions and turns off swiping and long-press drag, so drags must be started with
 * startDrag. Each move is reported to onMoveItem, and the two holders' cover labels are swapped so
 * that position 0 always shows the label. While an item is being dragged it is lifted by a
 * translationZ animation, and clearView lowers it again. It assumes every holder is a
 * ShopImageAdapter.ShopImageViewHolder.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.res.DimenIds
import app.shop.adapter.ShopImageAdapter

/**
 * 根據照片位置，調整label visibility
 */
open class ItemDragCallback(
    context: Context,
    private val onMoveItem: (oldPosition: Int, targetPosition: Int) -> Unit
) : ItemTouchHelper.Callback() {

    /**
     * The height, in pixels, that a dragged item is raised to.
     */
    private val elevation: Float = context.resources.getDimensionPixelSize(DimenIds.dimen13).toFloat()

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        val view = viewHolder.itemView
        ViewCompat.animate(view)
            .setDuration(150)
            .translationZ(0F)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Drag flags cover all four directions; the swipe flags are 0.
        val flags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(flags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val sourcePosition = viewHolder.adapterPosition
        val targetPosition = target.adapterPosition
        // The positions are read before the adapter moves the item, so both the callback and the
        // label checks see the pre-move indexes.
        onMoveItem(viewHolder.adapterPosition, target.adapterPosition)

        // 根據照片位置，調整label visibility
        if (sourcePosition == 0) {
            (viewHolder as ShopImageAdapter.ShopImageViewHolder).coverLabel.visibility = View.INVISIBLE
            (target as ShopImageAdapter.ShopImageViewHolder).coverLabel.visibility = View.VISIBLE
        }
        if (targetPosition == 0) {
            (viewHolder as ShopImageAdapter.ShopImageViewHolder).coverLabel.visibility = View.VISIBLE
            (target as ShopImageAdapter.ShopImageViewHolder).coverLabel.visibility = View.INVISIBLE
        }
        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the item
        // at its new position.
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean {
        // Long-press drag is off so that only an explicit startDrag call begins a drag.
        return false
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null) {
            val view = viewHolder.itemView
            if (view != null) {
                // Only the drag state lifts the item; clearView returns translationZ to 0 when it
                // is released.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    ViewCompat.animate(view)
                        .setDuration(150)
                        .translationZ(elevation)
                }
            }
        }
    }
}
