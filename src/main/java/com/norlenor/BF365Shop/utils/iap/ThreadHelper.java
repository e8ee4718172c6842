/*
 * Gives a new Handler on the main thread's Looper for each call.
 */
package com.norlenor.BF365Shop.utils.iap;

import android.os.Handler;
import android.os.Looper;

/**
 * Description: 线程处理
 */
public abstract class ThreadHelper {

    public static final Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
