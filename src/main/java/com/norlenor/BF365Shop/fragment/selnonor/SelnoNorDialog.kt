/*
 * Runs a single in-app purchase from a bottom sheet. It registers a billing listener, queries
 * products and loads plans, lets the user pick one, starts the purchase, and then gives the
 * completed order to the view model. Billing callbacks and view model observers share the
 * purchasing flag and orderId. Purchasing is set when billing reports completion, so later billing
 * errors are ignored. It is cleared when the view model reports success or an error. A transaction
 * still being handled switches the sheet to a processing view, whose back button appears after a
 * delay.
 */
package com.norlenor.BF365Shop.fragment.selnonor

import app.selnoNor.SelnoNorPlanAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseBottomSheetFragment
import com.norlenor.BF365Shop.utils.iap.IapCallback
import com.norlenor.BF365Shop.utils.iap.IapPurchase
import app.databinding.SelnoNorBinding
import resources.R
import app.promotion.PromotionViewModel

/**
 * Bottom sheet that lists fun-dollar plans and buys the chosen one through the activity's
 * billing helper. The view model then records the purchase, and the order is consumed only after
 * that succeeds.
 */
class SelnoNorDialog : BaseBottomSheetFragment() {
    /**
     * Null outside the view lifecycle, when requireBinding throws, so no callback may touch the
     * views after onDestroyView.
     */
    private var binding: SelnoNorBinding? = null
    private val viewModel: PromotionViewModel by lazy {
        ViewModelProvider(this).get(PromotionViewModel::class.java)
    }
    private val adapter = SelnoNorPlanAdapter()

    /**
     * Product id of the selected plan. Empty means nothing is selected, and onPayClick then
     * returns at once.
     */
    private var promoCode = ""
    private var purchasing = false
    /**
     * Order of the completed purchase, kept until the view model reports the commit, so the
     * consume call comes only after that. It is cleared once consumed.
     */
    private var orderId: String? = null


    private val handler = Handler(Looper.getMainLooper())

    private fun requireBinding(): SelnoNorBinding = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SelnoNorBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // Removed before binding is cleared, so no later billing callback reaches requireBinding
        // with a null binding.
        mainActivity?.billingHelper?.run {
            removeListener(iapListener)
        }
        super.onDestroyView()
        binding = null
    }

    override fun onStop() {
        super.onStop()
        // Drops the pending back-button reveal so it cannot run after the sheet stops.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps cannot close the sheet. It closes only through the dismiss
        // calls below.
        isCancelable = false

        mainActivity?.billingHelper?.run {
            addListener(iapListener)
        }

        mainActivity?.billingHelper?.run { queryProducts() }

        requireBinding().backButton.setOnClickListener { showContent() }
        requireBinding().closeButton.setOnClickListener { onCloseClick() }
        requireBinding().payButton.setOnClickListener { onPayClick() }

        adapter.apply {
            // A null key means the selection was cleared: the code is reset to empty and the pay
            // button is disabled.
            onItemClick = { key ->
                if (key == null) promoCode = "" else promoCode = key

                requireBinding().payButton.isEnabled = key != null
            }
        }
        requireBinding().planList.adapter = adapter

        viewModel.selnoNorPlan.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.purchaseErrors.observe(viewLifecycleOwner) { e ->
            // any code other than 201 ends the purchase with an error
            if (e.code != 201) {
                purchasing = false
                showToast(getString(R.string.errorMessage))
                dismiss()
            }
        }

        viewModel.promotionCommittingState.observe(viewLifecycleOwner) {
            if (it) {
                purchasing = false

                // Consumes at most once, because orderId is nulled right after, so a repeated true
                // emission skips the consume.
                orderId?.let {
                    mainActivity?.billingHelper?.consume(it)
                    orderId = null
                }

                dismiss()
                navigateToFragment(
                    SuccessFragment::class.java,
                    bundleOf(
                        "TITLE_SUCCESSFULLY_KEY" to getString(R.string.titleSuccessfully),
                        "CONTENT_SUCCESSFULLY_KEY" to getString(R.string.contentSuccessfully),
                        "BUTTON_SUCCESSFULLY_KEY" to getString(R.string.buttonSuccessfully),
                    ),
                    true,
                    true,
                    false,
                )
            }
        }

        // Both sources drive the same progress view, so whichever emits last decides whether it
        // shows.
        viewModel.purchaseBusy.observe(viewLifecycleOwner, ::setProgressVisible)
        viewModel.selnoNorLoadingState.observe(viewLifecycleOwner, ::setProgressVisible)
        viewModel.loadSelnoNorPlan(stringResolver)
    }

    private fun showContent() {
        requireBinding().contentLayout.visibility = View.VISIBLE
        requireBinding().processingLayout.visibility = View.GONE
    }

    private fun onCloseClick() {
        dismiss()
        // With no arguments nothing is sent. Otherwise the sheet's own arguments go back unchanged
        // under PROMOTION_KEY.
        setFragmentResult("PROMOTION_KEY", arguments ?: return)
    }

    private fun onPayClick() {
        if (promoCode.isEmpty()) return

        setProgressVisible(true)
        mainActivity?.billingHelper?.startPurchase(requireActivity(), promoCode)
    }

    private fun setProgressVisible(visible: Boolean) {
        val progress = requireBinding().root.findViewById<View>(R.id.progress)
        progress?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val iapListener = object : IapCallback {

        override fun onQueryResult(prices: MutableMap<Any?, Any?>) {}

        override fun onPurchaseComplete(purchaseInfo: IapPurchase) = handlePurchase(purchaseInfo)

        override fun onPurchaseFailed(purchaseInfo: IapPurchase) = showError(getString(R.string.errorMessage), false)

        override fun onCancel() {
            setProgressVisible(false)
        }

        override fun onError(error: String, handingTransaction: Boolean) = showError(error, handingTransaction)

        private fun showError(error: String, handingTransaction: Boolean) {
            // While a completed purchase is being recorded, billing errors leave the sheet alone
            // and the view model's outcome decides.
            if (purchasing) return
            setProgressVisible(false)
            // Skips the UI work when the fragment is detached, since getString and toasts need a
            // context.
            if (context == null) return

            if (handingTransaction) {
                setProcessing(true)
            } else {
                showToast(getString(R.string.errorMessage))
                dismiss()
            }
        }
    }

    private fun handlePurchase(purchaseInfo: IapPurchase) {
        // Set before the view model call, so billing errors that arrive meanwhile are dropped by
        // showError.
        purchasing = true
        orderId = purchaseInfo.orderId
        viewModel.purchase(stringResolver, purchaseInfo.productId)
    }

    private fun setProcessing(visible: Boolean) {
        if (visible) {
            requireBinding().contentLayout.visibility = View.INVISIBLE
            requireBinding().processingLayout.visibility = View.VISIBLE
            // show the back button after a delay
            handler.postDelayed({ requireBinding().backButton.visibility = View.VISIBLE }, 8 * 1000)
        } else {
            requireBinding().contentLayout.visibility = View.VISIBLE
            requireBinding().processingLayout.visibility = View.GONE
            handler.removeCallbacksAndMessages(null)
        }
    }
}
