package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ServiceCategoryListRequest
import app.network.RequestCallback
import app.network.StatusMessageProvider
import com.norlenor.BF365Shop.net.response.shopsetting.GetServiceCategoryResponse

/**
 * Loads the service category tree for the category picker and reports while the load runs.
 */
class ServiceCategoryViewModel : ViewModel() {
    private val categories = MutableLiveData<GetServiceCategoryResponse>()
    private val loading = MutableLiveData<Boolean>()

    val loadingState: LiveData<Boolean> get() = loading

    /**
     * Starts a load in Chinese or English and returns the LiveData the tree arrives in. A failed
     * load leaves the previous tree, if any.
     */
    fun loadCategories(stringGenerator: StatusMessageProvider, isChinese: Boolean): LiveData<GetServiceCategoryResponse> {
        ServiceCategoryListRequest(stringGenerator, if (isChinese) 0 else 1).run(object : RequestCallback {
            override fun onStart() {
                loading.value = true
            }

            override fun onData(data: Any?, fromCache: Boolean) {
                categories.value = data as GetServiceCategoryResponse
            }

            override fun onFailure(code: Int, errorMessage: String?) {}

            override fun onFinish() {
                loading.value = false
            }
        })
        return categories
    }
}
