package com.norlenor.BF365Shop.fragment.service

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton

import com.norlenor.BF365Shop.adapter.booking.ServicePeriodTimeAdapter
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.service.DetailServiceSettingResponse
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo
import com.norlenor.BF365Shop.net.response.service.ServiceSettingInfo
import com.google.android.flexbox.FlexboxLayout

import io.supercharge.shimmerlayout.ShimmerLayout

import app.base2.BaseFragment2
import res.R

class BookingAddServiceFragment : BaseFragment2() {
    private var serviceSettingInfo = ServiceSettingInfo()
    private var canSubmit = false
    private var placeServiceId = ""
    private var detailInfo: DetailServiceSettingResponse.DetailServiceSettingInfo? = null
    private val periodTimeAdapter = ServicePeriodTimeAdapter()
    private var categoryServiceList = ArrayList<DetailServiceSettingResponse.ServiceCategory>()
    private lateinit var emptyStateView: View
    private var serviceRemarkInfo: ServiceRemarkInfo? = null
    private var getCategoryPicker = false

    private lateinit var etChinaServiceName: BaseEditText
    private lateinit var etEnglishServiceName: BaseEditText
    private lateinit var etPlaceSelect: BaseEditText
    private lateinit var viewPlaceSelect: View
    private lateinit var etBookingPrice : BaseEditText
    private lateinit var etEditPrice : BaseEditText
    private lateinit var etEditFirstTrialPrice : BaseEditText
    private lateinit var etEditOriginPrice : BaseEditText
    private lateinit var etEditLimitedTimePrice : BaseEditText
    private lateinit var etFirstTrailPrice : BaseEditText

    private lateinit var cbAddServiceLocationOnSite: CheckBox
    private lateinit var cbAddServiceLocationInHouse: CheckBox

    private lateinit var cbFirstTrailPrice: CheckBox
    private lateinit var cbLimitedTimePrice: CheckBox
    private lateinit var etLimitedTimePrice: BaseEditText
    private lateinit var layoutLimitedTimePrice: View

    private lateinit var cbServiceReConfirm: CheckBox
    private lateinit var cbServiceTimeGentleReminder: CheckBox
    private lateinit var cbEditGentleReminderPrice: CheckBox
    private lateinit var etServiceTime: BaseEditText
    private lateinit var rbFirstServiceType: AppCompatRadioButton
    private lateinit var rbSecondServiceType: AppCompatRadioButton

    private lateinit var viewCategorySelect: View
    private lateinit var etCategorySelect: View
    private lateinit var layoutCategoryContainer: FlexboxLayout
    private lateinit var btnNext: TextView
    private var shimmerLayout: ShimmerLayout? = null

    private fun onLimitedTimePriceToggle(view : View) {
        if (cbLimitedTimePrice.isChecked) {
            etLimitedTimePrice.isEnabled = true
            etLimitedTimePrice.requestFocus()
        } else {
            // Unchecking clears both the text and the model value, so a hidden price is not
            // submitted.
            etLimitedTimePrice.isEnabled = false
            etLimitedTimePrice.setText("")
            serviceSettingInfo.limited_time_price = null
        }
        servicesSettingViewModel.setDirty(true)
    }

    private fun onFirstTrailPriceToggle(view: View) {
        if (cbFirstTrailPrice.isChecked) {
            etFirstTrailPrice.isEnabled = true
            etFirstTrailPrice.requestFocus()
        } else {
            etFirstTrailPrice.isEnabled = false
            etFirstTrailPrice.setText("")
            serviceSettingInfo.first_trial_price = null
        }
        servicesSettingViewModel.setDirty(true)
    }

    private fun onReConfirmClick(view: View) {
        // Both the view model's detail (when present) and the local settings are kept in sync.
        servicesSettingViewModel.detailInfo.value?.re_confirm = cbServiceReConfirm.isChecked
        serviceSettingInfo.re_confirm = cbServiceReConfirm.isChecked

        // Checking appends the bilingual reminder remark. Unchecking goes straight to validation
        // and upload.
        if (cbServiceReConfirm.isChecked) {
            val zh = getString(R.string.gentle_reminder_time_cn)
            val en = getString(R.string.gentle_reminder_time_en)
            appendRemarks(zh,en)
        } else  {
            validateAndUpload()
        }
        servicesSettingViewModel.setDirty(true)
    }

    /**
     * Rebuilds the chip container from scratch. An empty list hides the container and shows the
     * picker row in its place.
     */
    private fun addServiceCategory(list: List<DetailServiceSettingResponse.ServiceCategory>) {
        val inflater = LayoutInflater.from(context)
        // Clears the old chips first so repeated calls don't stack duplicates.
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
     * Drops the category from both the display list and serviceSettingInfo.service_categories,
     * then removes its row view directly rather than rebuilding the whole container.
     */
    private fun onCategoryRemoved(it: DetailServiceSettingResponse.ServiceCategory, view: View, itParam: View) {
        // Matches on cat_id, so every entry sharing that id is removed, not just the tapped one.
        categoryServiceList.removeAll { it2 -> it2.cat_id == it.cat_id }
        // This is the same list object held by serviceSettingInfo, not a copy, so removing from it
        // changes the model.
        val categoryList: ArrayList<Int> = serviceSettingInfo.service_categories
        // Removes by value, and only the first match. A cat_id that isn't a number is treated as
        // 0.
        categoryList.remove(it.cat_id.toIntOrNull() ?: 0)
        layoutCategoryContainer.removeView(view)
        // Checks the id list in the model, not categoryServiceList, before showing the category
        // picker row again.
        if (serviceSettingInfo.service_categories.isEmpty()) {
            layoutCategoryContainer.visibility = View.GONE
            viewCategorySelect.visibility = View.VISIBLE
            etCategorySelect.visibility = View.VISIBLE
        }
        servicesSettingViewModel.setDirty(true)
    }

    private fun bindServiceInfo(info: DetailServiceSettingResponse.DetailServiceSettingInfo) {
        etChinaServiceName.setText(info.service_name_zh)
        etEnglishServiceName.setText(info.service_name_en)
        etPlaceSelect.setText(info.place_room?.name)
        // A cat_id of "0" is treated as no category.
        if (info.cat_id == "0") {
            showCategoryName(null)
        } else {
            showCategoryName(info.category)
        }
        // A null or empty price leaves whatever text the field already holds.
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
        etServiceTime.setText(info.getMinute())
        val serviceLocationStr = info.getService_location()
        // service_location is a comma-separated list, e.g. both values joined with a comma ticks
        // both boxes. Unknown tokens are ignored, and boxes are only ever checked here, never
        // unchecked.
        if (!serviceLocationStr.isNullOrEmpty()) {
            val list = info.service_location.split(",")
            for (it in list) {
                when {
                    it == ServiceSettingInfo.ServiceLocationType.ON_SITE.getValue() ->
                        cbAddServiceLocationOnSite.isChecked = true
                    it == ServiceSettingInfo.ServiceLocationType.IN_HOUSE.getValue() ->
                        cbAddServiceLocationInHouse.isChecked = true
                }
            }
        } else {
            // With no stored location, ON_SITE becomes the default in both the model and the UI.
            serviceSettingInfo.service_location = ServiceSettingInfo.ServiceLocationType.ON_SITE.getValue()
            cbAddServiceLocationOnSite.isChecked = true
        }
        // Copied so that removing a category does not change the list held by info.
        categoryServiceList = ArrayList(info.service_categories)

        addServiceCategory(info.service_categories)
        updateServiceTypeUi(info.booking_type)
        
        // Runs last so it sees the fields and checkboxes filled in above.
        refreshLimitedTimeState()
    }

    private fun setLoading(loading: Boolean) {
        // Does nothing at all while there is no shimmer layout.
        val s = shimmerLayout ?: return
        if (loading) {
            s.visibility = View.VISIBLE
            s.startShimmerAnimation()
            // btnNext may not be bound yet when loading starts. Ending the load does not re-enable
            // it.
            if (::btnNext.isInitialized) btnNext.isEnabled = false
            getMessageView()?.visibility = View.GONE
        } else {
            s.stopShimmerAnimation()
            s.visibility = View.GONE
            // The message view comes back only when placeServiceId is non-empty.
            if (placeServiceId.isNotEmpty()) getMessageView()?.visibility = View.VISIBLE
        }
    }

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

    private fun onResetClick(view: View){
        updateServiceLocation()
        servicesSettingViewModel.setDirty(true)
    }

    private fun onCancelClick(view: View) {
        updateServiceLocation()
        servicesSettingViewModel.setDirty(true)
    }

  private fun setValidateVisibility(textView: TextView, enable: Boolean,hasValue: Boolean){
    textView.visibility = if (PriceRules.isEnabledAndEither(
        enable = enable,
        condition1 = hasValue,
        condition2 = textView.visibility == View.VISIBLE
    )) View.VISIBLE else View.GONE
  }

  private fun onRefreshClick(view: View) {
    submitServiceSetting()
  }

  // Clears the focused price input when the touch lands outside of it
  private fun clearFocusIfOutside(event: MotionEvent) {
    val focusedView = priceInputs.find { it.hasFocus() } ?: return
    val location = IntArray(2)
    focusedView.getLocationOnScreen(location)
    val x = event.rawX
    val y = event.rawY
    // Screen coordinates are compared on both sides, and edges count as inside. For a field at
    // (100, 200) sized 300×50, a touch at x 100–400, y 200–250 keeps focus.
    if (x < location[0] || x > location[0] + focusedView.width || y < location[1] || y > location[1] + focusedView.height) {
      focusedView.clearFocus()
    }
  }

  private fun clearFocusedEditText() {
    priceInputs.find { it.hasFocus() }?.clearFocus()
  }

}
