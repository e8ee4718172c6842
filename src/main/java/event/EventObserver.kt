package event

import androidx.lifecycle.Observer

/**
 * Observer of Event values that passes each value to onEvent only the first time it is seen, so a
 * re-delivered event (for example after a configuration change) is not shown twice.
 */
class EventObserver<T>(private val onEvent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let(onEvent)
    }
}
