/*
 * Sets a service's position within a category at a place and returns a CommonResponse. The place
 * and service ids fill the URL path, while the category id is sent as a parameter along with the
 * position.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

/**
 * 设置服务排序
 */
class SetServiceRankingRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val categoryId: String,
    private val serviceId: String,
    private val position: Int
) :
    PlainRequest(CommonResponse::class.java, stringGenerator,false) {
    override fun run(httpCallback: RequestCallback) {
        HttpParams().apply {
            put("position", position)
            // Because the category travels as cat_id rather than in the path, moving the same
            // service within another category changes only this parameter.
            put("cat_id", categoryId)
        }.also {
            executeWithParams(it, httpCallback,CacheMode.NO_CACHE)
        }
    }

    override fun getUrl(): String {
        return String.format("/api_v1/shop/3.0/6.1.4.1/place/%s/services/%s/set_ranking", placeId,serviceId)
    }
}
