/*
 * Saves a new order for a service's images and reads back a CommonResponse. The ranking goes as a
 * single string parameter through executeWithParams without caching, and the URL is built by
 * concatenating the place id and service id between fixed path segments.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

/**
 * 设置该服务图片排序
 */
class SetServiceImageRankingRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val serviceId: String,
    private val ranking: String
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    override fun run(httpCallback: RequestCallback) {
        HttpParams().apply {
            put("ranking", ranking)
        }.also {
            executeWithParams(it, httpCallback, CacheMode.NO_CACHE)
        }
    }

    override fun getUrl(): String {
        return "api_v1/ios/1.0/owner/6.1.4.1.1.1.1.1/" + placeId + "/" + serviceId + "/item/images/ranking"
    }
}
