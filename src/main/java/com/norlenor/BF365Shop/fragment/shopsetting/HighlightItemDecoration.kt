/*
 * Paints one shared highlight drawable over rows after the RecyclerView has drawn its children, so
 * the border sits on top of item content. The flag fixed at construction decides whether any
 * border is drawn.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import res.R

/** Draws a border around the first three items when [highlightTopItems] is set. */
class HighlightItemDecoration(context: Context, private val highlightTopItems: Boolean) :
    RecyclerView.ItemDecoration() {
    /**
     * Loaded once and reused for every highlighted child by resetting its bounds before each draw.
     * If the resource lookup yields null, the safe calls skip drawing.
     */
    private val highlightDrawable = ContextCompat.getDrawable(context, R.drawable.bg_highlight_item)
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (highlightTopItems) {
            for (child in parent.children) {
                val holderPosition = parent.getChildAdapterPosition(child)
                // Children without a bound adapter position report NO_POSITION and are skipped
                // rather than compared against the limit.
                if (holderPosition == RecyclerView.NO_POSITION) {
                    continue
                } else if (holderPosition < 3) {
                    child.run {
                        // The border extends one pixel past each edge of the child. For example, a
                        // child at left 0, top 100, right 200 and bottom 300 gets bounds (-1, 99,
                        // 201, 301).
                        highlightDrawable?.bounds = Rect(
                            child.left - 1,
                            child.top - 1,
                            child.right + 1,
                            child.bottom + 1
                        )
                    }
                    highlightDrawable?.draw(c)
                }
            }
        } else {
            super.onDraw(c, parent, state)
        }
    }
}
