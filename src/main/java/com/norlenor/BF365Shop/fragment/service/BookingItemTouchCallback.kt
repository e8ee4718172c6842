/*
 * Reorders booking images in a RecyclerView by dragging. Every intermediate swap is reported
 * through onMoveItem, and when the drag ends, the net move from the first origin to the last
 * target is reported once through onMoveItemComplete. The two position fields hold state for one
 * gesture and are reset in clearView. Long-press drag and swipe are both off, so other code has to
 * start drags.
 */
package com.norlenor.BF365Shop.fragment.service

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.res.DimenIds
import com.norlenor.BF365Shop.adapter.booking.BookingImageAdapter
import androidx.core.view.ViewCompat

class BookingItemTouchCallback(
    context: Context,
    private val onMoveItem: (Int, Int) -> Unit,
    private val onMoveItemComplete: (Int, Int) -> Unit
) : ItemTouchHelper.Callback() {

    /**
     * Read once at construction as whole pixels and used as the translationZ of the dragged item.
     */
    private val dragElevation: Float =
        context.resources.getDimensionPixelSize(DimenIds.dragElevation).toFloat()

    /**
     * -1 means no drag in progress; this is set by the first onMove of a gesture and kept until
     * clearView.
     */
    private var initialPosition = -1
    private var lastTargetPosition = -1

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition

        onMoveItem(fromPosition, toPosition)

        // Position 0 is the cover slot. When an item leaves it, the label passes to the item
        // swapped in. When an item enters it, the label moves onto the dragged item.
        if (fromPosition == 0) {
            (viewHolder as BookingImageAdapter.ImageViewHolder).coverLabel.visibility = View.INVISIBLE
            (target as BookingImageAdapter.ImageViewHolder).coverLabel.visibility = View.VISIBLE
        }
        if (toPosition == 0) {
            (viewHolder as BookingImageAdapter.ImageViewHolder).coverLabel.visibility = View.VISIBLE
            (target as BookingImageAdapter.ImageViewHolder).coverLabel.visibility = View.INVISIBLE
        }

        if (initialPosition == -1) {
            initialPosition = fromPosition
        }
        lastTargetPosition = toPosition
        return true
    }

    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int
    ) = Unit

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        ViewCompat.animate(viewHolder.itemView).setDuration(150L).translationZ(0f)

        // Example: dragging from 3 to 2, then to 1, reports (3, 1) once. A drag that returns to
        // its start or never moved reports nothing.
        if (initialPosition != -1 && lastTargetPosition != -1 && initialPosition != lastTargetPosition) {
            onMoveItemComplete(initialPosition, lastTargetPosition)
        }
        initialPosition = -1
        lastTargetPosition = -1
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Action state 2 is a drag: lift the dragged item.
        if (viewHolder?.itemView == null || actionState != 2) {
            return
        }
        ViewCompat.animate(viewHolder.itemView).setDuration(150L).translationZ(dragElevation)
    }
}
