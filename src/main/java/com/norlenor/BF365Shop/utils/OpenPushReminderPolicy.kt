/*
 * Holds the pure yes/no decisions behind the push reminder. SDK level, permission flags and the
 * clock come in as plain arguments, so the logic runs without Android objects, and
 * OpenPushReminder passes in the live values.
 */
package com.norlenor.BF365Shop.utils

object OpenPushReminderPolicy {
    enum class DismissAction {
        SNOOZE,
        TURN_ON,
        OUTSIDE
    }

    @JvmStatic
    fun isFeatureEnabled(): Boolean = true

    @JvmStatic
    fun isReminderDue(
        isEnabled: Boolean,
        nextRemindAt: Long,
        now: Long,
        pending: Boolean,
        canPromptSystemPermission: Boolean
    ): Boolean {
        // Checks run in order: enabled notifications, a blocked prompt or a pending page each end
        // the check before time is compared.
        if (isEnabled) {
            return false
        }
        if (!canPromptSystemPermission) {
            return false
        }
        if (pending) {
            return false
        }
        return now >= nextRemindAt
    }

    @JvmStatic
    fun isSnoozeAction(dismissAction: DismissAction): Boolean {
        return dismissAction == DismissAction.SNOOZE
    }

    @JvmStatic
    fun needsPermissionRequest(sdkInt: Int, isEnabled: Boolean, canPromptSystemPermission: Boolean): Boolean {
        if (isEnabled) {
            return false
        }
        // Below API 33 there is no runtime notification permission to request.
        if (sdkInt < 33) {
            return false
        }
        // True exactly when a prompt is not yet allowed, i.e. on 33+ with the permission neither
        // granted nor requested before.
        return !canPromptSystemPermission
    }

    @JvmStatic
    fun isPermissionPromptAllowed(
        sdkInt: Int,
        permissionGranted: Boolean,
        requestedBefore: Boolean,
        requestPending: Boolean = false
    ): Boolean {
        if (requestPending) {
            return false
        }
        // Below 33 reminders are allowed at once; on 33+ only once the permission is held or was
        // requested before.
        if (sdkInt < 33) {
            return true
        }
        return permissionGranted || requestedBefore
    }

    @JvmStatic
    fun computeSnoozeEnd(now: Long): Long {
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, i.e. seven days.
        return now + 7L * 24L * 60L * 60L * 1000L
    }

    @JvmStatic
    fun getNotificationIconName(langId: Int): String {
        return when (langId) {
            0 -> "ic_notification_zh_hk"
            2 -> "ic_notification_zh_cn"
            3 -> "ic_notification_thai"
            else -> "ic_notification_en"
        }
    }
}
