package app.res;

/** Build flags of this build of the app. */
public abstract class AppConfig {
    /** A release build: no debug-only logging. */
    public static boolean DEBUG = false;
    /** The start checks the store for a newer version. */
    public static boolean useUpdateChecker = true;
}
