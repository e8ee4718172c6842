/*
 * Creates or updates a place's room (resource). run sends the name and the two capacities as form
 * parameters, and getUrl picks the create or update path from roomId. The same parameters go out
 * in both cases; only the URL differs.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

/**
 * @description
 * 新增/修改房間(資源)
 * 1. place_room_id 不傳值為新增
 */
class SavePlaceRoomRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val roomId: String?,
    private val name: String,
    private val minCapacity: Int,
    private val providedCapacity: Int
) : PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        // The capacities are passed as the given Ints; no range or ordering between min_capacity
        // and provided_capacity is enforced here.
        val httpParams = HttpParams().apply {
            put("name", name)
            put("min_capacity", minCapacity)
            put("provided_capacity", providedCapacity)
        }
        executeWithParams(httpParams, httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        // A null or empty roomId selects the collection path for creation, so placeId "5" gives
        // ".../place/5/place_rooms". A roomId of "9" gives ".../place/5/place_rooms/9" to update
        // that room.
        return if (!roomId.isNullOrEmpty()) String.format(
            "/api_v1/shop/1.0/6.1.4.1/place/%s/place_rooms/%s",
            placeId,
            roomId
        ) else {
            String.format(
                "/api_v1/shop/1.0/6.1.4.1/place/%s/place_rooms",
                placeId
            )
        }
    }
}
