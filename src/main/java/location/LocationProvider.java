package location;

import com.google.android.gms.maps.model.LatLng;

/**
 * The device location as the map screens need it: permission, the last known position, and
 * updates to listeners while the screen is shown.
 */
public interface LocationProvider {

    interface Listener {
        void onLocationStarted();

        void onLocationStopped();

        void onLocationChanged(LatLng newLocation);
    }

    /** True when location permission is held and a location source is on. */
    boolean isLocationAvailable();

    /** Starts updates for the listener; it hears of each new fix until onPause or onStop. */
    void addListener(Listener listener);

    /**
     * Asks for location permission with the given request code. When explain is true and the
     * system wants a rationale, the request is still made. The interval is the wanted time between
     * updates in milliseconds (0 for as fast as they come); the listener, when given, is added once
     * permission is granted.
     */
    void requestPermission(int requestCode, boolean explain, long interval, Listener listener);

    /** True when every result of a permission request is a grant. */
    boolean isGranted(int[] grantResults);

    /** The last known position, or null when none is known or permission is missing. */
    LatLng getLastLocation();

    /** The position of the latest update, else the last known one. */
    LatLng getCurrentLocation();

    /** Runs the task on the main thread once the provider can answer location calls. */
    void runWhenReady(Runnable task);

    void onPause();

    void onStop();
}
