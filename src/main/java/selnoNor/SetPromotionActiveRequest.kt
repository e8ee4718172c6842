/*
 * Activates a promotion for a place by sending place_id, the period choice, daily_budget and cpc
 * as HttpParams through executeWithParams, uncached, with the reply parsed as
 * SetPromotionActiveResponse.
 */
package selnoNor

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.selnonor.SetPromotionActiveResponse
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.HttpParams

class SetPromotionActiveRequest(stringGenerator: StatusMessageProvider, private val placeId: String,
                                private val dailyBudget: String, private val cpc: String, private val endDay: String)
    : PlainRequest(SetPromotionActiveResponse::class.java, stringGenerator, false) {

    override fun getUrl() = "api_v1/android/1.0/owner/6.15/promotion/active"

    override fun run(httpCallback: RequestCallback) {
        val params = HttpParams()
        params.put("place_id", placeId)

        // An empty endDay sends peroid=-1 and omits end_day, while any other value, even spaces
        // only, goes out as end_day with no peroid.
        if (endDay.isEmpty()) {
            params.put("peroid", -1) //for unlimit day
        } else {
            params.put("end_day", endDay)
        }

        params.put("daily_budget", dailyBudget)
        params.put("cpc", cpc)
        executeWithParams(params, httpCallback, CacheMode.NO_CACHE)
    }
}
