package com.norlenor.BF365Shop.fragment.service

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.service.DetailServiceSettingResponse
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo
import com.norlenor.BF365Shop.net.response.service.ServiceSettingInfo
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.utils.ImageCompressTask
import com.norlenor.BF365Shop.utils.ValueChecks
import app.res.StringIds

internal class BookingAddServiceFragment : BaseFragment2() {

    private var serviceSettingInfo: ServiceSettingInfo = ServiceSettingInfo()

    private var shopId: String = ""

    private val dialogCallback = FileSelectionCallback(this)

    private var serviceRemarkInfo: ServiceRemarkInfo? = null
    private var placeServiceId: String = ""

    private var viewEditOriginFocus: View? = null

    private lateinit var etBookingPrice: BaseEditText
    private lateinit var etFirstTrailPrice: BaseEditText
    private lateinit var etLimitedTimePrice: BaseEditText
    private lateinit var etOriginPrice: BaseEditText
    private lateinit var etEditFirstTrialPrice: BaseEditText
    private lateinit var etEditLimitedTimePrice: BaseEditText
    private lateinit var etEditOriginPrice: BaseEditText
    private lateinit var etEditPrice: BaseEditText

    private lateinit var cbFirstTrailPrice: CheckBox
    private lateinit var cbLimitedTimePrice: CheckBox

    private lateinit var tvBookingPriceValidate: TextView
    private lateinit var tvFirstTrialPriceValidate: TextView
    private lateinit var tvLimitedTimePriceValidate: TextView
    private lateinit var tvEditBookingPriceValidate: TextView
    private lateinit var tvEditFirstTrialPriceValidate: TextView
    private lateinit var tvEditPriceTitle: TextView
    private lateinit var tvEditLimitedTimePriceValidate: TextView
    private lateinit var btnNext: TextView

    private var isImageUploading = false
    private var isBookingPriceChanged = false
    private var isImageUploadPending = false

    private fun onClearPriceFocusClick(view: View) {
        clearFocusedEditText()
        AppUiUtils.hideKeyboard(requireActivity())
    }

    private fun onPriceLayoutClick(view: View) {
        AppUiUtils.hideKeyboard(requireActivity())
    }

    private fun onEditLayoutClick(view: View) {
        AppUiUtils.hideKeyboard(requireActivity())
    }

    private fun applyServiceDetail(info: DetailServiceSettingResponse.DetailServiceSettingInfo) {
        serviceSettingInfo.let {
            it.service_name_zh = info.service_name_zh
            it.service_name_en = info.service_name_en
            // An empty or null room id becomes 0. A non-numeric id throws from toInt() instead of
            // falling back.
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
            // Images with an empty id take their img_id, so later code can rely on id alone.
            it.remark_images.forEach { image -> if(image.id.isEmpty()) image.id = image.img_id }
            it.service_location = info.service_location.takeUnless { l -> l.isNullOrEmpty() }
                ?: ServiceSettingInfo.ServiceLocationType.ON_SITE.value
            // Unlike place_room, a category id that doesn't parse becomes 0 instead of throwing.
            it.service_categories = ArrayList(info.service_categories.map { data -> data.cat_id.toIntOrNull() ?: 0 })
        }

        // This runs after the copy so that locally held remark data replaces the server's remark
        // fields and images.
        serviceRemarkInfo?.let {
            serviceSettingInfo.remark_en = it.remark_en
            serviceSettingInfo.remark_zh = it.remark_zh
            serviceSettingInfo.remark_images = it.remark_images
        }
        // A room already chosen in the view model likewise overrides the room from the detail.
        getServicesSettingViewModel().getPlaceRoom()?.let {
            serviceSettingInfo.place_room = it.id.takeIf { id -> !id.isNullOrEmpty() }?.toInt() ?: 0
        }
    }

    private fun showCategoryDialog() {
        val dialog = BookingCategoryDialog()
        dialog.arguments = bundleOf("CATEGORY_SELECTED_KEY" to serviceSettingInfo.service_categories)
        dialog.show(childFragmentManager, BookingAddServiceFragment::class.java.name)
    }

    private fun validateAndUpload() {
        if (!getServicesSettingViewModel().hasPreviousPage()) {
            return
        }
        // No place service id: nothing to upload the images for.
        if (placeServiceId.isEmpty()) {
            getServicesSettingViewModel().canLoadMore()
            return
        }
        uploadImagesIfNeeded()
    }

    private fun uploadImagesIfNeeded() {
        // Skip while an upload or submit is already running.
        if (isImageUploading || isBookingPriceChanged) return
        val viewModel = getServicesSettingViewModel()
        // With no added images, or with the save signal set, only canLoadMore() runs and nothing
        // is compressed.
        if (viewModel.getAddedImages().isEmpty() ||
            ValueChecks.isTrue(viewModel.getSaveSignal().value)) {
            viewModel.canLoadMore()
            return
        }
        viewModel.canLoadMore()
        // The flag is set before compression starts so that repeated calls are skipped until
        // clearUploadingFlag().
        isImageUploading = true
        val imagePaths = viewModel.getAddedImages().map { it.img_uri }
        ImageCompressTask(activity, dialogCallback, 1024, 1024).execute(imagePaths)
    }

    private fun submitBooking(imageIds: List<String>) {
        // The flag is set before the request. Once set, uploadImagesIfNeeded() returns at once,
        // and nothing here clears it.
        isBookingPriceChanged = true
        getServicesSettingViewModel().uploadServiceImages(stringGenerator, shopId, placeServiceId, imageIds)
    }

    private fun clearUploadingFlag() {
        isImageUploading = false
    }

    private fun isAnyPriceFocused(): Boolean = getPriceInputs().any { it.hasFocus() }

    private fun updateNextButtonState() {
        // Next is enabled only if the model accepts the price and no validation message is
        // visible.
        btnNext.isEnabled = isPriceSubmittable()
    }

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

    private fun validateBookingPrice(animate: Boolean) {
        // The add and edit layouts share one result, so both messages show or hide together.
        val show = ServicePriceValidator.isDiscounted(serviceSettingInfo.price, serviceSettingInfo.original_price)
        setValidateVisibility(tvBookingPriceValidate, show, animate)
        setValidateVisibility(tvEditBookingPriceValidate, show, animate)
    }

    private fun validateFirstTrialPrice(animate: Boolean) {
        val trialPrice = serviceSettingInfo.first_trial_price
        // A null or negative trial price hides both messages without further checks.
        if (trialPrice == null || trialPrice < 0.0) {
            setValidateVisibility(tvFirstTrialPriceValidate, false, animate)
            setValidateVisibility(tvEditFirstTrialPriceValidate, false, animate)
            return
        }
        val message = buildString {
            val originalPrice = serviceSettingInfo.original_price
            // An original price of 0 or less counts as unset, so the trial price has no upper
            // bound. For example, trial 120 with original 100 fails.
            if (originalPrice != null && originalPrice > 0.0 && trialPrice > originalPrice) {
                append(getString(StringIds.first_trial_above_original_price))
            }
            val currentPrice = serviceSettingInfo.price
            // An equal price also fails: booking 80 with trial 80 shows the message. A booking
            // price of 0 is still compared.
            if (currentPrice != null && currentPrice >= 0.0 && trialPrice >= currentPrice) {
                // Both trial messages can apply, joined on separate lines.
                if (isNotEmpty()) append("\n")
                append(getString(StringIds.first_trial_not_below_booking_price))
            }
        }
        val show = message.isNotEmpty()
        // Text is replaced only when shown, so a hidden view keeps its old message.
        if (show) {
            tvFirstTrialPriceValidate.text = message
            tvEditFirstTrialPriceValidate.text = message
        }
        setValidateVisibility(tvFirstTrialPriceValidate, show, animate)
        setValidateVisibility(tvEditFirstTrialPriceValidate, show, animate)
    }

    private fun validateLimitedTimePrice(animate: Boolean) {
        // && binds tighter than ||. The check runs if the checkbox is ticked, or if there is a
        // place service id and a limited-time price is already set.
        val shouldValidate = cbLimitedTimePrice.isChecked ||
            placeServiceId.isNotEmpty() && serviceSettingInfo.limited_time_price != null
        if (!shouldValidate) {
            setValidateVisibility(tvLimitedTimePriceValidate, false, animate)
            setValidateVisibility(tvEditLimitedTimePriceValidate, false, animate)
            return
        }
        val message = buildString {
            val limitedTimePrice = serviceSettingInfo.limited_time_price
            // Checks stop at the first failure, so only one message shows. A price of 0 counts as
            // missing.
            if (limitedTimePrice == null || limitedTimePrice <= 0.0) {
                append(getString(StringIds.limited_time_price_missing))
                return@buildString
            }
            val currentPrice = serviceSettingInfo.price
            if (currentPrice == null || currentPrice <= 0.0) {
                append(getString(StringIds.booking_price_missing))
                return@buildString
            }
            // A setting present with no weekdays fails. An absent setting passes.
            if (serviceSettingInfo.limited_time_setting != null &&
                serviceSettingInfo.limited_time_setting?.weekdays.isNullOrEmpty()) {
                append(getString(StringIds.limited_time_weekdays_missing))
                return@buildString
            }
            // Equal is allowed here, unlike the trial price: booking 100 with limited 100 passes,
            // and 101 fails.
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
}
