/*
 * Decides when to nudge the user to enable notifications, and drives each nudge. On API 33+ it
 * first asks for POST_NOTIFICATIONS once; after that it shows a dialog on the order page or a
 * banner on the inbox page, and each page can be snoozed on its own. Snooze end times live in
 * SharedPreferences and the "already requested" flag in the userDetails prefs, while pendingPages,
 * dialogRef and permissionRequestPending are process memory shared by every caller. The host
 * activity must forward onRequestPermissionsResult here: until it does, the pending flag hides
 * every reminder and blocks a second request. OpenPushReminderPolicy makes the yes/no decisions.
 */
package com.norlenor.BF365Shop.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.norlenor.BF365Shop.R
import dialog.LoadingDialog
import java.lang.ref.WeakReference

object OpenPushReminder {
    enum class Page {
        ORDER,
        INBOX
    }

    private const val PERMISSION_REQUEST_CODE = 11_673
    /**
     * Pages whose reminder the user accepted by going to settings. Such a page stays hidden until
     * a grant clears the set or a snooze removes it, and the set is lost when the process ends.
     */
    private val pendingPages = mutableSetOf<Page>()
    /**
     * Held weakly, so get() may return null once the dialog has been collected.
     */
    private var dialogRef: WeakReference<LoadingDialog>? = null
    /**
     * True from requestPermissions until the matching result arrives. While it is set, no new
     * request is made and shouldShowReminder reports false.
     */
    private var permissionRequestPending = false

    @JvmStatic
    fun requestNotificationPermission(activity: Activity?): Boolean {
        if (activity == null || activity.isFinishing) {
            return false
        }
        if (permissionRequestPending) {
            return false
        }
        // Requests only when notifications are off, the device is on API 33+, the permission is
        // not granted and it was never requested before. E.g. a fresh install on API 34 with
        // notifications off gets true here once; after the result is recorded, reminders take
        // over.
        val shouldRequest = OpenPushReminderPolicy.needsPermissionRequest(
            Build.VERSION.SDK_INT,
            NotificationManagerCompat.from(activity).areNotificationsEnabled(),
            OpenPushReminderPolicy.isPermissionPromptAllowed(
                Build.VERSION.SDK_INT,
                isNotificationPermissionGranted(activity),
                wasPermissionRequested(activity)
            )
        )
        if (!shouldRequest) {
            return false
        }
        // Set before the call because the answer comes back later through
        // onRequestPermissionsResult.
        permissionRequestPending = true
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            PERMISSION_REQUEST_CODE
        )
        return true
    }

    @JvmStatic
    fun bindBanner(banner: View?, activity: Activity?) {
        if (banner == null || activity == null || activity.isFinishing) {
            return
        }
        // Closes any order dialog, so only the banner remains as a reminder on this screen.
        dismissDialog()
        val visible = shouldShowReminder(activity, Page.INBOX)
        banner.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            return
        }
        // Accepting marks INBOX pending and opens settings, while the other button snoozes INBOX
        // for seven days. Both hide the banner at once instead of waiting for the next bind.
        banner.findViewById<View>(R.id.redirectSetting).setOnClickListener {
            onReminderAccepted(activity, Page.INBOX)
            banner.visibility = View.GONE
        }
        banner.findViewById<View>(R.id.btnPush).setOnClickListener {
            snoozePage(activity, Page.INBOX)
            banner.visibility = View.GONE
        }
    }

    @JvmStatic
    fun showReminderIfNeeded(activity: Activity?, page: Page) {
        if (activity == null || activity.isFinishing) {
            return
        }
        // Only the order page uses the dialog; INBOX is handled by bindBanner.
        if (page != Page.ORDER) {
            return
        }
        // A dialog already on screen is never stacked with a second one; it is only dismissed when
        // the reminder is no longer due.
        val existingDialog = dialogRef?.get()
        if (existingDialog?.isShowing == true) {
            if (!shouldShowReminder(activity, page)) {
                existingDialog.dismiss()
            }
            return
        }
        if (!shouldShowReminder(activity, page)) {
            return
        }
        // Only a SNOOZE dismissal writes a snooze time. Other dismissals leave the page due, so
        // the dialog can return on the next call.
        val dialog = LoadingDialog(activity) { dismissAction ->
            if (OpenPushReminderPolicy.isSnoozeAction(dismissAction)) {
                snoozePage(activity, page)
            }
        }
        dialogRef = WeakReference(dialog)
        dialog.show()
    }

    @JvmStatic
    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, grantResults: IntArray) {
        // Results for other request codes are ignored.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return
        }
        // Cleared even without a live activity. The "requested" flag is only written when the
        // activity is still usable, so otherwise a later call may request again.
        permissionRequestPending = false
        if (activity != null && !activity.isFinishing) {
            markPermissionRequested(activity)
        }
        // An empty result array, as when the request is interrupted, counts as a denial. On a
        // grant every pending page is released and the dialog is closed.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pendingPages.clear()
            dismissDialog()
        }
    }

    @JvmStatic
    fun onReminderAccepted(activity: Activity?, page: Page = Page.ORDER) {
        if (activity == null || activity.isFinishing) {
            return
        }
        // Marks the page so it is not reminded again while the user is in settings.
        pendingPages.add(page)
        if (page == Page.ORDER) {
            dialogRef?.get()?.dismiss()
        }
        if (OpenPushReminderPolicy.isFeatureEnabled()) {
            openNotificationSettings(activity)
        }
    }

    @JvmStatic
    fun dismissDialog() {
        dialogRef?.get()?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        // Cleared even if the dialog was already gone, so the next showReminderIfNeeded builds a
        // fresh one.
        dialogRef = null
    }

    @JvmStatic
    fun shouldShowReminder(context: Context, page: Page): Boolean {
        // Due only when notifications are off, the prompt gate allows it, the page is not pending
        // and the stored snooze end has passed. A page never snoozed reads 0 and is due at once.
        val isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        return OpenPushReminderPolicy.isReminderDue(
            isEnabled = isEnabled,
            nextRemindAt = getSnoozeUntil(context, page),
            now = System.currentTimeMillis(),
            pending = pendingPages.contains(page),
            canPromptSystemPermission = OpenPushReminderPolicy.isPermissionPromptAllowed(
                Build.VERSION.SDK_INT,
                isNotificationPermissionGranted(context),
                wasPermissionRequested(context),
                permissionRequestPending
            )
        )
    }

    @JvmStatic
    fun snoozePage(context: Context, page: Page) {
        // Snoozing also ends the pending state, so afterwards the page is governed by time alone.
        pendingPages.remove(page)
        // Stores now plus seven days under the page's own key; apply() writes asynchronously.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putLong(
                snoozeKey(page),
                OpenPushReminderPolicy.computeSnoozeEnd(System.currentTimeMillis())
            )
            .apply()
    }

    private fun isNotificationPermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun wasPermissionRequested(context: Context): Boolean {
        return context
            .getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_NOTIFICATION_PERMISSION_REQUESTED, false)
    }

    private fun markPermissionRequested(context: Context) {
        context
            .getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_NOTIFICATION_PERMISSION_REQUESTED, true)
            .apply()
    }

    @JvmStatic
    fun getNotificationIcon(langId: Int): Int {
        // Names that match none of these fall back to the English icon, e.g. langId 1 gives
        // ic_notification_en.
        return when (OpenPushReminderPolicy.getNotificationIconName(langId)) {
            "ic_notification_zh_hk" -> R.drawable.ic_notification_zh_hk
            "ic_notification_zh_cn" -> R.drawable.ic_notification_zh_cn
            "ic_notification_thai" -> R.drawable.ic_notification_thai
            else -> R.drawable.ic_notification_en
        }
    }

    @JvmStatic
    fun openNotificationSettings(context: Context?) {
        if (context == null) {
            return
        }
        val intent = Intent()
        // API 26+ has a per-app notification settings screen; older versions open the general app
        // details screen instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:${context.packageName}")
        }
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no screen can handle the intent, nothing happens.
        try {
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
        }
    }

    private fun getSnoozeUntil(context: Context, page: Page): Long {
        val sharedPreferences = context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val key = snoozeKey(page)
        // A missing key yields 0, which any current time passes.
        return if (sharedPreferences.contains(key)) {
            sharedPreferences.getLong(key, 0)
        } else {
            0
        }
    }

    private fun snoozeKey(page: Page): String {
        return when (page) {
            Page.ORDER -> KEY_NEXT_REMIND_ORDER
            Page.INBOX -> KEY_NEXT_REMIND_INBOX
        }
    }

    private const val PREFS_NAME = "open_push_reminder"
    private const val USER_PREFS_NAME = "userDetails"
    private const val KEY_NEXT_REMIND_ORDER = "snooze_until_order"
    private const val KEY_NEXT_REMIND_INBOX = "snooze_until_inbox"
    private const val KEY_NOTIFICATION_PERMISSION_REQUESTED = "notification_permission_requested"
}
