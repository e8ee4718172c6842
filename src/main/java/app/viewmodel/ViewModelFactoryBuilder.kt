/*
 * Collects initializer entries in the order they are added and builds a ViewModelFactory from
 * them.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    private val factories: MutableList<InitializerEntry> = mutableListOf()
    fun addInitializer(clazz: KClass<*>, initializer: ((extras: CreationExtras) -> Any?)) {
        // If a class is added twice, the later initializer is the one used.
        factories.add(InitializerEntry(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        // Later additions do not affect a factory that has already been built, because the list is
        // copied into an array.
        return ViewModelFactory(initializers = *factories.toTypedArray())
    }
}
