package com.norlenor.BF365Shop.fragment.service

import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.adapter.booking.BookingImageAdapter
import com.norlenor.BF365Shop.adapter.booking.ServicePeriodTimeAdapter
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.fragment.shopsetting.BasicSettingFragment
import com.norlenor.BF365Shop.net.response.service.BookingServiceLimitedTimeData
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo
import com.norlenor.BF365Shop.net.response.service.ServiceSettingInfo
import com.google.android.flexbox.FlexboxLayout
import io.supercharge.shimmerlayout.ShimmerLayout
import prefs.PreferenceStore

class BookingAddServiceFragment : BaseFragment2() {

    private lateinit var shopId: String

    private lateinit var layoutAddService: View
    private lateinit var layoutAddServicePhoto: View
    private lateinit var layoutAddServicePrice: View
    private lateinit var layoutAddServiceTime: View
    private lateinit var layoutEditServicePrice: View

    // 預約服務地點
    private lateinit var cbAddServiceLocationInHouse: CheckBox
    private lateinit var cbAddServiceLocationOnSite: CheckBox
    private lateinit var etPriceListGroupSelect: BaseEditText

    // 服務項目資訊
    private lateinit var etChinaServiceName: BaseEditText
    private lateinit var etEnglishServiceName: BaseEditText
    private lateinit var etPlaceSelect: BaseEditText

    private lateinit var layoutAddServiceInfoParent: View
    private lateinit var layoutPriceBase: View

    // 服務項目 - 服務價格
    private lateinit var buttonLoadMorePhoto2: View

    /**
     * Bound in initViews to the cbBookingPrice view.
     */
    private lateinit var cbAllowTrial: CheckBox
    private lateinit var cbFirstTrailPrice: CheckBox
    private lateinit var cbGentleReminderPrice: CheckBox
    private lateinit var cbLimitedTimePrice: CheckBox
    private lateinit var etBookingPrice: BaseEditText
    private lateinit var etFirstTrailPrice: BaseEditText
    private lateinit var etLimitedTimePrice: BaseEditText
    private lateinit var etOriginPrice: BaseEditText
    /**
     * Bound in initViews to the ivGentleReminder view.
     */
    private lateinit var emptyStateView: View
    private lateinit var layoutAddServicePriceParent: View
    private lateinit var tvBookingPriceValidate: TextView
    private lateinit var tvFirstTrialPriceValidate: TextView
    private lateinit var tvLimitedTimePriceSetPeriod: TextView
    private lateinit var tvLimitedTimePriceValidate: TextView

    // 服務項目 - 可預約時間
    private lateinit var cbServiceReConfirm: CheckBox
    private lateinit var cbServiceTimeGentleReminder: CheckBox
    private lateinit var etServiceTime: BaseEditText
    private lateinit var ivServiceTimeGentleReminder: View
    private lateinit var layoutAddServiceTimeParent: View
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
    private lateinit var cbEditGentleReminderPrice: CheckBox
    private lateinit var etEditFirstTrialPrice: BaseEditText
    private lateinit var etEditLimitedTimePrice: BaseEditText
    private lateinit var etEditOriginPrice: BaseEditText
    private lateinit var etEditPrice: BaseEditText
    private lateinit var ivEditGentleReminder: View
    private lateinit var layoutEditServicePriceParent: View
    private lateinit var tvEditBookingPriceValidate: TextView
    private lateinit var tvEditFirstTrialPriceValidate: TextView
    private lateinit var tvEditLimitedTimePriceSetPeriod: TextView
    private lateinit var tvEditLimitedTimePriceValidate: TextView

    // 服務項目 - 服務項目圖片
    private lateinit var btnServiceUploadPhoto: View
    private lateinit var buttonLoadMorePhoto: View
    private lateinit var ivServiceItemIntroEdit: View
    private lateinit var rvServicePhoto: RecyclerView

    // 服務項目 - 選擇分類
    private lateinit var ivCategorySelect: View
    private lateinit var viewCategorySelect: View
    private lateinit var etCategorySelect: View
    private lateinit var layoutCategoryContainer: FlexboxLayout

    private lateinit var btnNext: TextView
    private lateinit var btnPrevious: TextView
    private lateinit var progressStep: ProgressBar
    /**
     * Nullable, unlike the other views, and assigned straight from findViewById.
     */
    private var shimmerLayout: ShimmerLayout? = null
    private var shimmerLayout2: ShimmerLayout? = null
    private var layoutPriceVisibility: View? = null

    /**
     * Holds the drag callback created in initViews. It is null before that call.
     */
    private var binding: BookingItemTouchCallback? = null
    private val photoAdapter = BookingImageAdapter()
    private val periodTimeAdapter = ServicePeriodTimeAdapter()
    private var serviceRemarkInfo: ServiceRemarkInfo? = null
    /**
     * This is never null. It starts as a default instance so limited-time data and time checks can
     * be applied straight away.
     */
    private var serviceSettingInfo: ServiceSettingInfo = ServiceSettingInfo()
    private var categoryServiceList = ArrayList<Any>()
    /**
     * Empty means a new service is being added. A non-empty value means an existing service is
     * being edited, and it also picks the title.
     */
    private var placeServiceId = ""
    private var isBookingTypeLoaded = false

    /**
     * This is 0 for a new flow, or 2 when the caller reports a missing booking type.
     */
    private var currentStep = 0
    private var isDirty = false // 是否缺少預約地點

    companion object

    override fun initViews() {
        super.initViews()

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
        layoutPriceBase = rootView.findViewById(R.id.viewPriceListGroupSelect)
        buttonLoadMorePhoto2 = rootView.findViewById(R.id.viewPlaceSelect)
        cbAllowTrial = rootView.findViewById(R.id.cbBookingPrice)
        cbFirstTrailPrice = rootView.findViewById(R.id.cbFirstTrailPrice)
        cbGentleReminderPrice = rootView.findViewById(R.id.cbGentleReminderPrice)
        cbLimitedTimePrice = rootView.findViewById(R.id.cbLimitedTimePrice)
        etBookingPrice = rootView.findViewById(R.id.etBookingPrice)
        etFirstTrailPrice = rootView.findViewById(R.id.etFirstTrailPrice)
        etLimitedTimePrice = rootView.findViewById(R.id.etLimitedTimePrice)
        etOriginPrice = rootView.findViewById(R.id.etOriginPrice)
        emptyStateView = rootView.findViewById(R.id.ivGentleReminder)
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

        // The shop ID comes from the "user_placeid" entry in the "userDetails" preferences, not
        // from the arguments.
        shopId = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "user_placeid")
        // Without arguments the screen opens in add mode at step 0, with isDirty false and no
        // remark info.
        if (getArguments() != null) {
            // Only a supplied ID switches the screen to edit mode. The loading message shows only
            // in that case, because there is existing data to fetch.
            if (requireArguments().getString("PLACE_SERVICE_ID_KEY") != null){
                placeServiceId = requireArguments().getString("PLACE_SERVICE_ID_KEY")!!
                showMessageText(getString(R.string.loading),true)
            }
            serviceRemarkInfo = requireArguments().getParcelable("REMARK_INFO_KEY")
            // Limited-time data from the caller replaces the setting on serviceSettingInfo. When
            // the key is absent, the default ServiceSettingInfo is left as is.
            requireArguments().getParcelable<BookingServiceLimitedTimeData>("LIMITED_TIME_INFO_KEY")?.let { limitedTimeData ->
              serviceSettingInfo.setLimited_time_setting(limitedTimeData)
            }

            // The flag keeps the starting step from being read again when initViews runs a second
            // time on the same instance, so a rebuilt view keeps the step the user had reached
            // instead of jumping back to 0 or 2.
            if (!isBookingTypeLoaded) {
                isBookingTypeLoaded = true
                // Step 2 is the starting step when the booking type is missing. Otherwise the flow
                // starts at step 0.
                currentStep = if (requireArguments().getBoolean("IS_MISSING_BOOKING_TYPE_KEY")) 2 else 0
            }
            // Unlike currentStep, this is re-read from the arguments on every initViews call, so
            // it always reflects the caller's flag rather than any later change.
            isDirty = requireArguments().getBoolean("IS_MISSING_BOOKING_PLACE_KEY")
        }

        if (placeServiceId.isEmpty()){
            //新增預約服務的判斷
            setTitleText(getString(R.string.addService))
        } else {
            setTitleText(getString(R.string.editService))
        }


        // An empty ID is passed as is when a new service is being added.
        getServicesViewModel().initService(placeServiceId)

        layoutAddServicePriceParent.setOnClickListener { onCompleteClicked(it) }
        layoutEditServicePriceParent.setOnClickListener { onSaveClick(it) }
        // Tapping the empty area of the info step hides the keyboard.
        layoutAddServiceInfoParent.setOnClickListener { onHideKeyboardClick(it) }
        layoutAddServiceTimeParent.setOnClickListener {
            onEditTextClick(it)
        }

        rvServiceTime.adapter = periodTimeAdapter
        periodTimeAdapter.setOnTimeChangedListener {
            // Next stays disabled while periodTimes has no value; otherwise it follows
            // checkValidTime against the current list.
            btnNext.setEnabled(
                if (getServicesViewModel().periodTimes().value == null) false
                else serviceSettingInfo.checkValidTime(getServicesViewModel().periodTimes().value!!)
            )
            // This is marked loaded after every time change, whether or not the times passed
            // validation.
            getServicesViewModel().setPeriodTimesLoaded(true)
        }
        // Opens the shop's basic settings in edit mode with the missing-business-time flag, so the
        // shop can set the hours the period list depends on.
        periodTimeAdapter.setOnBusinessTimeSettingClickListener {
            this.openScreen(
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
        // moveItem is called for each position swap during a drag, and moveItemComplete(true) is
        // called once when the item is released.
        val userCallback = BookingItemTouchCallback(
            requireContext(),
            { from, to -> getServicesViewModel().moveItem(from, to) },
            { _, _ -> getServicesViewModel().moveItemComplete(true) }
        )
        this.binding = userCallback

        val itemTouchHelper = ItemTouchHelper(userCallback)

        // The helper must be attached before the long-click listener below can call startDrag on
        // it.
        itemTouchHelper.attachToRecyclerView(this.rvServicePhoto) // 將ItemTouchHelper關聯到RecyclerView

        // 長按時開始拖曳
        photoAdapter.setItemLongClickListener { viewHolder -> itemTouchHelper.startDrag(viewHolder) }
        // 將你的自訂適配器設置為 RecyclerView 的適配器
        rvServicePhoto.adapter = photoAdapter

        // 顯示分類
        if (categoryServiceList.isNotEmpty()) {
            renderCategories(categoryServiceList)
        }

        // These refreshes run after the arguments have been applied, so the limited-time views and
        // the Next button reflect any limited-time data passed in.
        refreshLimitedTimeState()
        refreshNextButton()

    }

}
