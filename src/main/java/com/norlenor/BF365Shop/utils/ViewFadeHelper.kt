/*
 * Applies badge counts, text and visibility changes to views, optionally as 200 ms alpha fades
 * driven by ViewPropertyAnimator. Every path first cancels the view's running animation and resets
 * alpha to 1, so a fade left unfinished by an earlier call cannot leave the view half transparent.
 * Fade-outs complete their state change in withEndAction, which runs only when the animation ends
 * normally; a later call that cancels the animation skips that change.
 */
package com.norlenor.BF365Shop.utils

import android.text.TextUtils
import android.view.View
import android.widget.TextView

object ViewFadeHelper {
    private const val FADE_DURATION = 200L

    /** 角標數字：0=隱藏、否則顯示數字；predicate=true 時比對舊值，必要時 fade。 */
    @JvmStatic
    fun setBadgeCount(count: TextView, num: Int, predicate: Boolean) {
        val text = if (num != 0) num.toString() else ""

        val wasVisible = count.visibility == View.VISIBLE
        val willVisible = num != 0

        // E.g. with the badge showing "3", num 0 fades it out and num 4 crossfades the text, while
        // a hidden badge with num 5 fades in "5". Both hidden, or unchanged text, falls through to
        // the direct set below.
        if (predicate && (wasVisible || willVisible)) {
            if (wasVisible && !willVisible) {
                visibilityFadeOut(count)
                return
            } else if (!wasVisible && willVisible) {
                visibilityFadeIn(count, text)
                return
            } else if (count.text?.toString() != text) {
                setTextAnimated(count, text, true, null)
                return
            }
        }
        count.animate().cancel()
        count.alpha = 1f
        count.text = text
        count.visibility = if (willVisible) View.VISIBLE else View.GONE
    }

    /** 文字更換：內容不同 → alpha fade-out → 換字 → fade-in。 */
    @JvmStatic
    fun setTextAnimated(target: TextView, newText: CharSequence?, predicate: Boolean, doubleCheckSMS: Runnable?) {
        val text = newText?.toString() ?: ""
        val oldText = target.text?.toString() ?: ""

        // When animated, the text swap and doubleCheckSMS run only after the fade-out ends,
        // FADE_DURATION later; otherwise both happen at once.
        if (predicate && !TextUtils.equals(oldText, text)) {
            target.animate().cancel()
            target.setAlpha(1f)
            target.animate()
                .alpha(0f)
                .setDuration(FADE_DURATION)
                .withEndAction { applyTextWithFadeIn(target, text, doubleCheckSMS) }
                .start()
        } else {
            target.animate().cancel()
            target.setAlpha(1f)
            target.text = text
            doubleCheckSMS?.run()
        }
    }

    /** predicate=true 且可見時 alpha fade-out 後變 INVISIBLE；否則直接 INVISIBLE。 */
    @JvmStatic
    fun setInvisibleAnimated(target: View, predicate: Boolean) {
        if (predicate && target.visibility == View.VISIBLE) {
            target.animate().cancel()
            target.alpha = 1f
            target.animate()
                .alpha(0f)
                .setDuration(FADE_DURATION)
                .withEndAction { makeInvisible(target) }
                .start()
        } else {
            target.animate().cancel()
            target.alpha = 1f
            target.visibility = View.INVISIBLE
        }
    }

    private fun applyTextWithFadeIn(target: TextView, text: String, doubleCheckSMS: Runnable?) {
        target.text = text
        doubleCheckSMS?.run()
        target.animate()
            .alpha(1f)
            .setDuration(FADE_DURATION)
            .start()
    }

    /**
     * Alpha goes back to 1, so the view is opaque when it is shown again later.
     */
    private fun makeInvisible(target: View) {
        target.visibility = View.INVISIBLE
        target.alpha = 1f
    }

    private fun visibilityFadeIn(target: TextView, content: String) {
        target.animate().cancel()
        target.alpha = 0f
        target.text = content
        target.visibility = View.VISIBLE
        target.animate().alpha(1f).setDuration(FADE_DURATION).start()
    }

    private fun visibilityFadeOut(target: TextView) {
        target.animate().cancel()
        target.alpha = 1f
        target.animate()
            .alpha(0f)
            .setDuration(FADE_DURATION)
            .withEndAction {
                // Ends in the same state the direct path gives for 0: GONE with empty text.
                target.visibility = View.GONE
                target.alpha = 1f
                target.text = ""
            }
            .start()
    }
}
