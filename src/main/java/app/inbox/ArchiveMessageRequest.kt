/*
 * Archives one message by putting its id in the URL path and calling executeWithParams with an
 * empty HttpParams and no caching, with the reply parsed as CommonResponse.
 */
package app.inbox

import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

class ArchiveMessageRequest(stringGenerator: StatusMessageProvider,
                            private val messageId: String)
    : app.request.PlainRequest(CommonResponse::class.java, stringGenerator, false){

    override fun getUrl(): String = "/api_v1/android/1.0/4/message/archive/$messageId"

    override fun run(httpCallback: RequestCallback) {
        val param = HttpParams()
        executeWithParams(param, httpCallback, CacheMode.NO_CACHE)
    }
}
