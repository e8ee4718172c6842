/*
 * Posts the purchase data string unchanged as a text body through executeWithText, uncached,
 * adding no parameters of its own and expecting a CommonResponse.
 */
package selnoNor

import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode

class BuySelnoNorRequest(stringGenerator: StatusMessageProvider,
                          private val purchaseData: String)
    : app.request.PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    override fun getUrl() =  "api_v1/android/1.0/owner/6.9/fun_dollar/buy"

    override fun run(httpCallback: RequestCallback) {
        executeWithText(purchaseData, httpCallback, CacheMode.NO_CACHE)
    }
}
