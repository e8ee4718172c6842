/*
 * Creates or updates a service category (group). run posts categoryService as JSON, and getUrl
 * selects the item path when categoryId is present or the collection path when it is null or
 * empty. Both cases share the same body and the same CommonResponse parsing.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.service.BookingCategoryServiceRequest
import com.google.gson.Gson
import com.lzy.okgo.cache.CacheMode

/**
 * @description
 * 新增/修改群組
 * 1. category_id 不傳值為新增群組
 */
class UpdateServiceCategoryRequest(
    stringGenerator: StatusMessageProvider, private val placeId: String,
    private val categoryId: String?, private val categoryService: BookingCategoryServiceRequest
) : PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        // Gson turns categoryService into the request body, and a new Gson is created on each
        // call.
        executeWithText(Gson().toJson(categoryService), httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        return if (!categoryId.isNullOrEmpty()) String.format(
            "api_v1/shop/3.0/6.1.4.1/place/%s/service_categories/%s",
            placeId,
            categoryId
        ) else {
            String.format(
                "/api_v1/shop/3.0/6.1.4.1/place/%s/service_categories",
                placeId
            )
        }
    }
}
