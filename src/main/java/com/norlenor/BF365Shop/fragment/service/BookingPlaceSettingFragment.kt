/*
 * Lists the shop's place rooms so the user can pick, edit or delete one, and reports the outcome
 * to the screen that opened it. The preselected id comes from the arguments and the user's place
 * id from stored preferences. Rooms load page by page through the view model, whose live data
 * drives the loading indicator, the list and the empty placeholder. Deletions confirmed here, and
 * deleted ids reported back by the edit screen, collect in one list. On going back, the selected
 * room and that list are sent as a fragment result.
 */
package com.norlenor.BF365Shop.fragment.service

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.adapter.booking.PlaceAdapter
import com.norlenor.BF365Shop.net.response.service.ServicePlaceRoom
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import prefs.PreferenceStore

class BookingPlaceSettingFragment : BaseFragment2() {

    private lateinit var viewModel: BookingServicesSettingViewModel
    private lateinit var adapter: PlaceAdapter
    private lateinit var rvPlaceRoom: RecyclerView
    private lateinit var btnAddPlace: Button
    private lateinit var ivWithoutPlace: ImageView
    private lateinit var tvWithoutPlace: TextView
    /**
     * Set to the room matching selectedPlaceId whenever a loaded page contains it, so a
     * preselected room is returned even if the user picks nothing. An empty page, or a page
     * without a match, leaves it unchanged.
     */
    private var selectedPlaceRoom: ServicePlaceRoom? = null
    /**
     * An empty value means no stored place id, so no rooms are requested at all.
     */
    private var userPlaceId: String = ""
    private var selectedPlaceId: String = ""
    /**
     * Holds the ids removed on this screen or reported by a child result, and is sent back in
     * handleBack.
     */
    private val deletedPlaceIds = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(BookingServicesSettingViewModel::class.java)
        arguments?.let {
            selectedPlaceId = it.getString("PLACE_ROOM_SELECT_ID_KEY") ?: ""
        }
    }

    override fun retryLoad() {
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_booking_place_setting, container, false)
    }

    override fun bindViews() {
        super.bindViews()
        setTitleRes(R.string.place_setting_title)
        userPlaceId = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "user_placeid")
        // The adapter receives selectedPlaceId as it stands at this point, which is the value read
        // from the arguments in onCreate.
        adapter = PlaceAdapter(selectedPlaceId)
        rvPlaceRoom = rootView.findViewById(R.id.rvCategory)
        rvPlaceRoom.adapter = adapter
        btnAddPlace = rootView.findViewById(R.id.btnAddPlace)
        ivWithoutPlace = rootView.findViewById(R.id.ivWithoutPlace)
        tvWithoutPlace = rootView.findViewById(R.id.tvWithoutPlace)
    }

    override fun onViewsReady() {
        super.onViewsReady()
        viewModel.busyLive.observe(viewLifecycleOwner){
            if(it){
                showLoading()
            }else{
                hideLoading()
            }
        }
        viewModel.roomsLive.observe(viewLifecycleOwner){ placeRoomList ->
            if(placeRoomList.isEmpty()){
                ivWithoutPlace.visibility = View.VISIBLE
                tvWithoutPlace.visibility = View.VISIBLE
                rvPlaceRoom.visibility = View.GONE
            }else{
                ivWithoutPlace.visibility = View.GONE
                tvWithoutPlace.visibility = View.GONE
                rvPlaceRoom.visibility = View.VISIBLE
                adapter.submitList(placeRoomList)
                // Example: opened with id "7", a page that contains room "7" makes that room
                // selectedPlaceRoom.
                placeRoomList.find{ placeRoom -> placeRoom.id == selectedPlaceId }.let {
                    if(it!=null){
                        selectedPlaceRoom = it
                    }
                }
            }
        }
        // Resetting the page index makes this first load start from the beginning. Later pages
        // come from onBottomReached, which does not reset.
        if(userPlaceId.isNotEmpty()){
            viewModel.resetPageIndex()
            viewModel.loadPlaceRooms(stringProvider, userPlaceId)
        }

        viewModel.placeLive.observe(viewLifecycleOwner) {
            // placeLive carries the id of a deleted room. The id is recorded before the room is
            // removed from the list, and the callback passed to removeRoomById switches to the
            // empty placeholder.
            deletedPlaceIds.add(it)
            adapter.removeRoomById(it){
                ivWithoutPlace.visibility = View.VISIBLE
                tvWithoutPlace.visibility = View.VISIBLE
                rvPlaceRoom.visibility = View.GONE
            }
        }
    }

    override fun bindClicks() {
        super.bindClicks()
        // A result posted under this key may carry deleted ids. They are merged here so they also
        // reach this screen's own caller.
        setFragmentResultListener("PLACE_ROOM_ADD_DATA_KEY") { _, bundle ->
            bundle.getStringArrayList("PLACE_ROOM_DELETE_DATA_KEY")?.let{
                deletedPlaceIds.addAll(it)
            }
        }
        btnAddPlace.setOnClickListener {
            // Opening with no arguments adds a new place. The edit click below passes the room
            // under PLACE_ROOM_ADD_DATA_KEY instead.
            openFragment(BookingSetPlaceFragment::class.java, null, true, true, false)
        }
        adapter.onEditClick = {
            openFragment(BookingSetPlaceFragment::class.java, bundleOf("PLACE_ROOM_ADD_DATA_KEY" to it), true, true, false)
        }
        // Picking a room stores it and leaves at once, so handleBack delivers it as the result.
        adapter.onSelectClick = {
            selectedPlaceId = it.id!!
            selectedPlaceRoom = it
            handleBack()
        }
        adapter.onBottomReached = {
            if(userPlaceId.isNotEmpty()){
                viewModel.loadPlaceRooms(stringProvider, userPlaceId)
            }
        }
        // Deletion starts only after the user confirms in the dialog. The removal then arrives
        // through placeLive.
        adapter.onDeleteClick = { id ->
            AlertDialog.Builder(context)
                .setTitle(getString(R.string.delete_place_title))
                .setMessage(getString(R.string.delete_place_message))
                .setNegativeButton(getString(R.string.delete_place_cancel), null)
                .setPositiveButton(getString(R.string.delete_place_confirm)) { _, _ ->
                viewModel.deletePlaceRoom(stringProvider, userPlaceId, id)
                }.show()

        }
    }
    /**
     * The result is set after super.handleBack, under a different key from the one this screen
     * listens on.
     */
    override fun handleBack() {
        super.handleBack()
        setFragmentResult("PLACE_ROOM_DATA_KEY", bundleOf(
            "PLACE_ROOM_SELECT_DATA_KEY" to selectedPlaceRoom,
            "PLACE_ROOM_DELETE_DATA_KEY" to deletedPlaceIds))
    }
}
