// Stand-in replacing the unavailable AppUpdater library, with only the members the app calls.
package com.github.javiersantos.appupdater.enums;

/** Why an update check (updater.AppUpdateChecker) gave no answer. */
public enum AppUpdaterError {
    /** The update source could not be reached or answered with an error. */
    NETWORK_NOT_AVAILABLE,
    /** The update source's reply could not be read. */
    JSON_ERROR,
    /** The installed app has no versionName to check. */
    NO_VERSION_NAME
}
