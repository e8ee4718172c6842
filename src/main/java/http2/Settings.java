/*
 * Holds up to ten HTTP/2 integer settings indexed by id, with a bitmask recording which ids were
 * assigned so an unassigned slot can be told apart from a stored zero. set records a value and
 * ignores ids outside 0..9; merge copies only the other instance's assigned ids, and the typed
 * accessors return a fallback when their id is unassigned.
 */
package http2;

import java.util.Arrays;

/** HTTP/2 connection settings including stream and table limits. */
public final class Settings {
    private final int[] values = new int[10];

    /** Bitfield of which values in this instance are set. */
    private int set;

    /** Clears all values. */
    void clear() {
        set = 0;
        Arrays.fill(values, 0);
    }

    int get(int id) {
        // Returns the raw slot, which is 0 when the id is unassigned or after clear; an id outside
        // 0..9 throws ArrayIndexOutOfBoundsException.
        return values[id];
    }

    int headerTableSize() {
        // An unassigned id 1 yields -1 rather than 0.
        return (set & (1 << 1)) != 0 ? values[1] : -1;
    }

    int initialWindowSize() {
        // Falls back to 65535, the HTTP/2 default initial window size.
        return (set & (1 << 7)) != 0
                ? values[7] : 65535;
    }

    int maxConcurrentStreams(int defaultValue) {
        return (set & (1 << 4)) != 0
                ? values[4] : defaultValue;
    }

    int maxFrameSize(int defaultValue) {
        return (set & (1 << 5)) != 0
                ? values[5] : defaultValue;
    }

    boolean isSet(int id) {
        int settingsMask = 1 << id;
        return (set & settingsMask) != 0;
    }

    void merge(Settings other) {
        for (int i = 0; i < 10; i++) {
            if (!other.isSet(i)) continue;
            set(i, other.get(i));
        }
    }

    Settings set(int id, int value) {
        // ignore unknown settings
        if (id < 0 || id >= values.length) return this;

        // For example id 4 gives mask 0b10000; size then counts one more set bit.
        int settingsMask = 1 << id;
        this.set |= settingsMask;

        values[id] = value;
        return this;
    }

    int size() {
        return Integer.bitCount(set);
    }
}
