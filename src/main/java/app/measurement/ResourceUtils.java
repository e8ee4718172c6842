package app.measurement;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.StringResourceValueReader;

/**
 * Static utility methods for use with Android resources.
 */
public abstract class ResourceUtils {
    public static String getResourceString(Context context, String name) {
        try {
            return new StringResourceValueReader(context).getString(name);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the value paired with the first key in {@code nameArray} that equals
     * {@code instanceName}, or null if there is none. Only indexes present in both
     * arrays are compared; a null {@code instanceName} matches a null key.
     *
     * @param instanceName The instance to look up
     * @param nameArray The array of keys
     * @param valueArray The array of values
     */
    public static String lookupArrayValue(String instanceName,
                                          String[] nameArray,
                                          String[] valueArray) {
        Preconditions.checkNotNull(nameArray);
        Preconditions.checkNotNull(valueArray);
        int min = Math.min(nameArray.length, valueArray.length);
        for(int i = 0; i < min; i++) {
            String name = nameArray[i];
            if (instanceName == null ? name == null : instanceName.equals(name))
                return valueArray[i];
        }
        return null;
    }
}
