/*
 * Fetches the shop's payment list and parses the reply into ShopPayment. run tries the network
 * first and, through OkGo's REQUEST_FAILED_READ_CACHE mode, uses the cached copy if that request
 * fails.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.shopsetting.ShopPayment
import com.lzy.okgo.cache.CacheMode

class PaymentListRequest(
    stringGenerator: StatusMessageProvider,
) :
    PlainRequest(ShopPayment::class.java, stringGenerator, false) {
    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String {
        val url = "api_v1/android/1.0/owner/6.1.1/payment_list"
        // String.format with no arguments returns the path unchanged, because the path has no
        // format specifiers.
        return String.format(url)
    }
}
