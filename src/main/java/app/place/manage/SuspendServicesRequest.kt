/*
 * Sends a request that either suspends or resumes services, or deletes them, as chosen by suspend,
 * and reads back a CommonResponse. serviceIds goes unchanged as one parameter, and every variant
 * goes to the same URL without caching.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

/**
 * 暂停/恢复或删除服务
 */
class SuspendServicesRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val serviceIds: String,
    private val suspend: Boolean, // true代表暂停
    private val isSuspend: Boolean // 是否处于暂停状态
) : PlainRequest(CommonResponse::class.java, stringGenerator,false) {
    override fun run(httpCallback: RequestCallback) {
        HttpParams().apply {
            put("service_ids", serviceIds)
            if (suspend) {
                put("action", "suspend")
                // Inverts the current state: isSuspend true sends 0, and false sends 1.
                put("is_suspend", if (isSuspend) "0" else "1")
            } else {
                // With suspend false the call always deletes, and isSuspend is ignored.
                put("action", "delete")
                put("is_confirm_delete", "1")
            }
        }.also {
            executeWithParams(it,httpCallback, CacheMode.NO_CACHE)
        }
    }

    override fun getUrl(): String {
        return String.format("api_v1/shop/1.0/6.1.4.1a/place/%s/services/suspend", placeId)
    }

}
