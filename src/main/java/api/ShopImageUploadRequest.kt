/*
 * Uploads a batch of local files to the public upload endpoint and parses the reply into
 * ShopImageNew. run adds each file as an indexed files[i] parameter for an uncached
 * executeWithParams. cancel also deletes every listed file, so once cancel may be called the files
 * should be treated as belonging to this request.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.shopsetting.ShopImageNew
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams
import java.io.File

class ShopImageUploadRequest(
    stringGenerator: StatusMessageProvider,
    private val uploadFiles: List<File>,
) :
    PlainRequest(ShopImageNew::class.java, stringGenerator, false) {

    /**
     * The Boolean result of each File.delete is ignored, so a file that cannot be deleted stays on
     * disk without any error.
     */
    override fun cancel() {
        super.cancel()
        // Remove the local files queued for upload
        uploadFiles.forEach { file ->
            file.delete()
        }
    }

    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback?) {
        val params = HttpParams()
        // Files keep their list order, so three files become files[0], files[1] and files[2].
        uploadFiles.forEachIndexed { index, file ->
            params.put("files[$index]", file)
        }
        executeWithParams(params, httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        val url = "api_v1/public/upload_files"
        return String.format(url)
    }
}
