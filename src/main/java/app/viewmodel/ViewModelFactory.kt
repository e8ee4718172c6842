/*
 * Creates view models by matching the requested class against the stored initializer entries.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(private vararg val initializers: InitializerEntry) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Every entry whose class matches is invoked, and the last match wins. A result that is
        // not a ViewModel becomes null. If there is no match, or the result is null,
        // IllegalArgumentException is thrown.
        return initializers.fold<InitializerEntry, ViewModel?>(null) { viewModel, initializer  ->
            if (initializer.modelClass == modelClass) {
                initializer.initializer.invoke(extras) as? ViewModel
            } else {
                viewModel
            }
        } as? T ?: throw IllegalArgumentException("No initializer set for given class " +
                modelClass.name)
    }
}
