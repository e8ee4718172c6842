package unnamed

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each value set through setValue or postValue raises pending, and the first wrapped observer to see it clears
 * it, so later observers get nothing for that value.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    // Delivers a value only once per call to setValue or postValue
    private fun notifyObserver(observer: Observer<in T>, value: T?){
        if(pending.compareAndSet(true, false)){
            observer.onChanged(value)
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // This only logs a warning; the observer is still registered below.
        if(hasActiveObservers())
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        // The caller's observer never gets values directly, only through notifyObserver's pending
        // check.
        super.observe(owner){ o -> notifyObserver(observer, o) }
    }

    override fun setValue(o: T?) {
        // Pending has to be raised before the super call so the wrapper lets this value through.
        pending.set(true)
        super.setValue(o)
    }

    override fun postValue(o: T?) {
        pending.set(true)
        super.postValue(o)
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

}
