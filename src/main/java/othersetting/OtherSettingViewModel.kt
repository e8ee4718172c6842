package othersetting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import api.ShopOtherSettingRequest
import api.ShopOtherSettingSaveRequest
import app.network.ApiError
import app.network.RequestCallback
import app.network.StatusMessageProvider

import com.norlenor.BF365Shop.net.response.shopsetting.GetOtherSettingResponse

import event.Event

/**
 * State of the other-settings screen (payment method, preparation and free-cancellation times).
 * The loaded setting is kept with the place id it belongs to, and the screen edits that same
 * object in place before saving it back.
 */
class OtherSettingViewModel : ViewModel() {

    // false once a load has finished, whatever its outcome
    private val loadingStateData = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = loadingStateData

    // true while a save is running
    private val progressStateData = MutableLiveData<Boolean>()
    val progressState: LiveData<Boolean> = progressStateData

    private val errorData = MutableLiveData<Event<ApiError>>()
    val error: LiveData<Event<ApiError>> = errorData

    private val otherSettingData = MutableLiveData<GetOtherSettingResponse.OtherSetting>()
    val otherSetting: LiveData<GetOtherSettingResponse.OtherSetting> = otherSettingData

    // true after a successful save, so the screen can close
    private val exitEventData = MutableLiveData<Event<Boolean>>()
    val exitEvent: LiveData<Event<Boolean>> = exitEventData

    /** Place id of loadedSetting; empty until a load succeeds. */
    var loadedPlaceId: String = ""
        private set

    var loadedSetting: GetOtherSettingResponse.OtherSetting? = null
        private set

    fun loadOtherSetting(stringProvider: StatusMessageProvider, placeId: String) {
        ShopOtherSettingRequest(stringProvider, placeId).run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(response: Any?, fromCache: Boolean) {
                val setting = (response as GetOtherSettingResponse).data
                loadedPlaceId = placeId
                loadedSetting = setting
                otherSettingData.value = setting
            }

            override fun onFinish() {
                loadingStateData.value = false
            }

            override fun onFailure(code: Int, errorMessage: String) {
                errorData.value = Event(ApiError(code, errorMessage))
            }
        })
    }

    /**
     * Sends the loaded setting, with the screen's edits, back for the same place. Nothing is sent
     * before a setting for that place has been loaded.
     */
    fun saveOtherSetting(stringProvider: StatusMessageProvider, placeId: String) {
        val setting = loadedSetting ?: return
        if (placeId != loadedPlaceId || progressStateData.value == true) {
            return
        }
        progressStateData.value = true
        ShopOtherSettingSaveRequest(stringProvider, placeId, setting).run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(response: Any?, fromCache: Boolean) {
                exitEventData.value = Event(true)
            }

            override fun onFinish() {
                progressStateData.value = false
            }

            override fun onFailure(code: Int, errorMessage: String) {
                errorData.value = Event(ApiError(code, errorMessage))
            }
        })
    }
}
