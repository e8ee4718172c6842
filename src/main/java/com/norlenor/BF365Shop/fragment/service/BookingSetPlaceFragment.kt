/*
 * Drives a screen for adding or editing a place room: a name field plus two counters, provided
 * capacity and minimum capacity, each kept between 1 and 99 once set. bindViews reads the place id
 * from preferences and, when arguments exist, the room to edit, switching the title and showing a
 * delete action. onViewsReady fills the fields from that room and subscribes to the view model's
 * error, busy, place and save streams. Counter clicks and the name watcher keep placeName,
 * providedCount, minCount and the add button's enabled state in step. The add button hands
 * everything to updateService; a saved room or a returned place closes the screen through
 * handleBack.
 */
package com.norlenor.BF365Shop.fragment.service

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import event.EventObserver
import androidx.lifecycle.ViewModelProvider

import app.base2.BaseFragment2
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds

import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.service.ServicePlaceRoom
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel

import prefs.PreferenceStore

class BookingSetPlaceFragment : BaseFragment2() {

    private lateinit var layoutParent: View
    private lateinit var etAddPlaceName: BaseEditText
    private lateinit var tvPlaceProvide: TextView
    private lateinit var tvPlaceMin: TextView
    private lateinit var ivProvidePlaceIncrease: ImageView
    private lateinit var ivProvidePlaceDecrease: ImageView
    private lateinit var ivMinPlaceDecrease: ImageView
    private lateinit var ivMinPlaceIncrease: ImageView
    private lateinit var btnAddPlace: Button

    /**
     * Zero means not yet chosen. The counter text stays empty, so the add button stays disabled
     * until each counter has been tapped at least once.
     */
    private var providedCount = 0
    private var minCount = 0

    private var room: ServicePlaceRoom? = null

    private lateinit var viewModel: BookingServicesSettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(BookingServicesSettingViewModel::class.java)
    }

    private var placeName = ""

    /**
     * Lower and upper bounds for both counters. The decrease buttons are enabled only above
     * minAllowed, so a count never drops below 1 by clicking.
     */
    private val minAllowed = 1
    private val maxAllowed = 99
    /**
     * Filled from preferences in bindViews. It is sent with every save and delete request.
     */
    private var placeId = ""

    override fun retryLoad() {

    }

    // The header action of an existing room asks to delete it
    override fun onMessageClicked() {
        super.onMessageClicked()
       // A new room has no id, so the header action does nothing for it.
       room?.id?.let { showDeleteDialog(it) }
    }
    /**
     * Capacities arrive as strings. If one does not parse, the NumberFormatException is swallowed
     * and the fields after the failing line keep their previous values.
     */
    private fun fillRoomFields(room: ServicePlaceRoom) {
        try {
            placeName = room.name
            providedCount = room.provided_capacity.toInt()
            minCount = room.min_capacity.toInt()
            // placeName is assigned before setText, so PlaceNameWatcher sees no change and does
            // not recompute the add button.
            etAddPlaceName.setText(placeName)

            ivProvidePlaceDecrease.isEnabled = providedCount > minAllowed
            ivMinPlaceDecrease.isEnabled = providedCount > minAllowed
            // A zero capacity shows as empty text, which keeps updateAddButtonEnabled from
            // enabling the button.
            tvPlaceProvide.text = if (providedCount == 0) "" else room.provided_capacity
            tvPlaceMin.text = if (minCount == 0) "" else room.min_capacity

            ivProvidePlaceDecrease.isEnabled = providedCount > minAllowed
            ivMinPlaceDecrease.isEnabled = minCount > minAllowed
        }catch (e: NumberFormatException) {
        }

    }
    private fun showDeleteDialog(id : String) {
        // Deleting sends both the stored place id and the room id. Cancel only closes the dialog.
        AlertDialog.Builder(context)
            .setTitle(getString(StringIds.deletePlaceDialogTitle))
            .setMessage(getString(StringIds.deletePlaceDialogMessage))
            .setNegativeButton(getString(StringIds.deletePlaceDialogCancel), null)
            .setPositiveButton(getString(StringIds.deletePlaceDialogConfirm)) { dialog, which ->
                viewModel.deletePlaceRoom(stringProvider,placeId,id)
            }
            .show()
    }
    private fun updateAddButtonEnabled() {
        // For example, a name of "A" with min 1 and provided 0 leaves the button disabled, because
        // provided still shows empty text.
        btnAddPlace.isEnabled = placeName.length > 0
                && tvPlaceMin.text.isNotEmpty()
                && tvPlaceProvide.text.isNotEmpty()
    }

    override fun onViewsReady() {
        super.onViewsReady()

        room?.let { safeRoom ->
            fillRoomFields(safeRoom)
        }

        viewModel.errorLive.observe(viewLifecycleOwner, EventObserver {
            // The loading indicator is cleared before the error is shown.
            hideLoading()
            // Codes 999 and 998 switch to the error view, anything else is shown as a toast
            if (it.code == 999 || it.code == 998) {
                showErrorView()
            } else {
                showToast(it.message)
            }
        })

        viewModel.busyLive.observe(viewLifecycleOwner, Observer { if (it) showLoading() else hideLoading() })

        viewModel.placeLive.observe(viewLifecycleOwner, Observer {
            // Returns the place to whoever listens on "PLACE_ROOM_ADD_DATA_KEY", wrapped as a
            // one-element list, then leaves the screen.
            setFragmentResult("PLACE_ROOM_ADD_DATA_KEY", bundleOf("PLACE_ROOM_DELETE_DATA_KEY" to arrayListOf(it)))
            handleBack()
        })


        // Only a true value closes the screen. A false value leaves the user on the form.
        viewModel.savePlaceRoomLive.observe(viewLifecycleOwner, Observer { if (it) handleBack() })

    }

    override fun bindViews() {
        super.bindViews()
        placeId = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "user_placeid")
        layoutParent = rootView.findViewById(ResourceIds.layoutParent)



        etAddPlaceName = rootView.findViewById(ResourceIds.etAddPlaceName)
        // Every edit to the name goes through the watcher, which keeps placeName current.
        etAddPlaceName.addTextChangedListener(PlaceNameWatcher(etAddPlaceName))

        tvPlaceProvide = rootView.findViewById(ResourceIds.tvPlaceProvide)
        tvPlaceMin = rootView.findViewById(ResourceIds.tvPlaceMin)

        ivProvidePlaceIncrease = rootView.findViewById(ResourceIds.ivProvidePlaceIncrease)
        ivProvidePlaceDecrease = rootView.findViewById(ResourceIds.ivProvidePlaceDecrease)
        ivMinPlaceDecrease = rootView.findViewById(ResourceIds.ivMinPlaceDecrease)
        ivMinPlaceIncrease = rootView.findViewById(ResourceIds.ivMinPlaceIncrease)

        btnAddPlace = rootView.findViewById(ResourceIds.btnAddPlace)


        // Both counts start at 0 here, so neither can be decreased yet.
        ivProvidePlaceDecrease.isEnabled = false
        ivMinPlaceDecrease.isEnabled = false
        // With arguments an existing room is edited, otherwise a new one is added
        arguments?.let { args ->
            room = args.getParcelable("PLACE_ROOM_ADD_DATA_KEY")
            setTitleText(getString(StringIds.editPlaceTitle))
            // This header action is what onMessageClicked responds to by offering deletion.
            showMessageText(getString(StringIds.deletePlaceAction), true)
        } ?: setTitleText(getString(StringIds.addPlaceTitle))

    }

    override fun bindClicks() {
        super.bindClicks()

        layoutParent.setOnClickListener {
            AppUiUtils.hideKeyboardForActivity(requireActivity())
        }

        ivProvidePlaceDecrease.setOnClickListener {
            // For example, at 2 a click gives 1 and disables the button. At 1 the guard blocks any
            // change.
            if (providedCount > minAllowed) {
                providedCount--
                ivProvidePlaceDecrease.isEnabled = providedCount > minAllowed
                tvPlaceProvide.text = providedCount.toString()
                updateAddButtonEnabled()
            }
        }

        ivProvidePlaceIncrease.setOnClickListener {
            // At 99 the click is ignored. From 0, the first click gives 1, and decrease stays
            // disabled until the count reaches 2.
            if (providedCount < maxAllowed) {
                providedCount++
                ivProvidePlaceDecrease.isEnabled = providedCount > minAllowed
                tvPlaceProvide.text = providedCount.toString()
                updateAddButtonEnabled()
            }
        }

        ivMinPlaceIncrease.setOnClickListener {
            if (minCount < maxAllowed) {
                minCount++
                ivMinPlaceDecrease.isEnabled = minCount > minAllowed
                tvPlaceMin.text = minCount.toString()
                updateAddButtonEnabled()
            }
        }

        ivMinPlaceDecrease.setOnClickListener {
            if (minCount > minAllowed) {
                minCount--
                ivMinPlaceDecrease.isEnabled = minCount > minAllowed
                tvPlaceMin.text = minCount.toString()
                updateAddButtonEnabled()
            }
        }

        btnAddPlace.setOnClickListener {
            // room?.id is null when adding, which lets the view model tell a new room from an
            // edit.
            viewModel.updateService(stringProvider, placeId, room?.id, placeName, minCount, providedCount)
        }
    }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without attaching it to parent.
        return inflater.inflate(LayoutIds.placeAddEdit, parent, false)
    }

    /**
     * Reacts only after the text has changed. The when block matches the watched field, so only
     * etAddPlaceName updates placeName.
     */
    private inner class PlaceNameWatcher(private val editText: EditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val editStr = s.toString()
            when (editText) {
                // Ignores text equal to the stored name, such as the setText made in
                // fillRoomFields.
                etAddPlaceName -> if (editStr != placeName) {
                    placeName = editStr
                    updateAddButtonEnabled()
                }
            }
        }
    }
}
