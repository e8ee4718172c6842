package app.viewmodel

/**
 * Map-like container of extras that is handed to a [ViewModelProvider.Factory] when it creates a view model.
 */
abstract class CreationExtras {
    /**
     * Defines a marker interface for keys in `CreationExtras`.
     */
    interface ExtrasKey<T>

    /**
     * Backing map exposed through getValues(). MutableCreationExtras copies from it and writes to
     * it.
     */
    private val values: MutableMap<ExtrasKey<*>, Any?> = mutableMapOf()

    /**
     * @return the element with the given key from this container, or `null`
     * if there is no such an element.
     */
     abstract fun <T> get(key: ExtrasKey<T>): T?

     fun getValues(): MutableMap<ExtrasKey<*>, Any?> {
        return values
    }

    /**
     * Always returns null, whatever its map holds.
     */
    object EmptyExtras : CreationExtras() {
        override fun <T> get(key: ExtrasKey<T>): T? {
            return null
        }
    }
}
