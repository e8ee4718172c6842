/*
 * Sets a single refresh-indicator color on a SwipeRefreshLayout, taken from a styled attribute
 * when one is set and otherwise from a fixed color resource.
 */
package com.norlenor.view

import android.content.Context
import android.util.AttributeSet

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.res.ColorIds
import app.res.StyleableIds

class CustomSwipeRefreshLayout(context: Context, attributeSet: AttributeSet?) :
    SwipeRefreshLayout(context, attributeSet) {


    init {
        val color = ColorIds.defaultSwipeColor
        // getColor returns this -1 default when the attribute is absent, which selects the
        // resource fallback below.
        var themeColor = -1

        context.theme
            .obtainStyledAttributes(attributeSet, StyleableIds.attrs, 0, 0)
            .apply {
                themeColor = getColor(StyleableIds.swipeColorAttr, -1)
            }

        // The theme attribute holds a color value, the fallback is a color resource id
        if (themeColor != -1) {
            setColorSchemeColors(themeColor)
        } else {
            setColorSchemeResources(color)
        }
    }
}
