package app.base2;

import G2.a_2;

import location.LocationProvider;

import com.google.android.gms.maps.model.LatLng;

/**
 * Added on each locate tap while permission is held. Every fix animates the camera there at the
 * current zoom, so the map must already be set.
 */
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
        a_2 cameraUpdate = G2.b_2.b(
                newLocation,
                MapController.getMap(controller).c().b);
        MapController.getMap(controller).b(
                cameraUpdate,
                new CameraAnimationCallback(this));
    }
}
