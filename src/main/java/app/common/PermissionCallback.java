package app.common;

/** Outcome of a runtime permission request made by a screen. */
public interface PermissionCallback {

    /** The requested permissions were granted. */
    void onGranted(String[] permissions);

    /** The request was refused. */
    void onDenied();
}
