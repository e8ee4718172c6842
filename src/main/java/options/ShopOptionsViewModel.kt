package options

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.SearchAreaRequest
import api.ServiceCategoryListRequest
import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.shopsetting.GetServiceCategoryResponse
import com.norlenor.BF365Shop.net.response.shopsetting.SearchAreaResponse

/**
 * The choices the basic shop settings offer: the area tree and the service category tree, shared
 * by the activity's screens.
 */
class ShopOptionsViewModel : ViewModel() {
    private val areaTree = MutableLiveData<SearchAreaResponse>()
    private val categoryTree = MutableLiveData<GetServiceCategoryResponse>()

    val areas: LiveData<SearchAreaResponse> get() = areaTree

    /**
     * Fetches the area tree in the given language for the user with the given token.
     */
    fun load(context: Context, languageIndex: Int, token: String?) {
        val appContext = context.applicationContext
        SearchAreaRequest({ code -> appContext.getString(code) }, languageIndex, token).run(object : RequestCallback {
            override fun onStart() {}

            override fun onData(data: Any?, fromCache: Boolean) {
                areaTree.value = data as SearchAreaResponse
            }

            override fun onFailure(code: Int, errorMessage: String?) {}

            override fun onFinish() {}
        })
    }

    /**
     * Fetches the category tree in Chinese or English and returns the LiveData it arrives in.
     */
    fun categories(stringGenerator: StatusMessageProvider, isChinese: Boolean): LiveData<GetServiceCategoryResponse> {
        ServiceCategoryListRequest(stringGenerator, if (isChinese) 0 else 1).run(object : RequestCallback {
            override fun onStart() {}

            override fun onData(data: Any?, fromCache: Boolean) {
                categoryTree.value = data as GetServiceCategoryResponse
            }

            override fun onFailure(code: Int, errorMessage: String?) {}

            override fun onFinish() {}
        })
        return categoryTree
    }
}
