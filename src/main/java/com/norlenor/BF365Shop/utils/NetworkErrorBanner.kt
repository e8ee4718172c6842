/*
 * Shows a dismissible bar when a message is recognised as a network error. handleNetworkError
 * compares the message with two string resources and three fixed prefixes, then calls
 * showNetworkBar. That method inflates the bar into the layout near the bannerGiftLayout view, or
 * into the content root, and keeps only a weak reference so the bar never holds the activity
 * alive. Tapping the underlined text removes the bar only when the network is available again. The
 * dismiss icon always removes it.
 */
package com.norlenor.BF365Shop.utils

import android.app.Activity
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.norlenor.BF365Shop.R
import java.lang.ref.WeakReference

object NetworkErrorBanner {

    /**
     * The reference is used only to skip showing a second bar while the previous one is still on
     * screen.
     */
    private var barRef: WeakReference<View>? = null

    @JvmStatic
    fun handleNetworkError(activity: Activity?, message: CharSequence?): Boolean {
        if (activity == null || message == null) return false
        val snackbarCopy = activity.getString(R.string.network_error_message)
        val pageCopy = activity.getString(R.string.description_on_network_disconnection)
        if (!isNetworkErrorMessage(message, snackbarCopy, pageCopy)) return false
        showNetworkBar(activity)
        return true
    }

    @JvmStatic
    fun isNetworkErrorMessage(message: CharSequence?, snackbarCopy: String, pageCopy: String): Boolean {
        val text = message?.toString()?.trim().orEmpty()
        // Blank text never matches, even if a resource string were empty.
        if (text.isEmpty()) return false
        return text == snackbarCopy ||
            text == pageCopy ||
            text.startsWith("The network was disconnected") ||
            text.startsWith("網絡連接斷開") ||
            text.startsWith("网络连接断开")
    }

    @JvmStatic
    fun showNetworkBar(activity: Activity) {
        if (activity.isFinishing) return
        // No bar is added while the link_code_content view is visible.
        if (isPanelVisible(activity)) return

        val node = barRef?.get()
        if (node?.isShown == true) return

        val anchor = activity.findViewById<View?>(R.id.bannerGiftLayout)
        // The bar joins the anchor's parent so it can be placed relative to the anchor. Without an
        // anchor it falls back to the content root, and if neither view exists nothing is shown.
        val container = (anchor?.parent as? ViewGroup)
            ?: activity.findViewById<ViewGroup?>(android.R.id.content)
            ?: return

        // Inflating with attachToRoot false lets the layout params from createBarLayoutParams be
        // applied when the bar is added.
        val bar = LayoutInflater.from(activity).inflate(R.layout.view_network_error_bar, container, false)
        val message = bar.findViewById<TextView>(R.id.tvNetErrorMsg)!!
        message.paintFlags = message.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        message.setOnClickListener { onRetryClick(activity, bar, it) }
        bar.findViewById<View>(R.id.ivNetErrorDismiss)!!.setOnClickListener { onDismissClick(bar, it) }
        // Elevation is 6dp converted to pixels. For example, a density of 3 gives 18px, which
        // keeps the bar drawn above its siblings.
        bar.elevation = activity.resources.displayMetrics.density * 6f
        container.addView(bar, createBarLayoutParams(activity, container, anchor))
        barRef = WeakReference(bar)
    }

    private fun isPanelVisible(activity: Activity): Boolean {
        val panel = activity.findViewById<View?>(R.id.link_code_content) ?: return false
        return panel.visibility == View.VISIBLE
    }

    private fun createBarLayoutParams(activity: Activity, container: ViewGroup, anchor: View?): ViewGroup.LayoutParams {
        val marginPx = activity.resources.getDimensionPixelSize(R.dimen.dimen_6)
        // In a RelativeLayout the bar sits above the anchor when the anchor is visible, otherwise
        // at the parent's bottom. Other containers get bottom gravity. Both cases use side and
        // bottom margins of dimen_6.
        return if (container is RelativeLayout) {
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                if (anchor != null && anchor.visibility == View.VISIBLE) {
                    addRule(RelativeLayout.ABOVE, anchor.id)
                } else {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                setMargins(marginPx, 0, marginPx, marginPx)
            }
        } else {
            (FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            ).apply {
                setMargins(marginPx, 0, marginPx, marginPx)
            })
        }
    }

    private fun onRetryClick(activity: Activity, bar: View, v: View) {
        // When the network is still down the tap does nothing and the bar stays.
        if (AppUiUtils.isNetworkAvailable(activity)) removeBar(bar)
    }

    private fun onDismissClick(bar: View, v: View) = removeBar(bar)

    private fun removeBar(bar: View) {
        (bar.parent as? ViewGroup)?.removeView(bar)
    }

}
