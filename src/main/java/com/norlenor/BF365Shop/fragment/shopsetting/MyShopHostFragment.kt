/*
 * Hosts the shop screen as a nested child fragment. It inflates a plain container layout and, once
 * the view exists, places a MyShopNewFragment into it through childFragmentManager.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norlenor.BF365Shop.fragment.AppStartup
import com.norlenor.BF365Shop.fragment.FragmentHelper
import app.base2.BaseFragment2
import res.R

class MyShopHostFragment : BaseFragment2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppStartup.onFragmentCreated()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_fragment_container, container, false)
    }

    override fun retryLoad() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in onViewCreated because R.id.fragmentContainer must already exist in the inflated
        // layout. The child receives this fragment's arguments unchanged, which may be null.
        FragmentHelper.showFragment(
            R.id.fragmentContainer,
            childFragmentManager,
            null,
            MyShopNewFragment.newInstance(arguments),
            true,
            false,
            FragmentHelper.AnimationType.NONE
        )
    }
}
