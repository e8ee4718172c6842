package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.shopsetting.SearchAreaResponse
import com.lzy.okgo.cache.CacheMode

/**
 * The area tree in the given language. A token, when given, is sent along as the caller's
 * identity.
 */
class SearchAreaRequest(
    stringGenerator: StatusMessageProvider?,
    private val lang: Int,
    private val token: String? = null,
) :
    PlainRequest(SearchAreaResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback?) {
        // Network first, the cached tree only when the request fails.
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String {
        return "api_v1/android/1.0/owner/6.1.1/area_list"
    }

    override fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["lang"] = lang.toString()
        if (!token.isNullOrEmpty()) {
            params["token"] = token
        }
        return params
    }
}
