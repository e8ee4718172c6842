package event

/**
 * A LiveData value meant to be acted on once, such as an error to show: the first
 * getContentIfNotHandled call returns it and marks it handled, later calls return null.
 */
class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }
}
