/*
 * Lets the user pick a point on a map and hands its coordinates and address back to the target
 * fragment. Lifecycle, permission and activity-result callbacks are forwarded to MapController,
 * which shares its location provider with this fragment. Once the map loads, the camera is placed
 * on the passed-in coordinates or on the current location. Camera stops caused by a user gesture,
 * and events from the controller's listener, show placeholder text and schedule a delayed reverse
 * lookup of the map centre. A search from the keyboard geocodes the typed text instead, and the
 * confirm message returns the chosen point with request code 3.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.base2.BaseFragment2
import app.base2.MapController
import app.ui.adapter.EmojiInputFilter
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.shopsetting.FindPlacesResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import location.DefaultLocationProvider
import location.LocationProvider
import places.NearbyPlacesRequest
import places.TextPlacesRequest

class LocationPickerFragment : BaseFragment2() {
    private lateinit var mapViewWrapper: MapController
    private lateinit var locationProvider: LocationProvider

    // View
    private lateinit var mapView: MapView
    private lateinit var searchEditText: EditText
    private lateinit var pointImageView: ImageView

    private var googleMap: GoogleMap? = null
    /**
     * Set from the arguments in onCreate, by moveCamera and by a successful reverse lookup. It is
     * what onMessageClicked returns, so it stays null if none of these ran.
     */
    private var selectedLatLng: LatLng? = null

    private val inputFilters = arrayOf(EmojiInputFilter())

    /**
     * Holds the reason from the most recent move-started event so the idle listener can react only
     * to gestures. It starts as a developer animation, so idle events before any reported move do
     * not trigger a lookup.
     */
    private var cameraMoveReason = OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION

    companion object Factory {
        const val LAT_LNG_EXTRA_KEY = "LAT_LNG_EXTRA_KEY"
        const val ADDRESS_EXTRA_KEY = "ADDRESS_EXTRA_KEY"

        /**
         * Either value may be null. onCreate reads the coordinates back, and createContentView
         * puts the address into the search box.
         */
        fun newInstance(latLng: LatLng?, address: String?): Fragment {
            val args = Bundle()
            args.putParcelable(LAT_LNG_EXTRA_KEY, latLng)
            args.putString(ADDRESS_EXTRA_KEY, address)
            val fragment = LocationPickerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("HandlerLeak")
    private val cameraIdleHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            googleMap?.let {
                reverseGeocode(it.cameraPosition.target)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mapViewWrapper.onPause()
    }

    override fun onStart() {
        super.onStart()
        mapViewWrapper.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapViewWrapper.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapViewWrapper.onLowMemory()
    }

    override fun onResume() {
        super.onResume()
        mapViewWrapper.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending delayed lookup so none runs once the fragment is destroyed.
        cameraIdleHandler.removeCallbacksAndMessages(null)
        mapViewWrapper.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same provider instance backs both locationProvider, which is read for
        // currentLocation, and the map controller.
        val provider = DefaultLocationProvider(this, context)
        locationProvider = provider
        mapViewWrapper = MapController(provider)
        selectedLatLng = arguments?.getParcelable(LAT_LNG_EXTRA_KEY)
    }

    override fun retryLoad() {
    }

    override fun bindViews() {
        super.bindViews()

        showMessage(R.string.confirm, true)
        setTitleRes(R.string.choose_location)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        mapViewWrapper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onMessageClicked() {
        super.onMessageClicked()

        val intent = Intent()
        intent.putExtra(LAT_LNG_EXTRA_KEY, selectedLatLng)
        // The address is whatever the search box currently holds, not a separately stored value.
        intent.putExtra(ADDRESS_EXTRA_KEY, searchEditText.text.toString())

        // Request code 3: picked location result
        targetFragment?.onActivityResult(3, Activity.RESULT_OK, intent)
        navigateBack()
    }

    override fun bindClicks() {
        super.bindClicks()

        // Only the search IME action is consumed; other actions return false so the default
        // handling still runs.
        searchEditText.setOnEditorActionListener { v, actionId, _->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val address = v.text.toString()
                geocodeAddress(address)
                return@setOnEditorActionListener true
            }

            false
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onSearchChangedHook()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        mapViewWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_location_picker, container, false)

        val currentLocationFab = root.findViewById<FloatingActionButton>(R.id.currentLocationFab)

        mapView = root.findViewById<MapView>(R.id.mapView)!!
        pointImageView = root.findViewById<ImageView>(R.id.imageViewPoint)!!

        searchEditText = root.findViewById<EditText>(R.id.edit_text_search)!!
        searchEditText.filters = inputFilters
        searchEditText.setText(arguments?.getString(ADDRESS_EXTRA_KEY))

        mapViewWrapper.setupMapView(savedInstanceState, mapView, currentLocationFab)
        // Runs once the map is ready. It shows the centre marker and keeps the map so moveCamera
        // and the idle handler can use it.
        mapViewWrapper.loadMap({
            pointImageView.visibility = View.VISIBLE
            googleMap = it

            // Coordinates from the arguments win and are not looked up, because the address came
            // with them. Otherwise the current location is used and looked up if it is known. If
            // neither exists, the camera stays where the map started.
            selectedLatLng?.let { latLng ->
                moveCamera(latLng)
            } ?: run {
                if (locationProvider.currentLocation != null) {
                    moveCamera(locationProvider.currentLocation)
                    reverseGeocode(locationProvider.currentLocation)
                }
            }

            // Only gesture-driven stops restart the delayed lookup. Moves made by moveCamera do
            // not clear the text the user searched for.
            it.setOnCameraIdleListener {
                if (cameraMoveReason == OnCameraMoveStartedListener.REASON_GESTURE) {
                    clearSearchTextDelayed()
                }
            }

            it.setOnCameraMoveStartedListener { reason ->
                cameraMoveReason = reason
            }

        }, lifecycle)

        // Whatever the controller reports through this listener is treated like a gesture stop:
        // placeholder text and a delayed lookup.
        mapViewWrapper.setListener {
            clearSearchTextDelayed()
        }

        return root
    }

    /**
     * Lấy tọa độ của địa chỉ đã nhập.
     */
    private fun geocodeAddress(address: String) {
        val apiKey = getString(R.string.google_static_map_api_key)
        val geocodeRequest = TextPlacesRequest(apiKey, address)
        geocodeRequest.run(object : BaseFragment2.FragmentCallbacks(this) {
            override fun onData(response: Any?, isRefresh: Boolean) {
                val data = response as FindPlacesResponse
                // Only the first result is used. Any other status or an empty list leaves the
                // camera and text unchanged.
                if (data.status == "OK" && !data.results.isNullOrEmpty()) {
                    val latLng = data.results[0].geometry.location
                    moveCamera(LatLng(latLng.lat, latLng.lng))
                    onSearchChangedHook()
                }
            }
        })
    }

    private fun moveCamera(latLng: LatLng) {
        // Zooms to level 20 on the map before the controller moves to the point. selectedLatLng is
        // updated at once, without waiting for any lookup.
        val cameraUpdate = CameraUpdateFactory.zoomTo(20f)
        googleMap?.moveCamera(cameraUpdate)
        selectedLatLng = latLng
        mapViewWrapper.moveCamera(latLng)
    }

    private fun reverseGeocode(latLng: LatLng) {
        val apiKey = requireContext().getString(R.string.google_static_map_api_key)
        val nearbyPlacesRequest = NearbyPlacesRequest(apiKey, latLng)
        nearbyPlacesRequest.run(object : BaseFragment2.FragmentCallbacks(this) {
            override fun onData(response: Any?, isRefresh: Boolean) {
                val data = response as FindPlacesResponse
                // Stores the point that was queried, which is the camera target at the time the
                // handler fired. Setting the text also fires afterTextChanged.
                if (data.status == "OK" && !data.results.isNullOrEmpty()) {
                    val address = data.results[0].name
                    searchEditText.setText(address)
                    selectedLatLng = latLng
                }
            }
        })
    }

    /**
     * Debounces lookups: each call cancels the pending message and schedules a new one. For
     * example, calls at 0 ms and 300 ms produce a single lookup at 800 ms.
     */
    private fun clearSearchTextDelayed() {
        searchEditText.setText(R.string.locating_address)
        cameraIdleHandler.removeCallbacksAndMessages(null)
        cameraIdleHandler.sendEmptyMessageDelayed(0, 500)
    }

    /**
     * Empty hook. It is called after every text change and after a successful address search.
     */
    private fun onSearchChangedHook() {
    }
}
