/*
 * Uploads a place's shop introduction images in one multipart request. The constructor captures
 * the place id, the files and their description entries. run turns these into indexed form fields
 * and sends them, and getUrl supplies the path ending in the place id.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse
import com.norlenor.BF365Shop.net.response.shopsetting.UploadShopIntroImageResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams
import java.io.File

/**
 * 上傳店面簡介圖檔
 */
class ShopIntroImageUpload(stringGenerator: StatusMessageProvider, private val placeId:String, private val uploadFiles: List<File>, private val descriptions:List<GetShopIntroPhotoResponse.IntroMediaData>)
    : PlainRequest(UploadShopIntroImageResponse::class.java,stringGenerator,false) {

    override fun run(callback: RequestCallback?) {
        val params = HttpParams()
        // Each file becomes image[0], image[1] and so on, with the index taken only from its
        // position in the list.
        for ((index, file) in uploadFiles.withIndex()) {
            params.put("image[$index]",file)
        }
        // Descriptions are indexed separately from the files, so the two lists need not be the
        // same length. Each entry sends its img_description and img_description_eng under the same
        // index.
        for ((index, description) in descriptions.withIndex()) {
            params.put("description[$index]", description.details.img_description)
            params.put("description_eng[$index]", description.details.img_description_eng)
        }
        // NO_CACHE makes every upload go to the network with no cached response.
        executeWithParams(params,callback,CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        return "/api_v1/android/1.0/owner/6.1.1.3/my_shop/shop_image/$placeId"
    }
}
