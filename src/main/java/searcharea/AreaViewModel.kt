package searcharea

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.SearchAreaRequest
import app.network.RequestCallback
import com.norlenor.BF365Shop.MyApplication
import com.norlenor.BF365Shop.net.response.shopsetting.SearchAreaResponse
import com.norlenor.BF365Shop.utils.LanguageManager

/**
 * Holds the area tree for the area picker. It is fetched once, in the app's current language,
 * when the view model is created; a failed fetch leaves searchAreaData without a value.
 */
class AreaViewModel : ViewModel() {
    private val searchAreaLive = MutableLiveData<SearchAreaResponse>()

    @JvmField
    val searchAreaData: LiveData<SearchAreaResponse> = searchAreaLive

    init {
        val lang = LanguageManager.getInstance(MyApplication.appContext).currentLanguageIndex
        SearchAreaRequest(null, lang).run(object : RequestCallback {
            override fun onStart() {}

            override fun onData(data: Any?, fromCache: Boolean) {
                searchAreaLive.value = data as SearchAreaResponse
            }

            override fun onFailure(code: Int, errorMessage: String?) {}

            override fun onFinish() {}
        })
    }
}
