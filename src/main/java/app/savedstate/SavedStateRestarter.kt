package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

/**
 * 將 SavedStateRegistry 綁定到擁有者生命週期的控制器。
 */
class SavedStateRestarter private constructor(private val owner: MainThreadHelper) {

    private val savedStateController = SavedStateRegistry()
    private var restored = false

    val savedStateRegistry: SavedStateRegistry
        get() = savedStateController

    fun performAttach() {
        val lifecycle = owner.lifecycle
        // Attaching is allowed only while the owner is still INITIALIZED. Any later call throws.
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException(
                "Restarter must be created only during " + "owner's initialization stage"
            )
        }
        lifecycle.a(Recreator(owner))
        savedStateController.e(lifecycle)
        // Marks the attach as done, so performRestore does not attach a second time.
        restored = true
    }

    fun performRestore(savedState: Bundle?) {
        // Attaches lazily if that hasn't happened yet, which still throws unless the owner is
        // INITIALIZED.
        if (!restored) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        // Restoring is allowed only before the owner reaches STARTED.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateController.f(savedState)
    }

    fun performSave(outBundle: Bundle) {
        savedStateController.g(outBundle)
    }

    companion object {
        /**
         * 為擁有者建立 Restarter。
         */
        @JvmStatic
        fun create(owner: MainThreadHelper): SavedStateRestarter {
            // The constructor is private, so create is the only way to build one.
            return SavedStateRestarter(owner)
        }
    }
}
