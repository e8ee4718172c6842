/*
 * Function object that returns the hosting activity's ViewModelStore, so view models are scoped to
 * the activity; call only while attached.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(
        val fragment: Fragment
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
