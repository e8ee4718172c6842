/*
 * Fetches the images of an item at one place into a ServiceImageResponse, without caching. Only
 * the place id is in the path. Service id, domain and type are sent as parameters, with domain
 * defaulting to "1" and type to "service" when the caller leaves them out.
 */
package app.place.manage

import app.network.RequestCallback
import app.network.StatusMessageProvider
import app.request.PlainRequest
import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse
import com.lzy.okgo.cache.CacheMode

/**
 * 服务的图片资源
 */
class ServiceImagesRequest(
    stringGenerator: StatusMessageProvider,
    private val placeId: String,
    private val serviceId: String,
    private val domain: String = "1",
    private val type: String = "service"
) :
    PlainRequest(ServiceImageResponse::class.java, stringGenerator,false) {
    override fun run(httpCallback: RequestCallback) {
        execute(httpCallback, CacheMode.NO_CACHE)
    }

    override fun getUrl(): String {
        return "api_v1/android/1.0/owner/6.1.4.1.1.1.1.1/" + placeId + "/item/images"
    }

    override fun getParams(): MutableMap<String, String> {
        return HashMap<String, String>().apply {
            put("serviceId", serviceId)
            put("domain", domain)
            put("type", type)
        }
    }
}
