package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.shopsetting.GetServiceCategoryResponse
import com.lzy.okgo.cache.CacheMode

/**
 * The service category tree in the given language.
 */
class ServiceCategoryListRequest(
    stringGenerator: StatusMessageProvider?,
    private val lang: Int,
) :
    PlainRequest(GetServiceCategoryResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback?) {
        // Network first, the cached tree only when the request fails.
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String {
        return "api_v1/android/1.0/owner/6.1.1/category_list"
    }

    override fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["lang"] = lang.toString()
        return params
    }
}
