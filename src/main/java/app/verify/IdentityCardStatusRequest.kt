/*
 * Asks the server for the identity-card verification status. It sends no parameters and parses the
 * reply as GetVerifyIDResponse.
 */
package app.verify

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.verify.GetVerifyIDResponse
import com.lzy.okgo.cache.CacheMode

class IdentityCardStatusRequest(stringGenerator: StatusMessageProvider) : PlainRequest(
    GetVerifyIDResponse::class.java,
    stringGenerator,
    false
) {

    override fun run(httpCallback: RequestCallback) {
        // REQUEST_FAILED_READ_CACHE means that if the network request fails, the cached response
        // is used instead.
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl() :String{
        return "api_v1/android/1.0/get/upload/identityCard/status"
    }
}
