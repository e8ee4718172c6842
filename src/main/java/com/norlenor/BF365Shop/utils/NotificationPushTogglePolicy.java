package com.norlenor.BF365Shop.utils;

/**
 * Decisions of the notification-settings screen about switching push rules on while the system
 * blocks this app's notifications.
 */
public final class NotificationPushTogglePolicy {

    /**
     * How to ask for notifications: the runtime permission dialog, or the system settings screen
     * when the dialog cannot help.
     */
    public enum PermissionRoute {
        REQUEST_RUNTIME,
        OPEN_SETTINGS
    }

    private NotificationPushTogglePolicy() {
    }

    /**
     * A held rule still needs its turn-on request when it is not on yet.
     */
    public static boolean isNotGranted(boolean isChecked) {
        return !isChecked;
    }

    public static boolean isNotEnabled(boolean notificationsEnabled) {
        return !notificationsEnabled;
    }

    /**
     * The dialog exists from Android 13 (API 33) and only while the permission is missing. It is
     * used the first time, or again when the system says a rationale should be shown; after a
     * lasting denial, or when the permission is granted but notifications are still off, only the
     * settings screen can turn them on.
     */
    public static PermissionRoute resolveRoute(int sdkInt, boolean permissionGranted,
                                               boolean requestedBefore, boolean shouldShowRationale) {
        if (sdkInt >= 33 && !permissionGranted && (!requestedBefore || shouldShowRationale)) {
            return PermissionRoute.REQUEST_RUNTIME;
        }
        return PermissionRoute.OPEN_SETTINGS;
    }
}
