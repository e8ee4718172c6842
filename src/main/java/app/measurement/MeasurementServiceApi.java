/*
 * Binder interface to a measurement service, where every call may throw RemoteException that
 * callers must handle. Twelve of the eighteen methods take a v4_2 argument; the rest work from
 * plain strings, a long, or an E4_2 value. The stub in this package reads arguments from the
 * parcel in the order the parameters are declared here, so callers must write them in that same
 * order.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.E4_2;
import com.google.android.gms.measurement.internal.n4_2;
import com.google.android.gms.measurement.internal.q_2;
import com.google.android.gms.measurement.internal.v4_2;

import java.util.List;

public interface MeasurementServiceApi extends IInterface {
    void clearConditionalUserProperty(q_2 event, String appId, String origin) throws RemoteException;

    /**
     * This is the only call that returns raw bytes; the stub writes them back with writeByteArray.
     */
    byte[] computeEventBytes(q_2 event, String appId) throws RemoteException;

    void deleteUserAttribute(E4_2 attribute) throws RemoteException;

    List deleteConditionalUserProperty(String appId, String origin, String name) throws RemoteException;

    String getAppInstanceIdForApp(v4_2 app) throws RemoteException;

    List getConditionalUserPropertiesForApp(String origin, String name, v4_2 app) throws RemoteException;

    List getUserAttributes(String appId, String origin, String name, boolean includeInternal) throws RemoteException;

    List getUserAttributesFor(String origin, String name, boolean includeInternal, v4_2 app) throws RemoteException;

    List getUserAttributesForAppAll(v4_2 app, boolean includeInternal) throws RemoteException;

    void handleEvent(n4_2 data, v4_2 app) throws RemoteException;

    void logEventForApp(q_2 event, v4_2 app) throws RemoteException;

    void onAppStart(v4_2 app) throws RemoteException;

    void registerAppInstall(v4_2 app) throws RemoteException;

    void resetAnalyticsData(v4_2 app) throws RemoteException;

    void setConsentDefaults(Bundle bundle, v4_2 app) throws RemoteException;

    void setUserAttribute(E4_2 attribute, v4_2 app) throws RemoteException;

    void storeAppEvent(long timestamp, String name, String origin, String appId) throws RemoteException;

    void unregisterApp(v4_2 app) throws RemoteException;
}
