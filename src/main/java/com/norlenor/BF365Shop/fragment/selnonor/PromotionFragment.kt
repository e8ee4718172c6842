/*
 * Shows the shop's promotion state and lets the owner start or stop it. onCreate reads the place
 * id from preferences. onViewsReady wires the view model's LiveData and asks for the status. Each
 * status bound by bindStatus sets the running flag that onActionClick uses to choose between
 * cancel and start. A finished start or stop triggers a reload, which reloadPending holds back
 * until busy turns false so it is not sent while busy is true. Errors with code 999 or 998 replace
 * the page with the error view; other errors show as a toast.
 */
package com.norlenor.BF365Shop.fragment.selnonor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseFragment2
import app.promotion.PromotionViewModel
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import com.norlenor.BF365Shop.net.response.selnonor.GetPromotionStatusResponse
import com.norlenor.BF365Shop.net.response.selnonor.PromotionStatusForButton
import prefs.PreferenceStore

/**
 * Exposure boost: what the promotion does, the fun dollars available, and the daily budget, cost
 * per click and end date of the shop's promotion, which it starts or stops. Fun dollars are
 * bought in SelnoNorDialog; closing that sheet reloads the page.
 */
class PromotionFragment : BaseFragment2() {
    /**
     * Scoped to this fragment, so its LiveData and busy state belong to this screen alone.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(PromotionViewModel::class.java) }

    /**
     * The shop's place id, sent with every load, start and stop; orEmpty leaves it empty when the
     * preference is missing.
     */
    private var placeId = ""
    /**
     * True only when the last bound status was RUNNING; it picks the button's action and locks the
     * inputs.
     */
    private var running = false
    /**
     * Set when a start or stop finishes while the view model is still busy, so the page is
     * reloaded as soon as it is free.
     */
    private var reloadPending = false

    private lateinit var titleText: TextView
    private lateinit var subtitleText: TextView
    private lateinit var contentText: TextView
    private lateinit var funDollarText: TextView
    private lateinit var stateText: TextView
    private lateinit var dailyBudgetInput: EditText
    private lateinit var cpcInput: EditText
    private lateinit var endDateInput: EditText
    private lateinit var actionButton: TextView
    private lateinit var buyButton: View

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_promotion, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        placeId = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "user_placeid").orEmpty()
        // SelnoNorDialog reports its closing under this key; the fun dollars may have changed.
        setFragmentResultListener("PROMOTION_KEY") { _, _ -> loadStatus() }
    }

    override fun bindViews() {
        super.bindViews()
        setTitleRes(StringIds.exposureBoostTitle)
        titleText = rootView.findViewById<TextView>(ResourceIds.promoTitleText)!!
        subtitleText = rootView.findViewById<TextView>(ResourceIds.promoSubtitleText)!!
        contentText = rootView.findViewById<TextView>(ResourceIds.promoContentText)!!
        funDollarText = rootView.findViewById<TextView>(ResourceIds.funDollarText)!!
        stateText = rootView.findViewById<TextView>(ResourceIds.promotionStateText)!!
        dailyBudgetInput = rootView.findViewById<EditText>(ResourceIds.dailyBudgetInput)!!
        cpcInput = rootView.findViewById<EditText>(ResourceIds.cpcInput)!!
        endDateInput = rootView.findViewById<EditText>(ResourceIds.endDateInput)!!
        actionButton = rootView.findViewById<TextView>(ResourceIds.promotionActionButton)!!
        buyButton = rootView.findViewById<View>(ResourceIds.buyFunDollarButton)!!
    }

    override fun bindClicks() {
        super.bindClicks()
        actionButton.setOnClickListener { onActionClick() }
        buyButton.setOnClickListener { openPlans() }
    }

    override fun onViewsReady() {
        viewModel.promotionStatus.observe(viewLifecycleOwner) { bindStatus(it) }
        // Busy drives the loading view and releases a reload that reloadWhenFree held back.
        viewModel.busy.observe(viewLifecycleOwner) { busy ->
            setLoadingVisible(busy)
            if (!busy && reloadPending) {
                reloadPending = false
                loadStatus()
            }
        }
        viewModel.errors.observe(viewLifecycleOwner) { error ->
            if (error.code == 999 || error.code == 998) showErrorView() else showToast(error.message)
        }
        // Starting and cancelling both change the status, so each one reloads it.
        viewModel.promotionActiveLive.observe(viewLifecycleOwner) { reloadWhenFree() }
        viewModel.cancelSucceededLive.observe(viewLifecycleOwner) { reloadWhenFree() }
        loadStatus()
    }

    override fun retryLoad() {
        loadStatus()
    }

    private fun loadStatus() {
        // The result arrives through promotionStatus and is drawn by bindStatus.
        viewModel.loadPromotionStatus(stringProvider, placeId, pageStyle)
    }

    private fun reloadWhenFree() {
        // Example: a stop completes while busy is true, so reloadPending is set; when busy becomes
        // false, the busy observer clears the flag and calls loadStatus once.
        if (viewModel.busy.value == true) reloadPending = true else loadStatus()
    }

    private fun bindStatus(data: GetPromotionStatusResponse.PromotionStatusData) {
        titleText.text = data.content_information.title
        subtitleText.text = data.content_information.subtitle
        contentText.text = data.content_information.content
        funDollarText.text = getString(StringIds.availableFunDollars, data.available_fun_dollar)
        dailyBudgetInput.setText(data.current_promotion.daily_budget)
        cpcInput.setText(data.current_promotion.cpc)
        // An endless promotion shows an empty end date, the same empty value that onActionClick
        // sends to start one with no end.
        endDateInput.setText(if (data.current_promotion.isEndless()) "" else data.current_promotion.end_date)

        val status = data.promotion_status.btn_status
        // Statuses are compared with the enum constants' names.
        running = status == PromotionStatusForButton.RUNNING.name
        // Any status not listed, including an unknown one, shows as not running.
        stateText.setText(
            when (status) {
                PromotionStatusForButton.RUNNING.name -> StringIds.promotionStateRunning
                PromotionStatusForButton.CONTINUE_USED_UP.name -> StringIds.promotionStateUsedUp
                PromotionStatusForButton.CONTINUE_TODAY_ONLY.name -> StringIds.promotionStateTodayOnly
                PromotionStatusForButton.UNDER_REVIEW.name -> StringIds.promotionUnderReview
                else -> StringIds.promotionStateNotRunning
            }
        )
        actionButton.setText(if (running) StringIds.stopPromotion else StringIds.startPromotion)
        // A promotion under review can be neither started nor stopped.
        actionButton.isEnabled = status != PromotionStatusForButton.UNDER_REVIEW.name
        // While the promotion runs, its budget, cost per click and end date can't be edited; they
        // unlock once a reload shows it stopped.
        dailyBudgetInput.isEnabled = !running
        cpcInput.isEnabled = !running
        endDateInput.isEnabled = !running
    }

    private fun onActionClick() {
        // Whether this stops or starts depends on the last bound status, not on the inputs.
        if (running) {
            viewModel.cancelPromotion(stringProvider, placeId)
        } else {
            // An empty end date runs the promotion with no end.
            viewModel.setPromotionActive(
                stringProvider,
                placeId,
                dailyBudgetInput.text.toString().trim(),
                cpcInput.text.toString().trim(),
                endDateInput.text.toString().trim()
            )
        }
    }

    private fun openPlans() {
        // Shown on the same parent fragment manager whose PROMOTION_KEY listener this fragment
        // registered in onCreate.
        SelnoNorDialog().apply { arguments = bundleOf("PLACE_ID_EXTRA_KEY" to placeId) }
            .show(parentFragmentManager, "SelnoNorDialog")
    }
}
