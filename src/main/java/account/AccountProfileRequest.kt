/*
 * Builds a profile update for the account endpoint: run puts user_name and email into a JSON
 * object only when each is non-null and not blank, then sends it with executeJson and no caching,
 * while getParams supplies the token and lang pairs.
 */
package account

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import org.json.JSONObject
import java.util.HashMap

class AccountProfileRequest(stringGenerator: StatusMessageProvider, private val token: String,
                            private val language: Int,
                            private val userName: String? = null,
                            private val email: String? = null)
    : PlainRequest(CommonResponse::class.java, stringGenerator, false) {
    override fun getUrl(): String = "/api_v1/shop/v1/account/me"

    override fun run(httpCallback: RequestCallback) {
        val json = JSONObject()

        // A null, empty or whitespace-only name is left out, so passing neither field sends {}.
        if (userName?.isNotBlank() == true) {
            json.put("user_name", userName)
        }

        if (email?.isNotBlank() == true) {
            json.put("email", email)
        }

        executeJson(json.toString(), httpCallback, CacheMode.NO_CACHE)
    }

    override fun getParams(): MutableMap<String, String> {
        val map = HashMap<String, String>()
        map["token"] = token
        map["lang"] = language.toString()
        return map
    }
}
