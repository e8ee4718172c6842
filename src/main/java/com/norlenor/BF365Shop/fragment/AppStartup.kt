package com.norlenor.BF365Shop.fragment

import com.google.firebase.FirebaseApp
import com.norlenor.BF365Shop.MyApplication

/**
 * The app's one-time start-up step, run from screens that can be reached without passing through
 * LoadingActivity (restored after the process was killed, or opened from a notification). Only the
 * first call does the work; later calls return at once.
 */
object AppStartup {

    @Volatile
    private var started = false

    @JvmStatic
    fun onFragmentCreated() {
        if (started) return
        synchronized(this) {
            if (started) return
            // Same step as LoadingActivity.onCreate; the call keeps an app that already exists.
            FirebaseApp.initializeApp(MyApplication.appContext)
            started = true
        }
    }
}
