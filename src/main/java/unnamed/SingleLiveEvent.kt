package unnamed

import android.util.Log
import androidx.lifecycle.n_2
import androidx.lifecycle.s_2
import androidx.lifecycle.t_2
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each value set through l or n raises pending, and the first wrapped observer to see it clears
 * it, so later observers get nothing for that value.
 */
class SingleLiveEvent<T> : s_2<T>() {
    private val pending = AtomicBoolean(false)

    // Delivers a value only once per call to l or n
    private fun notifyObserver(observer: t_2<in T>, value: T?){
        if(pending.compareAndSet(true, false)){
            observer.b(value)
        }
    }

    override fun h(owner: n_2, observer: t_2<in T>) {
        // This only logs a warning; the observer is still registered below.
        if(g())
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        // The caller's observer never gets values directly, only through notifyObserver's pending
        // check.
        super.h(owner){ o -> notifyObserver(observer, o) }
    }

    override fun l(o: T?) {
        // Pending has to be raised before the super call so the wrapper lets this value through.
        pending.set(true)
        super.l(o)
    }

    override fun n(o: T?) {
        pending.set(true)
        super.n(o)
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

}
