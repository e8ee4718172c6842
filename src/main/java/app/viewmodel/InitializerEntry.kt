/*
 * Pairs a view-model class with a lambda that builds it from androidx CreationExtras.
 */
package app.viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

class InitializerEntry(
    val modelClass: Class<*>,
    val initializer: ((extras: CreationExtras) -> Any?)
)
