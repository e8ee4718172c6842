/*
 * Describes one clickable phrase: its text, color and click type.
 */
package com.norlenor.BF365Shop.utils

import androidx.annotation.ColorInt

data class SpanData(
    val data: String,
    @ColorInt val color: Int,
    val typeClickType: SpanClickType
)
