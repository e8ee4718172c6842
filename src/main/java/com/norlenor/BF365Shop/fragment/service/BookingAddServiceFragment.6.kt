package com.norlenor.BF365Shop.fragment.service

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.os.bundleOf
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo
import com.norlenor.BF365Shop.net.response.service.ServiceSettingInfo
import com.norlenor.BF365Shop.utils.BooleanRules
import com.norlenor.BF365Shop.utils.FlagLogic
import com.norlenor.BF365Shop.utils.ValueChecks
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import app.network.ApiError
import observer.FunctionObserverWrapper
import app.res.StringIds

class BookingAddServiceFragment : BaseFragment2() {

    private var shopId: String = ""
    private var placeServiceId: String = ""

    private lateinit var binding: BookingItemTouchCallback

    private var serviceSettingInfo = ServiceSettingInfo()

    private val dialogCallback = FileSelectionCallback(this)

    private lateinit var etChinaServiceName: BaseEditText

    private lateinit var cb_time_slot_gentle_reminder: CheckBox

    private lateinit var cbAddServiceLocationOnSite: CheckBox
    private lateinit var cb_add_service_location_in_house: CheckBox

    private lateinit var buttonLoadMorePhoto: View

    private var categoryServiceList = ArrayList<CategoryServiceList.ServiceList>()


    private var isLimitedTimeChanged = false
    private var isBookingPriceChanged = false
    private var isImageUploading = false
    private var isDirty = false
    private var serviceRemarkInfo: ServiceRemarkInfo? = null
    private var isFirstTrialChanged = false
    private var progressDialog: ProgressDialog? = null


    /**
     * 处理返回键操作。
     * 重写基类方法以实现自定义的返回处理逻辑。
     */
    override fun handleBack() {
        // 检查服务设置是否已更改且当前服务设置有效
        if (getServicesSettingViewModel().changedLive.value == true && serviceSettingInfo.isValidService()) {
            // 如果是新服务，显示退出确认对话框
            // 如果是已有服务，显示离开确认对话框
            if (placeServiceId.isEmpty()) {
                // A new service gets the exit confirmation; an existing one gets the leave
                // confirmation. Both appear only when changes are pending and the service is
                // valid.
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
    override fun onItemsLoaded(uris: List<Uri>) {
        super.onItemsLoaded(uris)
        // An empty selection returns without opening the photo editor.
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

    override fun onMessageClicked() {
        super.onMessageClicked()
        showDeleteDialog()
    }



    /**
     * 在Fragment创建时初始化方法。
     * @param savedInstanceState 保存的实例状态，可用于在Fragment重新创建后恢复状态。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 将服务设置视图模型的图片更改标志设置为false
        getServicesSettingViewModel().setImagesChanged(false)
    }

    /**
     * 当视图已准备好时执行的方法。
     * 注册视图模型的观察者，处理服务设置的加载等逻辑。
     */
    override fun onViewsReady() {
        super.onViewsReady()

        getServicesSettingViewModel().searchLive.observe(
            viewLifecycleOwner,
            FunctionObserverWrapper { err: ApiError ->
                val isFinish = progressDialog?.isShowing == true || isSubmittingOf(this)
                setEditingPrice(this, false)
                endSubmitting(this)
                if (isFinish) {
                    showMessage(this, getString(StringIds.submitFailed))
                } else {
                    if (placeServiceId.isEmpty()) {
                        setPriceEnabled(this, true)
                    }
                    refreshViews(this)
                    setEditingPriceFlexible(this, false)
                    hideLoading(this)

                    // Only codes 999 and 998 lead into the service-code branches. Any other code
                    // shows the server's own message.
                    val shouldContinue = err.code == 999 || err.code == 998
                    val isEdit = placeServiceId.isNotEmpty()
                    val hasDetail = getDetailInfo(this) != null

                    if (FlagLogic.isEnabledAndNotBlocked(shouldContinue, isEdit, hasDetail)) {
                        // When the booking price has changed, this branch does nothing, and the
                        // page stays open.
                        if (FlagLogic.negate(isBookingPriceChanged)) {
                            setPhotoEditing(this, true)
                            showMessage(this, getString(StringIds.serviceCodeError))
                            closePage(this)
                        }
                    } else if (shouldContinue && BooleanRules.implies(isEdit, hasDetail)) {
                        showMessage(this, getString(StringIds.serviceCodeNotice))
                    } else if (shouldContinue) {
                        refreshAfterSave(this)
                    } else {
                        showMessage(this, err.message)
                    }
                }
            }
        )



        getServicesSettingViewModel().busyLive.observe(viewLifecycleOwner) { r ->
            val isEdit = placeServiceId.isNotEmpty()
            val hasPrice = getServicesViewModel(this).openHoursLive.value != null
            val hasDetail = getDetailInfo(this) != null
            val canSubmit = isCanSubmit(this)
            val endBusy = r == true

            val show = BooleanRules.shouldShowPrompt(isEdit, hasPrice, hasDetail, canSubmit, endBusy)
            setEditingPriceFlexible(this, show)
        }


        getServicesSettingViewModel().changedLive.observe(viewLifecycleOwner) {
            if (it) {
                onSettingsChanged(this)
            }
        }
        getServicesSettingViewModel().roomLive.observe(viewLifecycleOwner) {
            hideLoading(this)
            BookingServicesSettingViewModel.debugFlag = true
            closePage(this)
        }

        getServicesSettingViewModel().itemsLive.observe(viewLifecycleOwner) { r ->
            if (r.service_id.isNotEmpty()) {
                setCategoryId(this, r.service_id)
                getServicesViewModel(this).setSearchKey(placeServiceId)
                onServiceCreated(this)
            }
        }


        getServicesSettingViewModel().loadingChecks.observe(
            viewLifecycleOwner,
            FunctionObserverWrapper { _: Boolean ->
                refreshLoadingState(this)
            }
        )

        getServicesSettingViewModel().combinedState.observe(viewLifecycleOwner) { r ->
            if (r.addServiceImageSuccess) {
                // The submitted message needs an active submit and no image upload still pending.
                val isFinish = isSubmittingOf(this) && !isImageUploadPendingOf(this)
                setEditingPrice(this, false)
                endSubmitting(this)
                if (isFinish) {
                    showMessage(this, getString(StringIds.imagesSubmitted))
                }
            }
            // The page closes only when all five operations report success and an image upload is
            // still pending. One false flag keeps it open.
            if (r.setServiceInfoSuccess &&
                r.addServiceImageSuccess &&
                r.editServiceImageSuccess &&
                r.sortServiceImageSuccess &&
                r.delServiceImageSuccess
            ) {
                // 所有图片操作都已成功，且仍有待处理的上传时关闭页面
                if (isImageUploadPendingOf(this)) {
                    setStepDataLoaded(this, false)
                    hideLoading(this)
                    BookingServicesSettingViewModel.debugFlag = true
                    closePage(this)
                }
            }
        }

        getServicesSettingViewModel().imagesLive.observe(viewLifecycleOwner) { r ->
            r?.also {
                // Only the first 12 photos are passed to the adapter. For example, 15 photos means
                // 12 are shown and the load-more button appears; 12 or fewer hides it.
                if (it.size > 12) {
                    val result = it.subList(0, 12)
                    getTimeSlotAdapter(this).submitPhotos(result)
                    buttonLoadMorePhoto.visibility = View.VISIBLE
                } else {
                    buttonLoadMorePhoto.visibility = View.GONE
                    getTimeSlotAdapter(this).submitPhotos(it)
                }
            }
        }


        getServicesSettingViewModel().hoursTrigger.observe(viewLifecycleOwner) { pair ->
            pair.first?.also {
                // Existing services force a full adapter refresh after the period times are
                // replaced; new services rely on setPeriodTimes alone.
                getPeriodTimeAdapter(this).setPeriodTimes(it)
                if (placeServiceId.isNotEmpty()) {
                    getPeriodTimeAdapter(this).notifyDataSetChanged()
                }
            }
            if (placeServiceId.isEmpty()) {
                refreshViews(this)
                // For a new service, settings count as changed only when period times were
                // delivered.
                pair.first?.also { onSettingsChanged(this) }
            } else {
                // A null detail skips applying it, but the views are still refreshed.
                pair.second?.also { r ->
                    setDetailServiceSettingInfo(this, r)
                    applyDetailSettingInfo(this, r)
                    bindDetailInfo(this, r)
                    onDetailInfoApplied(this)
                }
                refreshViews(this)
            }
        }


        // The service list is loaded for both new and existing services.
        getServicesSettingViewModel().loadServiceList(stringGenerator, shopId)

        if (placeServiceId.isNotEmpty()) {
            val info = serviceRemarkInfo
            // 带有备注信息时，首次先打开备注编辑
            if (info != null && !isFirstTrialChanged) {
                isFirstTrialChanged = true
                // Remark images without an id reuse img_id, so the editor receives an id for each
                // image.
                info.remark_images.forEach {
                    if (it.id.isEmpty()) {
                        it.id = it.img_id
                    }
                }
                openRemarkEdit(info.remark_zh, info.remark_en, info.remark_images)
            } else if (isDirty && !isLimitedTimeChanged) {
                // The place-setting screen likewise opens at most once while the form is dirty.
                isLimitedTimeChanged = true
                openFragment(BookingPlaceSettingFragment::class.java, null, true, true, false)
            } else {
                // Detail and category load only when neither screen above was opened.
                getServicesSettingViewModel().loadServiceDetail(
                    stringGenerator,
                    shopId,
                    placeServiceId,
                    pageStyle
                )
                getServicesSettingViewModel().loadServiceCategory(
                    stringGenerator,
                    shopId,
                    placeServiceId
                )
            }
        } else {
            bindPriceTextWatchers()

            // A new service starts as on-site with booking type "DATE". The checkbox is set to
            // match the stored location.
            serviceSettingInfo.service_location = ServiceSettingInfo.ServiceLocationType.ON_SITE.value
            cbAddServiceLocationOnSite.isChecked = true
            serviceSettingInfo.booking_type = "DATE"
        }

    }




}
