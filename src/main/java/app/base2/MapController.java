/*
 * Drives a MapView through the host screen's lifecycle together with a LocationProvider.
 * setupMapView must run first: it stores the view, starts loading the map asynchronously, and
 * hides the locate button. When the map arrives, onMapViewCreated defers setup through the
 * provider's runWhenReady and wakes any loadMap thread waiting on the MapView monitor. onMapReady
 * then applies UI settings and the saved or default camera. The locate button subscribes a
 * TapListener, which follows location updates and reports camera idle to the Listener.
 */
package app.base2;

import location.LocationProvider;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import com.norlenor.BF365Shop.utils.Const;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapController {
    public interface Listener {
        void onCameraIdle();
    }

    private final LocationProvider host;
    private GoogleMap googleMap;
    private MapView mapView;
    private CameraPosition cameraPosition;
    private Listener listener;
    private Thread loadThread;

    public MapController(LocationProvider host) {
        this.host = host;
    }

    /**
     * Package-level accessors used by TapListener and CameraAnimationCallback.
     */
    static GoogleMap getMap(MapController controller) {
        return controller.googleMap;
    }

    static Listener getListener(MapController controller) {
        return controller.listener;
    }

    /**
     * Called only once googleMap is set: directly from onMapReady, and from the two result
     * callbacks after their null check.
     */
    private void adjustControls() {
        if (host.isLocationAvailable()) {
            googleMap.setMyLocationEnabled(true);
        }
        // Move the map's child view with id 2 to the bottom-right corner
        if (mapView.findViewById(Integer.parseInt("2")) != null) {
            RelativeLayout.LayoutParams locationButton = (RelativeLayout.LayoutParams) mapView.findViewById(
                    Integer.parseInt("2")).getLayoutParams();
            locationButton.width = 0;
            locationButton.height = 0;
            locationButton.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            locationButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            locationButton.setMargins(0, 0, 30, 30);
        }
    }

    /**
     * With location available, each click registers another TapListener with the provider.
     */
    private void onLocateClick(View fab) {
        if (host.isLocationAvailable()) {
            host.addListener(new TapListener(this));
        } else {
            // 102 is the request code handled in onActivityResult and onRequestPermissionsResult
            host.requestPermission(102, true, 0L, null);
        }
    }

    /**
     * The locate button becomes visible only here, after googleMap is set, so TapListener never
     * runs before a map exists.
     */
    private void onMapReady(View fab, GoogleMap map) {
        fab.setVisibility(View.VISIBLE);
        googleMap = map;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        if (host.isLocationAvailable()) {
            adjustControls();
        }
        // cameraPosition comes from onStart or from an early moveCamera call, so a recreated map
        // returns to the previous view.
        if (cameraPosition != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            // Use last known location, falling back to the default position
            LatLng moveTo = host.getLastLocation();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    moveTo != null ? moveTo : new LatLng(Const.mapLatitude, Const.mapLongitude),
                    12.0f));
        }
    }

    private void onMapViewCreated(View fab, MapView mapView, GoogleMap googleMap) {
        host.runWhenReady(() -> onMapReady(fab, googleMap));
        // Wakes a loadMap thread waiting on the same MapView. The thread rechecks googleMap, which
        // onMapReady may set only later.
        synchronized (mapView) {
            mapView.notifyAll();
        }
    }

    /**
     * Needs setupMapView first, because the waiting thread locks mapView.
     */
    public void loadMap(OnMapReadyCallback callback, Lifecycle lifecycle) {
        if (googleMap != null) {
            callback.onMapReady(googleMap);
        } else {
            final Handler handler = new Handler(Looper.getMainLooper());
            loadThread = new Thread() {
                private void deliverIfReady(Lifecycle lc, OnMapReadyCallback cb) {
                    // Runs on the main thread when the post executes. The callback fires only if
                    // the map exists and the lifecycle is at least STARTED; otherwise it is never
                    // called.
                    if (googleMap != null
                            && lc.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        cb.onMapReady(googleMap);
                    }
                }

                @Override
                public void run() {
                    super.run();
                    // count++ < 5 allows at most five waits. If the map never loads, the loop ends
                    // after about five seconds and the post delivers nothing.
                    int count = 0;
                    // Wait up to five times one second for the map to become ready
                    while (googleMap == null && count++ < 5) {
                        try {
                            synchronized (mapView) {
                                mapView.wait(1000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    handler.post(() -> deliverIfReady(lifecycle, callback));
                }
            };
            loadThread.start();
        }
    }

    /**
     * With a map, animates over 500 ms and keeps the current zoom. Without one, it stores the
     * target in cameraPosition, keeping the earlier zoom or 12, for onMapReady to apply.
     */
    public void moveCamera(LatLng latLng) {
        if (googleMap != null) {
            float zoom = googleMap.getCameraPosition().zoom;
            googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(latLng, zoom),
                    500, null);
        } else {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            float zoom = cameraPosition != null ? cameraPosition.zoom : 12.0f;
            cameraPosition = builder.zoom(zoom).target(latLng).build();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102 && host.isLocationAvailable() && googleMap != null) {
            adjustControls();
        }
    }

    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Interrupting stops a pending loadMap wait so nothing is delivered after destroy.
        if (loadThread != null) {
            loadThread.interrupt();
            loadThread = null;
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        host.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 102 && host.isGranted(grantResults) && googleMap != null) {
            adjustControls();
        }
    }

    public void onStop() {
        host.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    public void onLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Saves the current camera before the MapView restarts so onMapReady can restore it.
     */
    public void onStart() {
        if (googleMap != null) {
            cameraPosition = googleMap.getCameraPosition();
        }
        if (mapView != null) {
            mapView.onStart();
        }
    }

    public void setupMapView(Bundle savedInstanceState, MapView mapView, View fabFocusLocation) {
        // Clearing googleMap makes loadMap wait for this view's map instead of delivering an
        // earlier one.
        googleMap = null;
        fabFocusLocation.setVisibility(View.GONE);
        fabFocusLocation.setOnClickListener(this::onLocateClick);
        this.mapView = mapView;
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(gm -> onMapViewCreated(fabFocusLocation, mapView, gm));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
