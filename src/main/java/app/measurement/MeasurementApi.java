/*
 * Declares a measurement client's contract. It covers logging events with or without a
 * caller-given timestamp, reading and setting user properties and conditional user properties,
 * reading instance, app and screen identifiers, and tracking ad unit exposure. It also registers
 * event listeners and sets an event interceptor. Only the contract is declared here, so all
 * behaviour comes from implementations.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementApi {

    void clearConditionalUserProperty(String origin, String name, Bundle filters);

    String getAppInstanceId();

    String getGmpAppId();

    String getCurrentScreenName();

    String getCurrentScreenClass();

    long generateEventId();

    Object getTestFlag(int flagType);

    void setDefaultEventParameters(Bundle parameters);

    void logEventWithTimestamp(String eventType, String eventName, Bundle eventParams, long timestamp);

    List getConditionalUserProperties(String origin, String packageName);

    void beginAdUnitExposure(String adUnitId);

    int getMaxUserProperties(String packageName);

    void registerEventListener(EventListener listener);

    void endAdUnitExposure(String adUnitId);

    Map getUserProperties(String origin, String packageName, boolean includeInternal);

    void setMeasurementEnabled(Boolean enabled);

    void unregisterEventListener(EventListener listener);

    void setEventInterceptor(TimedEventListener timedEventListener);

    void setUserProperty(String packageName, String name, Object value);

    void logEvent(String eventType, String eventName, Bundle eventParams);
}
