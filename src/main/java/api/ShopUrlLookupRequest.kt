/*
 * Looks up a shop by URL text and parses the result into GetShopURLResponse, without caching.
 */
package api

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopURLResponse
import com.lzy.okgo.cache.CacheMode

class ShopUrlLookupRequest
    (stringGenerator: StatusMessageProvider, url: String) :
    PlainRequest(GetShopURLResponse::class.java, stringGenerator, false) {
    private val url: String

    init {
        this.url = url
    }

    public override fun getUrl(): String {
        // this.url is the stored lookup text, not the local url being built. That text is appended
        // as the q query value exactly as given.
        val url = "api_v1/shop/3.2/6.1/lookup/shop-url?q=${this.url}"
        return url
    }

    @Throws(Exception::class)
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }
}
