package permission;

/**
 * Asks for a fixed set of runtime permissions and tells whether they are held.
 */
public interface PermissionHelper {

    /**
     * True when every permission of the set is granted.
     */
    boolean isGranted();

    /**
     * Asks for the permissions with requestCode. With askAgain false, nothing is asked once the user
     * has refused. The request is made after delayMillis (0 = now); onGranted, when not null, runs
     * once the user grants them.
     */
    void request(int requestCode, boolean askAgain, long delayMillis, Runnable onGranted);

    /**
     * Takes the grant results of the request, from onRequestPermissionsResult.
     */
    void onResult(int[] grantResults);
}
