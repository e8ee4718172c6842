/*
 * Decides whether a server reply means the user's session has ended. isLoggedIn reads a stored
 * token. isAuthFailure honours a force-logout marker even when logged out, and otherwise counts a
 * 401 code or certain body patterns only while logged in.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlenor.BF365Shop.MyApplication;

import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

public final class AuthHelper {

    public static final AuthHelper INSTANCE = new AuthHelper();

    /**
     * Matches "status":401 anywhere in the body, with any spacing around the colon.
     */
    private static final Regex status401Pattern = new Regex("\"status\"\\s*:\\s*401");

    private static final Regex loginFailPattern = new Regex(
            "\"msg\"\\s*:\\s*\"Login Fail\"",
            RegexOption.IGNORE_CASE
    );

    private AuthHelper() {}

    public static final boolean isLoggedIn() {
        Context context = MyApplication.appContext;
        if (context == null) return false;

        SharedPreferences prefs = context.getSharedPreferences(
                "userDetails", Context.MODE_PRIVATE);

        String token = prefs.getString("tokenKey", null);
        // A blank token such as "  " counts as logged out.
        return token != null && !StringsKt.isBlank(token);
    }

    public static final boolean isForceLogout(String body) {
        if (body == null || body.length() == 0) return false;
        // Case-sensitive substring check.
        return StringsKt.contains(body, "ERR_AUTH_FORCE_LOGOUT", false);
    }

    public static final boolean isLoginFailure(String body) {
        if (body == null || body.length() == 0) return false;
        return loginFailPattern.containsMatchIn(body);
    }

    public static final boolean isAuthFailure(int httpCode, String body, boolean loggedIn) {
        if (isForceLogout(body)) {
            return true;
        }
        // The checks after this one apply only to a logged-in user.
        if (!loggedIn) return false;
        if (httpCode == 401) return true;
        if (body != null && body.length() != 0) {
            return status401Pattern.containsMatchIn(body) || loginFailPattern.containsMatchIn(body);
        }
        return false;
    }
}
