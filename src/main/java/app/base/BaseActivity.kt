/*
 * Activity base that is both a LifecycleOwner and a KeyEventDispatcher.Component. Key and shortcut
 * events first get a before-hierarchy pass on the decor view, and only events not handled there
 * continue to normal dispatch. Lifecycle state lives in a private LifecycleRegistry that
 * ReportFragment feeds from onCreate and that is moved back to CREATED when instance state is
 * saved.
 */
package app.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.collection.SimpleArrayMap
import androidx.core.view.KeyEventDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment

/**
 * This Activity base sends key events to KeyEventDispatcher before the view hierarchy and keeps its own
 * lifecycle registry.
 */
abstract class BaseActivity : Activity(), LifecycleOwner, KeyEventDispatcher.Component {

    private val stateRegistry = SimpleArrayMap<Any, Any>()

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val eventWindow = window
        val container = eventWindow.decorView
        return when {
            // A true result means the event was handled at this stage, so neither the views nor
            // the activity see it.
            KeyEventDispatcher.dispatchBeforeHierarchy(container, event) -> true
            else -> KeyEventDispatcher.dispatchKeyEvent(this, container, this, event)
        }
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val eventWindow = window
        val container = eventWindow.decorView
        if (KeyEventDispatcher.dispatchBeforeHierarchy(container, event)) {
            return true
        }
        return super.dispatchKeyShortcutEvent(event)
    }

    /**
     * Gives KeyEventDispatcher the stock Activity dispatch through super, not the override above,
     * so dispatch does not loop back here.
     */
    override fun superDispatchKeyEvent(dispatchKeyEvent: KeyEvent) = super.dispatchKeyEvent(dispatchKeyEvent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Set before super saves state, so observers see this activity as only created once its
        // state has been saved.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }
}
