/*
 * Loads a page of shops through GetMyPlaceListRequest and publishes the response as LiveData. It
 * posts null on a failure or a status of "201". A companion helper picks a shop that has a place
 * id.
 */
package app.res

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.network.RequestCallback
import app.request.GetMyPlaceListRequest
import com.norlenor.BF365Shop.model.Shop
import com.norlenor.BF365Shop.net.response.GetListShopResponse

class ShopListViewModel : ViewModel() {
  private val mutableShops = MutableLiveData<GetListShopResponse?>()
  val shops: LiveData<GetListShopResponse?> = mutableShops

  fun loadShops(page: Int) {
    GetMyPlaceListRequest(null, page).run(object : RequestCallback {
      override fun onStart() {}

      override fun onData(data: Any?, fromCache: Boolean) {
        val response = data as GetListShopResponse
        // postValue can be called from any thread, unlike setValue; observers see null when the
        // status is "201".
        mutableShops.postValue(if (response.status != "201") response else null)
      }

      override fun onFailure(code: Int, message: String?) {
        mutableShops.postValue(null)
      }

      override fun onFinish() {}
    })
  }

  companion object ShopFinder {
    /**
     * Returns null when a place id is given; otherwise the first shop that has a place id.
     */
    @JvmStatic
    fun find(placeId: String?, shops: List<Shop>?): Shop? = when {
      // Any non-blank placeId returns null, and a null shop list counts as empty.
      !placeId.isNullOrBlank() -> null
      else -> (shops ?: emptyList()).find { !it.placeid.isNullOrBlank() }
    }
  }
}
