/*
 * Shows a small dialog whose WebView loads a challenge page on the configured server and reports a
 * token or a failure reason through TurnstileCallback. The page answers through a JavaScript
 * bridge, while main-frame load errors, a 15-second timeout and user cancel lead to failures.
 * Every outcome except offline passes through runOnce, which lets only the first outcome through,
 * stops the timeout, dismisses the dialog and then calls back on the main thread.
 */
package com.norlenor.BF365Shop.fragment.login

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norlenor.BF365Shop.utils.AppUiUtils
import java.util.concurrent.atomic.AtomicBoolean
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds

internal class TurnstileDialogManager(private val context: Context) {
    interface TurnstileCallback {
        fun onToken(token: String)
        fun onFailure(message: String?)
    }

    companion object

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by the first outcome and reset by each show, so one instance can run the flow several
     * times.
     */
    private val completed = AtomicBoolean(false)
    private var dialog: Dialog? = null
    private var timeoutRunnable: Runnable? = null
    /**
     * Whether the one automatic reload after a main-frame error has been spent.
     */
    private var loadStarted = false

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun show(callback: TurnstileCallback) {
        // A call made while the dialog is up returns without ever calling its callback.
        if (isShowing) return
        completed.set(false)
        loadStarted = false

        // The offline failure is posted, so even this failure arrives after show returns, and no
        // dialog is built.
        if (!AppUiUtils.isNetworkAvailable(context)) {
            mainHandler.post {
                callback.onFailure("offline")
            }
            return
        }

        val baseUrl = context.getString(StringIds.server_address_host)
        val turnstileUrl = TurnstileEndpoints.buildTurnstileUrl(baseUrl)
        val expectedHost = Uri.parse(turnstileUrl).host?.lowercase()

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener {
            runOnce { callback.onFailure("cancelled") }
        }
        this.dialog = dialog

        val containerView = LayoutInflater.from(context).inflate(LayoutIds.dialog_turnstile, null)
        val webView = containerView.findViewById<WebView>(ResourceIds.webViewTurnstile)!!
        dialog.setContentView(containerView)

        val minWidthPx = dpToPx(320)
        val heightPx = dpToPx(160)
        // At density 2.0, 340dp is 680px, so a 600px-wide screen gets 180dp (360px) instead of
        // 320dp (640px).
        val widthPx = if (context.resources.displayMetrics.widthPixels < dpToPx(340)) {
            dpToPx(180)
        } else {
            minWidthPx
        }
        webView.layoutParams = webView.layoutParams.apply {
            width = widthPx
            height = heightPx
        }
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = false
        settings.useWideViewPort = false

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                if (request != null && request.isForMainFrame == true) {
                    val description = error?.description?.toString()
                    retryOrFail(view, description, turnstileUrl, callback)
                }
            }

            @Suppress("DEPRECATION")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // Errors are handled in the WebResourceRequest overload.
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // False lets the WebView load the page and true blocks it without opening
                // anything, so only https pages on the challenge host, about:blank and subframe
                // navigations get through.
                if (request == null || request.isForMainFrame != true) return false
                val url = request.url.toString()
                if (url == "about:blank") return false
                if (request.url.scheme == "https") {
                    val host = request.url.host?.lowercase()
                    if (host == expectedHost) {
                        return false
                    }
                }
                return true
            }
        }

        // Bridge methods run on a WebView background thread, which is why runOnce posts the
        // dismissal and the callback to the main thread.
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun onTokenReceived(token: String) {
                runOnce { callback.onToken(token) }
            }

            @JavascriptInterface
            fun onError(error: String) {
                runOnce { callback.onFailure(error) }
            }
        }, "AndroidInterface")

        timeoutRunnable = Runnable {
            runOnce { callback.onFailure("timeout") }
        }
        // The timer starts before loading and is never restarted, so the 15000 ms covers the user
        // solving the challenge, not just the page load.
        mainHandler.postDelayed(timeoutRunnable!!, 15000)
        webView.loadUrl(turnstileUrl)

        dialog.show()
        dialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun retryOrFail(
        view: WebView?,
        description: String?,
        turnstileUrl: String,
        callback: TurnstileCallback
    ) {
        // The first main-frame error reloads the page once, posted so it runs outside the error
        // callback; the next error reports its description, or webview_error when there is none.
        if (!loadStarted) {
            loadStarted = true
            mainHandler.post {
                loadTurnstileUrl(view, turnstileUrl)
            }
            return
        }
        runOnce { callback.onFailure(description ?: "webview_error") }
    }

    private fun loadTurnstileUrl(view: WebView?, turnstileUrl: String) {
        val targetView = view
        if (targetView == null) return
        targetView.loadUrl(turnstileUrl)
    }

    private fun runOnce(action: () -> Unit) {
        // compareAndSet checks and claims in one step, so a bridge call racing the timeout or a
        // cancel still yields a single callback.
        if (!completed.compareAndSet(false, true)) return
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        timeoutRunnable = null
        // The dialog field is cleared before the callback runs, so the callback may call show
        // again.
        mainHandler.post {
            dismissDialog()
            action()
        }
    }

    private fun dismissDialog() {
        // Clearing the field first makes repeat calls no-ops, and dropping the cancel listener
        // keeps a late cancel away from runOnce.
        val dismissTarget = dialog ?: return
        dialog = null
        dismissTarget.setOnCancelListener(null)
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) return
        }
        if (dismissTarget.isShowing) {
            dismissTarget.dismiss()
        }
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated: 5dp at density 1.5 gives 7px, not 8.
        val scale = context.resources.displayMetrics.density
        return (dp * scale).toInt()
    }
}
