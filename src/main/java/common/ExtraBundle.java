package common;

import java.util.HashMap;

/**
 * Key/value extras handed between screens in memory: arguments for a screen being opened and the
 * result it hands back. Values keep their own objects (lists, models, numbers), nothing is copied
 * or serialized.
 */
public class ExtraBundle {

    private final HashMap<String, Object> values = new HashMap<>();

    public ExtraBundle() {
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /**
     * Null when the key is absent.
     */
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * The stored value as text: null when absent, the string form when a number or other value was
     * stored.
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * 0 when the key is absent or holds no number.
     */
    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * defaultValue when the key is absent or holds no boolean.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
