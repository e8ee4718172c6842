/*
 * Static wrappers over android.util.Log at the debug, info, error and verbose levels.
 */
package com.norlenor.BF365Shop.utils;

import android.util.Log;

/** The app's log facade over android.util.Log. */
public final class Logger2 {

    private Logger2() {}

    public static void debug(String tag, String message) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * log writes at verbose, the lowest level.
     */
    public static void log(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
