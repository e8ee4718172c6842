/*
 * Uploads one identity-card image together with its verification type as a multipart request,
 * parsed as UploadVerifyIDResponse.
 */
package app.verify

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.verify.UploadVerifyIDResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams
import java.io.File

class IdentityCardUpload(stringGenerator: StatusMessageProvider, private val verifyType:Int, private val imageFile:File) : PlainRequest(
    UploadVerifyIDResponse::class.java,
    stringGenerator,
    false
) {

    override fun run(httpCallback: RequestCallback) {
        val params = HttpParams()
        // The type integer is sent as the type field and the image file as img.
        params.put("type",verifyType )
        params.put("img",imageFile)
        // NO_CACHE makes every upload reach the server.
        executeWithParams(params,httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl() :String{
        return "api_v1/android/1.0/upload/identityCard"
    }
}
