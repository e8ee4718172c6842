/*
 * Requests one page of a shop's fans; the type ends the path, while token, search, paging, sort
 * and place filter go as parameters, uncached, read as MyFansResponse.
 */
package app.request

import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.model.MyFansResponse
import com.norlenor.BF365Shop.utils.PlaceUtils
import com.lzy.okgo.cache.CacheMode

import java.util.HashMap

class FansRequest(
    stringGenerator: StatusMessageProvider, private val type: String,
    private val token: String, private val page: Int, private val perPage: Int,
    private val search: String, private val sort: String, private val filter: String?
) :
    PlainRequest(MyFansResponse::class.java, stringGenerator, false) {


    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String = "api_v1/android/1.0/owner/6.3/ShopFans/" + type

    /**
     * Paging values go as decimal strings, so page 2 becomes "2"; PlaceUtils entries are added
     * last, so a matching key replaces an earlier one.
     */
    override fun getParams(): HashMap<String, String> {
            val hashMap = HashMap<String, String>()
            hashMap["token"] = token
            hashMap["search"] = search
            hashMap["page"] = page.toString()
            hashMap["perpage"] = perPage.toString()
            hashMap["sort"] = sort
            hashMap.putAll(PlaceUtils.placeParams(filter))
            return hashMap
        }

}
