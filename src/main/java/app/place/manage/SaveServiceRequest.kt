/*
 * Creates or updates a service of a place. run serializes the whole ServiceSettingInfo to JSON as
 * the body, and getUrl chooses the path from serviceId. The reply is parsed as AddServiceResponse.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.service.AddServiceResponse
import com.norlenor.BF365Shop.net.response.service.ServiceSettingInfo
import com.google.gson.Gson
import com.lzy.okgo.cache.CacheMode

/**
 * @description
 * 新增/修改項目
 * 1. service id 不傳值為新增, 傳值為修改
 */
class SaveServiceRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val serviceId: String,
    private val serviceInfo: ServiceSettingInfo
) : PlainRequest(AddServiceResponse::class.java, stringGenerator, false) {
    override fun run(httpCallback: RequestCallback) {
        // A new Gson is made on each call and turns serviceInfo into the body through its default
        // field mapping.
        executeWithText(Gson().toJson(serviceInfo), httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        // serviceId is non-null here, so an empty string signals creation. With placeId "5", ""
        // gives "api/shop/v1/places/5/services" and "8" gives ".../services/8".
        return if (serviceId.isEmpty()) String.format(
            "api/shop/v1/places/%s/services",
            placeId
        ) else String.format("api/shop/v1/places/%s/services/%s", placeId, serviceId)
    }
}
