/*
 * Fetches a HeaderInbox by extending the base request's params with retrieve=person and the two
 * user ids, then running execute with REQUEST_FAILED_READ_CACHE, which in OkGo falls back to the
 * cached response when the network call fails.
 */
package app.inbox

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.inbox.HeaderInbox
import com.lzy.okgo.cache.CacheMode

class PersonInboxRequest(stringGenerator: StatusMessageProvider?, private val userId: String,
                         private val targetUser: String): PlainRequest(HeaderInbox::class.java, stringGenerator, false) {
    override fun getUrl(): String = "iOS/jos_confidential.php"

    override fun run(httpCallback: RequestCallback?) {
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getParams(): MutableMap<String, String> {
        val map = super.getParams()
        map["retrieve"] = "person"
        map["myself"] = userId
        map["urself"] = targetUser
        return map
    }
}
