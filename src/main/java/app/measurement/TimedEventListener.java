/*
 * Event interceptor set through MeasurementApi, given the origin, name, parameters and millisecond
 * timestamp.
 */
package app.measurement;

import android.os.Bundle;

public interface TimedEventListener {
    void onTimedEvent(String origin, String name, Bundle params, long timestampMillis);
}
