package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

/**
 * Tells the server the language the owner now uses (the language index of LanguageManager), so
 * that its messages and pushes follow it.
 */
class LanguageUpdateRequest(
    stringGenerator: StatusMessageProvider?,
    private val language: Int,
) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        val params = HttpParams()
        params.put("lang", language.toString())
        executeWithParams(params, httpCallback, CacheMode.NO_CACHE)
    }

    fun execute(httpCallback: RequestCallback) = run(httpCallback)

    override fun getUrl(): String = "api_v1/android/1.0/owner/language"
}
