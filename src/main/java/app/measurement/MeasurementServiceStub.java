/*
 * Maps numbered calls arriving in a Parcel onto the abstract MeasurementServiceApi methods that
 * subclasses implement. The constructor passes the interface descriptor to X_2. For each code, p
 * reads the arguments in parameter order, calls the method, writes the no-exception header, and
 * then writes any result.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.X_2;
import com.google.android.gms.internal.measurement.w_2;
import com.google.android.gms.measurement.internal.E4_2;
import com.google.android.gms.measurement.internal.n4_2;
import com.google.android.gms.measurement.internal.q_2;
import com.google.android.gms.measurement.internal.v4_2;

import java.util.List;

public abstract class MeasurementServiceStub extends X_2 implements MeasurementServiceApi {
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    /**
     * Returns true once a code has been handled. Any unlisted code returns false, which covers 3,
     * 8, anything below 1 and anything above 20; flags is never read.
     */
    protected final boolean p(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (i) {
            case 1:
                // Parcelable arguments are read with w_2.a and their CREATOR in the method's
                // parameter order, so here the q_2 value must come before the v4_2 value in the
                // incoming data, and reading them in another order would misparse.
                logEventForApp((q_2) w_2.a(parcel, q_2.CREATOR), (v4_2) w_2.a(parcel, v4_2.CREATOR));
                // The no-exception header is written first, because the caller checks for an
                // exception before it reads any result.
                reply.writeNoException();
                return true;
            case 2:
                handleEvent((n4_2) w_2.a(parcel, n4_2.CREATOR), (v4_2) w_2.a(parcel, v4_2.CREATOR));
                reply.writeNoException();
                return true;
            case 4:
                registerAppInstall((v4_2) w_2.a(parcel, v4_2.CREATOR));
                reply.writeNoException();
                return true;
            case 5:
                clearConditionalUserProperty((q_2) w_2.a(parcel, q_2.CREATOR), parcel.readString(), parcel.readString());
                reply.writeNoException();
                return true;
            case 6:
                unregisterApp((v4_2) w_2.a(parcel, v4_2.CREATOR));
                reply.writeNoException();
                return true;
            case 7:
                // includeInternal is taken from w_2.e after the v4_2 value, and the list is
                // written after the header with writeTypedList.
                List userAttributesForAppAll = getUserAttributesForAppAll((v4_2) w_2.a(parcel, v4_2.CREATOR), w_2.e(parcel));
                reply.writeNoException();
                reply.writeTypedList(userAttributesForAppAll);
                return true;
            case 9:
                byte[] computeEventBytes = computeEventBytes((q_2) w_2.a(parcel, q_2.CREATOR), parcel.readString());
                reply.writeNoException();
                reply.writeByteArray(computeEventBytes);
                return true;
            case 10:
                // The long is read first, then three strings in parameter order: name, origin,
                // appId.
                storeAppEvent(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString());
                reply.writeNoException();
                return true;
            case 11:
                String appInstanceIdForApp = getAppInstanceIdForApp((v4_2) w_2.a(parcel, v4_2.CREATOR));
                reply.writeNoException();
                reply.writeString(appInstanceIdForApp);
                return true;
            case 12:
                setUserAttribute((E4_2) w_2.a(parcel, E4_2.CREATOR), (v4_2) w_2.a(parcel, v4_2.CREATOR));
                reply.writeNoException();
                return true;
            case 13:
                deleteUserAttribute((E4_2) w_2.a(parcel, E4_2.CREATOR));
                reply.writeNoException();
                return true;
            case 14:
                // Here the two strings come before the flag and the v4_2 value, the reverse of
                // code 7's layout, so each code keeps its own field order.
                List userAttributesFor = getUserAttributesFor(parcel.readString(), parcel.readString(), w_2.e(parcel), (v4_2) w_2.a(parcel, v4_2.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(userAttributesFor);
                return true;
            case 15:
                // Three strings followed by the flag match getUserAttributes(appId, origin, name,
                // includeInternal).
                List userAttributes = getUserAttributes(parcel.readString(), parcel.readString(), parcel.readString(), w_2.e(parcel));
                reply.writeNoException();
                reply.writeTypedList(userAttributes);
                return true;
            case 16:
                List conditionalUserPropertiesForApp = getConditionalUserPropertiesForApp(parcel.readString(), parcel.readString(), (v4_2) w_2.a(parcel, v4_2.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(conditionalUserPropertiesForApp);
                return true;
            case 17:
                List deleteConditionalUserProperty = deleteConditionalUserProperty(parcel.readString(), parcel.readString(), parcel.readString());
                reply.writeNoException();
                reply.writeTypedList(deleteConditionalUserProperty);
                return true;
            case 18:
                onAppStart((v4_2) w_2.a(parcel, v4_2.CREATOR));
                reply.writeNoException();
                return true;
            case 19:
                setConsentDefaults((Bundle) w_2.a(parcel, Bundle.CREATOR), (v4_2) w_2.a(parcel, v4_2.CREATOR));
                reply.writeNoException();
                return true;
            case 20:
                resetAnalyticsData((v4_2) w_2.a(parcel, v4_2.CREATOR));
                reply.writeNoException();
                return true;
            // For an unknown code nothing is written to reply.
            default:
                return false;
        }
    }
}
