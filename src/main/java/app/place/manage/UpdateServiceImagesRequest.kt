/*
 * Updates the captions of a service's existing images. run flattens each ServiceImageResult into
 * indexed form fields and sends them to the same item/images path used for upload and deletion.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse.ServiceImageResult
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

/**
 * @description
 * 修改項目圖片說明
 */
class UpdateServiceImagesRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val serviceId: String,
    private val descriptions: List<ServiceImageResult>
) : PlainRequest(CommonResponse::class.java, stringGenerator, true) {

    override fun run(httpCallback: RequestCallback) {
        val params = HttpParams()
        // Each entry i yields ids[i], desc[i] and desc_eng[i], so an image's ID stays aligned with
        // its two captions; two entries give ids[0] and ids[1] and so on. An empty list sends no
        // fields.
        for ((i, file) in descriptions.withIndex()) {
            params.put("ids[${i}]", file.img_id)
            params.put("desc[${i}]", file.img_desc)
            params.put("desc_eng[${i}]", file.img_desc_eng)
        }
        executeWithParams(params, httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl() = "api_v1/android/1.0/owner/6.1.4.1.1.1.1.1/" + placeId + "/" + serviceId + "/item/images"
}
