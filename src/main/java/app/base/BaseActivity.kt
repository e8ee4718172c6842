package app.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.n_2
import androidx.lifecycle.o_2
import androidx.lifecycle.x_2
import collection.SimpleMap
import compat.KeyDispatch

/**
 * This Activity base sends key events to KeyDispatch before the view hierarchy and keeps its own
 * lifecycle registry.
 */
abstract class BaseActivity : Activity(), n_2, KeyDispatch.Component {

    private val stateRegistry = SimpleMap()

    private val lifecycleRegistry = o_2(this)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val eventWindow = window
        val container = eventWindow.decorView
        return when {
            // If the pre-hierarchy pass consumes the event, normal dispatch is skipped.
            KeyDispatch.dispatchBeforeHierarchy(container, event) -> true
            else -> KeyDispatch.dispatchKeyEvent(this, container, this, event)
        }
    }

    override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val eventWindow = window
        val container = eventWindow.decorView
        if (KeyDispatch.dispatchBeforeHierarchy(container, event)) {
            return true
        }
        return super.dispatchKeyShortcutEvent(event)
    }

    /**
     * This calls Activity's own dispatch, bypassing the override above.
     */
    override fun superDispatchKeyEvent(dispatchKeyEvent: KeyEvent) = super.dispatchKeyEvent(dispatchKeyEvent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        x_2.b.c(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // CREATED is passed to the registry before the superclass saves state.
        lifecycleRegistry.m(Lifecycle.State.CREATED)
        super.onSaveInstanceState(outState)
    }
}
