/*
 * Uploads new images for a service together with their captions. run puts each file and each
 * description under indexed form keys and sends them all in one call to the item/images path.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse.ServiceImageResult
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams
import java.io.File

/**
 * @description
 * 上傳項目圖片
 */
class UploadServiceImagesRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val serviceId: String,
    private val uploadFiles: List<File>,
    private val descriptions: List<ServiceImageResult>
) : PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        val params = HttpParams()
        // Files are keyed imgs[0], imgs[1] and so on in list order, and each File value goes into
        // HttpParams as a file part.
        for ((i, file) in uploadFiles.withIndex()) {
            params.put("imgs[${i}]", file)
        }
        // Captions take their own index from descriptions, so desc[i] pairs with imgs[i] only when
        // both lists share the same order. img_id is not sent here, unlike in the update request.
        for ((i, file) in descriptions.withIndex()) {
            params.put("desc[${i}]", file.img_desc)
            params.put("desc_eng[${i}]", file.img_desc_eng)
        }
        executeWithParams(params, httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl() = "api_v1/android/1.0/owner/6.1.4.1.1.1.1.1/" + placeId + "/" + serviceId + "/item/images"
}
