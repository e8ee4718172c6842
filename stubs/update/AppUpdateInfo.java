// Stand-in for the unavailable AppUpdater library's update result, under the name the app uses.
package update;

/** What the update source said about the installed version. */
public class AppUpdateInfo {
    private final String version;
    private final boolean latest;

    public AppUpdateInfo(String version, boolean latest) {
        this.version = version;
        this.latest = latest;
    }

    /** The installed versionName that was checked. */
    public String getVersion() {
        return version;
    }

    /** true when the source lists that version as its latest release. */
    public boolean isLatest() {
        return latest;
    }
}
