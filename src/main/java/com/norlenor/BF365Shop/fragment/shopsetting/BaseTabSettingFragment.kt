/*
 * Base for the shop setting tab fragments: it binds the shared title bar and step controls, reads
 * the place id and type from preferences, and sends save and leave actions through confirmation
 * dialogs. Subclasses register their save work with setPendingAction. A title-bar or message click
 * runs that work at once when the shop is approved or the place is a booking place; otherwise it
 * first asks through a location-rejection dialog. Leaving either pops one entry when only business
 * time was missing, or unwinds the back stack and resets the shared view model state.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.fragment.ConfirmExitFragment
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel
import prefs.PreferenceStore

open class BaseTabSettingFragment : ConfirmExitFragment() {
    /**
     * Save work supplied by a subclass; while null, the dialog positives and message clicks do
     * nothing.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * Empty until onViewsReady reads preferences; when it is still empty, goBack also pops the
     * outer flow.
     */
    protected var placeId = ""
    private var placeType = ""
    private var progressDialog: ProgressDialog? = null
    protected var mIsCreateMoreShop = false

    // Shared with the parent fragment when there is one, so all setting tabs see the same state
    protected val mViewModel: MyShopViewModel by lazy {
        val fragment = parentFragment
        if (fragment != null) ViewModelProvider(fragment)[MyShopViewModel::class.java]
        else ViewModelProvider(this)[MyShopViewModel::class.java]
    }
    protected val viewModel get() = mViewModel
    /**
     * Set from arguments in bindViews; when true, leaving and submitting pop only this fragment
     * and skip the state reset.
     */
    private var missingBusinessTime: Boolean = false

    protected lateinit var rightButton: TextView
    private lateinit var progressBarStepLayout: View
    protected lateinit var previousStepButton: TextView
    protected lateinit var nextStepButton: TextView
    protected lateinit var progressBarStep: ProgressBar

    protected fun setPendingAction(action: (() -> Unit)?) {
        pendingAction = action
    }

    /**
     * Positive saves through the pending action; negative leaves without saving through goBack.
     */
    fun showLeaveDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.exit_setting_shop_dialog_title)
            .setMessage(R.string.exit_setting_shop_dialog_message)
            .setPositiveButton(R.string.exit_setting_shop_dialog_submit_positive) { _, _ ->
                pendingAction?.invoke()
            }
            .setNegativeButton(R.string.exit_setting_shop_dialog_submit_negative) { _, _ ->
                goBack()
            }
            .show()
    }

    protected fun showSubmitDialog() {
        AlertDialog.Builder(context)
            .setTitle(if (isSubmittable()) R.string.shop_setting_tab1_submit_dialog_title else R.string.shop_setting_tab1_not_submittable_dialog_title)
            .setMessage(if (isSubmittable()) R.string.shop_setting_tab1_submit_dialog_message else R.string.shop_setting_tab1_not_submittable_dialog_message)
            .setCancelable(false)
            .setPositiveButton(if (isSubmittable()) R.string.OK else R.string.shop_setting_tab1_button_alert_dialog) { _, _ ->
                navigateBack2()
            }.show()
    }

    private fun resetStatus() {
        mViewModel.resetShopInfo()
        mViewModel.resetIntroState()
    }

    protected fun popBackStack() {
        parentFragmentManager.popBackStack()
    }

    override fun onMessageClicked() {
        if (isSubmittable()) {
            pendingAction?.invoke()
        } else {
            showConfirmDialog4()
        }
    }

    protected open fun goBack() {
        if (missingBusinessTime) {
            parentFragmentManager.popBackStack()
            return
        }
        // Captured before the immediate pop, because the pop can remove this fragment and leave
        // parentFragment unreachable afterwards.
        val outerManager = parentFragment?.parentFragmentManager
        parentFragmentManager.popBackStackImmediate()
        // With no place yet, setup is left entirely by also popping the outer manager.
        if (placeId.isEmpty()) {
            outerManager?.popBackStack()
        }
        resetStatus()
    }

    override fun onViewsReady() {
        super.onViewsReady()
        val prefs = PreferenceStore.getInstance()
        // Missing preference values become empty strings, so placeId and placeType are never null.
        placeId = prefs.getString(requireContext(), "userDetails", "user_placeid") ?: ""
        placeType = prefs.getString(requireContext(), "userDetails", "user_placetype") ?: ""
        mViewModel.loadingStateLive.observe(viewLifecycleOwner) { setLoadingVisible(it) }
    }

    override fun bindViews() {
        super.bindViews()
        setTitleRes(R.string.shop_setting_title)
        rightButton = rootView.findViewById<TextView>(R.id.right_title)!!
        // The save action starts disabled.
        rightButton.isEnabled = false
        // The title bar's right-hand text is the save action, the same as a message click.
        rightButton.setOnClickListener { onMessageClicked() }
        progressBarStepLayout = rootView.findViewById<View>(R.id.progressBarStepLayout)!!
        previousStepButton = rootView.findViewById<TextView>(R.id.btnPrevious)!!
        nextStepButton = rootView.findViewById<TextView>(R.id.btnNext)!!
        progressBarStep = rootView.findViewById<ProgressBar>(R.id.progressStep)!!

        val bundle = arguments
        if (bundle != null) {
            // Keys that are absent read as false; without arguments both flags stay false and the
            // step bar keeps its layout visibility.
            mIsCreateMoreShop = bundle.getBoolean("IS_CREATE_MORE_SHOP_KEY", false)
            progressBarStepLayout.visibility =
                if (bundle.getBoolean("IS_EDIT_SHOP_KEY", false)) View.GONE else View.VISIBLE
            missingBusinessTime = bundle.getBoolean("IS_MISSING_BUSINESS_TIME_KEY")
        }
    }

    protected fun dismissProgress() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
    }

    override fun retryLoad() {
    }

    private fun isSubmittable(): Boolean {
        val updateInfo = mViewModel.shopInfoLive.value
        // Approved verification or a BOOKING place type allows direct submission; shop info that
        // is still null counts as not approved.
        return updateInfo?.verificationState == "APPROVED" || placeType == "BOOKING"
    }

    protected fun showProgress() {
        // Loads that overlap report true more than once; a second dialog would stay on top after dismissProgress.
        if (progressDialog?.isShowing == true) return
        val dialog = ProgressDialog(requireContext(), R.style.NewDialogStyle)
        dialog.setMessage(requireContext().getString(R.string.string_loading_dialog))
        dialog.setCancelable(false)
        dialog.show()
        progressDialog = dialog
    }

    override fun needsConfirmation(): Boolean {
        // Confirmation is needed only when a refresh was triggered and the current shop info can
        // be submitted; a null value at either step gives false.
        return if (mViewModel.refreshTriggerLive.value == true) {
            val countBefore = mViewModel.shopInfoLive.value
            if (countBefore != null && countBefore.canSubmit) true else false
        } else false
    }

    private fun showConfirmDialog4() {
        AlertDialog.Builder(context)
                .setTitle(R.string.reject_location_dialog_title)
                .setMessage(R.string.reject_location_dialog_message)
                .setPositiveButton(R.string.reject_location_dialog_positive) { _, _ ->
                    pendingAction?.invoke()
                }
                .setNegativeButton(R.string.reject_location_dialog_negative, null)
                .show()
    }

    // Hands the forced update back when only the business time was missing, otherwise leaves the whole flow
    private fun navigateBack2() {
        if (missingBusinessTime) {
            setFragmentResult(
                "BUSINESS_TIME_EDIT_KEY",
                bundleOf("IS_FORCE_UPDATE_KEY" to true)
            )
            parentFragmentManager.popBackStack()
        } else {
            // The count is read once before popping; popBackStack is asynchronous, so each call
            // queues one pop for an entry present now.
            val count = parentFragmentManager.backStackEntryCount
            repeat(count) {
                parentFragmentManager.popBackStack()
            }
            resetStatus()
        }
    }
}
