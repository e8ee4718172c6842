/*
 * Fetches place categories from a fixed public path without caching, and maps the reply to
 * CategoryResponse.
 */
package app.request

import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.CategoryResponse
import com.lzy.okgo.cache.CacheMode

class CategoryRequest(stringGenerator: StatusMessageProvider
) : PlainRequest(CategoryResponse::class.java, stringGenerator, false) {

    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    /**
     * The path has no per-call parts.
     */
    override fun getUrl(): String = "api_v1/public/1.0/place/categories"
}
