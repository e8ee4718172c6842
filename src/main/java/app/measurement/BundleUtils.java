/*
 * Static helpers that read a Bundle value with a type check and write a value under the fixed key
 * "value".
 */
package app.measurement;

import android.os.Bundle;

public abstract class BundleUtils {
    public static Object getTypedValue(Bundle bundle, String key, Class type, Object defaultValue) {
        Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (type.isAssignableFrom(value.getClass())) {
            return value;
        }
        // A value of the wrong type throws instead of returning the default, but a subclass of
        // type passes, since isAssignableFrom is used.
        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", new Object[]{key, type.getCanonicalName(), value.getClass().getCanonicalName()}));
    }

    public static void putValueInBundle(Bundle bundle, Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", ((Double) value).doubleValue());
        } else if (value instanceof Long) {
            bundle.putLong("value", ((Long) value).longValue());
        } else {
            // Integer and every other type are stored as their toString text, and a null value
            // throws NullPointerException.
            bundle.putString("value", value.toString());
        }
    }
}
