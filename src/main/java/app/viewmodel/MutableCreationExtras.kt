package app.viewmodel

import app.viewmodel.CreationExtras.EmptyExtras
import app.viewmodel.CreationExtras.ExtrasKey

/**
 * A [CreationExtras] that also allows to set values in [set].
 *
 * @param initialExtras - extras to initialize extras with
 */
class MutableCreationExtras(initialExtras: CreationExtras = EmptyExtras) : CreationExtras() {

    /**
     * Copies the entries into this instance's own map, so later set() calls leave initialExtras
     * unchanged.
     */
    init {
        getValues().putAll(initialExtras.getValues())
    }

    /**
     * Unchecked cast that trusts the key's type. A value stored with a mismatched type fails only
     * where it is used.
     */
    override fun <T> get(key: ExtrasKey<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return getValues()[key] as T?
    }

    operator fun <T> set(key: ExtrasKey<T>, value: T) {
        getValues()[key] = value
    }
}
