/*
 * Fetches a GetSelnoNorPlanResponse with execute and no caching, sending neither a body nor any
 * parameters of its own.
 */
package selnoNor

import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.selnonor.GetSelnoNorPlanResponse
import com.lzy.okgo.cache.CacheMode

class SelnoNorPlanRequest(stringGenerator: StatusMessageProvider)
    : app.request.PlainRequest(GetSelnoNorPlanResponse::class.java, stringGenerator, false) {
    override fun getUrl() = "api_v1/android/1.0/owner/6.9/fun_dollar/plan"

    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }
}
