/*
 * Shows one shop's setup progress and approval banner, and sends the user on to the screens that
 * edit each part of the shop. onViewsReady reads the launch arguments and the stored place id,
 * observes the view model's loading flag and overview state, and then makes one choice: open shop
 * creation, open one requested setting screen, or ask the view model for the overview. Each
 * overview that arrives is kept in shopState and drawn by refreshShopStatus. bindViews must fill
 * the lateinit view fields before bindClicks or refreshShopStatus touch them.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseFragment2
import app.res.ColorIds
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import com.norlenor.BF365Shop.fragment.AppStartup
import com.norlenor.BF365Shop.fragment.service.BookingServicesSettingFragment
import com.norlenor.BF365Shop.fragment.service.BookingSettingFragment
import com.norlenor.BF365Shop.fragment.service.OtherSettingFragment
import com.norlenor.BF365Shop.model.shopsetting.ShopOverviewState
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel
import prefs.PreferenceStore

class MyShopNewFragment : BaseFragment2() {
    /**
     * Created on first access and scoped to this fragment, so the same view model and its live
     * data outlast a rebuilt view.
     */
    private val _viewModel by lazy { ViewModelProvider(this).get(MyShopViewModel::class.java) }

    /**
     * Filled only in bindViews; reading any of these view fields earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layoutBasic: View
    private lateinit var layoutPhoto: View
    private lateinit var layoutIntro: View
    private lateinit var layoutBookingSetting: View
    private lateinit var layoutShopStatus: View
    private lateinit var buttonCloseStatus: View
    private lateinit var layoutStatusContent: View
    private lateinit var ivBasicStatus: AppCompatImageView
    private lateinit var ivPhotoStatus: AppCompatImageView
    private lateinit var ivIntroStatus: AppCompatImageView
    private lateinit var ivBookingSettingStatus: AppCompatImageView
    private lateinit var textViewShopStatus: TextView
    private lateinit var textViewShopStatusDescription: TextView

    /**
     * Read again from preferences on every onViewsReady, so a shop created on another screen is
     * picked up when this view is rebuilt.
     */
    private var placeId: String = ""
    /**
     * Last overview received; while it is null, refreshShopStatus changes nothing.
     */
    private var shopState: ShopOverviewState? = null
    /**
     * Read again from the arguments on every onViewsReady, which is why createMoreShopHandled is
     * needed to keep creation from opening a second time.
     */
    private var createMoreShop: Boolean = false
    private var createMoreShopHandled: Boolean = false
    /**
     * Expected to be one of the keys matched in onViewsReady; any other non-empty value opens
     * nothing but is still cleared.
     */
    private var pendingSettingTarget: String = ""
    /**
     * Guards the redirect branch because pendingSettingTarget is read again from the same
     * arguments on each onViewsReady.
     */
    private var settingRedirected: Boolean = false

    companion object {
        /**
         * A null bundle leaves arguments null, so onViewsReady keeps the defaults: no creation
         * request and no redirect target.
         */
        fun newInstance(bundle: Bundle?): Fragment = MyShopNewFragment().apply { arguments = bundle }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(LayoutIds.fragment_my_shop_new, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppStartup.onFragmentCreated()
    }

    override fun bindViews() {
        super.bindViews()
        setTitleRes(StringIds.my_shop_title)
        // The !! turns a view id that is missing from the inflated layout into an immediate crash
        // here instead of a later one.
        ivBasicStatus = rootView.findViewById<AppCompatImageView>(ResourceIds.ivBasicStatus)!!
        ivBookingSettingStatus = rootView.findViewById<AppCompatImageView>(ResourceIds.ivBookingSettingStatus)!!
        ivIntroStatus = rootView.findViewById<AppCompatImageView>(ResourceIds.ivIntroStatus)!!
        ivPhotoStatus = rootView.findViewById<AppCompatImageView>(ResourceIds.ivPhotoStatus)!!
        layoutBasic = rootView.findViewById<View>(ResourceIds.layoutBasic)!!
        layoutBookingSetting = rootView.findViewById<View>(ResourceIds.layoutBookingSetting)!!
        layoutIntro = rootView.findViewById<View>(ResourceIds.layoutIntro)!!
        layoutPhoto = rootView.findViewById<View>(ResourceIds.layoutPhoto)!!
        layoutShopStatus = rootView.findViewById<View>(ResourceIds.layoutShopStatus)!!
        buttonCloseStatus = rootView.findViewById<View>(ResourceIds.buttonCloseStatus)!!
        layoutStatusContent = rootView.findViewById<View>(ResourceIds.layoutStatusContent)!!
        textViewShopStatus = rootView.findViewById<TextView>(ResourceIds.textViewShopStatus)!!
        textViewShopStatusDescription = rootView.findViewById<TextView>(ResourceIds.textViewShopStatusDescription)!!
    }

    override fun bindClicks() {
        super.bindClicks()
        // The dismiss request goes to the view model only when a shop exists, but the banner is
        // hidden locally in both cases.
        buttonCloseStatus.setOnClickListener {
            if (placeId.isNotEmpty()) {
                _viewModel.dismissOverview(stringProvider, placeId)
            }
            layoutShopStatus.setVisibility(View.GONE)
        }
        // Each section row opens its editor in edit mode, with IS_EDIT_SHOP_KEY set to true, and
        // does nothing while no shop id is stored.
        layoutBasic.setOnClickListener {
            if (placeId.isNotEmpty()) {
                openFragment(
                    BasicSettingFragment::class.java,
                    bundleOf("IS_EDIT_SHOP_KEY" to true),
                    true, true, false
                )
            }
        }
        layoutPhoto.setOnClickListener {
            if (placeId.isNotEmpty()) {
                openFragment(
                    PhotoSettingFragment::class.java,
                    bundleOf("IS_EDIT_SHOP_KEY" to true),
                    true, true, false
                )
            }
        }
        layoutIntro.setOnClickListener {
            if (placeId.isNotEmpty()) {
                openFragment(
                    IntroSettingFragment::class.java,
                    bundleOf("IS_EDIT_SHOP_KEY" to true),
                    true, true, false
                )
            }
        }
        // The booking setting screen takes no arguments, unlike the three editors above.
        layoutBookingSetting.setOnClickListener {
            if (placeId.isNotEmpty()) {
                openFragment(
                    BookingSettingFragment::class.java,
                    null,
                    true, true, false
                )
            }
        }
    }

    /**
     * Without a stored shop there is nothing to load, so a retry does nothing.
     */
    override fun retryLoad() {
        if (placeId.isNotEmpty()) {
            loadShopOverview()
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        // Missing keys fall back to false and an empty target, which lets the when below go
        // straight to loading the overview.
        arguments?.let { b ->
            createMoreShop = b.getBoolean("IS_CREATE_MORE_SHOP_KEY", false)
            pendingSettingTarget = b.getString("SETTING_BOOKING_KEY", "")
        }
        // An empty placeId means no shop is stored. It blocks every click, retryLoad and the
        // overview request, and it sends onViewsReady straight to shop creation.
        placeId = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "user_placeid") ?: ""
        // Observers are tied to the view lifecycle, so they are dropped with the view and
        // registered again the next time onViewsReady runs.
        _viewModel.overviewLoadingLive.observe(viewLifecycleOwner) { setLoadingVisible(it) }
        // Each emission replaces the kept state and redraws the icons and the banner.
        _viewModel.overviewStateEventLive.observe(viewLifecycleOwner) {
            shopState = it
            refreshShopStatus()
        }
        // Start shop creation, open the requested setting screen once, or load the overview
        when {
            (createMoreShop && !createMoreShopHandled) || placeId.isEmpty() -> {
                // Both flags are plain fields of this instance and are not saved to a Bundle.
                // Clearing them before opening the creation screen keeps a later call of onViewsReady
                // on the same instance from opening it again.
                createMoreShopHandled = true
                createMoreShop = false
                // Opens the editor as a new shop (edit false, create-more true). This happens both
                // for an explicit create-more request and whenever no place id is stored.
                openFragment(
                    BasicSettingFragment::class.java,
                    bundleOf(
                        "IS_EDIT_SHOP_KEY" to false,
                        "IS_CREATE_MORE_SHOP_KEY" to true
                    ),
                    true, true, false
                )
            }
            // Reached only when no creation was started. A redirect replaces the overview load for
            // this pass.
            pendingSettingTarget.isNotEmpty() && !settingRedirected -> {
                if (placeId.isEmpty()) {
                    openFragment(
                        BasicSettingFragment::class.java,
                        bundleOf("IS_EDIT_SHOP_KEY" to false),
                        true, true, false
                    )
                } else if (pendingSettingTarget == "basic") {
                    // Example: SETTING_BOOKING_KEY "photo" opens PhotoSettingFragment in edit
                    // mode. When onViewsReady runs again, "photo" is read once more, but
                    // settingRedirected is true, so the else branch loads the overview.
                    openFragment(
                        BasicSettingFragment::class.java,
                        bundleOf("IS_EDIT_SHOP_KEY" to true),
                        true, true, false
                    )
                } else if (pendingSettingTarget == "photo") {
                    openFragment(
                        PhotoSettingFragment::class.java,
                        bundleOf("IS_EDIT_SHOP_KEY" to true),
                        true, true, false
                    )
                } else if (pendingSettingTarget == "intro") {
                    openFragment(
                        IntroSettingFragment::class.java,
                        bundleOf("IS_EDIT_SHOP_KEY" to true),
                        true, true, false
                    )
                } else if (pendingSettingTarget == "others_setting") {
                    openFragment(
                        OtherSettingFragment::class.java,
                        null,
                        true, true, false
                    )
                } else if (pendingSettingTarget == "service_setting") {
                    openFragment(
                        BookingServicesSettingFragment::class.java,
                        null,
                        true, true, false
                    )
                } else if (pendingSettingTarget == "booking_setting") {
                    openFragment(
                        BookingSettingFragment::class.java,
                        null,
                        true, true, false
                    )
                }
                // Cleared and flagged even when the target matched no branch, so an unknown key
                // neither opens a screen nor loads the overview on this pass.
                pendingSettingTarget = ""
                settingRedirected = true
            }
            else -> loadShopOverview()
        }
    }

    /**
     * Draws the kept overview: one completion icon per section, then the approval banner if the
     * state asks for it.
     */
    private fun refreshShopStatus() {
        shopState?.let { state ->
            ivBasicStatus.setImageResource(getStatusIconRes(state.completed_basic_info))
            ivPhotoStatus.setImageResource(getStatusIconRes(state.completed_place_image))
            ivIntroStatus.setImageResource(getStatusIconRes(state.completed_intro))
            ivBookingSettingStatus.setImageResource(getStatusIconRes(state.complete_booking_setting))

            val verificationState = state.verification_state
            // The banner needs both a non-empty verification_state and show_approval_status. For
            // example, "APPROVED" with show_approval_status false hides it.
            val isVisible = !verificationState.isNullOrEmpty() && state.show_approval_status
            layoutShopStatus.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
            // When the banner is hidden, its colors and texts are left as they were and are
            // rewritten the next time it is shown.
            if (!isVisible) return

            // Only these three states restyle the banner. Any other non-empty state shows it with
            // whatever colors and texts it last had.
            when (verificationState) {
                "APPROVED" -> {
                    layoutStatusContent.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), ColorIds.shop_status_approved_background)
                    )
                    textViewShopStatusDescription.setTextColor(
                        ContextCompat.getColor(requireContext(), ColorIds.shop_status_approved_text)
                    )
                    textViewShopStatus.setTextColor(
                        ContextCompat.getColor(requireContext(), ColorIds.shop_status_approved_text)
                    )
                    textViewShopStatus.setText(StringIds.shop_status_approved)
                    textViewShopStatusDescription.setText(StringIds.shop_status_approved_description)
                }

                "REJECTED" -> {
                    layoutStatusContent.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), ColorIds.shop_status_rejected_background)
                    )
                    textViewShopStatusDescription.setTextColor(
                        ContextCompat.getColor(requireContext(), ColorIds.shop_status_rejected_text)
                    )
                    textViewShopStatus.setTextColor(
                        ContextCompat.getColor(requireContext(), ColorIds.shop_status_rejected_text)
                    )
                    textViewShopStatus.setText(StringIds.shop_status_rejected)
                    textViewShopStatusDescription.setText(StringIds.shop_status_rejected_description)
                }

                "WAITING_FOR_REVIEW" -> {
                    layoutStatusContent.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), ColorIds.shop_status_waiting_background)
                    )
                    textViewShopStatusDescription.setTextColor(
                        ContextCompat.getColor(requireContext(), ColorIds.shop_status_waiting_text)
                    )
                    textViewShopStatus.setTextColor(
                        ContextCompat.getColor(requireContext(), ColorIds.shop_status_waiting_text)
                    )
                    textViewShopStatus.setText(StringIds.shop_status_waiting_for_review)
                    textViewShopStatusDescription.setText(StringIds.shop_status_waiting_for_review_description)
                }
            }
        }
    }

    private fun loadShopOverview() {
        // Results come back through overviewLoadingLive and overviewStateEventLive, which are
        // observed in onViewsReady, not through a return value.
        _viewModel.loadOverviewState(stringProvider, placeId)
    }

    /**
     * Maps a section's completion flag to the completed or incomplete status icon.
     */
    private fun getStatusIconRes(isCompleted: Boolean): Int {
        return if (isCompleted) DrawableIds.ic_status_completed else DrawableIds.ic_status_incomplete
    }
}
