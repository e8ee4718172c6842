/*
 * Runs a three-step form that creates or edits a bookable service: step 0 takes the names, place,
 * price list group and categories, step 1 the prices, and step 2 the booking type, duration and
 * time periods. Inputs, checkboxes and fragment results all write into serviceSettingInfo and then
 * call viewModel.markImageChanged(true); the imageChangedLive observer answers by re-running
 * refreshStepState, which shows the step's panels and enables Next. A PLACE_SERVICE_ID_KEY
 * argument puts the screen in edit mode, and onViewsReady then loads place hours, the service
 * detail and its images, with placeHoursDetailTrigger copying the detail into the model and the
 * widgets. Saving goes through viewModel.saveService plus submitPendingChanges for the image add,
 * delete, edit and sort requests, and the page closes once setShopIntroAllSuccessTmp reports all
 * of them done. The lateinit views are assigned in bindViews, so every method that touches them
 * needs bindViews to have run first.
 */
package com.norlenor.BF365Shop.fragment.service

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.base2.BaseFragment2
import app.network.ApiError
import app.res.StringIds

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.adapter.booking.BookingImageAdapter
import com.norlenor.BF365Shop.adapter.booking.ServicePeriodTimeAdapter
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.fragment.shopsetting.BasicSettingFragment
import com.norlenor.BF365Shop.net.response.CategoryResponse
import com.norlenor.BF365Shop.net.response.service.BookingServiceLimitedTimeData
import com.norlenor.BF365Shop.net.response.service.CategoryServiceResponse
import com.norlenor.BF365Shop.net.response.service.CategoryServiceResponse.BookingCategoryService
import com.norlenor.BF365Shop.net.response.service.DetailServiceSettingResponse
import com.norlenor.BF365Shop.net.response.service.PlaceHourResponse
import com.norlenor.BF365Shop.net.response.service.ServicePeriodSetting
import com.norlenor.BF365Shop.net.response.service.ServicePlaceRoom
import com.norlenor.BF365Shop.net.response.service.RemarkImageData
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo
import com.norlenor.BF365Shop.net.response.service.ServiceSettingInfo
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.utils.BooleanRules
import com.norlenor.BF365Shop.utils.FlagLogic
import com.norlenor.BF365Shop.utils.ImageCompressTask
import com.norlenor.BF365Shop.utils.ValueChecks
import com.norlenor.BF365Shop.utils.stripTrailingChar
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import com.google.android.flexbox.FlexboxLayout

import event.EventObserver
import io.supercharge.shimmerlayout.ShimmerLayout
import prefs.PreferenceStore

import java.io.File
import java.lang.ref.WeakReference

/**
 * Keeps the whole form in serviceSettingInfo, which is what saveService sends. The view model
 * comes from the parent fragment's ViewModelProvider, so its LiveData, image lists and flags
 * outlive this fragment's view and are shared with other fragments scoped to the same parent.
 */
class BookingAddServiceFragment : BaseFragment2() {


    companion object {
        /**
         * Bundle key that carries the current place room id, as a string, to
         * BookingPlaceSettingFragment.
         */
        private const val TAG_PLACE_ROOM_SELECT = "PLACE_ROOM_SELECT_ID_KEY"
        /**
         * Bundle key that carries the current cat_id to BookingCategorySettingFragment.
         */
        private const val TAG_CAT_SERVICE_SELECT = "CATEGORY_SERVICE_SELECT_ID_KEY"
    }

    /**
     * Lazy, and built from requireParentFragment(), so the first use has to happen while this
     * fragment is attached under a parent fragment.
     */
    private val viewModel by lazy { ViewModelProvider(requireParentFragment()).get(BookingServicesSettingViewModel::class.java) }
    /**
     * Receives the image compression results; it holds this fragment only through a WeakReference.
     */
    private val fileSelectionCallback = FileSelectionCallback(this)

    /**
     * Read from preferences in bindViews and passed to every view model request.
     */
    private var shopId: String = ""
    /**
     * Empty while adding a new service. Set from the arguments in edit mode, or from
     * addedServiceLive once the first save of a new service returns its id; most branches test
     * isEmpty() to tell add mode from edit mode.
     */
    private var placeServiceId: String = ""
    /**
     * Category chips currently shown. Kept in step with serviceSettingInfo.service_categories by
     * onCategoryRemoved and the CATEGORY_KEY result, and used by bindViews to rebuild the chips
     * when the view is created again.
     */
    private var categoryServiceList = ArrayList<DetailServiceSettingResponse.ServiceCategory>()       // 服务类型列表
    /**
     * Index of the visible step, 0 to 2; refreshStepState maps it to panels, progress and button
     * text.
     */
    private var currentStep: Int = 0                                       // 当前步骤

    private val photoAdapter = BookingImageAdapter()                       // 照片适配器
    private val periodTimeAdapter = ServicePeriodTimeAdapter()             // 服务时间适配器
    /**
     * Holds the drag callback created in bindViews. It is null before that call.
     */
    private var itemTouchCallback: BookingItemTouchCallback? = null       // 照片拖拽排序回调
    /**
     * Remarks passed in under REMARK_INFO_KEY. When present they override the server remarks in
     * applyServiceDetail, and in edit mode they make onViewsReady open the remark editor before
     * loading anything.
     */
    private var serviceRemarkInfo: ServiceRemarkInfo? = null               // 温馨提醒
    /**
     * Ensures the starting step is taken from the arguments just once for this instance, even if
     * bindViews runs again for a new view.
     */
    private var isBookingTypeLoaded = false
    private var isPriceSynced = false                                      // 价格是否同步
    /**
     * Used by onViewsReady as a once-only flag, so the remark editor opens automatically just the
     * first time.
     */
    private var isFirstTrialChanged = false                                // 首次使用优惠价格是否改变
    private var isLimitedTimeEnabled = false                               // 限时服务时间段开关是否开启
    /**
     * Set in submitBooking while the image add request is running and cleared by the error and
     * success observers; while it is true, uploadImagesIfNeeded does not start another upload.
     */
    private var isBookingPriceChanged = false                              // 服务价格是否改变
    /**
     * Once-only flag for the automatic opening of the place setting page in onViewsReady.
     */
    private var isLimitedTimeChanged = false                               // 限时服务时间段是否改变

    /**
     * Set back to null by the dialog's dismiss listener, so a non-null value means a dialog is up
     * or about to be shown.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * The loaded service detail; null means it has not arrived yet, which the loading and error
     * logic use to tell a failed first load from a later failure.
     */
    private var detailInfo: DetailServiceSettingResponse.DetailServiceSettingInfo? = null
    /**
     * Taken from IS_MISSING_BOOKING_PLACE_KEY; in edit mode it makes onViewsReady open the place
     * setting page once.
     */
    private var isDirty: Boolean = false              // 输入框标记是否改变
    /**
     * True from the start of an image compression until onImagesReady clears it, which stops a
     * second compression from starting.
     */
    private var isImageUploading: Boolean = false
    /**
     * Set when the user saves; the all-success observer closes the page only while it is set, and
     * clears it as it does so.
     */
    private var isImageUploadPending: Boolean = false
    private var canSubmit: Boolean = false
    /**
     * Set by submitPendingChanges. The error observer uses it to show a submit failure toast, and
     * the success observer to decide on the images-submitted toast.
     */
    private var isSubmitting = false
    private var getCategoryPicker = false

    /**
     * The single model the form edits and saveService sends; price fields hold null for no value,
     * minute and place_room hold 0.
     */
    private var serviceSettingInfo = ServiceSettingInfo()

    private lateinit var layoutServiceNameSection: View
    private lateinit var layoutServiceTypeSection: View
    private lateinit var layoutAddServicePrice: View
    private lateinit var layoutServiceTimeSection: View
    private lateinit var layoutEditServicePrice: View
    private lateinit var cbAddFirstTrial: CheckBox
    private lateinit var cbAddLimitedTime: CheckBox
    private lateinit var etPriceListGroupSelect: BaseEditText
    private lateinit var etChinaServiceName: BaseEditText
    private lateinit var etEnglishServiceName: BaseEditText
    private lateinit var etServiceDescription: BaseEditText
    private lateinit var layoutAddFirstTrialPrice: View
    private lateinit var layoutAddLimitedTimePrice: View
    private lateinit var layoutAddOriginPrice: View
    private lateinit var cbShowBookingPrice: CheckBox
    private lateinit var cbShowFirstTrialPrice: CheckBox
    private lateinit var cbShowLimitedTimePrice: CheckBox
    private lateinit var cbShowOriginPrice: CheckBox
    private lateinit var etBookingPrice: BaseEditText
    private lateinit var etFirstTrailPrice: BaseEditText
    private lateinit var etLimitedTimePrice: BaseEditText
    private lateinit var etOriginPrice: BaseEditText
    private lateinit var layoutAddServiceTime: View
    private lateinit var layoutLimitedTimePeriod: View
    private lateinit var tvBookingPriceUnit: TextView
    private lateinit var tvFirstTrialPriceUnit: TextView
    private lateinit var tvLimitedTimePriceUnit: TextView
    private lateinit var tvOriginPriceUnit: TextView
    private lateinit var cbFixedServiceTime: CheckBox
    private lateinit var cbFlexibleServiceTime: CheckBox
    private lateinit var etServiceTime: BaseEditText
    private lateinit var layoutBookingType: View
    private lateinit var layoutPeriodTime: View
    private lateinit var rbServiceByDay: AppCompatRadioButton
    private lateinit var rbServiceByHour: AppCompatRadioButton
    private lateinit var rbServiceByMinuteOrHour: AppCompatRadioButton
    private lateinit var rvPeriodTime: RecyclerView
    private lateinit var tvServiceTimeUnit: TextView
    private lateinit var tvLimitedTimePeriod: TextView
    private lateinit var tvPriceListGroup: TextView
    private lateinit var tvCategory: TextView
    private lateinit var tvRemarkTitle: TextView
    private lateinit var tvRemarkContent: TextView
    private lateinit var tvChinaNameCount: TextView
    private lateinit var tvEnglishNameCount: TextView
    private lateinit var layoutRemark: View
    private lateinit var cbEditLimitedTime: CheckBox
    private lateinit var etEditFirstTrialPrice: BaseEditText
    private lateinit var etEditLimitedTimePrice: BaseEditText
    private lateinit var etEditOriginPrice: BaseEditText
    private lateinit var etEditPrice: BaseEditText
    private lateinit var layoutEditFirstTrialPrice: View
    private lateinit var layoutEditLimitedTimePrice: View
    private lateinit var tvEditPriceUnit: TextView
    private lateinit var tvEditFirstTrialPriceUnit: TextView
    private lateinit var tvEditLimitedTimePriceUnit: TextView
    private lateinit var tvEditOriginPriceUnit: TextView
    private lateinit var layoutEditOriginPrice: View
    private lateinit var layoutEditServiceTime: View
    private lateinit var layoutServiceImages: View
    private lateinit var rvServiceImages: RecyclerView
    private lateinit var layoutPriceListGroup: View
    private lateinit var layoutCategory: View
    private lateinit var layoutBottomBar: View
    private lateinit var flexCategory: FlexboxLayout
    private lateinit var tvImageCount: TextView
    private lateinit var tvSubmit: TextView
    private lateinit var pbImageUpload: ProgressBar
    /**
     * Nullable, since setLoading returns early when the layout has no such view.
     */
    private var shimmerLayout: ShimmerLayout? = null
    private lateinit var layoutAddServiceParent: View
    private lateinit var layoutEditServiceTimeParent: View

    private lateinit var layoutAddService: View
    private lateinit var layoutAddServicePhoto: View

    // 通用UI控件
    private lateinit var progressStep: ProgressBar
    private lateinit var btnPrevious: TextView
    private lateinit var btnNext: TextView

    private lateinit var cbGentleReminderPrice: CheckBox

    // Step3 UI
    private lateinit var ivServiceTimeGentleReminder: View
    private lateinit var cbServiceTimeGentleReminder: CheckBox

    private lateinit var cbEditGentleReminderPrice: CheckBox

    private lateinit var viewEditOriginFocus: View

    private lateinit var cbFirstTrailPrice: CheckBox
    private lateinit var cbLimitedTimePrice: CheckBox

    private lateinit var tvBookingPriceValidate: TextView
    private lateinit var tvFirstTrialPriceValidate: TextView
    private lateinit var tvLimitedTimePriceValidate: TextView
    private lateinit var tvEditBookingPriceValidate: TextView
    private lateinit var tvEditFirstTrialPriceValidate: TextView
    private lateinit var tvEditPriceTitle: TextView
    private lateinit var tvEditLimitedTimePriceValidate: TextView

    private lateinit var etPlaceSelect: BaseEditText
    private lateinit var viewPlaceSelect: View

    // 預約服務地點
    private lateinit var cbAddServiceLocationOnSite: CheckBox
    private lateinit var cbAddServiceLocationInHouse: CheckBox

    private lateinit var layoutLimitedTimePrice: View

    private lateinit var cbServiceReConfirm: CheckBox
    private lateinit var rbFirstServiceType: AppCompatRadioButton
    private lateinit var rbSecondServiceType: AppCompatRadioButton

    // 服務項目 - 選擇分類
    private lateinit var ivCategorySelect: View
    private lateinit var viewCategorySelect: View
    private lateinit var etCategorySelect: View
    private lateinit var layoutCategoryContainer: FlexboxLayout

    // 服務項目 - 可預約時間
    private lateinit var rvServiceTime: RecyclerView
    private lateinit var tvBookingServiceTimeTitle: TextView
    private lateinit var tvSelectServiceTimeTitle: TextView
    private lateinit var tvSelectServiceTimeUnit: TextView
    private lateinit var tvServiceAddDateTime: TextView
    private lateinit var tvServiceTimeDescribe: TextView
    private lateinit var tvServiceTimeGentleReminderGuide: TextView
    private lateinit var tvServiceTimeGentleReminderPrice: TextView
    private lateinit var tvServiceTimeGentleReminderTitle: TextView
    private lateinit var dividerView: View
    private lateinit var layoutAddServiceTimeParent: View

    // 服務項目資訊
    private lateinit var layoutAddServiceInfoParent: View
    private lateinit var viewPriceListGroupSelect: View

    // 服務項目 - 服務價格
    private lateinit var cbBookingPrice: CheckBox
    private lateinit var ivGentleReminder: View
    private lateinit var layoutAddServicePriceParent: View
    private lateinit var tvLimitedTimePriceSetPeriod: TextView

    private lateinit var ivEditGentleReminder: View
    private lateinit var layoutEditServicePriceParent: View
    private lateinit var tvEditLimitedTimePriceSetPeriod: TextView

    // 服務項目 - 服務項目圖片
    private lateinit var btnServiceUploadPhoto: View
    private lateinit var buttonLoadMorePhoto: View
    private lateinit var ivServiceItemIntroEdit: View
    private lateinit var rvServicePhoto: RecyclerView

    private lateinit var contentView: View
    private lateinit var etInput: BaseEditText
    private lateinit var bottomView: View


    /**
     * Skeleton shown in place of the price list group input while it loads; setShimmerLoading
     * returns early when it is null.
     */
    private var shimmerLayout2: ShimmerLayout? = null
    /**
     * Panel whose visibility setPanelsEnabled controls.
     */
    private var layoutPriceVisibility: View? = null

    /**
     * Dismissing also fires the dismiss listener set in showProgressDialog, which sets
     * progressDialog back to null.
     */
    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Positive button of the leave dialog; it saves in the same way as Next on step 2.
     */
    private fun onSaveConfirmed(dialog: DialogInterface, which: Int) {
        // An empty placeServiceId skips submitPendingChanges(), and the save is sent without it.
        if (placeServiceId.isNotEmpty()) {
            submitPendingChanges()
        }
        // Marks the save as pending, so the page closes once every save step reports success.
        isImageUploadPending = true
        viewModel.saveService(
            stringProvider, shopId, placeServiceId, serviceSettingInfo
        )
    }

    /**
     * Attaches one ServiceFieldWatcher to each name, price and duration input, and sets up the
     * price inputs' IME, focus and outside-touch handling. In edit mode it runs only after
     * bindServiceInfo has filled the inputs, so those setText calls do not go through the watchers
     * and do not mark the form changed.
     */
    private fun bindPriceTextWatchers() {
        etChinaServiceName.addTextChangedListener(ServiceFieldWatcher(etChinaServiceName))

        etEnglishServiceName.addTextChangedListener(ServiceFieldWatcher(etEnglishServiceName))

        etBookingPrice.addTextChangedListener(ServiceFieldWatcher(etBookingPrice))

        etOriginPrice.addTextChangedListener(ServiceFieldWatcher(etOriginPrice))

        etFirstTrailPrice.addTextChangedListener(ServiceFieldWatcher(etFirstTrailPrice))

        etEditPrice.addTextChangedListener(ServiceFieldWatcher(etEditPrice))

        etEditFirstTrialPrice.addTextChangedListener(ServiceFieldWatcher(etEditFirstTrialPrice))

        etEditOriginPrice.addTextChangedListener(ServiceFieldWatcher(etEditOriginPrice))

        etServiceTime.addTextChangedListener(ServiceFieldWatcher(etServiceTime))

        etLimitedTimePrice.addTextChangedListener(ServiceFieldWatcher(etLimitedTimePrice))

        etEditLimitedTimePrice.addTextChangedListener(ServiceFieldWatcher(etEditLimitedTimePrice))

        // Done or Next on the keyboard only clears focus; the focus listener below then reacts to
        // that.
        getPriceInputs().forEach { input ->
            input.imeOptions = EditorInfo.IME_ACTION_DONE
            input.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    input.clearFocus()
                    true
                } else {
                    false
                }
            }
            // Losing focus on the price step re-runs every price validation with animation and
            // then updates Next, which depends on the visible validation labels.
            input.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && currentStep == 1) {
                    setPriceVisibility(true)
                    updateNextButtonState()
                }
            }
        }

        // Returns false so the touch is not consumed and the panel's click listener still gets it.
        val outsideTouchClearListener = View.OnTouchListener { _, event ->
            if (event.action == android.view.MotionEvent.ACTION_DOWN) {
                clearFocusIfOutside(event)
            }
            false
        }
        layoutAddServicePrice.setOnTouchListener(outsideTouchClearListener)
        layoutEditServicePrice.setOnTouchListener(outsideTouchClearListener)

        // The three radio buttons act as one group by hand: checking one unchecks the other two.
        // The hour button maps to "DATE", the day button to "TICKET" and the minute/hour button to
        // "PERIOD".
        rbServiceByHour.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                rbServiceByDay.isChecked = false
                rbServiceByMinuteOrHour.isChecked = false
                serviceSettingInfo.booking_type = "DATE"
                // updateServiceTypeUi sets the same checked states again; CompoundButton calls its
                // listener only when the state actually changes, so this does not loop.
                updateServiceTypeUi("DATE")
                viewModel.markImageChanged(true)
            }

        }

        rbServiceByDay.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                rbServiceByHour.isChecked = false
                rbServiceByMinuteOrHour.isChecked = false
                serviceSettingInfo.booking_type = "TICKET"
                updateServiceTypeUi("TICKET")
                viewModel.markImageChanged(true)
            }
        }

        rbServiceByMinuteOrHour.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                rbServiceByHour.isChecked = false
                rbServiceByDay.isChecked = false
                serviceSettingInfo.booking_type = "PERIOD"
                updateServiceTypeUi("PERIOD")
                viewModel.markImageChanged(true)
            }
        }


    }

    /**
     * Negative button of the leave dialog: leaves without saving.
     */
    private fun onBackConfirmed(dialog: DialogInterface, which: Int) {
        navigateBack()
    }

    /**
     * Used in add mode when there are unsaved valid changes; confirming leaves without saving.
     */
    private fun showExitConfirmDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage(StringIds.exitConfirmMessage)
            .setPositiveButton(StringIds.confirm) { _, _ ->
                navigateBack()
            }
            .setNegativeButton(StringIds.cancel, null)
            .show()
    }

    /**
     * Changes only the visibility of layoutPriceVisibility, despite the method's name.
     */
    private fun setPanelsEnabled(isShow: Boolean) {
        layoutPriceVisibility?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Opens the period picker with the current limited_time_setting; the callback stores the
     * picked data and re-runs the price validations, since validateLimitedTimePrice checks that
     * the setting has weekdays.
     */
    private fun showLimitedTimePeriodDialog() {
        BookingServiceLimitedTimePeriodFragment(
            requireContext(),
            serviceSettingInfo.limited_time_setting
        ) { data ->
            serviceSettingInfo.limited_time_setting = data
            setPriceVisibility(true)
            viewModel.markImageChanged(true)
        }.show()
    }


    /**
     * Swaps the price list group input for the skeleton while loading and back afterwards.
     */
    private fun setShimmerLoading(isLoading: Boolean) {
        val skeleton = shimmerLayout2 ?: return
        if (isLoading) {
            // The price group input may not be bound yet
            if (this::etPriceListGroupSelect.isInitialized) {
                etPriceListGroupSelect.visibility = View.GONE
            }
            skeleton.visibility = View.VISIBLE
            skeleton.startShimmerAnimation()
        } else {
            skeleton.stopShimmerAnimation()
            skeleton.visibility = View.GONE
            if (this::etPriceListGroupSelect.isInitialized) {
                etPriceListGroupSelect.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The guard keeps a second dialog from stacking on one that is showing; without a context
     * nothing is shown. The dialog cannot be cancelled by the user, so only dismissProgressDialog
     * closes it.
     */
    private fun showProgressDialog() {
        if (progressDialog?.isShowing == true) return
        context?.let {
            progressDialog = ProgressDialog(it)
            progressDialog?.setMessage(it.getString(StringIds.loadingMessage))
            progressDialog?.setCancelable(false)
            progressDialog?.show()
            progressDialog?.setOnDismissListener {
                progressDialog = null
            }
        }
    }

    /**
     * Tapping the background of the add price panel clears focus from the focused price input,
     * which sets off its validation, and hides the keyboard.
     */
    private fun onCompleteClicked(it: View) {
        clearFocusedEditText()
        AppUiUtils.hideKeyboardForActivity(requireActivity())
    }

    private fun onClearPriceFocusClick(view: View) {
        clearFocusedEditText()
        AppUiUtils.hideKeyboardForActivity(requireActivity())
    }

    private fun onPriceLayoutClick(view: View) {
        AppUiUtils.hideKeyboardForActivity(requireActivity())
    }

    private fun onEditLayoutClick(view: View) {
        AppUiUtils.hideKeyboardForActivity(requireActivity())
    }

    /**
     * Copies the loaded detail into serviceSettingInfo, turning the server's strings into typed
     * values: an empty or null price becomes null, and an empty id or minute becomes 0. For
     * example place_room_id "12" becomes 12 and price "" becomes null.
     */
    private fun applyServiceDetail(info: DetailServiceSettingResponse.DetailServiceSettingInfo) {
        serviceSettingInfo.let {
            it.service_name_zh = info.service_name_zh
            it.service_name_en = info.service_name_en
            it.place_room = info.place_room_id.takeIf { id -> !id.isNullOrEmpty() }?.toInt() ?: 0
            it.cat_id = info.cat_id
            it.price = info.price.takeIf { p -> !p.isNullOrEmpty() }?.toDouble()
            it.original_price = info.original_price.takeIf { p -> !p.isNullOrEmpty() }?.toDouble()
            it.first_trial_price = info.first_trial_price.takeIf { p -> !p.isNullOrEmpty() }?.toDouble()
            it.limited_time_price = info.limited_time_price.takeIf { p -> !p.isNullOrEmpty() }?.toDouble()
            it.is_flexible_price = info.is_flexible_price
            it.booking_type = info.booking_type
            it.minute = info.minute.takeIf { m -> !m.isNullOrEmpty() }?.toInt() ?: 0
            it.is_flexible_time = info.is_flexible_time
            it.re_confirm = info.re_confirm
            it.remark_zh = info.remark_zh
            it.remark_en = info.remark_en
            it.period_settings = info.period_settings
            it.remark_images = info.remark_images
            // Images that have no id take their img_id, so later image requests have an id to use.
            it.remark_images.forEach { image -> if(image.id.isEmpty()) image.id = image.img_id }
            // An empty or missing location falls back to ON_SITE.
            it.service_location = info.service_location.takeUnless { l -> l.isNullOrEmpty() }
                ?: ServiceSettingInfo.ServiceLocationType.ON_SITE.value
            // Category ids that are not numbers are stored as 0.
            it.service_categories = ArrayList(info.service_categories.map { data -> data.cat_id.toIntOrNull() ?: 0 })
        }

        // Remarks passed in the arguments take precedence over the loaded ones.
        serviceRemarkInfo?.let {
            serviceSettingInfo.remark_en = it.remark_en
            serviceSettingInfo.remark_zh = it.remark_zh
            serviceSettingInfo.remark_images = it.remark_images
        }
        // A place room already chosen in the view model takes precedence over the loaded
        // place_room_id.
        viewModel.placeRoom?.let {
            serviceSettingInfo.place_room = it.id.takeIf { id -> !id.isNullOrEmpty() }?.toInt() ?: 0
        }
    }

    /**
     * Hands the ids already in service_categories to the dialog under CATEGORY_SELECTED_KEY.
     */
    private fun showCategoryDialog() {
        val dialog = BookingCategoryDialog()
        dialog.arguments = bundleOf("CATEGORY_SELECTED_KEY" to serviceSettingInfo.service_categories)
        // Shown in this fragment's own manager, where the CATEGORY_KEY listener of bindClicks
        // hears its result.
        dialog.show(parentFragmentManager, BookingAddServiceFragment::class.java.name)
    }

    /**
     * Runs on resume and from several icon clicks. It does nothing unless
     * viewModel.hasPreviousPage is true, and it starts an image upload only in edit mode.
     */
    private fun validateAndUpload() {
        if (!viewModel.hasPreviousPage) {
            return
        }
        // No place service id: nothing to upload the images for.
        if (placeServiceId.isEmpty()) {
            viewModel.canLoadMore
            return
        }
        uploadImagesIfNeeded()
    }

    /**
     * Pending added images are read from viewModel.dataServiceImageAdd by their img_uri and
     * compressed by ImageCompressTask; the results come back through FileSelectionCallback, which
     * calls submitBooking.
     */
    private fun uploadImagesIfNeeded() {
        // Skip while an upload or submit is already running.
        if (isImageUploading || isBookingPriceChanged) return
        val viewModel = viewModel
        // Nothing to upload when no image is pending or the add request has already succeeded.
        if (viewModel.dataServiceImageAdd.isEmpty() ||
            ValueChecks.isTrue(viewModel.addServiceImageSuccess.value)) {
            viewModel.canLoadMore
            return
        }
        viewModel.canLoadMore
        isImageUploading = true
        val imagePaths: List<Any> = viewModel.dataServiceImageAdd.map { it.img_uri }
        ImageCompressTask(activity, fileSelectionCallback, 1024, 1024).execute(imagePaths)
    }

    /**
     * Sends the compressed files. The flag set first blocks a further upload until the error
     * observer or the add-success result clears it.
     */
    private fun submitBooking(imageIds: List<File>) {
        isBookingPriceChanged = true
        viewModel.addServiceImages(stringProvider, shopId, placeServiceId, imageIds)
    }

    private fun clearUploadingFlag() {
        isImageUploading = false
    }

    /**
     * True while any of the eight price inputs has focus.
     */
    private fun isAnyPriceFocused(): Boolean = getPriceInputs().any { it.hasFocus() }

    private fun updateNextButtonState() {
        btnNext.isEnabled = isPriceSubmittable()
    }

    /**
     * Both conditions must hold: the model's own price check, and no validation label showing.
     * Since the second part reads label visibility, the validations must have run before this is
     * called, as they do in the focus listener and in step 1 of refreshStepState.
     */
    private fun isPriceSubmittable(): Boolean =
        serviceSettingInfo.isValidPrice() && !hasPriceValidationError()

    // True while any of the price validation messages is shown.
    private fun hasPriceValidationError(): Boolean =
        tvBookingPriceValidate.visibility == View.VISIBLE ||
            tvEditBookingPriceValidate.visibility == View.VISIBLE ||
            tvEditFirstTrialPriceValidate.visibility == View.VISIBLE ||
            tvFirstTrialPriceValidate.visibility == View.VISIBLE ||
            tvLimitedTimePriceValidate.visibility == View.VISIBLE ||
            tvEditLimitedTimePriceValidate.visibility == View.VISIBLE

    private fun getPriceInputs(): List<BaseEditText> = listOf(
        etBookingPrice,
        etFirstTrailPrice,
        etOriginPrice,
        etLimitedTimePrice,
        etEditPrice,
        etEditFirstTrialPrice,
        etEditOriginPrice,
        etEditLimitedTimePrice,
    )

    /**
     * The decision comes from PriceRules.isDiscounted(price, original_price); the add and edit
     * labels are always set alike.
     */
    private fun validateBookingPrice(animate: Boolean) {
        val show = PriceRules.INSTANCE.isDiscounted(serviceSettingInfo.price, serviceSettingInfo.original_price)
        setValidateVisibility(tvBookingPriceValidate, show, animate)
        setValidateVisibility(tvEditBookingPriceValidate, show, animate)
    }

    /**
     * Hidden when the trial price is null or negative. Otherwise up to two messages are joined by
     * a newline. Example: original 100, price 80, trial 90 gives only the not-below-booking-price
     * message; trial 120 gives both; trial 70 gives none.
     */
    private fun validateFirstTrialPrice(animate: Boolean) {
        val trialPrice = serviceSettingInfo.first_trial_price
        if (trialPrice == null || trialPrice < 0.0) {
            setValidateVisibility(tvFirstTrialPriceValidate, false, animate)
            setValidateVisibility(tvEditFirstTrialPriceValidate, false, animate)
            return
        }
        val message = buildString {
            val originalPrice = serviceSettingInfo.original_price
            // An original price of 0 or less, or none at all, skips this check.
            if (originalPrice != null && originalPrice > 0.0 && trialPrice > originalPrice) {
                append(getString(StringIds.first_trial_above_original_price))
            }
            val currentPrice = serviceSettingInfo.price
            if (currentPrice != null && currentPrice >= 0.0 && trialPrice >= currentPrice) {
                if (isNotEmpty()) append("\n")
                append(getString(StringIds.first_trial_not_below_booking_price))
            }
        }
        val show = message.isNotEmpty()
        // The text is changed only when shown, so a hidden label keeps its old text.
        if (show) {
            tvFirstTrialPriceValidate.text = message
            tvEditFirstTrialPriceValidate.text = message
        }
        setValidateVisibility(tvFirstTrialPriceValidate, show, animate)
        setValidateVisibility(tvEditFirstTrialPriceValidate, show, animate)
    }

    /**
     * Runs when the limited-time box is checked, or in edit mode when a limited price is set.
     * Checks stop at the first failure: limited price missing or at most 0, booking price missing
     * or at most 0, a period setting without weekdays, then limited price above booking price.
     * Example: limited 50, price 40 shows the above-booking-price message; equal prices pass.
     */
    private fun validateLimitedTimePrice(animate: Boolean) {
        val shouldValidate = cbLimitedTimePrice.isChecked ||
            placeServiceId.isNotEmpty() && serviceSettingInfo.limited_time_price != null
        if (!shouldValidate) {
            setValidateVisibility(tvLimitedTimePriceValidate, false, animate)
            setValidateVisibility(tvEditLimitedTimePriceValidate, false, animate)
            return
        }
        val message = buildString {
            val limitedTimePrice = serviceSettingInfo.limited_time_price
            if (limitedTimePrice == null || limitedTimePrice <= 0.0) {
                append(getString(StringIds.limited_time_price_missing))
                return@buildString
            }
            val currentPrice = serviceSettingInfo.price
            if (currentPrice == null || currentPrice <= 0.0) {
                append(getString(StringIds.booking_price_missing))
                return@buildString
            }
            if (serviceSettingInfo.limited_time_setting != null &&
                serviceSettingInfo.limited_time_setting?.weekdays.isNullOrEmpty()) {
                append(getString(StringIds.limited_time_weekdays_missing))
                return@buildString
            }
            if (limitedTimePrice > currentPrice) {
                append(getString(StringIds.limited_time_above_booking_price))
            }
        }
        val show = message.isNotEmpty()
        if (show) {
            tvLimitedTimePriceValidate.text = message
            tvEditLimitedTimePriceValidate.text = message
        }
        setValidateVisibility(tvLimitedTimePriceValidate, show, animate)
        setValidateVisibility(tvEditLimitedTimePriceValidate, show, animate)
    }

    /**
     * Sends every pending change that has not been saved yet; changes with nothing to send are marked as done.
     */
    private fun submitPendingChanges() {
        // Each of the four image operations is either sent or, when there is nothing to send or it
        // already succeeded, marked successful at once. That way the all-success check in
        // setShopIntroAllSuccessTmp can pass without a request for every operation.
        isSubmitting = true
        if (viewModel.dataServiceImageAdd.isNotEmpty() &&
                !ValueChecks.isTrue(viewModel.addServiceImageSuccess.value)) {
            uploadImagesIfNeeded()
        } else {
            // Setting the value directly records that there is nothing to add.
            viewModel.addServiceImageSuccess.value = true
        }
        // The delete request is sent only when ids were removed and no delete has succeeded yet.
        if (viewModel.removedImageIds.isNotEmpty() &&
                (viewModel.delServiceImageSuccess.value == null ||
                        viewModel.delServiceImageSuccess.value == false)) {
            viewModel.deleteServiceImages(stringProvider, shopId, placeServiceId)
        } else {
            viewModel.delServiceImageSuccess.value = true
        }
        if (viewModel.dataServiceImageEdit.isNotEmpty() &&
                (viewModel.editServiceImageSuccess.value == null ||
                        viewModel.editServiceImageSuccess.value == false)) {
            viewModel.editServiceImages(stringProvider, shopId, placeServiceId)
        } else {
            viewModel.editServiceImageSuccess.value = true
        }
        // The sort request is sent whenever the image list is non-empty, and not only after a
        // drag.
        if (viewModel.serviceImageLive.value.orEmpty().isNotEmpty() &&
                (viewModel.sortServiceImageSuccess.value == null ||
                        viewModel.sortServiceImageSuccess.value == false)) {
            viewModel.sortServiceImages(stringProvider, shopId, placeServiceId)
        } else {
            viewModel.sortServiceImageSuccess.value = true
        }
    }

    /**
     * 刷新当前步骤视图
     */
    private fun refreshStepState() {
        // Each step shows one content panel and hides the rest; the photo panel stays hidden on
        // every step.
        when (currentStep) {
            0 -> {
                layoutAddService.visibility = View.VISIBLE
                layoutAddServicePrice.visibility = View.GONE
                layoutEditServicePrice.visibility = View.GONE
                layoutAddServiceTime.visibility = View.GONE
                layoutAddServicePhoto.visibility = View.GONE

                btnPrevious.visibility = View.INVISIBLE
                btnPrevious.setText(R.string.cancelable)
                btnNext.visibility = View.VISIBLE
                progressStep.progress = 33
                // Step 0 enables Next only when the model says the basic service info is valid.
                btnNext.isEnabled = serviceSettingInfo.isValidService()
            }

            1 -> {
                // Add mode and edit mode use two separate price panels with their own inputs and
                // labels.
                if (placeServiceId.isEmpty()) {
                    layoutAddServicePrice.visibility = View.VISIBLE
                    layoutEditServicePrice.visibility = View.GONE
                } else {
                    layoutAddServicePrice.visibility = View.GONE
                    layoutEditServicePrice.visibility = View.VISIBLE
                }
                layoutAddService.visibility = View.GONE
                layoutAddServiceTime.visibility = View.GONE
                layoutAddServicePhoto.visibility = View.GONE

                btnPrevious.visibility = View.VISIBLE
                btnNext.visibility = View.VISIBLE
                progressStep.progress = 66
                // Validation animates only when no price input has focus, that is, not while the
                // user is typing.
                setPriceVisibility(!isAnyPriceFocused())
                updateNextButtonState()
                btnNext.setText(R.string.next_step)
            }

            2 -> {
                layoutAddService.visibility = View.GONE
                layoutAddServicePrice.visibility = View.GONE
                layoutEditServicePrice.visibility = View.GONE
                layoutAddServiceTime.visibility = View.VISIBLE
                layoutAddServicePhoto.visibility = View.GONE

                btnPrevious.visibility = View.VISIBLE
                btnNext.visibility = View.VISIBLE
                progressStep.progress = 100
                // Step 2 needs the place hours to be loaded, checkValidTime to pass against them,
                // and the form to be marked changed, so an unchanged service cannot be saved
                // again.
                btnNext.isEnabled = viewModel.placeHoursLive.value != null &&
                        serviceSettingInfo.checkValidTime(viewModel.placeHoursLive.value!!) &&
                        viewModel.imageChangedLive.value == true
                btnNext.setText(R.string.save_draft)
            }
        }
    }

    /**
     * Drives the two loading skeletons from edit mode, whether the detail is loaded, whether the
     * place hours are loaded and canSubmit, through the BooleanRules helpers.
     */
    private fun refreshStepDataLoaded() {
        val isEditing = placeServiceId.isNotEmpty()
        setLoading(BooleanRules.isFirstOnly(isEditing, detailInfo != null))
        setShimmerLoading(BooleanRules.noneSet(isEditing,
                viewModel.placeHoursLive.value != null,
                canSubmit))
    }

    /**
     * With no argument, validation animates only when no price input has focus.
     */
    private fun setPriceVisibility(enabled: Boolean = !isAnyPriceFocused()) {
        validateBookingPrice(enabled)
        validateFirstTrialPrice(enabled)
        validateLimitedTimePrice(enabled)
    }

    /**
     * null shows the no-service text. Otherwise the name in the app's language is used and the
     * other language fills in when it is empty; for example in Chinese with cat_name_zh "",
     * cat_name_en is shown.
     */
    private fun showCategoryName(categoryService: BookingCategoryService?) {
        if (categoryService==null){
            etPriceListGroupSelect.setText(getString(R.string.no_service_yet))
        }else{
            if (appConfig.isChinese()) {
                val categoryName = categoryService.cat_name_zh.ifEmpty {
                    categoryService.cat_name_en
                }
                etPriceListGroupSelect.setText(categoryName)
            } else {
                val categoryName = categoryService.cat_name_en.ifEmpty {
                    categoryService.cat_name_zh
                }
                etPriceListGroupSelect.setText(categoryName)

            }
        }
    }


    /**
     * Passes place_room as a string, "0" when none is set; the choice comes back through the
     * PLACE_ROOM_DATA_KEY listener in bindClicks.
     */
    private fun openPlaceSetting() {
        openFragment(
                BookingPlaceSettingFragment::class.java,
                bundleOf(TAG_PLACE_ROOM_SELECT to serviceSettingInfo.place_room.toString()),
                true,
                true,
                false
        )
    }

    /**
     * The choice comes back through the CATEGORY_SERVICE_DATA_KEY listener in bindClicks.
     */
    private fun openCategorySetting() {
        // Ignore clicks while the category list is still loading
        if (shimmerLayout2?.visibility == View.VISIBLE) return
        openFragment(
                BookingCategorySettingFragment::class.java,
                bundleOf(TAG_CAT_SERVICE_SELECT to serviceSettingInfo.cat_id),
                true,
                true,
                false
        )
    }

    // Listeners
    private val onPriceListGroupDetailClick = View.OnClickListener {
        openCategorySetting()
    }
    /**
     * Adds a period with one empty timeslot and hands the whole list to the adapter again.
     */
    private val onAddPeriodSettingClick = View.OnClickListener {
        serviceSettingInfo.period_settings.add(ServicePeriodSetting(timeslots = arrayListOf("")))
        periodTimeAdapter.updateItems(serviceSettingInfo.period_settings)  // 通知 Adapter 更新
        viewModel.markImageChanged(true)

    }
    /**
     * Checking enables the booking price input and focuses it. Unchecking disables it, empties it
     * and sets price to null.
     */
    private val onGentleReminderPriceChanged =
            CompoundButton.OnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    etBookingPrice.isEnabled = true
                    etBookingPrice.requestFocus()
                } else {
                    etBookingPrice.isEnabled = false
                    etBookingPrice.setText("")
                    serviceSettingInfo.price = null
                }
            }
    /**
     * 设置第一个控件的点击逻辑
     */
    private val onGentleReminderPriceClick = View.OnClickListener {
        // Checking puts the price reminder texts in front of both remarks. Unchecking runs
        // clearRemarks, which removes the time reminder texts as well as the price ones.
        serviceSettingInfo.is_flexible_price = cbGentleReminderPrice.isChecked
        if (cbGentleReminderPrice.isChecked) {
            appendRemarks(
                getString(R.string.gentle_reminder_price_cn),
                getString(R.string.gentle_reminder_price_en)
            )
        } else {
            clearRemarks()
        }
        viewModel.markImageChanged(true)

    }
    /**
     * Edit-panel twin of the price reminder click; it also updates the loaded detail held in
     * detailLive, so both copies agree.
     */
    private val onEditGentleReminderPriceClick = View.OnClickListener {
        viewModel.detailLive.value?.is_flexible_price = cbEditGentleReminderPrice.isChecked
        serviceSettingInfo.is_flexible_price = cbEditGentleReminderPrice.isChecked
        if (cbEditGentleReminderPrice.isChecked) {
            appendRemarks(
                getString(R.string.gentle_reminder_price_cn),
                getString(R.string.gentle_reminder_price_en)
            )
        } else {
            clearRemarks()
        }
        viewModel.markImageChanged(true)

    }
    /**
     * Same pattern as the price reminder, using the time reminder texts and is_flexible_time.
     */
    private val onGentleReminderTimeClick = View.OnClickListener {
        viewModel.detailLive.value?.is_flexible_time = cbServiceTimeGentleReminder.isChecked
        serviceSettingInfo.is_flexible_time = cbServiceTimeGentleReminder.isChecked
        if (cbServiceTimeGentleReminder.isChecked) {
            appendRemarks(
                getString(R.string.gentle_reminder_time_cn),
                getString(R.string.gentle_reminder_time_en)
            )
        } else {
            clearRemarks()
        }
        viewModel.markImageChanged(true)

    }

    /**
     * Unchecking clears the input and sets limited_time_price to null, so validateLimitedTimePrice
     * stops checking it in add mode.
     */
    private fun onLimitedTimePriceToggle(view : View) {
        if (cbLimitedTimePrice.isChecked) {
            etLimitedTimePrice.isEnabled = true
            etLimitedTimePrice.requestFocus()
        } else {
            etLimitedTimePrice.isEnabled = false
            etLimitedTimePrice.setText("")
            serviceSettingInfo.limited_time_price = null
        }
        viewModel.markImageChanged(true)
    }

    /**
     * Unchecking clears the input and sets first_trial_price to null, which hides the first trial
     * messages.
     */
    private fun onFirstTrailPriceToggle(view: View) {
        if (cbFirstTrailPrice.isChecked) {
            etFirstTrailPrice.isEnabled = true
            etFirstTrailPrice.requestFocus()
        } else {
            etFirstTrailPrice.isEnabled = false
            etFirstTrailPrice.setText("")
            serviceSettingInfo.first_trial_price = null
        }
        viewModel.markImageChanged(true)
    }

    /**
     * Checking adds the time reminder texts to the remarks. Unchecking leaves the remarks
     * unchanged and calls validateAndUpload instead.
     */
    private fun onReConfirmClick(view: View) {
        viewModel.detailLive.value?.re_confirm = cbServiceReConfirm.isChecked
        serviceSettingInfo.re_confirm = cbServiceReConfirm.isChecked

        if (cbServiceReConfirm.isChecked) {
            val zh = getString(R.string.gentle_reminder_time_cn)
            val en = getString(R.string.gentle_reminder_time_en)
            appendRemarks(zh,en)
        } else  {
            validateAndUpload()
        }
        viewModel.markImageChanged(true)
    }

    /**
     * Rebuilds every chip from the list; each chip's delete icon removes that category. With an
     * empty list the placeholder picker shows in place of the chip container.
     */
    private fun addServiceCategory(list: List<DetailServiceSettingResponse.ServiceCategory>) {
        val inflater = LayoutInflater.from(context)
        layoutCategoryContainer.removeAllViews()

        list.forEach { category ->
            val itemView = inflater.inflate(R.layout.item_service_category, null)
            val tvName = itemView.findViewById<TextView>(R.id.tv_category_name)
            val imgRemove = itemView.findViewById<ImageView>(R.id.iv_delete)

            tvName.text = category.cat_name
            imgRemove.setOnClickListener { onCategoryRemoved(category, itemView,it) }
            layoutCategoryContainer.addView(itemView)
        }

        if (list.isEmpty()) {
            layoutCategoryContainer.visibility = View.GONE
            viewCategorySelect.visibility = View.VISIBLE
            etCategorySelect.visibility = View.VISIBLE
        } else {
            viewCategorySelect.visibility = View.GONE
            etCategorySelect.visibility = View.GONE
            layoutCategoryContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Removes the category from both the chip list and service_categories. On an ArrayList<Int>,
     * remove takes an element value, not an index: ids [3, 7] with category "7" removed leave [3].
     * The placeholder comes back only once no ids remain.
     */
    private fun onCategoryRemoved(it: DetailServiceSettingResponse.ServiceCategory, view: View, itParam: View) {
        categoryServiceList.removeAll { it2 -> it2.cat_id == it.cat_id }
        val categoryList: ArrayList<Int> = serviceSettingInfo.service_categories
        categoryList.remove(it.cat_id.toIntOrNull() ?: 0)
        layoutCategoryContainer.removeView(view)
        if (serviceSettingInfo.service_categories.isEmpty()) {
            layoutCategoryContainer.visibility = View.GONE
            viewCategorySelect.visibility = View.VISIBLE
            etCategorySelect.visibility = View.VISIBLE
        }
        viewModel.markImageChanged(true)
    }

    /**
     * Fills the widgets from the loaded detail, using the edit-panel price inputs. A cat_id of "0"
     * means no category. It ends with refreshStepState so the current step's button reflects the
     * loaded values.
     */
    private fun bindServiceInfo(info: DetailServiceSettingResponse.DetailServiceSettingInfo) {
        etChinaServiceName.setText(info.service_name_zh)
        etEnglishServiceName.setText(info.service_name_en)
        etPlaceSelect.setText(info.place_room?.name)
        if (info.cat_id == "0") {
            showCategoryName(null)
        } else {
            showCategoryName(info.category)
        }
        // Empty prices leave their input untouched.
        if (!info.price.isNullOrEmpty()) {
            etEditPrice.setText(info.price)
        }
        
        if (!info.first_trial_price.isNullOrEmpty()) {
            etEditFirstTrialPrice.setText(info.first_trial_price)
        }
        
        if (!info.original_price.isNullOrEmpty()) {
            etEditOriginPrice.setText(info.original_price)
        }
        
        if (!info.limited_time_price.isNullOrEmpty()) {
            etEditLimitedTimePrice.setText(info.limited_time_price)
        }
        
        cbEditGentleReminderPrice.isChecked = info.is_flexible_price
        cbServiceTimeGentleReminder.isChecked = info.is_flexible_time
        cbServiceReConfirm.isChecked = info.re_confirm
        etServiceTime.setText(info.minute)
        val serviceLocationStr = info.service_location
        if (!serviceLocationStr.isNullOrEmpty()) {
            // The location string is a comma-separated list; a value with both parts checks both
            // boxes, and unknown parts are ignored.
            val list = info.service_location.split(",")
            for (it in list) {
                when {
                    it == ServiceSettingInfo.ServiceLocationType.ON_SITE.value ->
                        cbAddServiceLocationOnSite.isChecked = true
                    it == ServiceSettingInfo.ServiceLocationType.IN_HOUSE.value ->
                        cbAddServiceLocationInHouse.isChecked = true
                }
            }
        } else {
            // No stored location sets the model to ON_SITE and checks that box, matching the
            // add-mode default.
            serviceSettingInfo.service_location = ServiceSettingInfo.ServiceLocationType.ON_SITE.value
            cbAddServiceLocationOnSite.isChecked = true
        }
        categoryServiceList = ArrayList(info.service_categories)

        addServiceCategory(info.service_categories)
        updateServiceTypeUi(info.booking_type)
        
        refreshStepState()
    }

    /**
     * While loading, the skeleton shows, Next is disabled and the header message view is hidden.
     * Afterwards the message view comes back only in edit mode.
     */
    private fun setLoading(loading: Boolean) {
        val s = shimmerLayout ?: return
        if (loading) {
            s.visibility = View.VISIBLE
            s.startShimmerAnimation()
            if (::btnNext.isInitialized) btnNext.isEnabled = false
            getMessageView()?.visibility = View.GONE
        } else {
            s.stopShimmerAnimation()
            s.visibility = View.GONE
            if (placeServiceId.isNotEmpty()) getMessageView()?.visibility = View.VISIBLE
        }
    }

    /**
     * Upload button: opens the image picker, whose results arrive in onItemsLoaded.
     */
    private fun onBackClick(view: View) {
        launchPicker()
    }

    private fun onConfirmClick(view: View){
        validateAndUpload()
    }

    private fun onSubmitClick(view: View){
        validateAndUpload()
    }

    private fun onSaveClick2(view: View){
        validateAndUpload()
    }

    /**
     * Both location checkboxes rebuild the location string from the two boxes and mark the form
     * changed.
     */
    private fun onResetClick(view: View){
        updateServiceLocation()
        viewModel.markImageChanged(true)
    }

    private fun onCancelClick(view: View) {
        updateServiceLocation()
        viewModel.markImageChanged(true)
    }

  /**
   * The result is VISIBLE or GONE, chosen by PriceRules.isEnabledAndEither from the requested
   * state, the flag passed as hasValue (the callers' animate value) and whether the label is
   * visible now.
   */
  private fun setValidateVisibility(textView: TextView, enable: Boolean,hasValue: Boolean){
    textView.visibility = if (PriceRules.INSTANCE.isEnabledAndEither(
        enable,
        hasValue,
        textView.visibility == View.VISIBLE
    )) View.VISIBLE else View.GONE
  }

  private fun onRefreshClick(view: View) {
    openIntroEdit()
  }

  // Clears the focused price input when the touch lands outside of it
  private fun clearFocusIfOutside(event: MotionEvent) {
    val focusedView = getPriceInputs().find { it.hasFocus() } ?: return
    val location = IntArray(2)
    focusedView.getLocationOnScreen(location)
    val x = event.rawX
    val y = event.rawY
    if (x < location[0] || x > location[0] + focusedView.width || y < location[1] || y > location[1] + focusedView.height) {
      focusedView.clearFocus()
    }
  }

  private fun clearFocusedEditText() {
    getPriceInputs().find { it.hasFocus() }?.clearFocus()
  }


    /**
     * Confirming the price warning moves on to the next step anyway.
     */
    private fun onPriceWarningConfirmed(di: DialogInterface, i: Int) {
        currentStep++
        refreshStepState()
    }

    /**
     * Only an existing service can have its status updated.
     */
    private fun onDeleteConfirmed(di: DialogInterface, i: Int) {
        if (placeServiceId.isNotEmpty()) {
            viewModel.updateServiceStatus(stringProvider, shopId, placeServiceId)
        }
    }

    /**
     * Step 0 hides Previous, so this is only reachable from steps 1 and 2.
     */
    private fun onPreviousClick(view: View) {
        currentStep--
        refreshStepState()
    }

    private fun onConfirmClick2(view: View) {
        showLimitedTimePeriodDialog()
    }

    private fun onSubmitClick2(view: View) {
        showLimitedTimePeriodDialog()
    }

    /**
     * Step 2 saves; step 1 checks prices before moving on; step 0 always moves on, because its
     * Next is enabled only for a valid service.
     */
    private fun onNextClick(view: View) {
        when (currentStep) {
            // In edit mode, the image operations start along with the save; in add mode they start
            // from addedServiceLive once the new id arrives.
            2 -> {
                if (placeServiceId.isNotEmpty()) {
                    submitPendingChanges()
                }
                // Marks the save as pending, so the page closes once every save step reports
                // success.
                isImageUploadPending = true
                viewModel.saveService(
                    stringProvider,
                    shopId,
                    placeServiceId,
                    serviceSettingInfo
                )
            }
            1 -> {
                // On step 1, Next is refused while the prices are invalid. In add mode, a missing
                // or non-positive booking price brings up a warning whose confirm button moves on
                // anyway. Example: price 0.0 shows the warning; price 50.0 moves on. Edit mode
                // skips the warning.
                setPanelsEnabled(true)
                if (isPriceSubmittable()) {
                    if (placeServiceId.isEmpty()) {
                        if (serviceSettingInfo.price == null) {
                            showPriceWarning()
                            return
                        } else if (serviceSettingInfo.price!! <= 0.0) {
                            showPriceWarning()
                            return
                        }
                    }
                } else {
                    updateNextButtonState()
                    return
                }
                currentStep++
                refreshStepState()
            }
            else -> {
                currentStep++
                refreshStepState()
            }
        }
    }

    private fun onLocationTextClick(view: View) {
        showCategoryDialog()
    }

    /**
     * Confirming calls onDeleteConfirmed.
     */
    private fun showDeleteDialog() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.delete_title))
            .setNegativeButton(getString(R.string.delete_cancel), null)
            .setPositiveButton(getString(R.string.delete_confirm)) { di: DialogInterface, i: Int ->
                onDeleteConfirmed(di, i)
            }
            .show()
    }

    /**
     * Used in edit mode when valid changes are unsaved: save, or leave without saving.
     */
    private fun showLeaveDialog() {
        AlertDialog.Builder(context)
            .setTitle(R.string.leave_title)
            .setMessage(R.string.leave_message)
            .setPositiveButton(R.string.save_button) { di: DialogInterface, i: Int ->
                onSaveConfirmed(di, i)
            }
            .setNegativeButton(R.string.back_button) { di: DialogInterface, i: Int ->
                onBackConfirmed(di, i)
            }
            .show()
    }

    /**
     * Shown in add mode when the booking price is missing or not positive.
     */
    private fun showPriceWarning() {
        AlertDialog.Builder(context)
            .setTitle(R.string.price_warning_title)
            .setMessage(R.string.price_warning_message)
            .setPositiveButton(R.string.price_warning_confirm) { di: DialogInterface, i: Int ->
                onPriceWarningConfirmed(di, i)
            }
            .setNegativeButton(R.string.price_warning_cancel, null)
            .show()
    }

    /**
     * Builds the location from the two boxes: ON_SITE, then a comma, then IN_HOUSE when both are
     * checked. With neither checked the location becomes an empty string.
     */
    private fun updateServiceLocation() {
        val sbLoc = StringBuilder()
        if (cbAddServiceLocationOnSite.isChecked) {
            sbLoc.append(ServiceSettingInfo.ServiceLocationType.ON_SITE.value)
        }
        if (cbAddServiceLocationInHouse.isChecked) {
            if (sbLoc.isNotEmpty()) {
                sbLoc.append(",")
            }
            sbLoc.append(ServiceSettingInfo.ServiceLocationType.IN_HOUSE.value)
        }
        serviceSettingInfo.service_location = sbLoc.toString()
    }

    private fun onLocationClick(view: View) {
        showCategoryDialog()
    }

    private fun onImageClick(view: View) {
        openFragment(BookingServiceImageFragment::class.java, null, true, true, false)
    }

    /**
     * "TICKET" hides the duration and period widgets, "PERIOD" shows them all, and any other
     * value, "DATE" included, shows the duration input without the period list. The reminder
     * widgets show in all three cases.
     */
    private fun updateServiceTypeUi(status: String) {
        when (status) {
            "TICKET" -> {
                //  按天
                rbServiceByDay.isChecked = true
                rbServiceByHour.isChecked = false
                rbServiceByMinuteOrHour.isChecked = false

                rvServiceTime.visibility = View.GONE
                tvServiceAddDateTime.visibility = View.GONE
                tvBookingServiceTimeTitle.visibility = View.GONE
                tvSelectServiceTimeTitle.visibility = View.GONE
                etServiceTime.visibility = View.GONE
                viewEditOriginFocus.visibility = View.GONE
                tvSelectServiceTimeUnit.visibility = View.GONE
                tvServiceTimeDescribe.visibility = View.GONE

                tvServiceTimeGentleReminderTitle.visibility = View.VISIBLE
                ivServiceTimeGentleReminder.visibility = View.VISIBLE
                cbServiceTimeGentleReminder.visibility = View.VISIBLE
                tvServiceTimeGentleReminderPrice.visibility = View.VISIBLE
                tvServiceTimeGentleReminderGuide.visibility = View.VISIBLE
            }
            "PERIOD" -> {
                //  按分鐘/按小時
                rbServiceByMinuteOrHour.isChecked = true
                rbServiceByDay.isChecked = false
                rbServiceByHour.isChecked = false

                // "PERIOD" always shows at least one period row, so an empty list gets a blank
                // one.
                if (serviceSettingInfo.period_settings.isEmpty()) {
                    serviceSettingInfo.period_settings.add(
                        ServicePeriodSetting(
                            timeslots = arrayListOf(""),
                        )
                    )
                }
                periodTimeAdapter.updateItems(serviceSettingInfo.period_settings)

                rvServiceTime.visibility = View.VISIBLE
                tvServiceAddDateTime.visibility = View.VISIBLE
                tvBookingServiceTimeTitle.visibility = View.VISIBLE
                tvSelectServiceTimeTitle.visibility = View.VISIBLE
                etServiceTime.visibility = View.VISIBLE
                viewEditOriginFocus.visibility = View.VISIBLE
                tvSelectServiceTimeUnit.visibility = View.VISIBLE
                tvServiceTimeDescribe.visibility = View.VISIBLE

                tvServiceTimeGentleReminderTitle.visibility = View.VISIBLE
                ivServiceTimeGentleReminder.visibility = View.VISIBLE
                cbServiceTimeGentleReminder.visibility = View.VISIBLE
                tvServiceTimeGentleReminderPrice.visibility = View.VISIBLE
                tvServiceTimeGentleReminderGuide.visibility = View.VISIBLE
            }
            else -> {
                //  按時
                rbServiceByHour.isChecked = true
                rbServiceByDay.isChecked = false
                rbServiceByMinuteOrHour.isChecked = false

                rvServiceTime.visibility = View.GONE
                tvServiceAddDateTime.visibility = View.GONE
                tvBookingServiceTimeTitle.visibility = View.GONE
                tvSelectServiceTimeTitle.visibility = View.VISIBLE
                etServiceTime.visibility = View.VISIBLE
                viewEditOriginFocus.visibility = View.VISIBLE
                tvSelectServiceTimeUnit.visibility = View.VISIBLE
                tvServiceTimeDescribe.visibility = View.VISIBLE

                tvServiceTimeGentleReminderTitle.visibility = View.VISIBLE
                ivServiceTimeGentleReminder.visibility = View.VISIBLE
                cbServiceTimeGentleReminder.visibility = View.VISIBLE
                tvServiceTimeGentleReminderPrice.visibility = View.VISIBLE
                tvServiceTimeGentleReminderGuide.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Despite their names, the parameters carry remark_zh, remark_en and the remark images; the
     * editor's result comes back through the REMARK_EDIT_KEY listener.
     */
    private fun openIntroEdit(
        title: String = serviceSettingInfo.remark_zh,
        content: String = serviceSettingInfo.remark_en,
        limitWords: ArrayList<RemarkImageData> = serviceSettingInfo.remark_images,
    ) {
        openFragment(
            BookingRemarkEditFragment::class.java,
            bundleOf(
                "REMARK_EDIT_KEY" to ServiceRemarkInfo(
                    title,
                    content,
                    limitWords,
                ),
                "PLACE_SERVICE_ID_KEY" to placeServiceId,
            ),
            true,
            true,
            false,
        )
    }

    /**
     * Opens the same remark editor with the same bundle keys and arguments as openIntroEdit; the
     * services list's remark shortcut comes in through this one.
     */
    private fun openRemarkEdit(
        title: String = serviceSettingInfo.remark_zh,
        content: String = serviceSettingInfo.remark_en,
        limitWords: ArrayList<RemarkImageData> = serviceSettingInfo.remark_images,
    ) {
        openFragment(
            BookingRemarkEditFragment::class.java,
            bundleOf(
                "REMARK_EDIT_KEY" to ServiceRemarkInfo(
                    title,
                    content,
                    limitWords,
                ),
                "PLACE_SERVICE_ID_KEY" to placeServiceId,
            ),
            true,
            true,
            false,
        )
    }

    /**
     * Puts the reminder in front of the existing remark, with a blank line between them only when
     * the remark is not empty. Example: remark_zh "A" and reminder "R" give "R\n\nA"; an empty
     * remark gives "R".
     */
    private fun appendRemarks(remarkTitle: String, remarkContent: String) {
        val strRemarkTitle = StringBuilder()
        val strRemarkContent = StringBuilder()
        strRemarkTitle.append(remarkTitle)
        strRemarkContent.append(remarkContent)
        if (serviceSettingInfo.remark_zh.isNotEmpty()) {
            strRemarkTitle.append("\n\n")
            strRemarkTitle.append(serviceSettingInfo.remark_zh)
        } else {
            strRemarkTitle.append(serviceSettingInfo.remark_zh)
        }
        if (serviceSettingInfo.remark_en.isNotEmpty()) {
            strRemarkContent.append("\n\n")
            strRemarkContent.append(serviceSettingInfo.remark_en)
        } else {
            strRemarkContent.append(serviceSettingInfo.remark_en)
        }
        serviceSettingInfo.remark_zh = strRemarkTitle.toString()
        serviceSettingInfo.remark_en = strRemarkContent.toString()
    }

    /**
     * Takes the gentle-reminder texts that appendRemarks put in front of the remarks back out,
     * together with the blank line that followed them. Text the user wrote stays as it is.
     */
    private fun clearRemarks() {
        var remarkZh = serviceSettingInfo.remark_zh
        var remarkEn = serviceSettingInfo.remark_en
        for (reminder in listOf(R.string.gentle_reminder_price_cn, R.string.gentle_reminder_time_cn)) {
            // The text with the blank line after it is removed first, then any bare reminder left
            // over. Example: "R\n\nA" becomes "A", and "R" alone becomes "".
            remarkZh = remarkZh.replace(getString(reminder) + "\n\n", "").replace(getString(reminder), "")
        }
        for (reminder in listOf(R.string.gentle_reminder_price_en, R.string.gentle_reminder_time_en)) {
            remarkEn = remarkEn.replace(getString(reminder) + "\n\n", "").replace(getString(reminder), "")
        }
        serviceSettingInfo.remark_zh = remarkZh
        serviceSettingInfo.remark_en = remarkEn
    }


    /**
     * 处理返回键操作。
     * 重写基类方法以实现自定义的返回处理逻辑。
     */
    override fun handleBack() {
        // 检查服务设置是否已更改且当前服务设置有效
        if (viewModel.imageChangedLive.value == true && serviceSettingInfo.isValidService()) {
            // 如果是新服务，显示退出确认对话框
            // 如果是已有服务，显示离开确认对话框
            if (placeServiceId.isEmpty()) {
                showExitConfirmDialog()
            } else {
                showLeaveDialog()
            }
        } else {
            // 如果服务设置未更改或当前服务设置无效，则调用基类的返回处理方法
            super.handleBack()
        }
    }



    /**
     * 图片选择处理
     */
    override fun onItemsLoaded(urls: List<*>) {
        // Only Uri items are kept; when none remain, nothing opens. Otherwise the photo add page
        // gets them as strings.
        val uris = urls.filterIsInstance<Uri>()
        super.onItemsLoaded(urls)
        if (!ValueChecks.isPositive(uris.size)) {
            return
        }
        openFragment(
            ServiceAddEditPhotoFragment::class.java,
            bundleOf("SERVICE_ADD_PHOTO_KEY" to ArrayList(uris.map { it.toString() })),
            true,
            true,
            false
        )
    }

    /**
     * In edit mode the header message acts as the delete action.
     */
    override fun onMessageClicked() {
        super.onMessageClicked()
        showDeleteDialog()
    }



    /**
     * 在Fragment创建时初始化方法。
     * @param savedInstanceState 保存的实例状态，可用于在Fragment重新创建后恢复状态。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The changed flag lives in the parent-scoped view model, so it is reset here; otherwise a
        // value from an earlier visit would carry over.
        super.onCreate(savedInstanceState)
        // 将服务设置视图模型的图片更改标志设置为false
        viewModel.markImageChanged(false)
    }

    /**
     * 当视图已准备好时执行的方法。
     * 注册视图模型的观察者，处理服务设置的加载等逻辑。
     */
    override fun onViewsReady() {
        super.onViewsReady()

        // isFinish tells a failure during saving, with the progress dialog up or a submit running,
        // from a failure while loading. Saving failures only toast. Loading failures end the
        // loading state and then choose, for error codes 999 and 998, between leaving the page, a
        // notice toast and the error view, depending on edit mode and whether the detail was
        // loaded.
        viewModel.errorLive.observe(
            viewLifecycleOwner,
            EventObserver { err: ApiError ->
                val isFinish = progressDialog?.isShowing == true || isSubmitting
                isBookingPriceChanged = false
                isSubmitting = false
                if (isFinish) {
                    showToast(getString(StringIds.submitFailed))
                } else {
                    if (placeServiceId.isEmpty()) {
                        btnNext.isEnabled = true
                    }
                    refreshStepDataLoaded()
                    dismissProgressDialog()
                    dismissProgressDialog()

                    val shouldContinue = err.code == 999 || err.code == 998
                    val isEdit = placeServiceId.isNotEmpty()
                    val hasDetail = detailInfo != null

                    if (FlagLogic.isEnabledAndNotBlocked(shouldContinue, isEdit, hasDetail)) {
                        if (FlagLogic.negate(isBookingPriceChanged)) {
                            BookingServicesSettingViewModel.debugFlag = true
                            showToast(getString(StringIds.serviceCodeError))
                            navigateBack()
                        }
                    } else if (shouldContinue && BooleanRules.implies(isEdit, hasDetail)) {
                        showToast(getString(StringIds.serviceCodeNotice))
                    } else if (shouldContinue) {
                        showErrorView()
                    } else {
                        showToast(err.message)
                    }
                }
            }
        )



        // Shows or dismisses the progress dialog by BooleanRules.shouldShowPrompt, from edit mode,
        // whether hours and detail are loaded, canSubmit and the busy value.
        viewModel.busyLive.observe(viewLifecycleOwner) { r ->
            val isEdit = placeServiceId.isNotEmpty()
            val hasPrice = viewModel.placeHoursLive.value != null
            val hasDetail = detailInfo != null
            val canSubmit = canSubmit
            val endBusy = r == true

            val show = BooleanRules.shouldShowPrompt(isEdit, hasPrice, hasDetail, canSubmit, endBusy)
            if (show) showProgressDialog() else dismissProgressDialog()
        }


        // This is how edits reach the UI: each markImageChanged(true) re-runs refreshStepState,
        // which re-evaluates Next for the current step.
        viewModel.imageChangedLive.observe(viewLifecycleOwner) {
            if (it) {
                refreshStepState()
            }
        }
        // Any value here closes the page and sets the view model's debugFlag first.
        viewModel.categoryStatusLive.observe(viewLifecycleOwner) {
            dismissProgressDialog()
            BookingServicesSettingViewModel.debugFlag = true
            navigateBack()
        }

        // A non-empty id from the first save turns the screen into edit mode and then sends the
        // image operations for the new service.
        viewModel.addedServiceLive.observe(viewLifecycleOwner) { r ->
            if (r.service_id.isNotEmpty()) {
                placeServiceId = r.service_id
                viewModel.searchKey = placeServiceId
                submitPendingChanges()
            }
        }


        viewModel.resetPageIndexLive.observe(
            viewLifecycleOwner,
            EventObserver { _: Boolean ->
                refreshStepDataLoaded()
            }
        )

        // Once the image add succeeds, the upload flags are cleared. The page closes only when all
        // five results are successful and a save is pending, so image uploads made before saving
        // do not close it.
        viewModel.setShopIntroAllSuccessTmp.observe(viewLifecycleOwner) { r ->
            if (r.addServiceImageSuccess) {
                val isFinish = isSubmitting && !isImageUploadPending
                isBookingPriceChanged = false
                isSubmitting = false
                if (isFinish) {
                    showToast(getString(StringIds.imagesSubmitted))
                }
            }
            if (r.setServiceInfoSuccess &&
                r.addServiceImageSuccess &&
                r.editServiceImageSuccess &&
                r.sortServiceImageSuccess &&
                r.delServiceImageSuccess
            ) {
                // 所有图片操作都已成功，且仍有待处理的上传时关闭页面
                if (isImageUploadPending) {
                    isImageUploadPending = false
                    dismissProgressDialog()
                    BookingServicesSettingViewModel.debugFlag = true
                    navigateBack()
                }
            }
        }

        // Shows at most 12 thumbnails. With 15 images the first 12 show and the load more button
        // opens the full image page.
        viewModel.serviceImageLive.observe(viewLifecycleOwner) { r ->
            r?.also {
                if (it.size > 12) {
                    val result = it.subList(0, 12)
                    photoAdapter.submitList(result)
                    buttonLoadMorePhoto.visibility = View.VISIBLE
                } else {
                    buttonLoadMorePhoto.visibility = View.GONE
                    photoAdapter.submitList(it)
                }
            }
        }


        // The trigger carries the open hours first and the detail second, as untyped values that
        // are cast here.
        viewModel.placeHoursDetailTrigger.observe(viewLifecycleOwner) { trigger ->
            @Suppress("UNCHECKED_CAST")
            val pair = Pair(trigger.first as List<PlaceHourResponse.OpenHour>?,
                trigger.second as DetailServiceSettingResponse.DetailServiceSettingInfo?)
            pair.first?.also {
                periodTimeAdapter.openHours = it
                if (placeServiceId.isNotEmpty()) {
                    periodTimeAdapter.notifyDataSetChanged()
                }
            }
            // In add mode there is no detail, so the step is refreshed once the hours are there.
            if (placeServiceId.isEmpty()) {
                refreshStepDataLoaded()
                pair.first?.also { refreshStepState() }
            } else {
                // In edit mode the detail goes first into the model, then into the widgets, and
                // only then are the watchers attached, so filling the inputs does not mark the
                // form changed.
                pair.second?.also { r ->
                    detailInfo = r
                    applyServiceDetail(r)
                    bindServiceInfo(r)
                    bindPriceTextWatchers()
                }
                refreshStepDataLoaded()
            }
        }


        // The place hours are needed in both modes for the step 2 time check.
        viewModel.loadPlaceHours(stringProvider, shopId)

        // In edit mode only one of three things happens: the remark editor opens once when remarks
        // were passed in, otherwise the place setting page opens once when the place was flagged
        // missing, otherwise the detail and images load.
        if (placeServiceId.isNotEmpty()) {
            val info = serviceRemarkInfo
            // 带有备注信息时，首次先打开备注编辑
            if (info != null && !isFirstTrialChanged) {
                isFirstTrialChanged = true
                info.remark_images.forEach {
                    if (it.id.isEmpty()) {
                        it.id = it.img_id
                    }
                }
                openRemarkEdit(info.remark_zh, info.remark_en, info.remark_images)
            } else if (isDirty && !isLimitedTimeChanged) {
                isLimitedTimeChanged = true
                openFragment(BookingPlaceSettingFragment::class.java, null, true, true, false)
            } else {
                viewModel.loadServiceDetail(
                    stringProvider,
                    shopId,
                    placeServiceId,
                    pageStyle
                )
                viewModel.loadServiceImages(
                    stringProvider,
                    shopId,
                    placeServiceId
                )
            }
        } else {
            // Add mode attaches the watchers at once and starts at ON_SITE with booking type
            // "DATE", the hour option.
            bindPriceTextWatchers()

            serviceSettingInfo.service_location = ServiceSettingInfo.ServiceLocationType.ON_SITE.value
            cbAddServiceLocationOnSite.isChecked = true
            serviceSettingInfo.booking_type = "DATE"
        }

    }





    /**
     * Finds every view, reads the shop id and the arguments, picks the mode and title, and wires
     * the period and photo lists.
     */
    override fun bindViews() {
        super.bindViews()

        registerPicker(5)
        layoutAddService = rootView.findViewById(R.id.layoutAddService)
        layoutAddServicePhoto = rootView.findViewById(R.id.layoutAddServicePhoto)
        layoutAddServicePrice = rootView.findViewById(R.id.layoutAddServicePrice)
        layoutAddServiceTime = rootView.findViewById(R.id.layoutAddServiceTime)
        layoutEditServicePrice = rootView.findViewById(R.id.layoutEditServicePrice)

        cbAddServiceLocationInHouse = rootView.findViewById(R.id.cbAddServiceLocationInHouse)
        cbAddServiceLocationOnSite = rootView.findViewById(R.id.cbAddServiceLocationOnSite)
        etPriceListGroupSelect = rootView.findViewById(R.id.etPriceListGroupSelect)
        etChinaServiceName = rootView.findViewById(R.id.etChinaServiceName)
        etEnglishServiceName = rootView.findViewById(R.id.etEnglishServiceName)
        etPlaceSelect = rootView.findViewById(R.id.etPlaceSelect)

        layoutAddServiceInfoParent = rootView.findViewById(R.id.layoutAddServiceInfoParent)
        viewPriceListGroupSelect = rootView.findViewById(R.id.viewPriceListGroupSelect)
        viewPlaceSelect = rootView.findViewById(R.id.viewPlaceSelect)
        cbBookingPrice = rootView.findViewById(R.id.cbBookingPrice)
        cbFirstTrailPrice = rootView.findViewById(R.id.cbFirstTrailPrice)
        cbGentleReminderPrice = rootView.findViewById(R.id.cbGentleReminderPrice)
        cbLimitedTimePrice = rootView.findViewById(R.id.cbLimitedTimePrice)
        etBookingPrice = rootView.findViewById(R.id.etBookingPrice)
        etFirstTrailPrice = rootView.findViewById(R.id.etFirstTrailPrice)
        etLimitedTimePrice = rootView.findViewById(R.id.etLimitedTimePrice)
        etOriginPrice = rootView.findViewById(R.id.etOriginPrice)
        ivGentleReminder = rootView.findViewById(R.id.ivGentleReminder)
        layoutAddServicePriceParent = rootView.findViewById(R.id.layoutAddServicePriceParent)
        tvBookingPriceValidate = rootView.findViewById(R.id.tvBookingPriceValidate)
        tvFirstTrialPriceValidate = rootView.findViewById(R.id.tvFirstTrialPriceValidate)
        tvLimitedTimePriceSetPeriod = rootView.findViewById(R.id.tvLimitedTimePriceSetPeriod)
        tvLimitedTimePriceValidate = rootView.findViewById(R.id.tvLimitedTimePriceValidate)

        cbServiceReConfirm = rootView.findViewById(R.id.cbServiceReConfirm)
        cbServiceTimeGentleReminder = rootView.findViewById(R.id.cbServiceTimeGentleReminder)
        etServiceTime = rootView.findViewById(R.id.etServiceTime)
        ivServiceTimeGentleReminder = rootView.findViewById(R.id.ivServiceTimeGentleReminder)
        layoutAddServiceTimeParent = rootView.findViewById(R.id.layoutAddServiceTimeParent)
        rbServiceByDay = rootView.findViewById(R.id.rbServiceByDay)
        rbServiceByHour = rootView.findViewById(R.id.rbServiceByHour)
        rbServiceByMinuteOrHour = rootView.findViewById(R.id.rbServiceByMinuteOrHour)
        rvServiceTime = rootView.findViewById(R.id.rvServiceTime)
        tvBookingServiceTimeTitle = rootView.findViewById(R.id.tvBookingServiceTimeTitle)
        tvSelectServiceTimeTitle = rootView.findViewById(R.id.tvSelectServiceTimeTitle)
        tvSelectServiceTimeUnit = rootView.findViewById(R.id.tvSelectServiceTimeUnit)
        tvServiceAddDateTime = rootView.findViewById(R.id.tvServiceAddDateTime)
        tvServiceTimeDescribe = rootView.findViewById(R.id.tvServiceTimeDescribe)
        tvServiceTimeGentleReminderGuide = rootView.findViewById(R.id.tvServiceTimeGentleReminderGuide)
        tvServiceTimeGentleReminderPrice = rootView.findViewById(R.id.tvServiceTimeGentleReminderPrice)
        tvServiceTimeGentleReminderTitle = rootView.findViewById(R.id.tvServiceTimeGentleReminderTitle)

        viewEditOriginFocus = rootView.findViewById(R.id.viewEditOriginFocus)
        cbEditGentleReminderPrice = rootView.findViewById(R.id.cbEditGentleReminderPrice)
        etEditFirstTrialPrice = rootView.findViewById(R.id.etEditFirstTrialPrice)
        etEditLimitedTimePrice = rootView.findViewById(R.id.etEditLimitedTimePrice)
        etEditOriginPrice = rootView.findViewById(R.id.etEditOriginPrice)
        etEditPrice = rootView.findViewById(R.id.etEditPrice)
        ivEditGentleReminder = rootView.findViewById(R.id.ivEditGentleReminder)
        layoutEditServicePriceParent = rootView.findViewById(R.id.layoutEditServicePriceParent)
        tvEditBookingPriceValidate = rootView.findViewById(R.id.tvEditBookingPriceValidate)
        tvEditFirstTrialPriceValidate = rootView.findViewById(R.id.tvEditFirstTrialPriceValidate)
        tvEditLimitedTimePriceSetPeriod = rootView.findViewById(R.id.tvEditLimitedTimePriceSetPeriod)
        tvEditLimitedTimePriceValidate = rootView.findViewById(R.id.tvEditLimitedTimePriceValidate)

        btnServiceUploadPhoto = rootView.findViewById(R.id.btnServiceUploadPhoto)
        buttonLoadMorePhoto = rootView.findViewById(R.id.buttonLoadMorePhoto)
        ivServiceItemIntroEdit = rootView.findViewById(R.id.ivServiceItemIntroEdit)
        rvServicePhoto = rootView.findViewById(R.id.rvServicePhoto)

        ivCategorySelect = rootView.findViewById(R.id.ivCategorySelect)
        viewCategorySelect = rootView.findViewById(R.id.viewCategorySelect)
        etCategorySelect =  rootView.findViewById(R.id.etCategorySelect)
        layoutCategoryContainer = rootView.findViewById(R.id.layoutCategoryContainer)

        btnNext = rootView.findViewById(R.id.btnNext)
        btnPrevious = rootView.findViewById(R.id.btnPrevious)
        progressStep = rootView.findViewById(R.id.progressStep)
        shimmerLayout = rootView.findViewById(R.id.shimmerLayout)
        shimmerLayout2 = rootView.findViewById(R.id.shimmerLayout2)
        layoutPriceVisibility=rootView.findViewById(R.id.layoutPriceVisibility)

        // Taken from preferences, not from the arguments.
        shopId = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "user_placeid")
        if (getArguments() != null) {
            // Only a supplied ID switches the screen to edit mode. The header action (delete the
            // service) shows only in that case, because only an existing service can be deleted.
            if (requireArguments().getString("PLACE_SERVICE_ID_KEY") != null){
                placeServiceId = requireArguments().getString("PLACE_SERVICE_ID_KEY")!!
                showMessageText(getString(R.string.loading),true)
            }
            serviceRemarkInfo = requireArguments().getParcelable("REMARK_INFO_KEY")
            requireArguments().getParcelable<BookingServiceLimitedTimeData>("LIMITED_TIME_INFO_KEY")?.let { limitedTimeData ->
              serviceSettingInfo.limited_time_setting = limitedTimeData
            }

            // IS_MISSING_BOOKING_TYPE_KEY starts the form on step 2; otherwise it starts on step
            // 0.
            if (!isBookingTypeLoaded) {
                isBookingTypeLoaded = true
                currentStep = if (requireArguments().getBoolean("IS_MISSING_BOOKING_TYPE_KEY")) 2 else 0
            }
            isDirty = requireArguments().getBoolean("IS_MISSING_BOOKING_PLACE_KEY")
        }

        if (placeServiceId.isEmpty()){
            //新增預約服務的判斷
            setTitleText(getString(R.string.addService))
        } else {
            setTitleText(getString(R.string.editService))
        }


        // Set even when empty, so the view model's search key matches the current mode.
        viewModel.searchKey = placeServiceId

        layoutAddServicePriceParent.setOnClickListener { onCompleteClicked(it) }
        layoutEditServicePriceParent.setOnClickListener { onClearPriceFocusClick(it) }
        layoutAddServiceInfoParent.setOnClickListener { onPriceLayoutClick(it) }
        layoutAddServiceTimeParent.setOnClickListener {
            onEditLayoutClick(it)
        }

        rvServiceTime.adapter = periodTimeAdapter
        // Next is set right away by the step 2 time rule, and markImageChanged then re-runs
        // refreshStepState, which applies the full step rule.
        periodTimeAdapter.onDataChanged = {
            btnNext.setEnabled(
                if (viewModel.placeHoursLive.value == null) false
                else serviceSettingInfo.checkValidTime(viewModel.placeHoursLive.value!!)
            )
            viewModel.markImageChanged(true)
        }
        // Opens the business time settings; when they come back with IS_FORCE_UPDATE_KEY set, the
        // BUSINESS_TIME_EDIT_KEY listener reloads the place hours.
        periodTimeAdapter.onAddClick = {
            openFragment(
                BasicSettingFragment::class.java,
                bundleOf(
                    "IS_EDIT_SHOP_KEY" to true,
                    "IS_MISSING_BUSINESS_TIME_KEY" to true
                ),
                true,
                true,
                false
            )
        }
        // Dragging reorders the images in the view model; the second callback marks the form
        // changed.
        val userCallback = BookingItemTouchCallback(
            requireContext(),
            { from, to -> viewModel.moveImage(from, to) },
            { _, _ -> viewModel.markImageChanged(true) }
        )
        this.itemTouchCallback = userCallback

        val itemTouchHelper = ItemTouchHelper(userCallback)

        itemTouchHelper.attachToRecyclerView(this.rvServicePhoto) // 將ItemTouchHelper關聯到RecyclerView

        // 長按時開始拖曳
        photoAdapter.itemLongClickListener = { viewHolder -> itemTouchHelper.startDrag(viewHolder) }
        // 將你的自訂適配器設置為 RecyclerView 的適配器
        rvServicePhoto.adapter = photoAdapter

        // 顯示分類
        if (categoryServiceList.isNotEmpty()) {
            addServiceCategory(categoryServiceList)
        }

        refreshStepState()
        updateNextButtonState()

    }


    override fun showLoading() {
        // The loading indicator is shown only while BooleanRules.alwaysFalse() returns true;
        // otherwise the call is swallowed.
        if (BooleanRules.alwaysFalse()) {
            super.showLoading()
        }
    }

    /**
     * Forces a fresh load of the place hours and, in edit mode, reloads the detail and images as
     * well.
     */
    override fun retryLoad() {
        viewModel.loadPlaceHours(stringProvider, shopId, true)
        if (placeServiceId.isNotEmpty()) {
            viewModel.loadServiceDetail(
                stringProvider,
                shopId,
                placeServiceId,
                pageStyle
            )
            viewModel.loadServiceImages(
                stringProvider,
                shopId,
                placeServiceId
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after the base handling, so the base behaviour of onResume always happens before the form
        // is validated and uploaded.
        validateAndUpload()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_booking_add_service, container, false)
    }

    /**
     * Registers the results from the pages and dialogs opened here, then wires the click
     * listeners.
     */
    override fun bindClicks() {
        super.bindClicks()
        // A chosen category sets cat_id in the model and in the loaded detail. A returned list of
        // deleted ids resets cat_id to "0" when it contains the current one, which the UI shows as
        // no category.
        setFragmentResultListener("CATEGORY_SERVICE_DATA_KEY") { _: String, bundle: Bundle ->
            val categoryServiceResult =
                bundle.getParcelable<CategoryServiceResponse.BookingCategoryService>("CATEGORY_SERVICE_SELECTED_DATA_KEY")
            // 將值更新至 info
            categoryServiceResult?.let { result->
                serviceSettingInfo.cat_id = result.cat_id
                viewModel.detailLive.value?.let { info->
                    info.cat_id = result.cat_id
                    info.category = result
                }
                // 更新顯示資訊
                showCategoryName(result)
                viewModel.markImageChanged(true)
            }
            bundle.getStringArrayList("CATEGORY_SERVICE_DEL_DATA_KEY")?.let { result->
                for (categoryServiceResultString in result) {
                    if (categoryServiceResultString == serviceSettingInfo.cat_id) {
                        showCategoryName(null)
                        serviceSettingInfo.cat_id = "0"
                        viewModel.detailLive.value?.let { info->
                            info.cat_id = "0"
                        }
                        viewModel.markImageChanged(true)
                    }
                }
            }

        }

        // An empty returned id is stored as 0. A returned list of deleted rooms clears the
        // selection when it contains the current place_room as a string.
        setFragmentResultListener("PLACE_ROOM_DATA_KEY") { _: String, bundle: Bundle ->
            val placeroomResult =
                bundle.getParcelable<ServicePlaceRoom>("PLACE_ROOM_SELECT_DATA_KEY")
            // 將值更新至 info
            placeroomResult?.let { placeroom->
                placeroom.id?.let {
                        if (it.isNotEmpty()) {
                            serviceSettingInfo.place_room = it.toInt()
                        } else {
                            serviceSettingInfo.place_room = 0
                        }
                        viewModel.detailLive.value?.let { info->
                            info.place_room = placeroom
                            info.place_room_id = it
                        }
                    viewModel.placeRoom = placeroom
                }
                // 更新顯示資訊
                etPlaceSelect.setText(placeroom.name)
                viewModel.markImageChanged(true)
            }
            bundle.getStringArrayList("PLACE_ROOM_DELETE_DATA_KEY")?.let { result->
                for (placeroomResultString in result) {
                    if (placeroomResultString == serviceSettingInfo.place_room.toString()) {
                        etPlaceSelect.setText("")
                        serviceSettingInfo.place_room = 0
                        viewModel.detailLive.value?.let { info->
                            info.place_room = null
                            info.place_room_id = "0"
                        }
                        viewModel.markImageChanged(true)
                    }
                }
            }
        }

        // The edited remarks are copied into the loaded detail, the model and any remarks passed
        // in, so applyServiceDetail cannot restore old ones later.
        setFragmentResultListener("REMARK_EDIT_KEY") { _: String, bundle: Bundle ->
            // 儲存的結果回傳不用更新在 UI 上
            val remarkChangeResult: ServiceRemarkInfo? =
                bundle.getParcelable("REMARK_EDIT_KEY")

            remarkChangeResult?.let { result->
                viewModel.detailLive.value?.let { info->
                    info.remark_zh = result.remark_zh
                    info.remark_en = result.remark_en
                    info.remark_images = result.remark_images
                }

                serviceSettingInfo.remark_zh = result.remark_zh
                serviceSettingInfo.remark_en = result.remark_en
                serviceSettingInfo.remark_images = result.remark_images

                serviceRemarkInfo?.let { remark->
                    remark.remark_zh = result.remark_zh
                    remark.remark_en = result.remark_en
                    remark.remark_images = result.remark_images
                }
                viewModel.markImageChanged(true)
            }
        }

        setFragmentResultListener("BUSINESS_TIME_EDIT_KEY") { _: String, bundle: Bundle ->
            if (bundle.getBoolean("IS_FORCE_UPDATE_KEY", false)) {
                viewModel.loadPlaceHours(stringProvider, shopId, true)
            }
        }

        // Replaces every selected category. Ids that are not numbers become 0, and chip names
        // follow the app language.
        setFragmentResultListener("CATEGORY_KEY") { _: String, bundle: Bundle ->
            val categoryResult: ArrayList<CategoryResponse.CategoryData> =
                bundle.getParcelableArrayList("CATEGORY_SELECTED_KEY") ?: ArrayList()
            val selectedCategoryList = ArrayList<Int>()
            val categoryList = ArrayList<DetailServiceSettingResponse.ServiceCategory>()
            for (i in categoryResult.indices) {
                val category = categoryResult[i]
                selectedCategoryList.add(category.catid.toIntOrNull() ?: 0)
                val temp = DetailServiceSettingResponse.ServiceCategory(category.catid,
                    if (appConfig.isChinese()) category.catname else category.engname)
                categoryList.add(temp)
            }
            serviceSettingInfo.service_categories = selectedCategoryList
            categoryServiceList = categoryList
            addServiceCategory(categoryList)

            viewModel.markImageChanged(true)
        }

        btnNext.setOnClickListener { view ->
            onNextClick(view)
        }

        btnPrevious.setOnClickListener { view ->
            onPreviousClick(view)
        }

        viewPlaceSelect.setOnClickListener { view ->
            openPlaceSetting()
        }
        viewPriceListGroupSelect.setOnClickListener { view ->
            openCategorySetting()
        }
        tvServiceAddDateTime.setOnClickListener { view ->
            onAddPeriodSettingClick.onClick(view)
        }
        cbBookingPrice.setOnCheckedChangeListener { buttonView ,isChecked->
            onGentleReminderPriceChanged.onCheckedChanged(buttonView ,isChecked)
        }
        cbGentleReminderPrice.setOnClickListener { view ->
            onGentleReminderPriceClick.onClick(view)
        }
        cbEditGentleReminderPrice.setOnClickListener { view ->
            onEditGentleReminderPriceClick.onClick(view)
        }
        cbServiceTimeGentleReminder.setOnClickListener { view ->
            onGentleReminderTimeClick.onClick(view)
        }
        cbServiceReConfirm.setOnClickListener { view ->
            onReConfirmClick(view)
        }
        cbFirstTrailPrice.setOnClickListener { view ->
            onFirstTrailPriceToggle(view)
        }
        cbLimitedTimePrice.setOnClickListener { view ->
            onLimitedTimePriceToggle(view)
        }
        cbAddServiceLocationOnSite.setOnClickListener { view ->
            onResetClick(view)
        }
        cbAddServiceLocationInHouse.setOnClickListener { view ->
            onCancelClick(view)
        }
        // The three reminder icons all run validateAndUpload.
        ivGentleReminder.setOnClickListener { view ->
            onSaveClick2(view)
        }
        ivEditGentleReminder.setOnClickListener { view ->
            onSubmitClick(view)
        }
        ivServiceTimeGentleReminder.setOnClickListener { view ->
            onConfirmClick(view)
        }
        ivServiceItemIntroEdit.setOnClickListener { view ->
            onRefreshClick(view)
        }
        btnServiceUploadPhoto.setOnClickListener { view ->
            onBackClick(view)
        }

        // The preview page opens at the tapped position among the shown thumbnails.
        photoAdapter.itemClickListener = { index: Int ->
            // 開啟預覽頁面
            openFragment(
                ServiceImagePreviewFragment::class.java,
                bundleOf("SERVICE_IMAGE_PREVIEW_POSITION_KEY" to index),
                true,
                true,
                false
            )
        }

        photoAdapter.pendingClickListener = {
            showToast(getString(R.string.image_pending_message))
        }

        tvLimitedTimePriceSetPeriod.setOnClickListener { view ->
            onSubmitClick2(view)
        }
        tvEditLimitedTimePriceSetPeriod.setOnClickListener { view ->
            onConfirmClick2(view)
        }

        buttonLoadMorePhoto.setOnClickListener { view ->
            onImageClick(view)
        }
        ivCategorySelect.setOnClickListener { view ->
            onLocationClick(view)
        }
        viewCategorySelect.setOnClickListener { view ->
            onLocationTextClick(view)
        }
    }


    //异步任务，图片处理结果回调
    class FileSelectionCallback(fragment: BookingAddServiceFragment) :
        ImageCompressTask.ImageCompressListener {
        private val fragmentRef = WeakReference(fragment)
        override fun onCompressStart() {
            // Refreshes the current step when compression starts.
            fragmentRef.get()?.refreshStepState()
        }

        override fun onImagesReady(files: List<File>) { //压缩结束

            // Clearing the flag first lets a later upload start. An empty result shows the upload
            // failed toast instead of sending.
            fragmentRef.get()?.clearUploadingFlag()
            if (files.size > 0) {
                fragmentRef.get()?.submitBooking(files)
            } else {
                fragmentRef.get()?.showToast(fragmentRef.get()?.getString(StringIds.uploadFailed) ?: "")
            }
        }
    }

    //textView输入框逻辑
    private inner class ServiceFieldWatcher(
        private val editText: EditText
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Price inputs are rewritten with the result of stripTrailingChar, with the cursor moved
         * to the end; the name and duration inputs are never rewritten. An empty result leaves the
         * text alone, and exceptions are ignored.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val removeStr = s.toString().stripTrailingChar()
            if (removeStr.isEmpty()) {
                return
            }
            try {
                if (editText == etBookingPrice) {
                    etBookingPrice.setText(removeStr)
                    etBookingPrice.setSelection(removeStr.length)
                } else if (editText == etFirstTrailPrice) {
                    etFirstTrailPrice.setText(removeStr)
                    etFirstTrailPrice.setSelection(removeStr.length)
                } else if (editText == etEditPrice) {
                    etEditPrice.setText(removeStr)
                    etEditPrice.setSelection(removeStr.length)
                } else if (editText == etEditFirstTrialPrice) {
                    etEditFirstTrialPrice.setText(removeStr)
                    etEditFirstTrialPrice.setSelection(removeStr.length)

                } else if (editText == etOriginPrice) {
                    etOriginPrice.setText(removeStr)
                    etOriginPrice.setSelection(removeStr.length)
                } else if (editText == etEditOriginPrice) {
                    etEditOriginPrice.setText(removeStr)
                    etEditOriginPrice.setSelection(removeStr.length)
                } else if (editText == etLimitedTimePrice) {
                    etLimitedTimePrice.setText(removeStr)
                    etLimitedTimePrice.setSelection(removeStr.length)
                } else if (editText == etEditLimitedTimePrice) {
                    etEditLimitedTimePrice.setText(removeStr)
                    etEditLimitedTimePrice.setSelection(removeStr.length)

                }
            } catch (e: Exception) {
            }
        }

        /**
         * Writes the text into the model, calling markImageChanged only when the value actually
         * differs. Text that does not parse throws, the exception is ignored and the model keeps
         * its value. Example: duration "90" sets minute to 90, and "" sets it to 0.
         */
        override fun afterTextChanged(s: Editable?) {
            try {
                val sValue = s.toString()
                // Any "." empties the field, so "12.5" becomes "". That setText runs this method
                // again with "", which sets the price to null.
                if (sValue.contains(".")) {
                    editText.setText("")
                    return
                }
                if (editText == etChinaServiceName) {
                    if (serviceSettingInfo.service_name_zh != s.toString()) {
                        serviceSettingInfo.service_name_zh = s.toString()
                        viewModel.markImageChanged(true)
                    }
                } else if (editText == etEnglishServiceName) {
                    if (serviceSettingInfo.service_name_en != s.toString()) {
                        serviceSettingInfo.service_name_en = s.toString()
                        viewModel.markImageChanged(true)
                    }
                } else if (editText == etBookingPrice) {
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.price != price) {
                        serviceSettingInfo.price = price
                        viewModel.markImageChanged(true)
                    }

                } else if (editText == etEditPrice) {
                    //判断编辑价格，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    // The edit-panel inputs update the model only in edit mode.
                    if (serviceSettingInfo.price != price &&
                        placeServiceId.length > 0) {
                        serviceSettingInfo.price = price
                        viewModel.markImageChanged(true)
                    }
                } else if (editText == etFirstTrailPrice) {
                    //判断首散客价格，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.first_trial_price != price) {
                        serviceSettingInfo.first_trial_price = price
                        viewModel.markImageChanged(true)
                    }
                } else if (editText == etEditFirstTrialPrice) {
                    //判断编辑首散客价格，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.first_trial_price != price &&
                        placeServiceId.length > 0) {
                        serviceSettingInfo.first_trial_price = price
                        viewModel.markImageChanged(true)
                    }
                } else if (editText == etOriginPrice) {
                    //判断原价，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.original_price != price) {
                        serviceSettingInfo.original_price = price
                        viewModel.markImageChanged(true)
                    }
                } else if (editText == etEditOriginPrice) {
                    //判断编辑原价，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.original_price != price &&
                        placeServiceId.length > 0) {
                        serviceSettingInfo.original_price = price
                        viewModel.markImageChanged(true)
                    }
                } else if (editText == etServiceTime) {
                    //判断服务时长，需要保存时
                    val minute = if (s.toString().isEmpty()) 0 else s.toString().toInt()
                    if (serviceSettingInfo.minute != minute) {
                        serviceSettingInfo.minute = minute
                        viewModel.markImageChanged(true)
                    }
                } else if (editText == etLimitedTimePrice) {
                    //需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.limited_time_price != price) {
                        serviceSettingInfo.limited_time_price = price
                        viewModel.markImageChanged(true)
                    }
                } else if (editText == etEditLimitedTimePrice) {
                    //判断编辑限时优惠，需要保存时
                    val price = if (s.toString().isEmpty()) null else s.toString().toDouble()
                    if (serviceSettingInfo.limited_time_price != price &&
                        placeServiceId.length > 0) {
                        serviceSettingInfo.limited_time_price = price
                        viewModel.markImageChanged(true)
                    }
                }
            } catch (e: Exception) {
            }

        }
    }

}
