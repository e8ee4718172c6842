/*
 * Shows a shop's booking service categories in a RecyclerView and lets the user reorder, select,
 * suspend, resume and delete services. Data comes from a view model scoped to the activity. Two
 * loads, the service settings and the limited-time setting, are fired together. Their LiveData
 * observers store each result both here and back on the view model, and the list is drawn only
 * once both halves are present. Each delete, suspend or resume request raises the floating
 * spinner, which also sets busy, and busy makes taps, drags and back presses return early until a
 * result or an error clears it. After such a request succeeds, the pending ids are applied to the
 * cached list through ServiceSettingFilter instead of reloading from the network.
 */
package com.norlenor.BF365Shop.fragment.service

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.adapter.booking.BookingCategoryServiceAdapter
import com.norlenor.BF365Shop.fragment.shopsetting.BasicSettingFragment
import com.norlenor.BF365Shop.net.response.service.BookingServiceLimitedTimeData
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse.ServiceSetting
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.utils.FlagLogic
import com.norlenor.BF365Shop.utils.ServiceSettingFilter
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import event.EventObserver
import io.supercharge.shimmerlayout.ShimmerLayout
import prefs.PreferenceStore
import res.R

class BookingServicesSettingFragment : BaseFragment2() {

    /**
     * Read once in onCreate. When it is empty, loadData still resets edit mode but returns before
     * sending any request.
     */
    private var placeId: String = ""
    private lateinit var viewModel: BookingServicesSettingViewModel
    private lateinit var layoutError: View
    private lateinit var rvCategoryService: RecyclerView
    private lateinit var categoryServiceAdapter: BookingCategoryServiceAdapter
    private lateinit var btnAddService: Button
    private lateinit var layoutSelectDel: View
    private lateinit var tvDel: View
    private lateinit var tvSelectAll: TextView
    private lateinit var touchHelperCallback: RemarkImageDragCallback
    /**
     * True while the adapter is in select-and-delete mode. toggleEditMode applies the UI for the
     * opposite mode and then flips this flag.
     */
    private var editMode: Boolean = false
    private lateinit var floatSpinnerLayout: View

    private var shimmerLayout: ShimmerLayout? = null

    /**
     * Null until the first service result arrives or is copied from the view model. Observers and
     * refreshData keep it mirrored in viewModel.services.
     */
    private var categoryServices: ArrayList<BookingServiceSettingResponse.ServiceCategory>? = null
    private var limitedTimeData: BookingServiceLimitedTimeData? = null

    /**
     * When true, the next Select All tap selects every service; when false, it clears them.
     * onSelectAllClick and updateSelectionState keep it in step with the label text.
     */
    private var selectAllToggle: Boolean = true
    /**
     * Mirrors the floating spinner's visibility, and only setSpinnerVisible writes it.
     */
    private var busy: Boolean = false
    /**
     * Set for loads the user started. The network-error branch shows a toast only when this is set
     * and cached data exists.
     */
    private var refreshing: Boolean = false
    /**
     * Set after delete-all succeeds so that refreshData replaces the limited-time data with a
     * fresh, empty instance.
     */
    private var limitedTimeChanged: Boolean = false
    /**
     * Ids of the pending suspend/resume or delete request. refreshData consumes and clears them,
     * and the error handler clears them so a failed request is never applied to the list.
     */
    private var suspendIds: List<String> = listOf()
    private var deleteIds: List<String> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        placeId = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "user_placeid")
        // Scoped to the activity, so the view model and its cached services and limited-time data
        // outlive this fragment's view and instance, which lets loadData reuse them.
        viewModel = ViewModelProvider(requireActivity()).get(BookingServicesSettingViewModel::class.java)

        // Built before the adapter exists. Its lambdas touch categoryServiceAdapter only during a
        // drag, which can start only after createContentView has assigned the adapter.
        touchHelperCallback = RemarkImageDragCallback(
            requireContext(),
            onMoveItem = { fromPosition, toPosition ->
                categoryServiceAdapter.onItemMoved(fromPosition, toPosition)
            },
            onMoveItemComplete = { originalPosition, currentPosition ->
                if (categoryServiceAdapter.categoryId.isNotEmpty()) {
                    // A ranking request goes out only when the adapter reports a non-empty
                    // categoryId, and it carries the position where the drag ended.
                    viewModel.setCategoryRanking(stringProvider, placeId, categoryServiceAdapter.categoryId, currentPosition)
                }
            }
        )
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_booking_services_setting, container, false)
        layoutError = view.findViewById(R.id.layoutWithoutService)
        layoutSelectDel = view.findViewById(R.id.layoutSelectDelete)
        tvDel = view.findViewById(R.id.tvDelete)
        tvSelectAll = view.findViewById(R.id.tvSelectAll)
        btnAddService = view.findViewById(R.id.btnAddPlace)
        rvCategoryService = view.findViewById(R.id.rvCategory)
        floatSpinnerLayout = view.findViewById(R.id.floatSpinnerLayout)

        // The as? cast leaves shimmerLayout null when the view is not a ShimmerLayout;
        // setShimmerLoading then only toggles the base loading state.
        shimmerLayout = view.findViewById<View>(R.id.shimmerLayout) as? ShimmerLayout

        categoryServiceAdapter = BookingCategoryServiceAdapter()
        rvCategoryService.adapter = categoryServiceAdapter

        val itemTouchHelper = ItemTouchHelper(touchHelperCallback)
        itemTouchHelper.attachToRecyclerView(rvCategoryService)

        // Drags start only while no request is in flight, so the list cannot be reordered under
        // the spinner.
        categoryServiceAdapter.setOnDragStart { viewHolder ->
            if (!busy) {
                itemTouchHelper.startDrag(viewHolder)
            }
        }
        // Forwards the category id, service id and position reported by the adapter to
        // setServiceRanking.
        categoryServiceAdapter.setOnRemoveService { catId, serId, pos ->
            viewModel.setServiceRanking(stringProvider, placeId, catId, serId, pos)
        }
        categoryServiceAdapter.setOnDeleteAll {
            if (busy) return@setOnDeleteAll
            showBatchDeleteDialog()
        }
        categoryServiceAdapter.setOnServiceClick { service ->
            if (busy) return@setOnServiceClick
            showServiceOptions(service)
        }
        categoryServiceAdapter.setOnServiceSelected { service ->
            updateSelectionState(service)
        }

        return view
    }

    override fun bindViews() {
        super.bindViews()
        setTitleRes(R.string.booking_service_setting_title)
    }

    override fun bindClicks() {
        super.bindClicks()
        // Builds a bottom sheet that lists only the settings this service is missing: each row and
        // its divider are hidden when the matching valid_* flag is true. Tapping a row dismisses
        // the sheet and opens the screen for that setting, with a flag key naming the gap.
        categoryServiceAdapter.setOnDisabledServiceClick { serviceId, setting ->
            val dialogMissing = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
            dialogMissing.setContentView(R.layout.dialog_service_missing_settings)
            val missingRemark = dialogMissing.findViewById<TextView>(R.id.tvMissingPlace)
            val missingType = dialogMissing.findViewById<TextView>(R.id.tvMissingBookingType)
            val missingTime = dialogMissing.findViewById<TextView>(R.id.tvMissingBusinessTime)
            val missingState = dialogMissing.findViewById<TextView>(R.id.tvMissingOpenForBooking)

            val missingRemarkLine = dialogMissing.findViewById<View>(R.id.lineMissingPlace)
            val missingTypeLine = dialogMissing.findViewById<View>(R.id.lineMissingBookingType)
            val missingTimeLine = dialogMissing.findViewById<View>(R.id.lineMissingBusinessTime)
            val missingStateLine = dialogMissing.findViewById<View>(R.id.lineMissingOpenForBooking)

            val dismissButton = dialogMissing.findViewById<View>(R.id.ivCloseMissing)

            dismissButton?.setOnClickListener { dialogMissing.dismiss() }

            missingRemark?.visibility = if (setting.valid_place_room) View.GONE else View.VISIBLE
            missingRemarkLine?.visibility = if (setting.valid_place_room) View.GONE else View.VISIBLE
            missingRemark?.setOnClickListener {
                dialogMissing.dismiss()
                val extras = bundleOf(
                    "PLACE_SERVICE_ID_KEY" to serviceId,
                    "LIMITED_TIME_INFO_KEY" to limitedTimeData?.copy(),
                    "IS_MISSING_BOOKING_PLACE_KEY" to true
                )
                navigateToAddService(extras)
            }

            missingType?.visibility = if (setting.valid_booking_type) View.GONE else View.VISIBLE
            missingTypeLine?.visibility = if (setting.valid_booking_type) View.GONE else View.VISIBLE
            missingType?.setOnClickListener {
                dialogMissing.dismiss()
                val extras = bundleOf(
                    "PLACE_SERVICE_ID_KEY" to serviceId,
                    "LIMITED_TIME_INFO_KEY" to limitedTimeData?.copy(),
                    "IS_MISSING_BOOKING_TYPE_KEY" to true
                )
                navigateToAddService(extras)
            }

            missingTime?.visibility = if (setting.valid_business_time) View.GONE else View.VISIBLE
            missingTimeLine?.visibility = if (setting.valid_business_time) View.GONE else View.VISIBLE
            missingTime?.setOnClickListener {
                dialogMissing.dismiss()
                // Opens basic settings only when placeId is known; otherwise the tap just
                // dismisses the sheet.
                if (placeId.isNotEmpty()) {
                    val extras = bundleOf(
                        "IS_EDIT_SHOP_KEY" to true,
                        "IS_MISSING_BUSINESS_TIME_KEY" to true
                    )
                    openFragment(BasicSettingFragment::class.java, extras, true, true, false)
                }
            }

            missingState?.visibility = if (setting.valid_open_for_booking) View.GONE else View.VISIBLE
            missingStateLine?.visibility = if (setting.valid_open_for_booking) View.GONE else View.VISIBLE
            missingState?.setOnClickListener {
                dialogMissing.dismiss()
                openFragment(OtherSettingFragment::class.java, null, true, true, false)
            }

            dialogMissing.show()
        }
        // Opens the add-service host for this service with its remark info. Like the first two
        // rows above, it goes through navigateToAddService, which blocks when offline.
        categoryServiceAdapter.setOnRemarkClick { serId, remarkInfo ->
            val extras = bundleOf(
                "PLACE_SERVICE_ID_KEY" to serId,
                "REMARK_INFO_KEY" to remarkInfo,
                "LIMITED_TIME_INFO_KEY" to limitedTimeData?.copy()
            )
            navigateToAddService(extras)
        }
        btnAddService.setOnClickListener(::onAddServiceClick)
        tvDel.setOnClickListener(::onDeleteClick)
        tvSelectAll.setOnClickListener(::onSelectAllClick)
    }

    override fun onViewsReady() {
        super.onViewsReady()

        // Both observers save the data locally and on the view model, then call updateContentView,
        // which renders only after the other half has also arrived.
        viewModel.serviceSettingItemsLive.observe(viewLifecycleOwner) { data ->
            categoryServices = data
            viewModel.services = data
            updateContentView()
        }
        viewModel.limitedTimeLive.observe(viewLifecycleOwner) { data ->
            limitedTimeData = data
            viewModel.limitedTimeData = data
            updateContentView()
        }
        // A successful delete-all sets limitedTimeChanged, so refreshData also resets the
        // limited-time header.
        viewModel.deleteAllServicesResult.observe(viewLifecycleOwner) { changed ->
            if (changed) {
                limitedTimeChanged = true
                refreshData()
            }
        }
        viewModel.servicesStatusResult.observe(viewLifecycleOwner) { changed ->
            if (changed) {
                refreshData()
            }
        }
        // Any error ends both loading indicators, which clears busy, and drops the pending ids and
        // the limited-time reset.
        viewModel.errorLive.observe(viewLifecycleOwner, EventObserver { error ->
            setShimmerLoading(false)
            setSpinnerVisible(false)
            limitedTimeChanged = false
            suspendIds = listOf()
            deleteIds = listOf()

            // Codes 999 and 998 are treated as a missing network connection
            val networkDenied = (error.code == 999) || (error.code == 998)
            var handled = false

            // With cached services, a network error keeps the current list on screen. For example,
            // code 999 during retryLoad with cached data gives a toast and no error view, while
            // the same code on a silent load shows nothing.
            if (networkDenied) {
                if (viewModel.services != null) {
                    if (refreshing) {
                        showToast(getString(R.string.network_unavailable))
                    }
                    refreshing = false
                    handled = true
                }
            }

            // Without cached services, a network error shows the error view. Other errors show
            // their message, and if nothing was ever loaded locally, the empty layout replaces the
            // list and the select bar.
            if (!handled) {
                if (networkDenied) {
                    showErrorView()
                } else {
                    showToast(error.message)
                    if (categoryServices == null) {
                        layoutError.visibility = View.VISIBLE
                        rvCategoryService.visibility = View.GONE
                        layoutSelectDel.visibility = View.GONE
                    }
                }
                refreshing = false
            }
        })
        viewModel.rankingErrorLive.observe(viewLifecycleOwner) {
            showToast("Arrange ranking failed")
        }

        // The first load passes showLoading=false, so data already cached on the view model is
        // shown without a request.
        loadData(false, false)
    }

    private fun setShimmerLoading(loading: Boolean) {
        setLoadingVisible(loading)
        shimmerLayout?.let {
            if (loading) {
                it.startShimmerAnimation()
            } else {
                it.stopShimmerAnimation()
            }
        }
    }

    /**
     * Resets edit mode, then either shows cached data or fires both loads, picking shimmer or
     * spinner depending on whether anything is already displayed.
     */
    private fun loadData(showLoading: Boolean, isRefresh: Boolean) {
        // Setting editMode to true first forces toggleEditMode into its exit branch, so every load
        // leaves edit mode with editMode ending false.
        editMode = true
        toggleEditMode()

        if (placeId.isEmpty()) return

        refreshing = (isRefresh || showLoading)

        // Cache path: unless showLoading is set or debugFlag is set, existing view-model data is
        // rendered and no request is sent. updateContentView clears debugFlag after each full
        // render.
        if (!showLoading && !BookingServicesSettingViewModel.debugFlag) {
            if ((viewModel.services != null) && (viewModel.limitedTimeData != null)) {
                categoryServices = viewModel.services
                limitedTimeData = viewModel.limitedTimeData
                setShimmerLoading(false)
                setSpinnerVisible(false)
                updateContentView()
                return
            }
        }

        // On a first load with nothing cached, the shimmer placeholder replaces the list.
        // Otherwise any cached list is drawn and stays visible under the floating spinner, which
        // also sets busy.
        val hasData = (categoryServices != null) || (viewModel.services != null)
        if (!isRefresh && !hasData) {
            setSpinnerVisible(false)
            setShimmerLoading(true)
            categoryServices = null
            limitedTimeData = null
            rvCategoryService.visibility = View.GONE
        } else {
            if ((viewModel.services != null) && (categoryServices == null)) {
                categoryServices = viewModel.services
                limitedTimeData = viewModel.limitedTimeData
                updateContentView()
            }
            setShimmerLoading(false)
            setSpinnerVisible(true)
        }

        // Results come back only through the observers registered in onViewsReady.
        viewModel.loadServiceSettings(stringProvider, placeId, pageStyle)
        viewModel.loadLimitedTimeSetting(stringProvider, placeId, pageStyle)
    }

    private fun updateContentView() {
        // Renders only when both halves are present, because showCategories builds its header item
        // from limitedTimeData. For example, if services arrive first, nothing changes until the
        // limited-time result follows.
        if ((categoryServices != null) && (limitedTimeData != null)) {
            BookingServicesSettingViewModel.debugFlag = false
            showCategories(categoryServices!!, null)
            setShimmerLoading(false)
            setSpinnerVisible(false)
            btnAddService.isEnabled = true
        }
    }

    private fun onSelectAllClick(v: View) {
        if (busy) return

        // For example, with selectAllToggle true, every service is marked selected, the label
        // becomes "deselect all", delete is enabled, and the flag turns false for the next tap.
        val categories: List<BookingServiceSettingResponse.ServiceCategory> = categoryServiceAdapter.currentList
        for (category in categories) {
            for (service in category.services) {
                service.isSelected = selectAllToggle
            }
        }

        if (selectAllToggle) {
            tvSelectAll.text = getString(R.string.deselect_all)
        } else {
            tvSelectAll.text = getString(R.string.select_all)
        }
        tvDel.isEnabled = selectAllToggle
        selectAllToggle = !selectAllToggle

        categoryServiceAdapter.notifyDataSetChanged()
    }

    private fun onDeleteClick(v: View) {
        if (busy) return

        val categories = categoryServiceAdapter.currentList
        val delServiceIds = ArrayList<String>()

        for (category in categories) {
            for (service in category.services) {
                if (service.isSelected) {
                    delServiceIds.add(service.service_id)
                }
            }
        }

        // Exactly one selected id uses the single-service dialog; any other count, zero included,
        // uses the multi-service dialog.
        if (delServiceIds.size == 1) {
            confirmDeleteSingle(delServiceIds[0])
        } else {
            confirmDeleteMultiple(delServiceIds)
        }
    }

    private fun onAddServiceClick(view: View) {
        if (busy) return

        val limitedInfo = limitedTimeData?.copy()
        val extras = bundleOf("LIMITED_TIME_INFO_KEY" to limitedInfo)
        openFragment(BookingAddServiceHostFragment::class.java, extras, true, true, false)
    }

    /**
     * Switches the adapter between normal and select-and-delete mode, swapping the add button for
     * the select/delete bar and the message text between edit and done.
     */
    private fun toggleEditMode() {
        if (editMode) {
            categoryServiceAdapter.setEditMode(false)
            btnAddService.visibility = View.VISIBLE
            layoutSelectDel.visibility = View.GONE
            showMessageText(getString(R.string.service_setting_edit), true)
        } else {
            btnAddService.visibility = View.INVISIBLE
            layoutSelectDel.visibility = View.VISIBLE
            categoryServiceAdapter.setEditMode(true)
            showMessageText(getString(R.string.service_setting_done), true)
        }
        editMode = !editMode
    }

    /**
     * Opens the add-service host only when a network is available; otherwise it shows a toast.
     */
    private fun navigateToAddService(data: Bundle?) {
        if (!FlagLogic.isTrue(AppUiUtils.isNetworkAvailable(requireContext()))) {
            showToast(getString(R.string.network_unavailable))
        } else {
            openFragment(BookingAddServiceHostFragment::class.java, data, true, true, false)
        }
    }

    private fun showCategories(categories: ArrayList<BookingServiceSettingResponse.ServiceCategory>, callback: (() -> Unit)?) {
        // Copies the list so that inserting the header does not change categoryServices itself.
        val services = ArrayList(categories)
        // An empty list shows the empty layout and hides the edit message. The callback runs at
        // once because submitList is not called.
        if (services.isEmpty()) {
            layoutError.visibility = View.VISIBLE
            rvCategoryService.visibility = View.GONE
            hideMessage()
            callback?.invoke()
        } else {
            layoutError.visibility = View.GONE
            // Leading header item that carries the limited-time info
            val timeInfo = BookingServiceSettingResponse.ServiceCategory(
                limitedTimeData = limitedTimeData
            )
            // The header sits at index 0, so the adapter holds one more item than there are
            // categories; for example, 3 categories give 4 items.
            services.add(0, timeInfo)
            // The callback is wrapped as the commit Runnable, so it runs after the adapter has
            // applied the new list.
            categoryServiceAdapter.submitList(services, callback?.let { Runnable { it() } })
            rvCategoryService.visibility = View.VISIBLE
            showMessageText(getString(R.string.service_setting_edit), true)
        }
    }

    /**
     * Recomputes the Select All label, the toggle and the delete button after one service's
     * checkbox changes.
     */
    private fun updateSelectionState(service: ServiceSetting) {
        val categories = categoryServiceAdapter.currentList
        if (service.isSelected) {
            tvDel.isEnabled = true
            var allSelected = true

            // break leaves only the inner loop, but once allSelected is false it stays false, so
            // the result is still correct.
            for (category in categories) {
                for (s in category.services) {
                    if (!s.isSelected) {
                        allSelected = false
                        break
                    }
                }
            }

            if (allSelected) {
                tvSelectAll.text = getString(R.string.deselect_all)
                selectAllToggle = false
            } else {
                selectAllToggle = true
                tvSelectAll.text = getString(R.string.select_all)
            }
        } else {
            // After a deselect, not everything is selected, so the label resets to "select all";
            // delete stays enabled only if some other service is still selected.
            val selectedIds = ArrayList<String>()
            for (category in categories) {
                for (s in category.services) {
                    if (s.isSelected) {
                        selectedIds.add(s.service_id)
                    }
                }
            }

            selectAllToggle = true
            tvSelectAll.text = getString(R.string.select_all)
            tvDel.isEnabled = selectedIds.isNotEmpty()
        }
    }

    /**
     * A tap on the message text toggles edit mode, and it is ignored while a request is in flight.
     */
    override fun onMessageClicked() {
        if (busy) return

        super.onMessageClicked()
        toggleEditMode()
    }

    override fun handleBack() {
        if (busy) return

        super.handleBack()
    }

    /**
     * showLoading=true skips the cache path and forces both requests. With nothing cached, the
     * shimmer shows; otherwise the spinner does.
     */
    override fun retryLoad() {
        layoutError.visibility = View.GONE
        refreshing = true
        loadData(true, false)
    }

    private fun confirmDeleteMultiple(servicesId: List<String>) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_services_title)
            .setMessage(R.string.delete_services_message)
            .setNegativeButton(R.string.delete_services_cancel, null)
            .setPositiveButton(R.string.delete_services_confirm) { dialog, _ ->
                onDeleteMultipleConfirmed(servicesId, dialog)
            }
            .create()
            .show()
    }

    /**
     * Records the ids as pending deletions and clears suspendIds, so refreshData hands them to the
     * filter as deletions once servicesStatusResult reports a change.
     */
    private fun onDeleteMultipleConfirmed(servicesId: List<String>, dialog: DialogInterface) {
        deleteIds = servicesId
        suspendIds = listOf()
        setSpinnerVisible(true)
        viewModel.suspendServices(stringProvider, placeId, servicesId, false, true)
    }

    private fun confirmDeleteSingle(serviceId: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_service_title)
            .setMessage(R.string.delete_service_message)
            .setNegativeButton(R.string.delete_service_cancel, null)
            .setPositiveButton(R.string.delete_service_confirm) { dialog, _ ->
                onDeleteSingleConfirmed(serviceId, dialog)
            }
            .create()
            .show()
    }

    private fun onDeleteSingleConfirmed(serviceId: String, dialog: DialogInterface?) {
        deleteIds = listOf(serviceId)
        suspendIds = listOf()
        setSpinnerVisible(true)
        viewModel.suspendServices(stringProvider, placeId, listOf(serviceId), false, true)
    }

    private fun showSuspendConfirm(service: ServiceSetting) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.suspend_service_title)
            .setMessage(R.string.suspend_service_message)
            .setPositiveButton(R.string.suspend_service_confirm) { dialog, _ ->
                onSuspendConfirmed(service, dialog)
            }
            .create()
            .show()
    }

    /**
     * Reached only from onSuspendOptionClick for a service that is not suspended, so is_suspend
     * passes false here.
     */
    private fun onSuspendConfirmed(service: ServiceSetting, dialog: DialogInterface?) {
        suspendIds = listOf(service.service_id)
        deleteIds = listOf()
        setSpinnerVisible(true)
        viewModel.suspendServices(stringProvider, placeId, listOf(service.service_id), true, service.is_suspend)
    }

    /**
     * Shown from the adapter's delete-all callback; confirming calls deleteAllServices, whose
     * result observer triggers refreshData.
     */
    private fun showBatchDeleteDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.open_place_title)
            .setMessage(R.string.open_place_message)
            .setNegativeButton(R.string.open_place_cancel, null)
            .setPositiveButton(R.string.open_place_confirm) { dialog, _ ->
                onBatchDeleteConfirmed(dialog)
            }
            .create()
            .show()
    }

    private fun onBatchDeleteConfirmed(dialog: DialogInterface?) {
        setSpinnerVisible(true)
        viewModel.deleteAllServices(stringProvider, placeId)
    }

    /**
     * Applies the outcome of a successful request to the cached list without reloading, then
     * leaves edit mode after a deletion and hides the spinner.
     */
    private fun refreshData() {
        val updateLimited = limitedTimeChanged
        if (updateLimited) {
            val resetData = BookingServiceLimitedTimeData()
            limitedTimeData = resetData
            viewModel.limitedTimeData = resetData
            limitedTimeChanged = false
        }

        // Takes a snapshot and then clears the fields, so a later result cannot apply the same ids
        // twice.
        val currentDeleteIds = deleteIds.toList()
        val currentSuspendIds = suspendIds.toList()
        deleteIds = listOf()
        suspendIds = listOf()

        var services = categoryServices ?: viewModel.services
        // Filters only when a list exists and there is something to apply; otherwise the list is
        // redrawn unchanged.
        if ((services != null) && (currentDeleteIds.isNotEmpty() || currentSuspendIds.isNotEmpty() || updateLimited)) {
            categoryServices = ServiceSettingFilter.filterServiceSettings(
                services, currentDeleteIds, currentSuspendIds, updateLimited
            )
            viewModel.services = categoryServices
        }

        // Worked out before rendering: after a deletion made in edit mode, toggleEditMode leaves
        // that mode, while suspends and resumes keep the current mode.
        val openEdit = currentDeleteIds.isNotEmpty() && editMode

        updateContentView()

        if (openEdit) {
            toggleEditMode()
        }

        // Hides the spinner and clears busy even when updateContentView did not render.
        setSpinnerVisible(false)
    }

    private fun setSpinnerVisible(visible: Boolean) {
        busy = visible
        floatSpinnerLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showServiceOptions(service: ServiceSetting) {
        val selectedLangDialog: Dialog = BottomSheetDialog(requireContext())
        selectedLangDialog.setContentView(R.layout.dialog_service_options)

        val suspendOption = selectedLangDialog.findViewById<TextView>(R.id.tvSuspend)
        val deleteOption = selectedLangDialog.findViewById<TextView>(R.id.tvDelete)
        val cancelOption = selectedLangDialog.findViewById<TextView>(R.id.tvCancel)

        // The same option row suspends or resumes, chosen by is_suspend.
        suspendOption.text = getString(if (service.is_suspend) R.string.resume_service else R.string.suspend_service)

        cancelOption.setOnClickListener { selectedLangDialog.dismiss() }
        suspendOption.setOnClickListener { view ->
            onSuspendOptionClick(selectedLangDialog, service, view)
        }
        deleteOption.setOnClickListener { view ->
            onDeleteOptionClick(selectedLangDialog, service, view)
        }

        selectedLangDialog.show()
    }

    private fun onSuspendOptionClick(selectedLangDialog: Dialog, service: ServiceSetting, view: View) {
        selectedLangDialog.dismiss()
        // A resume is sent at once, while a suspend first asks for confirmation through
        // showSuspendConfirm.
        if (service.is_suspend) {
            suspendIds = listOf(service.service_id)
            deleteIds = listOf()
            setSpinnerVisible(true)
            viewModel.suspendServices(stringProvider, placeId, listOf(service.service_id), true, true)
        } else {
            showSuspendConfirm(service)
        }
    }

    /**
     * A delete from the options sheet uses the same single-service dialog as selecting exactly one
     * service in edit mode.
     */
    private fun onDeleteOptionClick(selectedLangDialog: Dialog, service: ServiceSetting, view: View) {
        selectedLangDialog.dismiss()
        confirmDeleteSingle(service.service_id)
    }
}
