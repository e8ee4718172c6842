/*
 * Reports a visit to a place: the fixed path gets token, language, place id and ds as parameters,
 * never cached, and the reply is read as PageVisitResponse.
 */
package app.request

import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.PageVisitResponse
import com.lzy.okgo.cache.CacheMode

import java.util.HashMap

class PageVisitRequest(
    stringGenerator: StatusMessageProvider, private val token: String,
    private val language: Int, private val placeId: String, private val ds: String
) : PlainRequest(PageVisitResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String = "api_v1/android/1.0/owner/6.14/page_visit"

    /**
     * Only language needs conversion, so 3 is sent as "3"; the other values, ds included, go
     * through unchanged.
     */
    override fun getParams(): HashMap<String, String> {
            val hashMap = HashMap<String, String>()
            hashMap["token"] = token
            hashMap["lang"] = language.toString()
            hashMap["placeId"] = placeId
            hashMap["ds"] = ds
            return hashMap
        }
}
