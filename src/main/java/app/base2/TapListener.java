/*
 * Follows location updates after the locate button is tapped. Each new location animates the map
 * camera there at the current zoom, and CameraAnimationCallback reports the end to the
 * controller's Listener.
 */
package app.base2;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;

import location.LocationProvider;

import com.google.android.gms.maps.model.LatLng;

class TapListener implements LocationProvider.Listener {
    final MapController controller;

    TapListener(MapController controller) {
        this.controller = controller;
    }

    @Override
    public void onLocationStarted() {

    }

    @Override
    public void onLocationStopped() {

    }

    @Override
    public void onLocationChanged(LatLng newLocation) {
        // Relies on the map being loaded, which holds because the locate button appears only after
        // onMapReady.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                newLocation,
                MapController.getMap(controller).getCameraPosition().zoom);
        MapController.getMap(controller).animateCamera(
                cameraUpdate,
                new CameraAnimationCallback(this));
    }
}
