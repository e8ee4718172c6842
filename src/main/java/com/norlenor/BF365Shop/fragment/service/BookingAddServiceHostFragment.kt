/*
 * Hosts one BookingAddServiceFragment in a child container. The host adds it once, passing along
 * its own arguments, and forwards retry requests to it.
 */
package com.norlenor.BF365Shop.fragment.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base2.BaseFragment2
import app.res.LayoutIds
import app.res.ResourceIds
import com.norlenor.BF365Shop.fragment.FragmentHelper

class BookingAddServiceHostFragment : BaseFragment2() {

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutIds.bookingAddServiceContainer, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment restored from saved state already sits in the container, and adding another
        // would stack a second copy.
        if (childFragmentManager.findFragmentById(ResourceIds.fragmentContainer) != null) return
        FragmentHelper.showFragment(
            ResourceIds.fragmentContainer,
            childFragmentManager,
            null,
            BookingAddServiceFragment().apply {
                // The child gets the host's own arguments Bundle.
                arguments = this@BookingAddServiceHostFragment.arguments
            },
            true,
            false,
            FragmentHelper.AnimationType.NONE
        )
    }

    /**
     * Only the first matching child is retried; with none attached, nothing happens.
     */
    override fun retryLoad() {
        childFragmentManager.fragments
            .mapNotNull { fragment -> fragment as? BookingAddServiceFragment }
            .firstOrNull()
            ?.retryLoad()
    }
}
