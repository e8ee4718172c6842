/*
 * Pages through the rooms of one place and parses them into ServicePlaceRoomListResponse. The
 * place id goes into the path, page and page size travel as parameters, and a failed request falls
 * back to a cached copy.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.service.ServicePlaceRoomListResponse
import com.lzy.okgo.cache.CacheMode

/**
 * 服务设施列表
 */
class PlaceRoomsRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val page: Int,
    private val pageSize: Int,
) : PlainRequest(ServicePlaceRoomListResponse::class.java, stringGenerator,false) {

    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String =
        String.format("/api_v1/shop/1.0/6.1.4.1/place/%s/place_rooms", placeId)

    /**
     * Both numbers are sent as decimal strings under snake_case keys; page 2 with pageSize 20
     * gives page=2 and page_size=20.
     */
    override fun getParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("page", page.toString())
            put("page_size", pageSize.toString())
        }
    }
}
