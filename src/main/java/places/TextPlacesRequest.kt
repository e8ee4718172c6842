/*
 * Sends a free-text places search with the API key and parses the reply as FindPlacesResponse.
 */
package places

import app.network.RequestCallback
import app.request.ApiRequest
import com.norlenor.BF365Shop.MyApplication
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.shopsetting.FindPlacesResponse
import com.lzy.okgo.cache.CacheMode

class TextPlacesRequest(private val googleApiKey: String, private val query: String) :
  ApiRequest(null, MyApplication.appContext.getString(R.string.places_text_search_url), FindPlacesResponse::class.java, null, false) {
  override fun run(callback: RequestCallback) {
    // Goes to the network first and reads the cache only if that request fails.
    execute(callback, CacheMode.REQUEST_FAILED_READ_CACHE)
  }

  override fun getParams() = hashMapOf("query" to query, "key" to googleApiKey)
}
