/*
 * Moves a service category of a place to a new position and reads back a CommonResponse. Unlike
 * the read requests, run builds its own HttpParams holding the position and passes them through
 * executeWithParams with no caching, while both ids fill the URL path.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

/**
 * 设置该服务分类的排名
 */
class SetCategoryRankingRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val categoryId: String,
    private val position: Int
) : PlainRequest(CommonResponse::class.java, stringGenerator,false) {

    override fun run(httpCallback: RequestCallback) {
        HttpParams().apply {
            put("position", position)
        }.also {
            executeWithParams(it, httpCallback,CacheMode.NO_CACHE)
        }
    }

    override fun getUrl(): String = String.format(
        "api_v1/shop/3.0/6.1.4.1/place/%s/service_categories/%s/set_ranking",
        placeId,
        categoryId,
    )
}
