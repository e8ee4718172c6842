package com.norlenor.BF365Shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import org.json.JSONArray;

/** Small null, range and lifecycle checks shared by screens and adapters. */
public final class CommonUtils {

    private CommonUtils() {}

    /**
     * True when the context belongs to an activity that is finishing or destroyed. A context that
     * wraps no activity (e.g. the application) counts as not finished.
     */
    public static boolean isActivityFinished(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() || activity.isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    /** True when index is a valid position in a list of the given size. */
    public static boolean inRange(int index, int size) {
        return index >= 0 && index < size;
    }

    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }

    public static boolean either(boolean first, boolean second) {
        return first || second;
    }

    /** 0 for a null array. */
    public static int lengthOrZero(JSONArray array) {
        return array == null ? 0 : array.length();
    }

    /** "" for null, else the value's string form. */
    public static String toStringOrEmpty(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean isPositive(int value) {
        return value > 0;
    }
}
