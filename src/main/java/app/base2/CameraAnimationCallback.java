/*
 * Passes a finished camera animation started by TapListener on to the MapController's Listener, if
 * one is set. A cancelled animation reports nothing.
 */
package app.base2;

import com.google.android.gms.maps.GoogleMap;

class CameraAnimationCallback implements GoogleMap.CancelableCallback {
    final TapListener tapListener;
    CameraAnimationCallback(TapListener owner) {
        this.tapListener = owner;
    }

    @Override
    public void onFinish() {
        if (MapController.getListener(tapListener.controller) != null) {
            MapController.getListener(tapListener.controller).onCameraIdle();
        }
    }

    @Override
    public void onCancel() {
    }
}
