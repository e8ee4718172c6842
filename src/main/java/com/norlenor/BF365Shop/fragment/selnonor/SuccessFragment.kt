/*
 * Shows a confirmation page whose title, body and button texts come from the arguments bundle. Its
 * button goes back one step.
 */
package com.norlenor.BF365Shop.fragment.selnonor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base2.BaseFragment2
import app.databinding.SuccessBinding

class SuccessFragment : BaseFragment2() {
    /**
     * Set in createContentView and cleared in onDestroyView. requireBinding throws while it is
     * null.
     */
    private var binding: SuccessBinding? = null

    private fun requireBinding(): SuccessBinding = binding!!

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SuccessBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun bindViews() {
        super.bindViews()
        // Keys match the bundle SelnoNorDialog builds. With no arguments, the layout's default
        // texts stay.
        arguments?.run {
            // Bundle.getString gives null for a missing key, so a bundle that lacks one of these
            // keys passes null on for that text.
            setTitleText(getString("TITLE_SUCCESSFULLY_KEY"))
            requireBinding().contentText.text = getString("CONTENT_SUCCESSFULLY_KEY")
            requireBinding().actionButton.text = getString("BUTTON_SUCCESSFULLY_KEY")
        }

        requireBinding().actionButton.setOnClickListener(::onCloseClick)
    }

    private fun onCloseClick(view: View) {
       navigateBack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun retryLoad() {
    }
}
