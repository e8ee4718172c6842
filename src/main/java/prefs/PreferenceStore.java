package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named SharedPreferences file (the app keeps the signed-in user in
 * "userDetails"). One shared instance; every call names the file it works on.
 */
public final class PreferenceStore {

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {}

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public static PreferenceStore instance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "" rather than null.
     */
    public String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the value under its own type (Integer, Long, Float, Boolean or String), so it can be
     * read back with the matching getter, e.g. getInt for "user_groupid". Null removes the key, and
     * any other type is stored as its string form.
     */
    public void putValue(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
