package app.savedstate

import android.view.View

object ViewTagUtils {
    @JvmStatic
    fun setTagOwner(view: View, owner: MainThreadHelper?) {
        // Passing null clears the owner tag on this view.
        view.setTag(ViewTagIds.SAVED_STATE_OWNER, owner)
    }
}
