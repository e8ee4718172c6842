package com.norlenor.BF365Shop.fragment.service

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.os.bundleOf
import app.base2.BaseFragment2
import res.R
import com.norlenor.BF365Shop.adapter.booking.ServicePeriodTimeAdapter
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.service.CategoryServiceResponse.BookingCategoryService
import com.norlenor.BF365Shop.net.response.service.DetailServiceSettingResponse.DetailServiceSettingInfo
import com.norlenor.BF365Shop.net.response.service.ServicePeriodSetting
import com.norlenor.BF365Shop.net.response.service.ServiceSettingInfo
import com.norlenor.BF365Shop.utils.BooleanRules
import com.norlenor.BF365Shop.utils.ValueChecks
import io.supercharge.shimmerlayout.ShimmerLayout

class BookingAddServiceFragment : BaseFragment2() {
    companion object {
        private const val TAG_PLACE_ROOM_SELECT = "PLACE_ROOM_SELECT_ID_KEY"
        private const val TAG_CAT_SERVICE_SELECT = "CATEGORY_SERVICE_SELECT_ID_KEY"
    }

    private var shopId: String = ""
    private lateinit var categoryServiceList: ArrayList<BookingCategoryService>
    private var detailInfo: DetailServiceSettingInfo? = null
    private var currentStep = 0
    private var placeServiceId: String = ""
    private var isDirty = false

    private var isSubmitting = false
    private var isBookingPriceChanged = false
    private var isPriceSynced = false

    private var isImageUploadPending = false

    private var canSubmit: Boolean = false

    // 视图引用
    private lateinit var layoutAddServiceParent: View
    private lateinit var layoutEditServiceTimeParent: View

    private lateinit var layoutAddService: View
    private lateinit var layoutAddServicePrice: View
    private lateinit var layoutEditServicePrice: View
    private lateinit var layoutAddServiceTime: View
    private lateinit var layoutAddServicePhoto: View

    // 通用UI控件
    private lateinit var progressStep: ProgressBar
    private lateinit var rbServiceByHour: AppCompatRadioButton
    private lateinit var rbServiceByDay: AppCompatRadioButton
    private var shimmerLayout2: ShimmerLayout? = null
    private lateinit var btnPrevious: TextView
    private lateinit var btnNext: TextView

    private lateinit var cbGentleReminderPrice: CheckBox
    private lateinit var etBookingPrice: BaseEditText

    // Step3 UI
    private lateinit var ivServiceTimeGentleReminder: View
    private lateinit var cbServiceTimeGentleReminder: CheckBox

    private lateinit var etPriceListGroupSelect: BaseEditText
    private lateinit var cbEditGentleReminderPrice: CheckBox

    // 适配器
    private val periodTimeAdapter = ServicePeriodTimeAdapter()

    private var serviceSettingInfo = ServiceSettingInfo()

    /**
     * Sends every pending change that has not been saved yet; changes with nothing to send are marked as done.
     */
    private fun submitPendingChanges() {
        // Set before any request starts, so it stays set even when every step below finds nothing
        // to send.
        isSubmitting = true
        // Each of the four steps sends only when it has pending items and its done flag is null or
        // false. A flag that is already true is never resent, so calling this again retries only
        // the steps not yet marked done.
        if (servicesSettingViewModel.pendingImageUploads.isNotEmpty() &&
                !ValueChecks.isTrue(servicesSettingViewModel.imageUploadDoneLive.value)) {
            uploadImagesIfNeeded()
        } else {
            servicesSettingViewModel.imageUploadDoneLive.value = true
        }
        if (servicesSettingViewModel.pendingDeletions.isNotEmpty() &&
                (servicesSettingViewModel.deletionDoneLive.value == null ||
                        servicesSettingViewModel.deletionDoneLive.value == false)) {
            servicesSettingViewModel.submitDeletions(stringGenerator, shopId, placeServiceId)
        } else {
            servicesSettingViewModel.deletionDoneLive.value = true
        }
        if (servicesSettingViewModel.hasPendingUpdates() &&
                (servicesSettingViewModel.updateDoneLive.value == null ||
                        servicesSettingViewModel.updateDoneLive.value == false)) {
            servicesSettingViewModel.submitUpdates(stringGenerator, shopId, placeServiceId)
        } else {
            servicesSettingViewModel.updateDoneLive.value = true
        }
        if (servicesSettingViewModel.pendingAdditions.isNotEmpty() &&
                (servicesSettingViewModel.additionDoneLive.value == null ||
                        servicesSettingViewModel.additionDoneLive.value == false)) {
            servicesSettingViewModel.submitAdditions(stringGenerator, shopId, placeServiceId)
        } else {
            servicesSettingViewModel.additionDoneLive.value = true
        }
    }

    /**
     * 刷新当前步骤视图
     */
    private fun refreshStepState() {
        // Steps are 0 to 2, and the progress bar shows 33, 66 and 100 for them. Any other value
        // leaves every view as it was.
        when (currentStep) {
            0 -> {
                layoutAddService.visibility = View.VISIBLE
                layoutAddServicePrice.visibility = View.GONE
                layoutEditServicePrice.visibility = View.GONE
                layoutAddServiceTime.visibility = View.GONE
                layoutAddServicePhoto.visibility = View.GONE

                // INVISIBLE rather than GONE keeps the button's space, so the next button does not
                // shift on the first step.
                btnPrevious.visibility = View.INVISIBLE
                btnPrevious.setText(R.string.cancelable)
                btnNext.visibility = View.VISIBLE
                progressStep.progress = 33
                btnNext.isEnabled = serviceSettingInfo.isValidService
            }

            1 -> {
                // An empty placeServiceId means a new service is being added. Otherwise an
                // existing one is edited and the edit price layout is shown.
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
                // Passes false while any price field has focus.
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
                // Next is enabled only when open hours are loaded, the period times pass
                // checkValidTime against them, and a change has been recorded.
                btnNext.isEnabled = servicesSettingViewModel.openHoursLive.value != null &&
                        serviceSettingInfo.checkValidTime(servicesSettingViewModel.openHoursLive.value!!) &&
                        servicesSettingViewModel.changedLive.value == true
                // The last step's button saves a draft instead of moving on.
                btnNext.setText(R.string.save_draft)
            }
        }
    }

    private fun refreshStepDataLoaded() {
        // Same rule as above: a non-empty placeServiceId means editing.
        val isEditing = placeServiceId.isNotEmpty()
        setLoading(BooleanRules.isFirstOnly(isEditing, detailInfo != null))
        setShimmerLoading(BooleanRules.noneSet(isEditing,
                servicesSettingViewModel.openHoursLive.value != null,
                canSubmit))
    }

    private fun setPriceVisibility(enabled: Boolean = !isAnyPriceFocused()) {
        validateBookingPrice(enabled)
        validateFirstTrialPrice(enabled)
        validateLimitedTimePrice(enabled)
    }

    private fun showCategoryName(categoryService: BookingCategoryService?) {
        if (categoryService==null){
            etPriceListGroupSelect.setText(getString(R.string.no_service_yet))
        }else{
            // Uses the name in the app's language and falls back to the other one when it is
            // empty. With cat_name_zh empty and cat_name_en "Massage", a Chinese UI shows
            // "Massage".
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


    private fun openPlaceSetting() {
        // place_room is passed through toString(), so the target fragment receives it as a String.
        openFragment(
                BookingPlaceSettingFragment::class.java,
                bundleOf(TAG_PLACE_ROOM_SELECT to serviceSettingInfo.place_room.toString()),
                true,
                true,
                false
        )
    }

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
    private val onAddPeriodSettingClick = View.OnClickListener {
        // A new period starts with one empty time entry.
        serviceSettingInfo.period_settings.add(ServicePeriodSetting(times = arrayListOf("")))
        periodTimeAdapter.submitList(serviceSettingInfo.period_settings)  // 通知 Adapter 更新
        servicesSettingViewModel.setImagesChanged(true)

    }
    private val onGentleReminderPriceChanged =
            CompoundButton.OnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    etBookingPrice.isEnabled = true
                    etBookingPrice.requestFocus()
                } else {
                    // Unchecking clears both the field and the stored price, so null is saved
                    // instead of the last typed value.
                    etBookingPrice.isEnabled = false
                    etBookingPrice.setText("")
                    serviceSettingInfo.price = null
                }
            }
    /**
     * 设置第一个控件的点击逻辑
     */
    private val onGentleReminderPriceClick = View.OnClickListener {
        // A CheckBox has already toggled by the time its click listener runs, so isChecked is the
        // new state.
        serviceSettingInfo.is_flexible_price = cbGentleReminderPrice.isChecked
        if (cbGentleReminderPrice.isChecked) {
            appendRemarks(
                getString(R.string.gentle_reminder_price_cn),
                getString(R.string.gentle_reminder_price_en)
            )
        } else {
            clearRemarks()
        }
        servicesSettingViewModel.setImagesChanged(true)

    }
    private val onEditGentleReminderPriceClick = View.OnClickListener {
        // Writes to roomsSearch as well as serviceSettingInfo so both copies agree. The first
        // write is skipped when roomsSearch has no value.
        servicesSettingViewModel.roomsSearch.value?.is_flexible_price = cbEditGentleReminderPrice.isChecked
        serviceSettingInfo.is_flexible_price = cbEditGentleReminderPrice.isChecked
        if (cbEditGentleReminderPrice.isChecked) {
            appendRemarks(
                getString(R.string.gentle_reminder_price_cn),
                getString(R.string.gentle_reminder_price_en)
            )
        } else {
            clearRemarks()
        }
        servicesSettingViewModel.setImagesChanged(true)

    }
    private val onGentleReminderTimeClick = View.OnClickListener {
        // Same dual write as the edit price listener, here for the flexible time flag.
        servicesSettingViewModel.roomsSearch.value?.is_flexible_time = cbServiceTimeGentleReminder.isChecked
        serviceSettingInfo.is_flexible_time = cbServiceTimeGentleReminder.isChecked
        if (cbServiceTimeGentleReminder.isChecked) {
            appendRemarks(
                getString(R.string.gentle_reminder_time_cn),
                getString(R.string.gentle_reminder_time_en)
            )
        } else {
            clearRemarks()
        }
        servicesSettingViewModel.setImagesChanged(true)

    }
}
