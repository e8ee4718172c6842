/*
 * Asks whether a place has a pending approval request and parses the reply into
 * ShopPendingApproval. NO_CACHE means a failed request is not replaced by a stored reply.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.model.shopsetting.ShopPendingApproval
import com.lzy.okgo.cache.CacheMode

class ShopPendingApprovalRequest(
    stringGenerator: StatusMessageProvider,
    placeId: String,
) :
    PlainRequest(ShopPendingApproval::class.java, stringGenerator, false) {
    private val placeId: String

    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        val url = "api_v1/shop/2.0/6.1/my-shop/$placeId/get_pending_approval_request"
        return url
    }

    /**
     * placeId is assigned here rather than declared in the constructor signature, which gives the
     * same private read-only field.
     */
    init {
        this.placeId = placeId
    }
}
