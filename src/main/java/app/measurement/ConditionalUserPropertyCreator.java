/*
 * Creates q_2 objects from a Parcel for the Parcelable contract: fields are read up to an end
 * position, matched by id, and passed to the q_2 constructor as name, params, origin and
 * timeMillis.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.m_2;
import com.google.android.gms.measurement.internal.q_2;

public final class ConditionalUserPropertyCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.y(parcel);
        String name = null;
        m_2 params = null;
        String origin = null;
        long timeMillis = 0;
        // Fields may arrive in any order. Ids 2 to 5 fill name, params, origin and timeMillis, any
        // other id is handed to x along with its header, and a field that never appears keeps null
        // or 0.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.q(parcel);
            int fieldId = SafeParcelReader.i(header);
            if (fieldId == 2) {
                name = SafeParcelReader.d(parcel, header);
            } else if (fieldId == 3) {
                params = (m_2) SafeParcelReader.c(parcel, header, m_2.CREATOR);
            } else if (fieldId == 4) {
                origin = SafeParcelReader.d(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.x(parcel, header);
            } else {
                timeMillis = SafeParcelReader.u(parcel, header);
            }
        }
        SafeParcelReader.h(parcel, end);
        return new q_2(name, params, origin, timeMillis);
    }

    public final Object[] newArray(int size) {
        return new q_2[size];
    }
}
