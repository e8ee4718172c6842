/*
 * Asks the places nearby-search endpoint for places ranked by distance from a location, sent as
 * "latitude,longitude" with the API key, and parses the reply as FindPlacesResponse.
 */
package places

import app.network.RequestCallback
import app.request.ApiRequest
import com.norlenor.BF365Shop.MyApplication
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.shopsetting.FindPlacesResponse
import com.google.android.gms.maps.model.LatLng
import com.lzy.okgo.cache.CacheMode

class NearbyPlacesRequest(private val googleApiKey: String, private val location: LatLng) :
  ApiRequest(null, MyApplication.appContext.getString(R.string.places_nearby_search_url), FindPlacesResponse::class.java, null, false) {
  override fun run(callback: RequestCallback) {
    // Passes OkGo's REQUEST_FAILED_READ_CACHE mode: network first, cache only if the request
    // fails.
    execute(callback, CacheMode.REQUEST_FAILED_READ_CACHE)
  }

  override fun getParams() = hashMapOf(
    "location" to with(location) { "$latitude,$longitude" },
    "rankby" to "distance",
    "key" to googleApiKey
  )
}
