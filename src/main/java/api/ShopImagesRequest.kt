/*
 * Requests one page of a place's images and parses it into GetShopImagesResponse. The constructor
 * values are copied into private fields. getUrl puts placeId into the path, and getParams adds the
 * paging values and an optional category filter. run reads OkGo's cache only when the network
 * request fails.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopImagesResponse
import com.lzy.okgo.cache.CacheMode

class ShopImagesRequest(
    stringGenerator: StatusMessageProvider?,
    placeId: String,
    category: String?,
    page: Int,
    pageSize: Int,
) :
    PlainRequest(GetShopImagesResponse::class.java, stringGenerator, false) {
    private val category: String?
    private val page: Int
    private val pageSize: Int
    private val placeId: String

    init {
        this.category = category
        this.page = page
        this.pageSize = pageSize
        this.placeId = placeId
    }

    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback?) {
        execute(httpCallback, CacheMode.REQUEST_FAILED_READ_CACHE)
    }

    override fun getUrl(): String {
        val url = "api_v1/shop/2.0/6.1/my-shop/%s/images"
        return String.format(url, placeId)
    }

    /**
     * page and pageSize are sent as decimal strings with no range check. For example, page 2,
     * pageSize 20 and a null category give {page=2, page_size=20} with no filter key.
     */
    override fun getParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["page_size"] = pageSize.toString()
        // "0" excludes category 4, any other value asks for category 4 only
        category?.let { cat ->
            if (cat == "0") {
                params["exclude_cat"] = "4"
            } else {
                params["cat"] = "4"
            }
        }
        return params
    }
}
