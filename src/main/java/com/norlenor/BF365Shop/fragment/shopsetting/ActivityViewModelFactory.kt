/*
 * Function object that returns the hosting activity's default ViewModel factory when invoked; the
 * fragment must be attached by then.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(
        val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
