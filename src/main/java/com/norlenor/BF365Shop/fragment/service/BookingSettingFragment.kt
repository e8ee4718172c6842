/*
 * Shows the shop's booking settings for the place id kept in preferences: two rows open the
 * service and other settings screens, icons show whether each is on, and a button opens a chat
 * preset for booking. All setting views start hidden. The view model's two loads feed
 * bookingStatusTrigger, whose pair drives updateStatusViews, while errorLive shows either the
 * error view or a toast. Without a stored place id nothing loads and the empty state is shown. The
 * lateinit views are assigned in bindViews, so every other callback that touches them relies on it
 * having run first.
 */
package com.norlenor.BF365Shop.fragment.service

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseFragment2
import app.res.DrawableIds
import res.IntegerIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import com.norlenor.BF365Shop.activity.InboxChatActivity
import com.norlenor.BF365Shop.model.review.BookingStatusInfo
import com.norlenor.BF365Shop.net.response.service.BookingServiceAndOtherStatusInfo
import com.norlenor.BF365Shop.utils.FlagLogic
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import event.EventObserver
import prefs.PreferenceStore

class BookingSettingFragment : BaseFragment2() {

    /**
     * Scoped to this fragment, so the view model and its last trigger value outlive a
     * configuration change and can be reused by retryLoad.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(BookingServicesSettingViewModel::class.java) }
    /**
     * Stays empty until onViewsReady reads it; an empty id blocks both the first load and retry.
     */
    private var placeId = ""
    private lateinit var serviceLayout: ConstraintLayout
    private lateinit var otherLayout: ConstraintLayout
    private lateinit var serviceDivider: View
    private lateinit var otherDivider: View
    private lateinit var divider: View
    private lateinit var bookingButton: Button
    private lateinit var ivServiceStatus: AppCompatImageView
    private lateinit var ivOtherStatus: AppCompatImageView
    private lateinit var bookingDescriptionText: TextView

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutIds.bookingSetting, parent, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.hideBottomNav()
    }

    override fun bindViews() {
        super.bindViews()
        setTitleRes(StringIds.booking_setting_title)
        bookingButton = rootView.findViewById(ResourceIds.btnBooking)
        serviceLayout = rootView.findViewById(ResourceIds.clBookingSettingService)
        serviceDivider = rootView.findViewById(ResourceIds.dividerBasicSettingService)
        otherLayout = rootView.findViewById(ResourceIds.clBookingSettingOther)
        otherDivider = rootView.findViewById(ResourceIds.dividerBasicSettingOther)
        divider = rootView.findViewById(ResourceIds.divider)
        bookingDescriptionText = rootView.findViewById(ResourceIds.tvBooking)
        ivServiceStatus = rootView.findViewById(ResourceIds.ivBookingServiceStatus)
        ivOtherStatus = rootView.findViewById(ResourceIds.ivBookingOtherStatus)
        // Everything starts hidden so that nothing shows before a status arrives;
        // applyBookingStatus reveals the rows again.
        hideViews()
    }
    override fun onViewsReady() {
        super.onViewsReady()
        placeId = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "user_placeid")
        // Codes 999 and 998 swap the content for the error view; any other code keeps the screen
        // and only shows the message.
        viewModel.errorLive.observe(viewLifecycleOwner, EventObserver { common ->
            setLoadingVisible(false)
            if (common.code == 999 || common.code == 998) {
                showErrorView()
            } else {
                showToast(common.message)
            }
        })
        // Both halves must be non-null and of the cast types. If either is missing, the update
        // waits for a later emission and the loading indicator stays on.
        viewModel.bookingStatusTrigger.observe(viewLifecycleOwner) { pair ->
            val bookingStatus = pair.first as BookingStatusInfo? ?: return@observe
            val serviceStatus = pair.second as BookingServiceAndOtherStatusInfo.BookingServiceAndOtherStatus? ?: return@observe
            updateStatusViews(bookingStatus, serviceStatus)
            setLoadingVisible(false)
        }

        // Both loads start together; the screen updates only from bookingStatusTrigger, not from
        // either load directly.
        if (placeId.isNotEmpty()) {
            setLoadingVisible(true)
            setStateView(0)
            viewModel.loadServiceStatusInfo(stringProvider, placeId)
            viewModel.loadBookingStatus(stringProvider, placeId)
        } else {
            showEmptyState()
        }
    }

    override fun onFirstButton() {
        super.onFirstButton()
        navigateBack()
    }

    /**
     * When both cached statuses exist, they are shown at once instead of a spinner, then both are
     * reloaded. With no place id, retry does nothing.
     */
    override fun retryLoad() {
        if (placeId.isNotEmpty()) {
            val pair = viewModel.bookingStatusTrigger.value
            val bookingStatus = pair?.first as BookingStatusInfo?
            val serviceStatus = pair?.second as BookingServiceAndOtherStatusInfo.BookingServiceAndOtherStatus?
            if (FlagLogic.bothTrue(bookingStatus != null, serviceStatus != null)) {
                updateStatusViews(bookingStatus!!, serviceStatus!!)
                setLoadingVisible(false)
            } else {
                setLoadingVisible(true)
            }
            setStateView(0)
            viewModel.loadServiceStatusInfo(stringProvider, placeId)
            viewModel.loadBookingStatus(stringProvider, placeId, true)
        }
    }

    // No place is stored for the user: nothing to load, so the setting views stay hidden.
    private fun showEmptyState() {
        setLoadingVisible(false)
        setStateView(1)
        hideViews()
    }

    /**
     * Shared by first setup and the empty state; the status icons are left as they are.
     */
    private fun hideViews() {
        serviceDivider.visibility = View.GONE
        otherDivider.visibility = View.GONE
        serviceLayout.visibility = View.GONE
        otherLayout.visibility = View.GONE
        bookingButton.visibility = View.GONE
        divider.visibility = View.GONE
        bookingDescriptionText.visibility = View.GONE
    }

    /**
     * The button's enabled state needs both flags on, while each icon follows its own flag.
     * Example: service true and others false gives an on service icon, an off other icon, and a
     * disabled button for status 0 or 2.
     */
    private fun updateStatusViews(
        bookingStatusInfo: BookingStatusInfo,
        serviceStatus: BookingServiceAndOtherStatusInfo.BookingServiceAndOtherStatus
    ) {
        applyBookingStatus(
            bookingStatusInfo.result.booking_status,
            serviceStatus.service && serviceStatus.others
        )
        ivServiceStatus.setImageResource(statusIconRes(serviceStatus.service))
        ivOtherStatus.setImageResource(statusIconRes(serviceStatus.others))
    }

    private fun statusIconRes(enabled: Boolean): Int {
        return if (enabled) {
            DrawableIds.statusOn
        } else {
            DrawableIds.statusOff
        }
    }

    override fun bindClicks() {
        super.bindClicks()
        serviceLayout.setOnClickListener { openServicesSetting(it) }
        otherLayout.setOnClickListener { openOtherSetting(it) }
        bookingButton.setOnClickListener { openBookingChat(it) }
    }

    private fun openServicesSetting(view: View) =
        openFragment(BookingServicesSettingFragment::class.java, null, true, true, false)

    private fun openOtherSetting(view: View) =
        openFragment(OtherSettingFragment::class.java, null, true, true, false)

    /**
     * Builds the InboxChatActivity extras: the avatar joins two string resources, the friend id
     * comes from an integer resource, and the booking-default flag is always true. The place id is
     * added only when one is stored.
     */
    private fun openBookingChat(view: View) {
        val intent = Intent(context, InboxChatActivity::class.java)
        val bundle = Bundle().apply {
            putString(
                "com.bookfun.member.FRIEND_AVATAR_EXTRA",
                getString(StringIds.avatarPrefix) + getString(StringIds.avatarSuffix)
            )
            putInt("com.bookfun.member.FRIEND_ID_EXTRA", resources.getInteger(IntegerIds.friendId))
            putString("com.bookfun.member.FRIEND_NAME_EXTRA", getString(StringIds.friendName))
            putBoolean("com.bookfun.member.FRIEND_BOOKING_DEFAULT", true)
            if (placeId.isNotEmpty()) {
                putString("ref_pid", placeId)
            }
        }
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Statuses "0" and "2" show every row, the description and an open-label button gated on
     * depositReady. Status "1" hides the description and shows a disabled closed-label button. Any
     * other value changes nothing, so the views keep their earlier state, which is all hidden on
     * the first load.
     */
    private fun applyBookingStatus(status: String, depositReady: Boolean) {
        when (status) {
            "0", "2" -> {
                setStateView(0)
                serviceDivider.visibility = View.VISIBLE
                otherDivider.visibility = View.VISIBLE
                serviceLayout.visibility = View.VISIBLE
                otherLayout.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                bookingDescriptionText.visibility = View.VISIBLE
                bookingButton.visibility = View.VISIBLE
                bookingButton.text = getString(StringIds.bookingOpenLabel)
                bookingButton.isEnabled = depositReady
            }
            "1" -> {
                setStateView(0)
                serviceDivider.visibility = View.VISIBLE
                otherDivider.visibility = View.VISIBLE
                serviceLayout.visibility = View.VISIBLE
                otherLayout.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                bookingDescriptionText.visibility = View.GONE
                bookingButton.visibility = View.VISIBLE
                bookingButton.text = getString(StringIds.bookingClosedLabel)
                bookingButton.isEnabled = false
            }
        }
    }

    companion object
}
