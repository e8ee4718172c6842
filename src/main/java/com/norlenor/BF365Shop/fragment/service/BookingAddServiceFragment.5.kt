package com.norlenor.BF365Shop.fragment.service

import app.base2.BaseFragment2

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.adapter.booking.ServicePeriodTimeAdapter
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.service.ServicePeriodSetting
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo
import com.norlenor.BF365Shop.net.response.service.ServiceSettingInfo
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import java.util.ArrayList

class BookingAddServiceFragment : BaseFragment2() {

    private var shopId: String = ""
    private var placeServiceId: String = ""
    private val viewModel: BookingServicesSettingViewModel by activityViewModels()
    private var serviceSettingInfo: ServiceSettingInfo = ServiceSettingInfo()
    private var currentStep = 0
    private val periodTimeAdapter = ServicePeriodTimeAdapter()

    private lateinit var etServiceTime: BaseEditText
    private lateinit var ivServiceTimeGentleReminder: View
    private lateinit var rbServiceByDay: AppCompatRadioButton
    private lateinit var rbServiceByHour: AppCompatRadioButton
    private lateinit var rbServiceByMinuteOrHour: AppCompatRadioButton
    private lateinit var rvServiceTime: RecyclerView
    private lateinit var tvBookingServiceTimeTitle: TextView
    private lateinit var tvSelectServiceTimeTitle: TextView
    private lateinit var tvSelectServiceTimeUnit: TextView
    private lateinit var tvServiceAddDateTime: TextView
    private lateinit var tvServiceTimeDescribe: TextView
    private lateinit var tvServiceTimeGentleReminderGuide: TextView
    private lateinit var tvServiceTimeGentleReminderPrice: TextView
    private lateinit var tvServiceTimeGentleReminderTitle: TextView
    private lateinit var viewEditOriginFocus: View
    private lateinit var etEditFirstTrialPrice: BaseEditText
    private lateinit var etEditLimitedTimePrice: BaseEditText
    private lateinit var etEditOriginPrice: BaseEditText
    private lateinit var etEditPrice: BaseEditText
    private lateinit var cbAddServiceLocationInHouse: CheckBox
    private lateinit var cbAddServiceLocationOnSite: CheckBox
    private lateinit var etEnglishServiceName: BaseEditText
    private lateinit var etFirstTrailPrice: BaseEditText
    private lateinit var dividerView: View
    private lateinit var etOriginPrice: BaseEditText
    private lateinit var etPlaceSelect: BaseEditText
    private lateinit var etLimitedTimePrice: BaseEditText
    private lateinit var cbServiceTimeGentleReminder: CheckBox

    /**
     * Confirming the zero-price warning moves on to the next step anyway, so a free new service
     * can still be created.
     */
    private fun onPriceWarningConfirmed(di: DialogInterface, i: Int) {
        currentStep++
        refreshLimitedTimeState()
    }

    /**
     * A service that has never been saved has no id, so there is nothing to change on the server
     * and the dialog just closes.
     */
    private fun onDeleteConfirmed(di: DialogInterface, i: Int) {
        if (placeServiceId.isNotEmpty()) {
            viewModel.updateServiceStatus(stringGenerator, shopId, placeServiceId)
        }
    }

    private fun onPreviousClick(view: View) {
        currentStep--
        refreshLimitedTimeState()
    }

    private fun onConfirmClick2(view: View) {
        showLimitedTimePeriodDialog()
    }

    private fun onSubmitClick2(view: View) {
        showLimitedTimePeriodDialog()
    }

    /**
     * Steps run 0, 1, 2. Step 1 is the only one that can refuse to move on, and step 2 saves
     * instead of advancing.
     */
    private fun onNextClick(view: View) {
        when (currentStep) {
            2 -> {
                // Only an existing service is revalidated before saving. A new one goes straight
                // to saveService.
                if (placeServiceId.isNotEmpty()) {
                    refreshValidation()
                }
                viewModel.saveService(
                    stringGenerator,
                    shopId,
                    placeServiceId,
                    serviceSettingInfo
                )
            }
            1 -> {
                setPanelsEnabled(true)
                // The price check applies only to a new service. An existing one moves on with
                // whatever price it has.
                if (isPriceSubmittable()) {
                    if (placeServiceId.isEmpty()) {
                        // A null price and a price of 0.0 or less both show the same warning. The
                        // step only moves on if the user confirms it.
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
                refreshLimitedTimeState()
            }
            else -> {
                currentStep++
                refreshLimitedTimeState()
            }
        }
    }

    private fun onLocationTextClick(view: View) {
        showCategoryDialog()
    }

    /**
     * The cancel button has no listener, so it only dismisses the dialog.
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
     * Cancelling leaves currentStep unchanged, so the user stays on the price step.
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
     * Builds a comma-joined list with on-site always first. Both boxes checked gives "ON,IN" for
     * those enum values, and neither checked stores an empty string.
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
     * Each branch sets all three radio buttons itself, so only one of them stays checked. Any
     * status other than TICKET or PERIOD is shown as hourly.
     */
    private fun updateServiceTypeUi(status: String) {
        when (status) {
            "TICKET" -> {
                //  按天
                rbServiceByDay.isChecked = true
                rbServiceByHour.isChecked = false
                rbServiceByMinuteOrHour.isChecked = false

                // Day-based tickets hide the whole time-entry block but keep the reminder views.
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

                // Seeds one blank period with a single empty remark so the list has a row to edit.
                // Existing periods are kept as they are.
                if (serviceSettingInfo.period_settings.isEmpty()) {
                    serviceSettingInfo.period_settings.add(
                        ServicePeriodSetting(
                            remarks = mutableListOf(""),
                        )
                    )
                }
                periodTimeAdapter.submitList(serviceSettingInfo.period_settings)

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
                // The hourly mode shows the duration field but not the period list or its add
                // button.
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
     * The defaults are read when the function is called, so they reflect the current remark
     * fields. The Chinese remark is passed as the title and the English remark as the content.
     */
    private fun openIntroEdit(
        title: String = serviceSettingInfo.remark_zh,
        content: String = serviceSettingInfo.remark_en,
        limitWords: ArrayList<String> = serviceSettingInfo.remark_images,
    ) {
        openFragment(
            BookingIntroEditFragment::class.java,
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
     * Uses the same bundle keys and arguments as openIntroEdit. Only the target fragment differs.
     */
    private fun openRemarkEdit(
        title: String = serviceSettingInfo.remark_zh,
        content: String = serviceSettingInfo.remark_en,
        limitWords: ArrayList<String> = serviceSettingInfo.remark_images,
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
     * The new text goes before the existing remark, with a blank line between them. For example,
     * new title "B" over existing "A" gives "B\n\nA". With an empty existing remark, the result is
     * just the new text.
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

}
