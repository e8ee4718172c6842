/*
 * Holds the state for identity verification: verifyId fetches the current verification status, and
 * uploadVerifyId sends an ID image file with a user type. Each flow has its own loading, result
 * and error SingleLiveEvent, exposed read-only as LiveData. A loading flag that reads true makes a
 * new call return without starting a request, and the request's onFinish clears it. All values go
 * out through postValue, so callbacks may arrive on any thread.
 */
package com.norlenor.BF365Shop.fragment.verify

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.norlenor.BF365Shop.model.verify.GetVerifyIDResponse
import com.norlenor.BF365Shop.model.verify.UploadVerifyIDResponse
import com.norlenor.BF365Shop.utils.LoginFlowPolicy
import java.io.File
import app.network.ApiError
import app.network.RequestCallback
import app.network.StatusMessageProvider
import unnamed.SingleLiveEvent
import app.verify.IdentityCardStatusRequest
import app.verify.IdentityCardUpload

class VerifyViewModel : ViewModel() {


    /**
     * Filled with the result field of the status response.
     */
    private val _verifyResultLiveData = SingleLiveEvent<GetVerifyIDResponse.Result>()
    val verifyResultLiveData: LiveData<GetVerifyIDResponse.Result> get() = _verifyResultLiveData


    /**
     * Filled from UploadVerifyIDResponse.result on a successful upload.
     */
    private val _uploadResultLiveData = SingleLiveEvent<GetVerifyIDResponse.Result>()
    val uploadResultLiveData: LiveData<GetVerifyIDResponse.Result> get() = _uploadResultLiveData


    private val _uploadLoadingLiveData = SingleLiveEvent<Boolean>()
    val uploadLoadingLiveData: LiveData<Boolean> get() = _uploadLoadingLiveData


    private val _verifyLoadingLiveData = SingleLiveEvent<Boolean>()
    val verifyLoadingLiveData: LiveData<Boolean> get() = _verifyLoadingLiveData

    private val _verifyErrorLiveData = SingleLiveEvent<ApiError>()
    val verifyErrorLiveData: LiveData<ApiError> get() = _verifyErrorLiveData

    private val _uploadErrorLiveData = SingleLiveEvent<ApiError>()
    val uploadErrorLiveData: LiveData<ApiError> get() = _uploadErrorLiveData

    fun verifyId(stringGenerator: StatusMessageProvider) {
        // Returns without a new status request while the loading flag reads true.
        if (_verifyLoadingLiveData.value == true) {
            return
        }
        _verifyLoadingLiveData.postValue(true)
        val request = IdentityCardStatusRequest(stringGenerator)
        request.run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(data: Any, hasUncertainty: Boolean) {
                // The cast expects the status request to deliver a GetVerifyIDResponse; only its
                // result is forwarded, and hasUncertainty is ignored.
                _verifyResultLiveData.postValue((data as GetVerifyIDResponse).result)
            }

            override fun onFailure(code: Int, errorContent: String) {
                _verifyErrorLiveData.postValue(ApiError(code, errorContent))
            }

            // Clearing the flag here is what lets the next verifyId call through.
            override fun onFinish() {
                _verifyLoadingLiveData.postValue(false)
            }
        })
    }

    fun uploadVerifyId(stringGenerator: StatusMessageProvider, userType: Int, image: File) {
        // Returns without a new upload while the upload loading flag reads true.
        if (_uploadLoadingLiveData.value == true) {
            return
        }
        _uploadLoadingLiveData.postValue(true)
        val request = IdentityCardUpload(stringGenerator, userType, image)
        request.run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(data: Any, hasUncertainty: Boolean) {
                val response = data as UploadVerifyIDResponse
                // The pending flag is set before the result is posted, so observers react after it
                // is already set.
                LoginFlowPolicy.setPendingFlag()
                _uploadResultLiveData.postValue(response.result)
            }

            override fun onFailure(code: Int, errorContent: String) {
                // The failure code and content are wrapped in one ApiError for observers.
                _uploadErrorLiveData.postValue(ApiError(code, errorContent))
            }

            override fun onFinish() {
                // Clearing the flag here is what lets the next upload through.
                _uploadLoadingLiveData.postValue(false)
            }
        })
    }
}
