/*
 * Turns a string into a SpannableString in which each SpanData phrase becomes a colored, clickable
 * span. A click reports that phrase's list index and its data back to the listener.
 */
package com.norlenor.BF365Shop.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

object SpanClickHelper {

    @JvmStatic
    fun applyClickableSpans(
        input: String,
        spanData: List<SpanData>,
        listener: ((Int, SpanData) -> Unit)?
    ): SpannableString {
        val spannableStringBuilder = SpannableString(input)

        spanData.forEachIndexed { index, span ->
            val start = input.indexOf(span.data)
            if (start < 0) return@forEachIndexed
            spannableStringBuilder.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener?.invoke(index, span)
                    }

                    // super keeps the default link styling such as the underline; the phrase's own
                    // color then replaces the link color.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = span.color
                    }
                },
                start,
                start + span.data.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStringBuilder
    }
}
