/*
 * Builds an uncached request whose path ends with the given version string, and reads the reply as
 * AppVersionInfoResponse.
 */
package app.request

import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.AppVersionInfoResponse
import com.lzy.okgo.cache.CacheMode

class AppVersionRequest(
    stringGenerator: StatusMessageProvider,
    private val version: String
) : PlainRequest(AppVersionInfoResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    /**
     * The version is appended as given, with no separator added before it.
     */
    override fun getUrl(): String = "api_v1/public/android/1.0/owner/0.2/" + version
}
