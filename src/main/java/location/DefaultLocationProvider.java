/*
 * Tracks the device position through the platform LocationManager's GPS and network providers and
 * passes each fix on to registered listeners. requestPermission records the update interval and a
 * pending listener. When permission is already held it registers that listener at once; otherwise
 * it asks through the fragment, and isGranted, fed the permission results, registers it later.
 * addListener starts provider updates once per start cycle and replays the latest fix. onPause and
 * onStop remove the updates, tell each listener it stopped and empty the list, so listeners must
 * be added again afterwards.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * LocationProvider over the platform LocationManager (GPS and network providers). Permission is
 * asked through the owning fragment, whose permission result must reach the caller.
 */
public class DefaultLocationProvider implements LocationProvider {
    private final Fragment fragment;
    private final Context context;
    private final LocationManager locationManager;
    /**
     * Used by runWhenReady to move tasks posted from other threads onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Listener given to requestPermission, held until isGranted sees a full grant or onStop drops
     * it.
     */
    private Listener pendingListener;
    /**
     * True from the first addListener that starts updates until stopUpdates, so providers are
     * registered once per cycle.
     */
    private boolean updatesRequested;
    /**
     * Minimum milliseconds between updates passed to requestLocationUpdates; 0 until
     * requestPermission sets it.
     */
    private long interval;
    /**
     * Latest fix; it is not cleared by stopUpdates, so getCurrentLocation can still return it
     * afterwards.
     */
    private LatLng currentLocation;

    /**
     * One callback object is registered with every enabled provider, so a single
     * removeUpdates(updates) cancels them together.
     */
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            // Iterates over a copy so a listener that adds another listener during the callback
            // does not disturb the loop.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(currentLocation);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public DefaultLocationProvider(Fragment fragment, Context context) {
        this.fragment = fragment;
        // The application context is kept for permission checks and the system service, so the
        // provider holds no reference to a screen's context.
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        // Either permission is enough; for example, coarse granted with fine denied still gives
        // true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<>();
        if (locationManager == null) {
            return providers;
        }
        // Only GPS and network are checked. A null manager leaves the list empty, which makes
        // isLocationAvailable false.
        for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(name)) {
                providers.add(name);
            }
        }
        return providers;
    }

    @Override
    public boolean isLocationAvailable() {
        return hasPermission() && !enabledProviders().isEmpty();
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public void addListener(Listener listener) {
        // A listener already in the list is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The listener stays registered even when location is unavailable but gets no start
        // callback; it will still hear fixes if a later call starts updates.
        if (!isLocationAvailable()) {
            return;
        }
        if (!updatesRequested) {
            updatesRequested = true;
            for (String provider : enabledProviders()) {
                // A minimum distance of 0 means updates are limited by time only; with interval 0
                // they come as fast as the provider gives them.
                locationManager.requestLocationUpdates(provider, interval, 0f, updates, Looper.getMainLooper());
            }
        }
        // Each added listener is told updates started, even when they were already running. The
        // last fix is then replayed so it need not wait for the next one.
        listener.onLocationStarted();
        if (currentLocation != null) {
            listener.onLocationChanged(currentLocation);
        }
    }

    @Override
    public void requestPermission(int requestCode, boolean explain, long interval, Listener listener) {
        // If updates are already running, they keep the interval they were started with; this
        // value only affects the next start.
        this.interval = interval;
        // This stays set even when permission is already held. A later granting isGranted then
        // re-adds the listener, and the contains check in addListener keeps it from appearing
        // twice.
        this.pendingListener = listener;
        if (hasPermission()) {
            if (listener != null) {
                addListener(listener);
            }
            return;
        }
        // The result arrives in the fragment's onRequestPermissionsResult, which has to pass
        // grantResults to isGranted.
        fragment.requestPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    @Override
    public boolean isGranted(int[] grantResults) {
        // An interrupted request (empty results) counts as not granted and keeps the pending
        // listener.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            // Any single denial fails the whole result; for example, [GRANTED, DENIED] returns
            // false even though hasPermission would be true.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        if (pendingListener != null) {
            Listener listener = pendingListener;
            // The field is cleared before addListener so the same grant cannot register the
            // listener twice.
            pendingListener = null;
            addListener(listener);
        }
        return true;
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public LatLng getLastLocation() {
        if (!hasPermission() || locationManager == null) {
            return null;
        }
        Location best = null;
        for (String provider : enabledProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the newest fix by time; a GPS fix at 1000 ms and a network fix at 5000 ms give
            // the network one.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null : new LatLng(best.getLatitude(), best.getLongitude());
    }

    @Override
    public LatLng getCurrentLocation() {
        // Falls back to the last known position, which may also be null.
        return currentLocation != null ? currentLocation : getLastLocation();
    }

    @Override
    public void runWhenReady(Runnable task) {
        // On the main thread the task runs at once, before this method returns; on other threads
        // it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private void stopUpdates() {
        if (locationManager != null) {
            // Cancels every provider's updates at once because they share the one callback object.
            locationManager.removeUpdates(updates);
        }
        updatesRequested = false;
        // Listeners hear onLocationStopped before the list is cleared, so a new cycle needs
        // addListener again.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onLocationStopped();
        }
        listeners.clear();
    }

    @Override
    public void onPause() {
        stopUpdates();
    }

    @Override
    public void onStop() {
        stopUpdates();
        // onStop also drops the pending listener so a late grant does not register it; onPause
        // keeps it.
        pendingListener = null;
    }
}
