package com.norlenor.BF365Shop.fragment.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.adapter.booking.BookingImageAdapter
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.CategoryResponse
import com.norlenor.BF365Shop.net.response.service.CategoryServiceResponse
import com.norlenor.BF365Shop.net.response.service.DetailServiceSettingResponse
import com.norlenor.BF365Shop.net.response.service.ServicePlaceRoom
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo
import com.norlenor.BF365Shop.utils.BooleanRules
import java.util.ArrayList

class BookingAddServiceFragment : BaseFragment2() {

    companion object

    private var shopId: String = ""
    private var placeServiceId: String = ""

    private lateinit var btnNext: TextView
    private lateinit var cbGentleReminderPrice: CheckBox

    private lateinit var ivEditGentleReminder: View

    private lateinit var btnPrevious: TextView
    private lateinit var cbBookingPrice: CheckBox

    private lateinit var ivServiceTimeGentleReminder: View

    private lateinit var cbServiceTimeGentleReminder: CheckBox
    private lateinit var cbFirstTrailPrice: CheckBox
    private lateinit var cbServiceReConfirm: CheckBox
    private lateinit var tvServiceAddDateTime: TextView
    private lateinit var cbLimitedTimePrice: CheckBox
    private lateinit var tvEditLimitedTimePriceSetPeriod: TextView
    private lateinit var tvLimitedTimePriceSetPeriod: TextView

    private lateinit var etPlaceSelect: BaseEditText
    private var isDirty: Boolean = false

    private lateinit var cbEditGentleReminderPrice: CheckBox
    private lateinit var viewCategorySelect: View
    private lateinit var ivCategorySelect: View
    private lateinit var ivGentleReminder: View
    private lateinit var btnServiceUploadPhoto: View
    private lateinit var cbAddServiceLocationInHouse: CheckBox
    private lateinit var cbAddServiceLocationOnSite: CheckBox
    private lateinit var viewPlaceSelect: View
    private lateinit var buttonLoadMorePhoto: View
    private lateinit var viewPriceListGroupSelect: View
    private lateinit var layoutAddServiceInfoParent: View
    private lateinit var ivServiceItemIntroEdit: View

    private val photoAdapter = BookingImageAdapter()

    override fun showLoading() {
        // The loading indicator is shown only while BooleanRules.isEnabled() returns true;
        // otherwise the call is swallowed.
        if (BooleanRules.isEnabled()) {
            super.showLoading()
        }
    }

    override fun retryLoad() {
        // Place hours are always reloaded with the force flag set; the service detail is fetched
        // only when editing an existing service, i.e. placeServiceId is not empty.
        getServicesViewModel().loadPlaceHours(stringGenerator, shopId, true)
        if (placeServiceId.isNotEmpty()) {
            getServicesViewModel().loadServiceDetail(
                stringGenerator,
                shopId,
                placeServiceId,
                stateView
            )
            getServicesViewModel().reloadServiceDetail(
                stringGenerator,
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

    override fun bindClicks() {
        super.bindClicks()
        // Result listeners are registered here, and registering again for the same key replaces
        // the earlier listener rather than adding a second one.
        setFragmentResultListener("CATEGORY_SERVICE_DATA_KEY") { _: String, bundle: Bundle ->
            val categoryServiceResult =
                bundle.getParcelable<CategoryServiceResponse.BookingCategoryService>("CATEGORY_SERVICE_SELECTED_DATA_KEY")
            // 將值更新至 info
            categoryServiceResult?.let { result->
                getServiceSettingInfo().cat_id = result.cat_id
                // The selection is written to both the settings info and the roomsSearch copy, so
                // both hold the same cat_id.
                getServicesViewModel().roomsSearch.value?.let { info->
                    info.cat_id = result.cat_id
                    info.category = result
                }
                // 更新顯示資訊
                setCategoryService(result)
                // Each result handler marks the view model dirty only after it has applied its
                // change.
                getServicesViewModel().setDirty(true)
            }
            bundle.getStringArrayList("CATEGORY_SERVICE_DEL_DATA_KEY")?.let { result->
                for (categoryServiceResultString in result) {
                    if (categoryServiceResultString == getServiceSettingInfo().place_room.toString()) {
                        setCategoryService(null)
                        getServiceSettingInfo().cat_id = "0"
                        getServicesViewModel().roomsSearch.value?.let { info->
                            info.cat_id = "0"
                        }
                        getServicesViewModel().setDirty(true)
                    }
                }
            }

        }

        setFragmentResultListener("PLACE_ROOM_DATA_KEY") { _: String, bundle: Bundle ->
            val placeroomResult =
                bundle.getParcelable<ServicePlaceRoom>("PLACE_ROOM_SELECT_DATA_KEY")
            // 將值更新至 info
            placeroomResult?.let { placeroom->
                placeroom.id?.let {
                        // place_room is an Int while place_room_id keeps the raw string, so an
                        // empty id becomes 0. A non-numeric id makes toInt() throw.
                        if (it.isNotEmpty()) {
                            getServiceSettingInfo().place_room = it.toInt()
                        } else {
                            getServiceSettingInfo().place_room = 0
                        }
                        // roomsSearch is updated only when it already holds a value; a null id
                        // leaves both copies unchanged, although the name below is still shown.
                        getServicesViewModel().roomsSearch.value?.let { info->
                            info.place_room = placeroom
                            info.place_room_id = it
                        }
                    getServicesViewModel().setPlaceRoom(placeroom)
                }
                // 更新顯示資訊
                etPlaceSelect.setText(placeroom.name)
                getServicesViewModel().setDirty(true)
            }
            bundle.getStringArrayList("PLACE_ROOM_DELETE_DATA_KEY")?.let { result->
                for (placeroomResultString in result) {
                    // Deleted ids arrive as strings and are matched against the numeric
                    // place_room, e.g. "15" matches 15.
                    if (placeroomResultString == getServiceSettingInfo().place_room.toString()) {
                        etPlaceSelect.setText("")
                        // A cleared room is 0 in the settings info and "0" with a null room in
                        // roomsSearch, keeping the two copies in step.
                        getServiceSettingInfo().place_room = 0
                        getServicesViewModel().roomsSearch.value?.let { info->
                            info.place_room = null
                            info.place_room_id = "0"
                        }
                        getServicesViewModel().setDirty(true)
                    }
                }
            }
        }

        setFragmentResultListener("REMARK_EDIT_KEY") { _: String, bundle: Bundle ->
            // 儲存的結果回傳不用更新在 UI 上
            val remarkChangeResult: ServiceRemarkInfo? =
                bundle.getParcelable("REMARK_EDIT_KEY")

            // The same remark is copied into three holders: roomsSearch, the settings info and the
            // remark info. Any holder that is null is skipped.
            remarkChangeResult?.let { result->
                getServicesViewModel().roomsSearch.value?.let { info->
                    info.remark_zh = result.remark_zh
                    info.remark_en = result.remark_en
                    info.remark_images = result.remark_images
                }

                getServiceSettingInfo().remark_zh = result.remark_zh
                getServiceSettingInfo().remark_en = result.remark_en
                getServiceSettingInfo().remark_images = result.remark_images

                getRemarkInfo()?.let { remark->
                    remark.remark_zh = result.remark_zh
                    remark.remark_en = result.remark_en
                    remark.remark_images = result.remark_images
                }
                getServicesViewModel().setDirty(true)
            }
        }

        setFragmentResultListener("BUSINESS_TIME_EDIT_KEY") { _: String, bundle: Bundle ->
            if (bundle.getBoolean("IS_FORCE_UPDATE_KEY", false)) {
                getServicesViewModel().loadPlaceHours(stringGenerator, shopId, true)
            }
        }

        setFragmentResultListener("CATEGORY_KEY") { _: String, bundle: Bundle ->
            val categoryResult: ArrayList<CategoryResponse.CategoryData> =
                bundle.getParcelableArrayList("CATEGORY_SELECTED_KEY") ?: ArrayList()
            val selectedCategoryList = ArrayList<Int>()
            val categoryList = ArrayList<DetailServiceSettingResponse.ServiceCategory>()
            for (i in categoryResult.indices) {
                val category = categoryResult[i]
                // A non-numeric catid is stored as 0 in the id list, while the display list keeps
                // the original string. For example, "12" gives 12 and "abc" gives 0.
                selectedCategoryList.add(category.catid.toIntOrNull() ?: 0)
                val temp = DetailServiceSettingResponse.ServiceCategory(category.catid,
                    if (getParentHost().isChinese) category.catname else category.engname)
                categoryList.add(temp)
            }
            // The ids are stored first, and the same list then drives both the category display
            // and the period settings.
            getServiceSettingInfo().service_categories = selectedCategoryList
            setCategoryServiceList(categoryList)
            setPeriodSettings(categoryList)

            getServicesViewModel().setDirty(true)
        }

        btnNext.setOnClickListener { view ->
            onNextClick(view)
        }

        btnPrevious.setOnClickListener { view ->
            onPreviousClick(view)
        }

        viewPlaceSelect.setOnClickListener { view ->
            openPlaceSetting(view)
        }
        viewPriceListGroupSelect.setOnClickListener { view ->
            openCategorySetting(view)
        }
        tvServiceAddDateTime.setOnClickListener { view ->
            addPeriodSetting(view)
        }
        // A checked-change listener also fires when the state is set from code, unlike the click
        // listeners used for the other check boxes, which fire only on user taps.
        cbBookingPrice.setOnCheckedChangeListener { buttonView ,isChecked->
            onGentleReminderPriceToggled(buttonView ,isChecked)
        }
        cbGentleReminderPrice.setOnClickListener { view ->
            onGentleReminderPriceClick(view)
        }
        cbEditGentleReminderPrice.setOnClickListener { view ->
            onEditGentleReminderPriceClick(view)
        }
        cbServiceTimeGentleReminder.setOnClickListener { view ->
            onGentleReminderTimeClick(view)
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

        // The tapped position is passed on, so the preview opens at that image.
        photoAdapter.setItemClickListener { index: Int ->
            // 開啟預覽頁面
            openScreen(
                ServiceImagePreviewFragment::class.java,
                bundleOf("SERVICE_IMAGE_PREVIEW_POSITION_KEY" to index),
                true,
                true,
                false
            )
        }

        // Tapping an image that is still pending only shows a message and opens no preview.
        photoAdapter.setPendingClickListener {
            showMessage(getString(R.string.image_pending_message))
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

}
