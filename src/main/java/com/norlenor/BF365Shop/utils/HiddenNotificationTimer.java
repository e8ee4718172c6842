package com.norlenor.BF365Shop.utils;

import android.app.Activity;
import android.content.Context;

import prefs.PreferenceStore;

/**
 * Keeps the order screen's notification prompt hidden for a day once the user hides it. The time
 * of hiding is stored per user id in the "notificationPrompt" preferences, so it survives restarts
 * and each signed-in user has their own.
 */
public class HiddenNotificationTimer {
    /** How long a hide lasts: 24 hours. */
    private static final long HIDE_MILLIS = 24L * 60 * 60 * 1000;
    private static final String PREFS_FILE = "notificationPrompt";

    private final Context context;
    private final String key;

    public HiddenNotificationTimer(Activity activity, String userId) {
        this.context = activity.getApplicationContext();
        this.key = "hiddenAt_" + userId;
    }

    /** True when the prompt was never hidden, or its 24 hours have passed. */
    public boolean canShowNotification() {
        String saved = PreferenceStore.getInstance().getString(context, PREFS_FILE, key);
        long hiddenAt;
        try {
            hiddenAt = saved.isEmpty() ? 0 : Long.parseLong(saved);
        } catch (NumberFormatException e) {
            hiddenAt = 0;
        }
        long now = System.currentTimeMillis();
        return hiddenAt <= 0 || now < hiddenAt || now - hiddenAt >= HIDE_MILLIS;
    }

    /** Hides the prompt for the next 24 hours. */
    public void hide() {
        PreferenceStore.getInstance().putString(context, PREFS_FILE, key, String.valueOf(System.currentTimeMillis()));
    }
}
