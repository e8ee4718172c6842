/*
 * Drives the first step of shop setup: the shop's names, addresses, keyword, URL, contacts,
 * opening hours, payment methods, area, category and map position, with every edit held in the
 * view model's shopInfoLive object. bindViews observes that object and rebinds all widgets on each
 * emission, while ShopTextWatcher instances write typed text straight back into it and call
 * notifyRefresh, whose observer recomputes whether save and next are enabled. Area, category and
 * location are chosen in pushed fragments whose results return through onActivityResult by request
 * code, and typing an address triggers a delayed place search that moves the map. Submitting first
 * checks any pending shop URL through lookupShopUrl, and only after the shopUrlEventLive observer
 * accepts it does setShopData save. After the save, shopSavedLive records the new place id and
 * then opens either the photo step or the submit dialog.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.BF365Shop.MyApplication
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.fragment.FragmentHelper
import com.norlenor.BF365Shop.model.shopsetting.ShopPayment
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfo
import com.norlenor.BF365Shop.net.response.shopsetting.FindPlacesResponse
import com.norlenor.BF365Shop.utils.dpToPx
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel
import com.norlenor.member567.adapter.shop.shopupdate.OperationTimeAdapter
import com.norlenor.member567.adapter.shop.shopupdate.TimeSlotAdapter
import com.norlenor.view.ToggleGroupView
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import app.shop.adapter.ContactAdapter
import emojitext.EmojiParser
import event.EventObserver
import app.ui.adapter.EmojiInputFilter
import app.base2.BaseFragment2
import options.ShopOptionsViewModel
import places.TextPlacesRequest
import prefs.PreferenceStore
import java.util.ArrayList
import java.util.regex.Pattern

class BasicSettingFragment : BaseTabSettingFragment() {
    companion object {
        /**
         * Accepts 4 to 20 characters of ASCII letters, digits, underscore or hyphen; "my_shop-1"
         * passes, while "my shop" and "abc" fail.
         */
        private val SHOP_URL_PATTERN: Pattern = Pattern.compile("^[a-zA-Z0-9_-]{4,20}$")

        /**
         * Request codes given to setTargetFragment by the three pickers and matched in
         * onActivityResult; they only need to differ from each other.
         */
        private const val AREA_REQUEST_CODE = 1
        private const val CATEGORY_REQUEST_CODE = 2
        private const val LOCATION_REQUEST_CODE = 3
    }


    /**
     * Scoped to the activity, so other fragments of the same activity share it; it supplies the
     * area and category data observed in bindViews.
     */
    private val shopViewModel: ShopOptionsViewModel by activityViewModels()

    /**
     * Read from preferences in onCreate and passed to shopViewModel.load; it stays empty until
     * onCreate runs.
     */
    private var userToken: String = ""

    private lateinit var cbUseSameName: CheckBox

    private lateinit var shopNamePendingApproval: View

    private lateinit var shopAreaPendingApproval: View

    private lateinit var shopCategoryPendingApproval: View

    private lateinit var shopAddressPendingApproval: View

    private lateinit var layoutEnglishShopName: View

    private lateinit var scrollView: NestedScrollView

    private lateinit var mapView: ImageView

    private lateinit var supportedPaymentMethodView: ToggleGroupView

    private lateinit var contactRecyclerView: RecyclerView

    private lateinit var closeHolidayCheckBox: CheckBox

    private lateinit var shopUpdateInfoLayout: View

    private lateinit var chineseAddressEditText: BaseEditText

    private lateinit var englishAddressEditText: BaseEditText

    private lateinit var englishShopNameEditText: BaseEditText

    private lateinit var chineseShopNameEditText: BaseEditText

    private lateinit var shopKeywordEditText: BaseEditText

    private lateinit var shopURLEditText: BaseEditText

    private lateinit var viewShopNameCNFocus: View

    private lateinit var viewShopNameENFocus: View

    private lateinit var viewShopKeyWordFocus: View

    private lateinit var viewShopAddressENFocus: View

    private lateinit var viewShopAddressCNFocus: View

    lateinit var categoryTextView: TextView

    lateinit var areaTextView: TextView

    private lateinit var shopPhoneLayout: View

    private lateinit var editTimeLayout: View

    private lateinit var switchOpen24h: SwitchCompat

    private lateinit var operationTimeRecyclerView: RecyclerView

    private lateinit var copyTimeSlotRecyclerView: RecyclerView

    private lateinit var tvShopNameCnValidate: TextView

    private lateinit var tvShopNameEnValidate: TextView

    private lateinit var tvShopAddressCnValidate: TextView

    private lateinit var tvShopAddressEnValidate: TextView

    private lateinit var tvShopKeyWordValidate: TextView

    private lateinit var tvShopURLValidate: TextView

    /**
     * Set once shopSavedLive reports a save; after that, submits and the load in onViewsReady use
     * the returned placeId instead of treating the screen as a new shop.
     */
    private var hasSavedShop: Boolean = false

    /**
     * Remembers which button started a submit, so that when a URL lookup interrupts it, the
     * shopUrlEventLive observer resumes with the same request type.
     */
    private var actionRequest = MyShopViewModel.ActionRequest.BY_SUBMIT

    private lateinit var viewShopURL: View

    /**
     * Given to the opening-hours and contact adapters so that their edits mark the form as changed
     * and re-run updateSubmitState.
     */
    private val placeSearchListener = object : SettingCallback {
        override fun onChanged() {
            viewModel.notifyRefresh(true)
        }
    }

    /**
     * Main-thread handler used only to delay place searches from the two address fields; because
     * the queue is shared, an edit in either field cancels the other's pending search.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    // When the keyboard is shown while the shop URL field has focus, scroll to the bottom
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // rootView.rootView is the window's top view, so under ADJUST_RESIZE the height gap grows
        // by the keyboard's height; e.g. a 2340 px window, 1400 px of content and density 3 give
        // 940 > 600 px, which counts as the keyboard being open.
        if (rootView.rootView.height.toFloat() - rootView.height.toFloat() > requireContext().dpToPx(
                200.0f
            ) && shopURLEditText.hasFocus()
        ) {
            scrollView.fullScroll(130)
            // Focus is requested again after the scroll so the URL field keeps the keyboard.
            shopURLEditText.requestFocus()
        }

    }

    /**
     * One array instance is set on both address fields; the name, keyword and URL fields do not
     * get this filter.
     */
    private val inputFilters = arrayOf<InputFilter>(EmojiInputFilter())

    /**
     * Reset to false in bindViews so each new view gets its watchers exactly once, even though
     * shopInfoLive can emit many times.
     */
    private var textWatchersAdded = false

    /**
     * Builds one toggle per supported method. The label follows the app language, but the shop
     * data stores and matches the English name, so selection stays the same across languages.
     */
    private fun setPaymentMethods(
        supportedPayment: List<ShopPayment.PlacePaymentMethod>,
        dataDetailShop: ShopUpdateInfo
    ) {
        // Toggles are rebuilt from scratch each time doubleTrigger emits, so no buttons from an
        // earlier list remain.
        supportedPaymentMethodView.clearToggles()
        supportedPayment.forEach { paymentMethod ->

            val button = supportedPaymentMethodView.addToggle(
                if (appConfig.isChinese()) {
                    paymentMethod.chi
                } else {
                    paymentMethod.eng
                }
            )

            button.isSelected =
                dataDetailShop.placePaymentMethod.contains(paymentMethod.eng)

            // isFromClick keeps programmatic changes, such as the isSelected set above, from
            // editing the shop data.
            button.setOnSelectChangeListener { _, isChecked, isFromClick ->

                if (isFromClick) {

                    // Works on the live shop info object; if none has loaded yet, a click changes
                    // only the toggle.
                    viewModel.shopInfoLive.value?.let { shopUpdateInfo ->

                        val currentMethods =
                            shopUpdateInfo.placePaymentMethod

                        if (isChecked) {
                            currentMethods.add(paymentMethod.eng)
                        } else {
                            currentMethods.remove(paymentMethod.eng)
                        }

                        shopUpdateInfo.placePaymentMethod = currentMethods

                        viewModel.notifyRefresh(true)
                    }
                }
            }
        }
    }

    /**
     * Sends the address text to a place text search together with the static-map key string; of
     * the three callbacks, only onData acts.
     */
    private fun geocodeAddress(address: String) {
        val apiKey = getString(R.string.google_static_map_api_key)
        val findPlacesRequest = TextPlacesRequest(apiKey, address)
        findPlacesRequest.run(object : BaseFragment2.FragmentCallbacks(this) {
            override fun onStart() {
                // Do nothing
            }

            override fun onData(data: Any?, isSuccess: Boolean) {
                handleGeocodeResult(data as FindPlacesResponse, isSuccess)
            }

            override fun onFinish() {
                // Do nothing
            }
        })
    }

    /**
     * Uses only the first result, and only when the status is "OK"; any other status or an empty
     * result list leaves the stored position and the map unchanged. On success the view model
     * receives the new LatLng, and a static map centred on it is loaded into mapView.
     */
    private fun handleGeocodeResult(data: FindPlacesResponse, isSuccess: Boolean) {
        if (data.status == "OK" && data.results.isNotEmpty()) {
            val result = data.results[0]
            val location = result.geometry.location
            viewModel.updateLatLng(LatLng(location.lat, location.lng))
            val mapsbaseurl = getString(R.string.static_map_url)
            val safeLat = location.lat
            val safeLng = location.lng
            val markerString = "$safeLat,$safeLng"
            val center = "$safeLat,$safeLng"
            // e.g. lat 22.28 and lng 114.16 give
            // center=22.28,114.16&markers=color:blue|22.28,114.16, at zoom 15 and 640x640 pixels
            // with scale 2.
            val strMapUrl =
                "$mapsbaseurl?center=$center&markers=color:blue|$markerString&zoom=15&size=640x640&scale=2&key=${
                    getString(
                        R.string.google_static_map_api_key
                    )
                }"

            Glide.with(requireContext()).load(strMapUrl).into(mapView)
        }
    }

    /**
     * Opens area selection with a new list copied from the current area ids, so the picker gets
     * its own list object; the result comes back through onActivityResult with AREA_REQUEST_CODE.
     */
    fun openPlaceAreaPicker(shopUpdateInfo: ShopUpdateInfo) {
        val areaSelectionFragment =
            AreaSelectionFragment.newInstance2(ArrayList(shopUpdateInfo.placeAreaIds))
        areaSelectionFragment.setTargetFragment(this, AREA_REQUEST_CODE)
        FragmentHelper.showFragment(
            R.id.content,
            parentFragmentManager,
            this,
            areaSelectionFragment,
            true,
            true,
            FragmentHelper.AnimationType.PUSH_BOTTOM_TO_TOP_ANIMATION
        )
    }

    /**
     * Works like openPlaceAreaPicker, but passes a copy of the category ids; the result returns
     * with CATEGORY_REQUEST_CODE.
     */
    fun openCategoryPicker(shopUpdateInfo: ShopUpdateInfo) {
        val categoryFragment =
            ServiceCategoryFragment.newInstance3(ArrayList(shopUpdateInfo.placeCatIds))
        categoryFragment.setTargetFragment(this, CATEGORY_REQUEST_CODE)
        FragmentHelper.showFragment(
            R.id.content,
            parentFragmentManager,
            this,
            categoryFragment,
            true,
            true,
            FragmentHelper.AnimationType.PUSH_BOTTOM_TO_TOP_ANIMATION
        )
    }

    /**
     * Starts the location picker at the stored LatLng, with the address taken in the current app
     * language; the picked address and position come back through onActivityResult.
     */
    private fun openAddressPicker(shopUpdateInfo: ShopUpdateInfo) {
        val address = if (appConfig.isChinese()) {
            shopUpdateInfo.chineseAddress
        } else {
            shopUpdateInfo.englishAddress
        }
        val locationPickerFragment = LocationPickerFragment.newInstance(
            shopUpdateInfo.latLng,
            address
        )
        locationPickerFragment.setTargetFragment(this, LOCATION_REQUEST_CODE)
        FragmentHelper.showFragment(
            R.id.content,
            parentFragmentManager,
            this,
            locationPickerFragment,
            true,
            true,
            FragmentHelper.AnimationType.SLIDE_RIGHT_TO_LEFT_ANIMATION
        )
    }

    /**
     * Shows a badge for each field whose change awaits approval; nothing changes before the first
     * pending-approval value arrives.
     */
    private fun refreshPendingApproval() {
        viewModel.pendingApprovalEventLive.value?.let { pendingApproval ->
            shopNamePendingApproval.visibility =
                if (pendingApproval.approving_name) View.VISIBLE else View.GONE
            shopAddressPendingApproval.visibility =
                if (pendingApproval.approving_address) View.VISIBLE else View.GONE
            shopCategoryPendingApproval.visibility =
                if (pendingApproval.approving_category) View.VISIBLE else View.GONE
            shopAreaPendingApproval.visibility =
                if (pendingApproval.approving_area) View.VISIBLE else View.GONE
        }
    }

    /**
     * Next saves with BY_NEXT, which makes the shopSavedLive observer open the photo step after
     * the save.
     */
    private fun onNextClick(view: View) {
        submitShopInfo(MyShopViewModel.ActionRequest.BY_NEXT)
    }

    /**
     * Runs in two phases. With a pending URL, only the lookup runs now, and the shopUrlEventLive
     * observer calls back here once the URL is free. Without one, a copy of the shop info is
     * saved, so later edits do not change the submitted object.
     */
    private fun submitShopInfo(by: MyShopViewModel.ActionRequest) {
        actionRequest = by
        if (viewModel.pendingShopUrl().isEmpty()) {
            // The place id is sent empty while an additional shop is being created and has not
            // been saved yet; otherwise the existing placeId is sent.
            viewModel.shopInfoLive.value?.let { shopUpdateInfo ->
                viewModel.setShopData(
                    stringProvider,
                    if (mIsCreateMoreShop && !hasSavedShop) "" else placeId,
                    shopUpdateInfo.copy(),
                    by
                )
            }
        } else {
            viewModel.lookupShopUrl(stringProvider, viewModel.pendingShopUrl())
        }
    }

    /**
     * Asks before leaving when needsConfirmation says so; otherwise goes back at once.
     */
    override fun handleBack() {
        if (needsConfirmation()) {
            showLeaveDialog()
        } else {
            goBack()
        }
    }

    /**
     * Picker results are applied only on RESULT_OK, so a cancelled picker leaves the shop info
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                AREA_REQUEST_CODE -> {
                    data?.getIntegerArrayListExtra(
                        AreaSelectionFragment.AREA_IDS_KEY
                    )?.let {
                        viewModel.updateAreaIds(it)
                    }
                }

                CATEGORY_REQUEST_CODE -> {
                    data?.getStringArrayListExtra(
                        ServiceCategoryFragment.CAT_IDS_EXTRA_KEY
                    )?.let {
                        viewModel.updateCatIds(it)
                    }
                }

                // Address and position are read separately, so a result that carries only one of
                // them updates only that one.
                LOCATION_REQUEST_CODE -> {
                    data?.getStringExtra("ADDRESS_EXTRA_KEY")
                        ?.let { address ->
                            viewModel.updateAddress(address)
                        }
                    data?.getParcelableExtra<LatLng>("LAT_LNG_EXTRA_KEY")
                        ?.let { latLng ->
                            viewModel.updateLatLng(latLng)
                        }
                }
            }
        }
    }

    /**
     * The token is read from the "userDetails" store under "tokenKey" before any view work starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userToken = PreferenceStore.getInstance().getString(
            requireContext(),
            "userDetails",
            "tokenKey"
        )
    }

    /**
     * Connects view-model results to the UI, then starts loading payments, the shop or an empty
     * form, and the area and category data. The shop URL and error observers are registered after
     * these loads start.
     */
    override fun onViewsReady() {
        super.onViewsReady()

        // refreshTriggerLive carries the flag sent through notifyRefresh; only a true value
        // re-evaluates the buttons.
        viewModel.refreshTriggerLive.observe(viewLifecycleOwner) { isChanged ->
            if (isChanged) {
                updateSubmitState()
            }
        }

        viewModel.loadingStateLive.observe(viewLifecycleOwner) { isShowing ->
            if (isShowing) {
                showProgress()
            } else {
                dismissProgress()
            }
        }

        viewModel.pendingApprovalEventLive.observe(viewLifecycleOwner) {
            refreshPendingApproval()
        }

        // The previous placeId is kept under "old_user_placeid" before it is replaced, and the new
        // id is stored under "user_placeid".
        viewModel.shopSavedLive.observe(viewLifecycleOwner) { newShopPlaceInfo -> // Pair<String,ActionRequest>
            val preferences = PreferenceStore.getInstance()
            preferences.putString(
                requireContext(),
                "userDetails",
                "old_user_placeid",
                placeId
            )
            placeId = newShopPlaceInfo.first
            preferences.putString(
                requireContext(),
                "userDetails",
                "user_placeid",
                placeId
            )
            // Together with clearing mIsCreateMoreShop, this makes later submits send this shop's
            // placeId rather than an empty one.
            hasSavedShop = true
            mIsCreateMoreShop = false
            // The request type that started the save decides the next screen: BY_NEXT pushes the
            // photo step, and any other type shows the submit dialog.
            if (newShopPlaceInfo.second == MyShopViewModel.ActionRequest.BY_NEXT) {
                // Go to step 2

                openFragment(
                    PhotoSettingFragment::class.java,
                    bundleOf(
                        "IS_EDIT_SHOP_KEY" to false
                    ),
                    true,
                    true,
                    false
                )
            } else {
                showSubmitDialog()
            }
        }

        // The casts check only the outer types; if either part of the pair does not match, the
        // toggles are left as they are.
        viewModel.doubleTrigger.observe(viewLifecycleOwner) { newShopPlaceInfo -> // Pair<List<PlacePaymentMethod>, ShopUpdateInfo>
            val supportedPayment = newShopPlaceInfo.first as? List<ShopPayment.PlacePaymentMethod> ?: return@observe
            val dataDetailShop = newShopPlaceInfo.second as? ShopUpdateInfo ?: return@observe

            setPaymentMethods(supportedPayment, dataDetailShop)
        }

        viewModel.loadPayments(stringProvider)

        // An existing shop is loaded only outside a fresh "create another shop" flow, or once that
        // flow has saved; e.g. placeId "123" with mIsCreateMoreShop true and nothing saved starts
        // an empty form through initShopInfo.
        if (placeId.isNotEmpty() && (!mIsCreateMoreShop || hasSavedShop)) {
            viewModel.loadShopInfo(stringProvider, placeId, hasSavedShop)
            viewModel.loadPendingApproval(stringProvider, placeId)
        } else {
            viewModel.initShopInfo()
        }

        shopViewModel.load(
            requireContext(),
            appConfig.currentLanguageIndex,
            userToken
        )

        // A lookup result whose place_id differs from this shop's id means the URL belongs to
        // another shop. A null result, or this shop's own id, accepts the URL: it moves into
        // shop_url, the pending value is cleared, and submitShopInfo re-runs and now takes the
        // save branch.
        viewModel.shopUrlEventLive.observe(viewLifecycleOwner) {
            if (it != null && placeId != it.place_id) {
                tvShopURLValidate.text = getString(R.string.not_available_shop_url)
                tvShopURLValidate.visibility = View.VISIBLE
                viewShopURL.isEnabled = false
                viewShopURL.setBackgroundResource(
                    R.drawable.bg_state_error_r2
                )
            } else {
                viewShopURL.setBackgroundResource(
                    R.drawable.bg_state_normal_r2
                )
                viewShopURL.isEnabled = true
                tvShopURLValidate.visibility = View.GONE
                viewModel.shopInfoLive.value?.shop_url = viewModel.pendingShopUrl()
                viewModel.setPendingShopUrl("")
                submitShopInfo(actionRequest)
            }

            // Runs in both cases so that updateSubmitState sees the new enabled state of
            // viewShopURL.
            viewModel.notifyRefresh(true)
        }

        viewModel.errorEventLive.observe(viewLifecycleOwner, EventObserver { error ->
            dismissProgress()
            // Codes 999 and 998 show the full error view; every other error shows only its
            // message.
            if (error.code == 999 || error.code == 998) {
                showErrorView()
            } else {
                showMessageText(error.message)
            }
        })
    }

    /**
     * Finds all views, then observes shopInfoLive to fill them. Each emission rebinds adapters,
     * texts and listeners from the new object, so the widgets always edit the current shop data.
     */
    override fun bindViews() {
        super.bindViews()
        setTitleRes(R.string.setup_shop_main_info)

        scrollView = rootView.findViewById<NestedScrollView>(R.id.scrollView)!!
        categoryTextView = rootView.findViewById<TextView>(R.id.text_view_category)!!
        areaTextView = rootView.findViewById<TextView>(R.id.text_view_area)!!
        shopPhoneLayout = rootView.findViewById<View>(R.id.shop_phone_layout)!!
        operationTimeRecyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view_operation_list)!!
        copyTimeSlotRecyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view_copy_time_slot)!!
        operationTimeRecyclerView.layoutManager = LinearLayoutManager(context)
        copyTimeSlotRecyclerView.layoutManager = LinearLayoutManager(context)
        switchOpen24h = rootView.findViewById<SwitchCompat>(R.id.switch_open_24_hours)!!
        editTimeLayout = rootView.findViewById<View>(R.id.layout_edit_time)!!
        shopNamePendingApproval = rootView.findViewById<View>(R.id.shopNamePendingApproval)!!
        shopAddressPendingApproval = rootView.findViewById<View>(R.id.shopAddressPendingApproval)!!
        shopCategoryPendingApproval = rootView.findViewById<View>(R.id.shopCategoryPendingApproval)!!
        shopAreaPendingApproval = rootView.findViewById<View>(R.id.shopAreaPendingApproval)!!
        viewShopNameCNFocus = rootView.findViewById<View>(R.id.chinese_name_focus_view)!!
        viewShopNameENFocus = rootView.findViewById<View>(R.id.english_name_focus_view)!!
        viewShopKeyWordFocus = rootView.findViewById<View>(R.id.shop_keyword_focus_view)!!
        viewShopAddressENFocus = rootView.findViewById<View>(R.id.english_address_focus_view)!!
        viewShopAddressCNFocus = rootView.findViewById<View>(R.id.chinese_address_focus_view)!!
        shopKeywordEditText = rootView.findViewById<BaseEditText>(R.id.etShopKeyWord)!!
        cbUseSameName = rootView.findViewById<CheckBox>(R.id.cbUseSameName)!!
        tvShopNameCnValidate = rootView.findViewById<TextView>(R.id.tvShopCnNameValidate)!!
        tvShopNameEnValidate = rootView.findViewById<TextView>(R.id.tvShopEnNameValidate)!!
        tvShopAddressCnValidate = rootView.findViewById<TextView>(R.id.tvShopCnAddressValidate)!!
        tvShopAddressEnValidate = rootView.findViewById<TextView>(R.id.tvShopEnAddressValidate)!!
        tvShopKeyWordValidate = rootView.findViewById<TextView>(R.id.tvShopKeyWordValidate)!!
        layoutEnglishShopName = rootView.findViewById<View>(R.id.layoutEnglishShopName)!!
        englishShopNameEditText = rootView.findViewById<BaseEditText>(R.id.text_view_english_shop_name)!!
        chineseShopNameEditText = rootView.findViewById<BaseEditText>(R.id.text_view_chinese_shop_name)!!
        chineseAddressEditText = rootView.findViewById<BaseEditText>(R.id.text_view_chinese_shop_address)!!
        englishAddressEditText = rootView.findViewById<BaseEditText>(R.id.text_view_english_shop_address)!!
        englishAddressEditText.filters = inputFilters
        chineseAddressEditText.filters = inputFilters
        viewShopURL = rootView.findViewById<View>(R.id.layoutInputURL)!!
        tvShopURLValidate = rootView.findViewById<TextView>(R.id.tvValidateURL)!!
        shopURLEditText = rootView.findViewById<BaseEditText>(R.id.etInputURL)!!
        closeHolidayCheckBox = rootView.findViewById<CheckBox>(R.id.check_box_close_holiday)!!
        shopUpdateInfoLayout = rootView.findViewById<View>(R.id.shop_update_info_layout)!!
        contactRecyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view_phone_list)!!
        // The list sits inside the NestedScrollView and does not scroll on its own.
        contactRecyclerView.isNestedScrollingEnabled = false
        supportedPaymentMethodView = rootView.findViewById<ToggleGroupView>(R.id.view_support_payment_method)!!
        mapView = rootView.findViewById<ImageView>(R.id.imageMap)!!
        contactRecyclerView.layoutManager = LinearLayoutManager(context)

        textWatchersAdded = false
        viewModel.shopInfoLive.observe(viewLifecycleOwner) { shopUpdateInfo ->
            cbUseSameName.setOnClickListener {
                englishShopNameEditText.setText("")
                chineseShopNameEditText.setText("")

                if (cbUseSameName.isChecked) {
                    layoutEnglishShopName.visibility = View.GONE
                    viewShopNameENFocus.visibility = View.GONE
                    chineseShopNameEditText.hint = getString(R.string.original_shop_name)
                } else {
                    chineseShopNameEditText.hint = getString(R.string.chinese_shop_name)
                    layoutEnglishShopName.visibility = View.VISIBLE
                    viewShopNameENFocus.visibility = View.VISIBLE
                }
                viewModel.shopInfoLive.value?.is_combined_name = cbUseSameName.isChecked
                viewModel.notifyRefresh(true)
            }

            // Setting isChecked from code does not fire the click listener above, so loading data
            // does not clear the names.
            cbUseSameName.isChecked = shopUpdateInfo.is_combined_name

            // Runs on each emission, so a newly loaded shop recomputes the button state at once.
            updateSubmitState()

            // Adapters are rebuilt on each emission with the current lists; the hours adapter and
            // the time-slot adapter share viewModel.copyTimeSlotList.
            operationTimeRecyclerView.adapter =
                OperationTimeAdapter(
                    requireContext(),
                    viewModel.copyTimeSlotList,
                    shopUpdateInfo.openHours
                ).also {
                    it.setSettingCallback(placeSearchListener)
                }

            copyTimeSlotRecyclerView.adapter =
                TimeSlotAdapter(
                    requireContext(),
                    -1,
                    viewModel.copyTimeSlotList
                )

            // On the first emission no change listener is attached yet, so this only sets the
            // switch; the listener set at the end of this block handles later changes.
            switchOpen24h.isChecked = shopUpdateInfo.openAllDay
            setTextWithEmoji(shopKeywordEditText, shopUpdateInfo.placeSearchKeywords)
            shopKeywordEditText.setFocusableView(viewShopKeyWordFocus)
            // Counters start from the stored lengths; the names and the keyword allow 80
            // characters, and the addresses allow 120.
            updateCountText(
                tvShopKeyWordValidate,
                viewShopKeyWordFocus,
                shopUpdateInfo.placeSearchKeywords?.length ?: 0,
                80
            )

            setTextWithEmoji(englishShopNameEditText, shopUpdateInfo.englishName)
            englishShopNameEditText.setFocusableView(viewShopNameENFocus)
            updateCountText(
                tvShopNameEnValidate,
                viewShopNameENFocus,
                shopUpdateInfo.englishName?.length ?: 0,
                80
            )
            setTextWithEmoji(chineseShopNameEditText, shopUpdateInfo.chineseName)
            chineseShopNameEditText.setFocusableView(viewShopNameCNFocus)
            updateCountText(
                tvShopNameCnValidate,
                viewShopNameCNFocus,
                shopUpdateInfo.chineseName?.length ?: 0,
                80
            )
            // Addresses are set as plain text, without the emoji parsing used for the names and
            // the keyword.
            englishAddressEditText.setText(shopUpdateInfo.englishAddress)
            englishAddressEditText.setFocusableView(viewShopAddressENFocus)
            updateCountText(
                tvShopAddressEnValidate,
                viewShopAddressENFocus,
                shopUpdateInfo.englishAddress?.length ?: 0,
                120
            )

            chineseAddressEditText.setText(shopUpdateInfo.chineseAddress)
            chineseAddressEditText.setFocusableView(viewShopAddressCNFocus)
            updateCountText(
                tvShopAddressCnValidate,
                viewShopAddressCNFocus,
                shopUpdateInfo.chineseAddress?.length ?: 0,
                120
            )

            // Once the shop has a URL, the field is locked: not enabled, not focusable and with no
            // input type, so the URL cannot be changed here.
            if (!shopUpdateInfo.shop_url.isNullOrEmpty()) {
                shopURLEditText.setText(shopUpdateInfo.shop_url)
                shopURLEditText.isEnabled = false
                shopURLEditText.isFocusable = false
                shopURLEditText.inputType = InputType.TYPE_NULL
            }

            closeHolidayCheckBox.isChecked = shopUpdateInfo.closeOnHoliday

            contactRecyclerView.adapter =
                ContactAdapter(
                    requireContext(),
                    shopUpdateInfo.contactList
                ).also {
                    it.changeListener = placeSearchListener
                }

            // Each emission registers observers bound to the current shop info and this fragment.
            shopViewModel.areas.observe(viewLifecycleOwner, AreaNamesBinder(shopUpdateInfo, this))
            shopViewModel.categories(stringProvider, appConfig.isChinese()).observe(viewLifecycleOwner, CategoryNamesBinder(shopUpdateInfo, this))

            // With no stored position the map image is not reloaded; the URL is built the same way
            // as in handleGeocodeResult.
            shopUpdateInfo.latLng?.let { latLng ->
                val mapsbaseurl = getString(R.string.static_map_url)
                val safeLat = latLng.latitude
                val safeLng = latLng.longitude
                val markerString = "$safeLat,$safeLng"
                val center = "$safeLat,$safeLng"
                val strMapUrl =
                    "$mapsbaseurl?center=$center&markers=color:blue|$markerString&zoom=15&size=640x640&scale=2&key=${
                        getString(
                            R.string.google_static_map_api_key
                        )
                    }"
                Glide.with(requireContext()).load(strMapUrl).into(mapView)
            }

            // The watchers are added after the texts above are set, so the first fill does not
            // write back into the model. Later fills meet the watchers, which return early when
            // the text equals the stored value.
            if (!textWatchersAdded) {
                textWatchersAdded = true
                shopKeywordEditText.addTextChangedListener(ShopTextWatcher(shopKeywordEditText))
                englishShopNameEditText.addTextChangedListener(
                    ShopTextWatcher(
                        englishShopNameEditText
                    )
                )
                chineseShopNameEditText.addTextChangedListener(
                    ShopTextWatcher(
                        chineseShopNameEditText
                    )
                )
                englishAddressEditText.addTextChangedListener(ShopTextWatcher(englishAddressEditText))
                chineseAddressEditText.addTextChangedListener(ShopTextWatcher(chineseAddressEditText))
                shopURLEditText.addTextChangedListener(ShopTextWatcher(shopURLEditText))
            }
            // Set again on each emission, so the picker opens with the latest shop info object.
            mapView.setOnClickListener {
                openAddressPicker(shopUpdateInfo)
            }
            switchOpen24h.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setOpenAllDay(isChecked)
                editTimeLayout.visibility = if (isChecked) View.GONE else View.VISIBLE
            }
            closeHolidayCheckBox.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setCloseOnHoliday(isChecked)
            }
        }
    }

    /**
     * Retries only for an existing shop outside the create-another flow; unlike onViewsReady, it
     * passes no hasSavedShop value.
     */
    override fun retryLoad() {
        if (placeId.isNotEmpty() && !mIsCreateMoreShop) {
            viewModel.loadShopInfo(stringProvider, placeId)
        }
    }

    /**
     * The action registered with the base class submits with BY_SUBMIT and the next button submits
     * with BY_NEXT; the saved-shop observer branches on this value.
     */
    override fun bindClicks() {
        super.bindClicks()
        setPendingAction { submitShopInfo(MyShopViewModel.ActionRequest.BY_SUBMIT) }
        nextStepButton.setOnClickListener {
            onNextClick(it)  //  (Go next page)
        }
    }

    /**
     * Restores pan mode and removes the keyboard listener while paused, so the scroll check runs
     * only while the screen is visible.
     */
    override fun onPause() {
        super.onPause()
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * ADJUST_RESIZE shrinks the content when the keyboard opens, which is the height change that
     * globalLayoutListener measures.
     */
    override fun onResume() {
        super.onResume()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * Drops any pending delayed place search so it cannot run after the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * A null text leaves the field as it is; otherwise the emoji-parsed text replaces it and the
     * cursor moves to the end.
     */
    private fun setTextWithEmoji(editText: EditText, text: String?) {
        text?.let {
            val emojiManager = (requireActivity().applicationContext as MyApplication).emojiManager
            editText.setText(
                EmojiParser.parse(
                    emojiManager,
                    text
                )
            )
            editText.setSelection(editText.length())
        }
    }

    /**
     * Keeps the cursor where the user was typing; e.g. a cursor at 10 with a new text of length 8
     * is clamped to 8.
     */
    private fun setTextWithEmojiKeepingCursor(editText: EditText, text: String) {
        val cursor = editText.selectionStart
        setTextWithEmoji(editText, text)
        editText.setSelection(cursor.coerceIn(0, editText.length()))
    }

    /**
     * Sets up the step-1 footer: no back button, the next button labelled for photo upload, and
     * progress at 33. Save and next both require canSaveData and an enabled URL view, so an
     * invalid or taken URL blocks them; without shop info both stay off.
     */
    private fun updateSubmitState() {
        previousStepButton.visibility = View.INVISIBLE
        nextStepButton.visibility = View.VISIBLE
        nextStepButton.text = getString(R.string.step2_upload_photo)
        progressBarStep.setProgress(33)
        viewModel.shopInfoLive.value?.let { shopUpdateInfo ->
            rightButton.isEnabled = shopUpdateInfo.canSaveData && viewShopURL.isEnabled
            nextStepButton.isEnabled = rightButton.isEnabled
        } ?: run {
            rightButton.isEnabled = false
            nextStepButton.isEnabled = false
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_shop_info, container, false)
        return view
    }

    /**
     * Shows "current/max" and colours the field's focus line and counter; e.g. 85 of 80 turns both
     * red and returns false, while exactly 80 is accepted.
     */
    private fun updateCountText(
        textView: TextView,
        view: View,
        currentLength: Int,
        maxLength: Int
    ): Boolean {
        textView.text = "$currentLength/$maxLength"
        return if (currentLength > maxLength) {
            view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red_error))
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_error))
            false
        } else {
            view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.light_grey))
            true
        }
    }

    /**
     * An empty URL counts as valid, so the field can stay blank. A length outside 4..20, e.g.
     * "abc", disables the URL view without a message; a length in range that breaks the pattern,
     * e.g. "my shop!", shows the invalid-URL text. Either failure disables saving through
     * updateSubmitState.
     */
    private fun validateShopUrl(url: String): Boolean {
        return when {

            url.isNotEmpty() && url.length !in 4..20 -> {
                tvShopURLValidate.visibility = View.GONE
                viewShopURL.isEnabled = false
                viewShopURL.setBackgroundResource(R.drawable.bg_state_normal_r2)
                false
            }


            url.isNotEmpty() && !SHOP_URL_PATTERN.matcher(url).matches() -> {
                tvShopURLValidate.text = getString(R.string.invalid_shop_url)
                tvShopURLValidate.visibility = View.VISIBLE
                viewShopURL.isEnabled = false
                viewShopURL.setBackgroundResource(R.drawable.bg_state_error_r2)
                false
            }

            else -> {
                viewShopURL.isEnabled = true
                tvShopURLValidate.visibility = View.GONE
                viewShopURL.setBackgroundResource(R.drawable.bg_state_normal_r2)
                true
            }
        }
    }

    /**
     * One watcher per field: afterTextChanged picks its branch by the field it was built for,
     * writes the text into the current shopInfoLive value, then calls notifyRefresh. The branches
     * that store text return early when it already equals the stored value, which ends the loop
     * when a field is reset from code.
     */
    private inner class ShopTextWatcher(private val editText: EditText) : TextWatcher {

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) = Unit

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) = Unit

        override fun afterTextChanged(s: Editable?) {
            val text = s.toString()

            when (editText) {

                englishShopNameEditText -> {
                    val updateInfo =
                        viewModel.shopInfoLive.value ?: return
                    if (updateInfo.englishName == text) return

                    updateInfo.englishName = text

                    updateCountText(
                        tvShopNameEnValidate,
                        viewShopNameENFocus,
                        text.length,
                        80
                    )

                    // Sets the text again with emoji parsing while keeping the cursor; this
                    // re-enters afterTextChanged, where the equality check above returns.
                    setTextWithEmojiKeepingCursor(englishShopNameEditText, text)
                }

                chineseShopNameEditText -> {
                    val updateInfo =
                        viewModel.shopInfoLive.value ?: return
                    if (updateInfo.chineseName == text) return

                    updateInfo.chineseName = text

                    // In combined-name mode the English name mirrors the Chinese one.
                    if (cbUseSameName.isChecked) {
                        updateInfo.englishName = text
                    }

                    updateCountText(
                        tvShopNameCnValidate,
                        viewShopNameCNFocus,
                        text.length,
                        80
                    )

                    setTextWithEmojiKeepingCursor(chineseShopNameEditText, text)
                }

                englishAddressEditText -> {
                    val updateInfo =
                        viewModel.shopInfoLive.value ?: return
                    if (text == updateInfo.englishAddress) return

                    updateInfo.englishAddress = text

                    val valid = updateCountText(
                        tvShopAddressEnValidate,
                        viewShopAddressENFocus,
                        text.length,
                        120
                    )

                    // Only a non-empty address within 120 characters is searched. Each keystroke
                    // restarts the one-second delay, so a request goes out only after a pause in
                    // typing.
                    if (valid && text.isNotEmpty()) {
                        uiHandler.removeCallbacksAndMessages(null)
                        uiHandler.postDelayed({
                            geocodeAddress(text)
                        }, 1000)
                    }
                }

                chineseAddressEditText -> {
                    val updateInfo =
                        viewModel.shopInfoLive.value ?: return
                    if (text == updateInfo.chineseAddress) return

                    updateInfo.chineseAddress = text

                    val valid = updateCountText(
                        tvShopAddressCnValidate,
                        viewShopAddressCNFocus,
                        text.length,
                        120
                    )

                    // Shares uiHandler with the English field, so only the address edited last is
                    // searched.
                    if (valid && text.isNotEmpty()) {
                        uiHandler.removeCallbacksAndMessages(null)
                        uiHandler.postDelayed({
                            geocodeAddress(text)
                        }, 1000)
                    }
                }

                shopKeywordEditText -> {
                    val updateInfo =
                        viewModel.shopInfoLive.value ?: return
                    // The keyword follows the same store, count and emoji re-set steps as the
                    // names, with an 80-character limit.
                    if (text == updateInfo.placeSearchKeywords) return

                    updateInfo.placeSearchKeywords = text

                    updateCountText(
                        tvShopKeyWordValidate,
                        viewShopKeyWordFocus,
                        text.length,
                        80
                    )

                    setTextWithEmojiKeepingCursor(shopKeywordEditText, text)
                }

                // A URL different from the saved one becomes pending only when it passes
                // validateShopUrl; its availability is checked only at submit. Typing the saved
                // URL again clears the pending value and re-enables the field.
                shopURLEditText -> {
                    val updateInfo =
                        viewModel.shopInfoLive.value ?: return
                    if (text != updateInfo.shop_url) {
                        if (validateShopUrl(text)) {
                            viewModel.setPendingShopUrl(text)
                        }
                    } else {
                        viewModel.setPendingShopUrl("")
                        viewShopURL.isEnabled = true
                        tvShopURLValidate.visibility = View.GONE
                    }
                }

                else -> return
            }

            // The early returns skip this, so unchanged text does not refresh the buttons.
            viewModel.notifyRefresh(true)
        }
    }
}
