/*
 * Deletes one room (resource) of a place. Both IDs go into the path, and the reply is read as
 * CommonResponse.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode

/**
 * @description
 * 刪除房間(資源)
 */
class DeletePlaceRoomRequest(
    stringGenerator: StatusMessageProvider, private val placeId: String,
    private val placeRoomId: String
) : PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        // No body or params are built here; executeRaw gets only the callback and NO_CACHE.
        executeRaw(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        return String.format(
            "/api_v1/shop/1.0/6.1.4.1/place/%s/place_rooms/%s",
            placeId,
            placeRoomId
        )
    }

}
