/*
 * Builds the account-deletion call, which runs with no caching and reads the reply as
 * CommonResponse. The endpoint comes from getUrl, and run supplies the body.
 */
package app.account

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import org.json.JSONObject

/**
 * Requests deletion of the account
 * /api_v1/android/1.0/6.6/account/delete
 */
class DeleteAccountRequest(stringGenerator: StatusMessageProvider) :
    PlainRequest(CommonResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback?) {
        // An empty JSONObject serializes to "{}", so the body carries no fields and the account is
        // not named in it.
        executeWithText(JSONObject().toString(), httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl() = "api_v1/android/1.0/6.6/account/delete"
}
