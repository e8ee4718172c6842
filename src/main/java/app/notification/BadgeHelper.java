/*
 * Sets the app's launcher badge number through the ShortcutBadger library.
 */
package app.notification;

import android.content.Context;

public abstract class BadgeHelper {
    public static void updateBadge(Context context, int count) {
        me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, count);
    }
}
