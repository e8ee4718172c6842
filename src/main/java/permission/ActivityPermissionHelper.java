/*
 * Requests a fixed set of runtime permissions through an activity after an optional delay and runs
 * a callback once the user grants them. request stores the callback and posts the system request
 * to the main looper. The activity's permission results must then be passed to onResult, which
 * records a refusal and runs the stored callback on a full grant. A recorded refusal makes later
 * calls with askAgain false do nothing.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * PermissionHelper for an activity: the request goes through the activity, whose
 * onRequestPermissionsResult hands the results to onResult.
 */
public class ActivityPermissionHelper implements PermissionHelper {
    private final Activity activity;
    private final String[] permissions;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean refused;
    private Runnable pendingOnGranted;

    public ActivityPermissionHelper(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public boolean isGranted() {
        // Every permission must be held; an empty set gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void request(int requestCode, boolean askAgain, long delayMillis, Runnable onGranted) {
        // refused changes only in onResult, so it reflects the last completed request.
        if (refused && !askAgain) {
            return;
        }
        // A new request replaces a callback still waiting from an earlier one.
        pendingOnGranted = onGranted;
        handler.postDelayed(() -> {
            // When the activity is finishing at run time, nothing is asked and the callback stays
            // pending.
            if (!activity.isFinishing()) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }, delayMillis);
    }

    @Override
    public void onResult(int[] grantResults) {
        // An empty result means the request was interrupted, which is not a refusal.
        if (grantResults.length == 0) {
            return;
        }
        boolean granted = true;
        for (int result : grantResults) {
            // One denial refuses the whole set; for example, [GRANTED, DENIED] sets refused and
            // drops the callback.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        refused = !granted;
        // The callback is cleared before running, so one result runs it at most once.
        Runnable onGranted = pendingOnGranted;
        pendingOnGranted = null;
        if (granted && onGranted != null) {
            onGranted.run();
        }
    }
}
