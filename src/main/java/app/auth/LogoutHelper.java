package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the session: forgets the stored user and token, and starts the app again from its
 * launcher, which then routes to the login screen.
 */
public final class LogoutHelper {

    private LogoutHelper() {}

    public static void logout(Activity activity) {
        activity.getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit().clear().apply();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
