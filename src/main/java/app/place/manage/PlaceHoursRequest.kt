/*
 * Loads a place's opening hours into a PlaceHourResponse. The URL is built by concatenation, with
 * the place id in the path and the language fixed to 1 in the query, and no cache is used.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.service.PlaceHourResponse
import com.lzy.okgo.cache.CacheMode

/**
 * 获取营业时间
 */
class PlaceHoursRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String
) : PlainRequest(PlaceHourResponse::class.java, stringGenerator,false) {

    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String = "api_v1/public/2.0/place/" + placeId + "/place-hours?lang=1"
}
