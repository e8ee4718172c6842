/*
 * Deletes one service category (group) of a place. The category is addressed only by placeId and
 * categoryId in the path, and the result is read as CommonResponse.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode

/**
 * @description
 * 刪除群組
 */
class DeleteServiceCategoryRequest(
    stringGenerator: StatusMessageProvider, private val placeId: String,
    private val categoryId: String
) : PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        // Nothing is sent besides the URL, so getUrl alone identifies the category.
        executeRaw(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        return String.format(
            "api_v1/shop/3.0/6.1.4.1/place/%s/service_categories/%s",
            placeId,
            categoryId
        )
    }

}
