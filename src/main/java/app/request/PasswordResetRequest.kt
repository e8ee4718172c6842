/*
 * Sets a new password for a user id; run builds its own HttpParams instead of overriding
 * getParams, and sends them uncached to a fixed path.
 */
package app.request

import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

class PasswordResetRequest(
    stringGenerator: StatusMessageProvider,
    private val uid: String, private val password: String, private val hash: String, private val noEmail: Boolean
) : PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    override fun run(httpCallback: RequestCallback) {

        val params = HttpParams()
        params.put("userid", uid)
        params.put("password", password)
        params.put("hash", hash)
        // noemail is sent as 1 only when requested; when false the key is left out, not sent as 0.
        if (noEmail) {
            params.put("noemail", 1)
        }
        executeWithParams(params, httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String = "api_v1/public/android/1.0/owner/passwordReset"
}
