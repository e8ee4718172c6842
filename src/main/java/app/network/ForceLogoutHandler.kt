/*
 * Detects auth-failure responses, rewrites them into a fixed force-logout payload and shows the
 * logout dialog. Only the first startForceLogout wins the compareAndSet and posts the dialog to
 * the main thread. Register must be called so resumed activities are tracked. While the flag is
 * set, each resume re-shows the dialog on the activity that came to the front.
 */
package app.network

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.res.StringIds
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody
import app.auth.LogoutHelper

/**
 * Shows a non-cancelable dialog on the resumed activity once the server has forced a logout.
 */
object ForceLogoutHandler {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set only by the first startForceLogout, and cleared by the confirm button or reset.
     */
    private val logoutPending = AtomicBoolean(false)
    /**
     * Strong reference to the activity that owns the current dialog, cleared when that activity is
     * destroyed; activityRef tracks the latest resumed activity separately.
     */
    private var activity: Activity? = null
    private var activityRef = WeakReference<Activity>(null)
    private var dialog: AlertDialog? = null

    private val forceLogoutBody = """{"error":1,"status":401,"msg":"ERR_AUTH_FORCE_LOGOUT"}"""

    @JvmStatic
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                activityRef = WeakReference(activity)
                this@ForceLogoutHandler.showLogoutDialog()
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Only references pointing at the destroyed activity are cleared, so a newer
                // resumed activity stays tracked.
                if (activityRef.get() === activity) activityRef = WeakReference(null)
                if (this@ForceLogoutHandler.activity === activity) {
                    dialog = null
                    this@ForceLogoutHandler.activity = null
                }
            }
        })
    }

    @JvmStatic
    fun isLogoutPending(): Boolean = logoutPending.get()

    @JvmStatic
    fun reset() {
        logoutPending.set(false)
        mainHandler.post { dismissDialog() }
    }

    @JvmStatic
    fun startForceLogout() {
        if (!logoutPending.compareAndSet(false, true)) return
        mainHandler.post {
            showLogoutDialog()
        }
    }

    private fun showLogoutDialog() {
        if (!logoutPending.get()) return
        val act = activityRef.get() ?: return
        if (act.isFinishing || act.isDestroyed) return
        // Skips rebuilding when the dialog already shows on this activity; a dialog on another
        // activity is dismissed first.
        if (dialog?.isShowing == true && activity === act) return

        dialog?.dismiss()
        dialog = AlertDialog.Builder(act)
            .setTitle(StringIds.logoutDialogTitle)
            .setMessage(StringIds.logoutDialogMessage)
            .setCancelable(false)
            .setPositiveButton(StringIds.confirm) { _, _ ->
                logoutPending.set(false)
                // The flag is cleared before logging out so a later resume does not reopen the
                // dialog.
                LogoutHelper.logout(act)
            }
            .create()
        activity = act
        dialog!!.show()
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
        activity = null
    }

    // Replaces the body of an auth-failure response with a force-logout error payload.
    @JvmStatic
    fun interceptResponse(response: Response): Response {
        val bodyString = try {
            // peekBody copies at most 64 KiB without consuming the response, so an unchanged
            // response can still be returned and read; if peeking fails, the response passes
            // through as is.
            response.peekBody(64 * 1024L).string()
        } catch (e: Exception) {
            return response
        }

        val loggedIn = AuthHelper.isLoggedIn()
        if (!AuthHelper.isAuthFailure(response.code, bodyString, loggedIn)) return response

        startForceLogout()

        response.body?.close()
        val newBody = ResponseBody.create("application/json; charset=utf-8".toMediaType(), forceLogoutBody)
        return response.newBuilder().body(newBody).build()
    }
}
