/*
 * Lets a user add a new booking service category, or edit or delete an existing one, with a
 * Chinese and an English name. An arguments bundle switches the screen into edit mode and prefills
 * the fields. Two text watchers copy each edit into a shared request object and toggle the save
 * button. Save and delete go through the view model with the stored user place id. The view
 * model's live data then drives the loading overlay, the error toasts and closing the screen.
 */
package com.norlenor.BF365Shop.fragment.service

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseFragment2
import app.databinding.BookingCategoryBinding
import app.network.ApiError
import event.EventObserver
import prefs.PreferenceStore
import app.res.StringIds
import com.norlenor.BF365Shop.net.response.service.BookingCategoryServiceRequest
import com.norlenor.BF365Shop.net.response.service.CategoryServiceResponse
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.utils.FlagHelper
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel

class BookingAddEditCategoryFragment : BaseFragment2() {
    private var binding: BookingCategoryBinding? = null
    private lateinit var viewModel: BookingServicesSettingViewModel

    /**
     * Null in add mode and set from the arguments in edit mode. Its cat_id is what save and delete
     * send.
     */
    private var category : CategoryServiceResponse.BookingCategoryService? = null
    private var userPlaceId = ""
    /**
     * Shared by both watchers and sent on save. Its names change only through the watchers, so it
     * holds what the fields last showed, including text set by populateFields once the watchers
     * are attached.
     */
    private var request = BookingCategoryServiceRequest()

    override fun retryLoad() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



        viewModel = ViewModelProvider(this).get(BookingServicesSettingViewModel::class.java)

    }


    /**
     * The message text is shown as the delete action only in edit mode. With no category, tapping
     * it does nothing.
     */
    override fun onMessageClicked() {
        super.onMessageClicked()

        category?.let {
            showDeleteConfirmDialog(it.cat_id)
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()

        populateFields()

        // The status is asserted non-null, and the overlay is hidden before any toast, so an error
        // does not leave it showing.
        viewModel.errorLive.observe(
            viewLifecycleOwner, EventObserver
        { status: ApiError? ->
            setLoadingVisible2(false)
            // Codes 999 and 998 show a generic message instead of the returned one
            when (status!!.code) {
                999 -> showToast(getString(StringIds.general_error))
                998 -> showToast(getString(StringIds.general_error))
                else -> {
                    showToast(status.message)
                }
            }
        })

        viewModel.busyLive.observe(
            viewLifecycleOwner
        ) { isBusy: Boolean? -> setLoadingVisible2(FlagHelper.identity(isBusy!!)) }

        // Passes the returned string back in a one-element list under the add/edit result key
        // before leaving, so a caller listening on that key can react.
        viewModel.categoryLive.observe(
            viewLifecycleOwner
        ) { updated: String? ->
            FlagHelper.raiseFlag()
            setFragmentResult("CATEGORY_SERVICE_ADD_EDIT_KEY", bundleOf("CATEGORY_SERVICE_DEL_DATA_KEY" to arrayListOf(updated)))
            handleBack()
        }

        viewModel.updateCategoryLive.observe(
            viewLifecycleOwner
        ) { updated: Boolean? ->
            if(updated!!) {
                FlagHelper.raiseFlag()
                handleBack()
            }

        }
    }

    override fun showLoading() {
        if(FlagHelper.alwaysFalse()) {
            super.showLoading()
        }
    }

    override fun bindViews() {
        super.bindViews()

        getBinding().layoutContainer.setOnClickListener { v -> hideKeyboard() }



        // Read once while the views are bound, then passed with every save and delete call.
        userPlaceId = PreferenceStore.getInstance()
            .getString(requireContext(), "userDetails", "user_placeid")

        // Any arguments bundle means edit mode. If the bundle lacks the category key, the title
        // still says edit, but category stays null and the delete action does nothing.
        if (arguments != null) {
            category = arguments?.getParcelable("CATEGORY_SERVICE_ADD_EDIT_KEY")
            setTitleText(getString(StringIds.edit_category_title))
            showMessageText(getString(StringIds.delete_category), true)
        } else {
            setTitleText(getString(StringIds.add_category_title))
        }



        getBinding().etCategoryServiceCnName.addTextChangedListener(CategoryNameWatcher(getBinding().etCategoryServiceCnName))
        getBinding().etCategoryServiceEnName.addTextChangedListener(CategoryNameWatcher(getBinding().etCategoryServiceEnName))
    }

    private fun hideKeyboard() {
        val activity = requireActivity()
        AppUiUtils.hideKeyboardForActivity(activity)
    }

    private fun populateFields() {
        category?.let {
            getBinding().etCategoryServiceCnName.setText(it.cat_name_zh)
            getBinding().etCategoryServiceEnName.setText(it.cat_name_en)

        }
    }


    override fun bindClicks() {
        super.bindClicks()

        getBinding().btnSave.setOnClickListener { submitCategory() }
    }

    /**
     * In add mode cat_id is null and goes to the view model as is.
     */
    private fun submitCategory() {
        viewModel.updateCategory(
            stringProvider,
            userPlaceId,
            category?.cat_id,
            request)
    }

    /**
     * Cancel only dismisses the dialog. Confirm starts the delete, and its outcome comes back
     * through the view model's live data.
     */
    private fun showDeleteConfirmDialog(id: String) {
        val builder = AlertDialog.Builder(this.context)
        builder.setTitle(getString(StringIds.delete_category_title))
            .setMessage(getString(StringIds.delete_category_message))
            .setNegativeButton(getString(StringIds.delete_category_cancel), null)
            .setPositiveButton(getString(StringIds.delete_category_confirm)) { dialog, which ->
                deleteCategory(
                    id,
                    dialog,
                    which
                )
            }
            .show()
    }

    private fun deleteCategory(id: String, dialog: DialogInterface?, which: Int) {
        viewModel.deleteCategory(stringProvider, userPlaceId, id)


    }



    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BookingCategoryBinding.inflate(inflater, container, false)
        return getBinding().root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no views past their lifecycle. getBinding throws after
        // this point, since it casts without a null check.
        binding = null
    }

    private fun getBinding() : BookingCategoryBinding = binding as BookingCategoryBinding
    /**
     * Enabled when at least one name is non-empty. For example, an empty Chinese name with the
     * English name "Spa" enables the button, while two empty names disable it.
     */
    private fun updateSaveButtonState() =
        getBinding().btnSave.run { isEnabled = getBinding().etCategoryServiceCnName.text?.isNotEmpty() == true || getBinding().etCategoryServiceEnName.text?.isNotEmpty() == true }


    private fun setLoadingVisible2(show: Boolean) {
        getBinding().layoutLoading.root.visibility = (if (show) View.VISIBLE else View.GONE)
    }



    /**
     * One instance is attached per field. The field passed in decides which request name the
     * watcher writes.
     */
    private inner class CategoryNameWatcher( private val editText: EditText) :
        TextWatcher {


        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            val text = editable.toString()
            when (editText) {
                // Skipping unchanged text avoids redundant writes and button updates, for example
                // when setText puts back the same name.
                getBinding().etCategoryServiceCnName -> if (text != request.cat_name_zh) {
                    request.cat_name_zh = text
                    updateSaveButtonState()
                }
                getBinding().etCategoryServiceEnName -> if (text != request.cat_name_en) {
                    request.cat_name_en = text
                    updateSaveButtonState()
                }
            }
        }
    }
}
