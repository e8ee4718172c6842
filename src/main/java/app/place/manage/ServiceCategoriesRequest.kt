/*
 * Fetches the service categories of one place into a CategoryServiceResponse, with the place id
 * put into the URL path by String.format. No extra parameters are sent, and a failed request falls
 * back to the cache.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.service.CategoryServiceResponse
import com.lzy.okgo.cache.CacheMode

/**
 * 获取服务的分类列表
 */
class ServiceCategoriesRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String
) : PlainRequest(CategoryServiceResponse::class.java, stringGenerator,false) {

    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String =
        String.format("api_v1/shop/3.0/6.1.4.1/place/%s/service_categories", placeId)
}
