/*
 * Deletes images of one service. The place and service IDs form the path, and the images to remove
 * travel in the ids parameter from getParams.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode

/**
 * @description
 * 刪除項目圖片
 */
class DeleteServiceImagesRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val serviceId: String,
    private val ids: String
) : PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        // No body is built here; the ids map from getParams is the only parameter this class
        // defines.
        executeRaw(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        return "api_v1/android/1.0/owner/6.1.4.1.1.1.1.1/" + placeId + "/" + serviceId + "/item/images"
    }

    override fun getParams(): Map<String, String> {
        // ids is sent as a single value exactly as the caller built it; no splitting or joining
        // happens here.
        return hashMapOf("ids" to ids)
    }
}
