/*
 * Binds a SavedStateRegistryController to its owner's lifecycle. Call create, then performRestore
 * while the owner is still below STARTED, then performSave when saving state. The restored flag
 * records that attaching has already happened.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

/**
 * 將 SavedStateRegistry 綁定到擁有者生命週期的控制器。
 */
class SavedStateRestarter private constructor(private val owner: SavedStateRegistryOwner) {

    private val savedStateController = SavedStateRegistryController.create(owner)
    private var restored = false

    val savedStateRegistry: SavedStateRegistry
        get() = savedStateController.savedStateRegistry

    fun performAttach() {
        val lifecycle = owner.lifecycle
        // Attaching is allowed only while the owner is still INITIALIZED. In any other state it
        // throws IllegalStateException.
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException(
                "Restarter must be created only during " + "owner's initialization stage"
            )
        }
        savedStateController.performAttach()
        restored = true
    }

    fun performRestore(savedState: Bundle?) {
        // Attaches lazily if performAttach was not called first, so one performRestore call is
        // enough during creation.
        if (!restored) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        // Restoring after the owner reaches STARTED fails this check with IllegalStateException.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateController.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        // Saving needs no lifecycle check and passes straight to the controller.
        savedStateController.performSave(outBundle)
    }

    companion object {
        /**
         * 為擁有者建立 Restarter。
         */
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateRestarter {
            return SavedStateRestarter(owner)
        }
    }
}
