/*
 * Keeps a target view and a private pending set that starts empty.
 */
package app.player

import android.view.View

class ViewTracker(targetView: View) {

    private val view = targetView
    private val pending: MutableSet<Any> = mutableSetOf()
}
