/*
 * Makes a saved-state registry owner visible to code that looks it up from a view.
 */
package app.savedstate

import android.view.View
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner

object ViewTagUtils {
    @JvmStatic
    fun setTagOwner(view: View, owner: SavedStateRegistryOwner?) {
        // Stores the owner under the androidx view-tree saved-state tag id. Passing null clears
        // it.
        view.setTag(R.id.view_tree_saved_state_registry_owner, owner)
    }
}
