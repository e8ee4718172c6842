/*
 * Turns ItemTouchHelper into drag-only reordering of a list. Each step of a drag goes to
 * onMoveItem as it happens, so the adapter can move the item live. The first source and the last
 * target are remembered and reported once through onMoveItemComplete when the item is released.
 * Swipe and long-press dragging are disabled, so a drag starts only when calling code begins it.
 * The dragged item is lifted by raising its translationZ.
 */
package com.norlenor.BF365Shop.fragment.service

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.res.DimenIds
import androidx.core.view.ViewCompat

class RemarkImageDragCallback(
    context: Context,
    private val onMoveItem: (Int, Int) -> Unit,
    private val onMoveItemComplete: (Int, Int) -> Unit
) : ItemTouchHelper.Callback() {

    private val dragElevation = context.resources.getDimensionPixelSize(DimenIds.dimen13).toFloat()

    /**
     * A value of -1 means no drag is in progress; clearView resets both fields to -1 after every
     * gesture.
     */
    private var fromPosition: Int = -1
    private var toPosition: Int = -1

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val dragFlags = 
            ItemTouchHelper.LEFT or
            ItemTouchHelper.RIGHT or
            ItemTouchHelper.UP or
            ItemTouchHelper.DOWN
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val dragPosition = viewHolder.adapterPosition
        val targetPosition = target.adapterPosition
        onMoveItem(dragPosition, targetPosition)
        // Only the first step sets fromPosition, so a drag from 2 to 3 to 4 is reported at the end
        // as (2, 4).
        if (fromPosition == -1) fromPosition = dragPosition
        toPosition = targetPosition
        return true
    }

    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int
    ) {
    }

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        ViewCompat.animate(viewHolder.itemView)
                .setDuration(150L)
                .translationZ(0f)

        // A drag that ends where it began, such as 2 to 3 to 2, reports nothing because
        // fromPosition equals toPosition.
        if (fromPosition != -1 && toPosition != -1 && fromPosition != toPosition) {
            onMoveItemComplete(fromPosition, toPosition)
        }

        fromPosition = -1
        toPosition = -1
    }

    override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int
    ) {
        super.onSelectedChanged(viewHolder, actionState)

        viewHolder?.itemView?.let {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // The item is lifted only for a drag; clearView animates it back to 0 on release.
                ViewCompat.animate(it)
                        .setDuration(150L)
                        .translationZ(dragElevation)
            }
        }
    }

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false
}
