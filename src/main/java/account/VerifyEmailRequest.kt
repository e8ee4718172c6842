/*
 * Sends the email to verify as a one-field JSON string through executeWithText, uncached, while
 * getParams carries the token and the language as decimal text.
 */
package account

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import org.json.JSONObject
import java.util.HashMap

class VerifyEmailRequest(stringGenerator: StatusMessageProvider, private val token: String,
                         private val language: Int, private val email:String)
    : PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    override fun getUrl(): String = "/api_v1/shop/v1/account/verifyEmail"

    override fun run(httpCallback: RequestCallback) {
        val json = JSONObject()
        // Unlike the profile request, the email is always put, even when it is empty or blank.
        json.put("email", email)

        executeWithText(json.toString(), httpCallback, CacheMode.NO_CACHE)
    }

    override fun getParams(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["token"] = token
        map["lang"] = language.toString()
        return map
    }
}
