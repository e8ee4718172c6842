package com.norlenor.BF365Shop.fragment.service

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.base2.BaseFragment2
import app.res.StringIds

import com.norlenor.BF365Shop.adapter.booking.BookingImageAdapter
import com.norlenor.BF365Shop.adapter.booking.ServicePeriodTimeAdapter
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.service.DetailServiceSettingResponse
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo
import com.norlenor.BF365Shop.net.response.service.ServiceSettingInfo
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import com.google.android.flexbox.FlexboxLayout

import io.supercharge.shimmerlayout.ShimmerLayout

class BookingAddServiceFragment : BaseFragment2() {

    companion object

    /**
     * Scoped to the parent fragment, so this fragment and its parent share one view model.
     * requireParentFragment() throws if this fragment is not nested, and the lazy delegate defers
     * that check to first use.
     */
    private val viewModel by lazy { ViewModelProvider(requireParentFragment()).get(BookingServicesSettingViewModel::class.java) }
    private val fileSelectionCallback = FileSelectionCallback(this)

    private var shopId: String = ""
    private var placeServiceId: String = ""
    private var categoryServiceList: ArrayList<Any?> = arrayListOf()       // 服务类型列表
    private var currentStep: Int = 0                                       // 当前步骤

    private val photoAdapter = BookingImageAdapter()                       // 照片适配器
    private val periodTimeAdapter = ServicePeriodTimeAdapter()             // 服务时间适配器
    private var itemTouchCallback: BookingItemTouchCallback? = null       // 照片拖拽排序回调
    private var serviceRemarkInfo: ServiceRemarkInfo? = null               // 温馨提醒
    private var isBookingTypeLoaded = false
    private var isPriceSynced = false                                      // 价格是否同步
    private var isFirstTrialChanged = false                                // 首次使用优惠价格是否改变
    private var isLimitedTimeEnabled = false                               // 限时服务时间段开关是否开启
    private var isBookingPriceChanged = false                              // 服务价格是否改变
    private var isLimitedTimeChanged = false                               // 限时服务时间段是否改变

    private var progressDialog: ProgressDialog? = null
    private var detailInfo: DetailServiceSettingResponse.DetailServiceSettingInfo? = null
    private var isDirty: Boolean = false              // 输入框标记是否改变
    private var isImageUploading: Boolean = false
    private var isImageUploadPending: Boolean = false
    private var canSubmit: Boolean = false

    /**
     * The object passed to saveService(). The radio listeners and the limited-time dialog write
     * into it directly.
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
    private lateinit var shimmerLayout: ShimmerLayout
    /**
     * Nullable, unlike the other views. setShimmerLoading() does nothing while this is null.
     */
    private var shimmerLayout2: ShimmerLayout? = null
    private var layoutPriceVisibility: View? = null

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Matches the DialogInterface.OnClickListener shape, so dialog and which go unused.
     */
    private fun onSaveConfirmed(dialog: DialogInterface, which: Int) {
        // An empty placeServiceId skips refreshValidation(), and the save is sent without it.
        if (placeServiceId.isNotEmpty()) {
            refreshValidation()
        }
        getServicesSettingViewModel().saveService(
            stringGenerator, shopId, placeServiceId, serviceSettingInfo
        )
    }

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

        // Forces DONE on every price input, so the keyboard action ends editing instead of moving
        // to the next field.
        getPriceInputs().forEach { input ->
            input.imeOptions = EditorInfo.IME_ACTION_DONE
            input.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    input.clearFocus()
                    // Returning true consumes the action. The keyboard's default handling does not
                    // run after clearFocus().
                    true
                } else {
                    false
                }
            }
            input.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && currentStep == 1) {
                    setPanelsEnabled(true)
                    updateNextButtonState()
                }
            }
        }

        val outsideTouchClearListener = View.OnTouchListener { _, event ->
            if (event.action == android.view.MotionEvent.ACTION_DOWN) {
                clearFocusIfOutside(event)
            }
            // Returns false so the touch still reaches child views and scrolling. The listener
            // only observes ACTION_DOWN.
            false
        }
        layoutAddServicePrice.setOnTouchListener(outsideTouchClearListener)
        layoutEditServicePrice.setOnTouchListener(outsideTouchClearListener)

        // These three radio buttons are kept exclusive by hand. Unchecking the others re-enters
        // their listeners with checked = false, which do nothing, so there is no loop.
        rbServiceByHour.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                rbServiceByDay.isChecked = false
                rbServiceByMinuteOrHour.isChecked = false
                // The value saved is the literal set here: by-hour gives "DATE", by-day gives
                // "TICKET", and minute-or-hour gives "PERIOD". The button names do not decide the
                // value.
                serviceSettingInfo.booking_type = "DATE"
                updateServiceTypeUi("DATE")
                // Each type change sets the view model's changed flag, even though no image
                // changed.
                getServicesSettingViewModel().setImagesChanged(true)
            }

        }

        rbServiceByDay.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                rbServiceByHour.isChecked = false
                rbServiceByMinuteOrHour.isChecked = false
                serviceSettingInfo.booking_type = "TICKET"
                updateServiceTypeUi("TICKET")
                getServicesSettingViewModel().setImagesChanged(true)
            }
        }

        rbServiceByMinuteOrHour.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                rbServiceByHour.isChecked = false
                rbServiceByDay.isChecked = false
                serviceSettingInfo.booking_type = "PERIOD"
                updateServiceTypeUi("PERIOD")
                getServicesSettingViewModel().setImagesChanged(true)
            }
        }


    }

    private fun onBackConfirmed(dialog: DialogInterface, which: Int) {
        navigateBack()
    }

    private fun showExitConfirmDialog() {
        // The negative button has a null listener, so it only dismisses the dialog and stays on
        // this page.
        AlertDialog.Builder(requireContext())
            .setMessage(StringIds.exitConfirmMessage)
            .setPositiveButton(StringIds.confirm) { _, _ ->
                navigateBack()
            }
            .setNegativeButton(StringIds.cancel, null)
            .show()
    }

    private fun setPriceVisibility(isShow: Boolean) {
        // This does nothing if layoutPriceVisibility was never set.
        layoutPriceVisibility?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun showLimitedTimePeriodDialog() {
        // The dialog starts from the current limited_time_setting. Its callback replaces the whole
        // setting and marks time as being edited.
        BookingServiceLimitedTimePeriodFragment(
            requireContext(),
            serviceSettingInfo.limited_time_setting
        ) { data ->
            serviceSettingInfo.limited_time_setting = data
            setTimeEditing(true)
            getServicesSettingViewModel().setImagesChanged(true)
        }.show()
    }


    private fun setShimmerLoading(isLoading: Boolean) {
        // Without the skeleton view, loading state is not shown at all. The price group input
        // keeps whatever visibility it had.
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
            // The price group input is hidden while loading and shown again here, in step with the
            // skeleton.
            if (this::etPriceListGroupSelect.isInitialized) {
                etPriceListGroupSelect.visibility = View.VISIBLE
            }
        }
    }

    private fun showProgressDialog() {
        // Prevents a second dialog from stacking on one that is still showing.
        if (progressDialog?.isShowing == true) return
        context?.let {
            progressDialog = ProgressDialog(it)
            progressDialog?.setMessage(it.getString(StringIds.loadingMessage))
            // Not cancelable, so the dialog only closes through dismissProgressDialog().
            progressDialog?.setCancelable(false)
            progressDialog?.show()
            // The listener clears the field on dismiss, so a later show builds a fresh dialog and
            // the isShowing check above sees null.
            progressDialog?.setOnDismissListener {
                progressDialog = null
            }
        }
    }

    /**
     * The clicked view goes unused. The call only ends editing and hides the keyboard.
     */
    private fun onCompleteClicked(it: View) {
        clearFocusedEditText()
        AppUiUtils.hideKeyboardForActivity(requireActivity())
    }

}
