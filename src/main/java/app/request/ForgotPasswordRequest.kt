/*
 * Asks for a password reset by putting the username in the path before /forgotpassword and sending
 * the language as lang, uncached, read as CommonResponse.
 */
package app.request

import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode

import java.util.HashMap

class ForgotPasswordRequest(
    stringGenerator: StatusMessageProvider,
    private val username: String, private val language: Int
) : PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    /**
     * The username is concatenated as given between the fixed prefix and the suffix.
     */
    override fun getUrl(): String = "api_v1/public/android/1.0/owner/5.5.1/" + username + "/forgotpassword"

    override fun getParams(): HashMap<String, String> {
            val hashMap = HashMap<String, String>()
            hashMap["lang"] = language.toString()
            return hashMap
        }
}
