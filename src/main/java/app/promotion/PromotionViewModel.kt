/*
 * Runs the promotion network requests (plan list, promotion status, activation, cancellation and
 * purchase) and publishes their results and errors through LiveData. Each action first checks a
 * boolean guard, returns at once if it is true, then sets it and starts a request whose callback
 * posts data or an ApiError and clears the guard. setPromotionActive, cancelPromotion and
 * loadPromotionStatus share busyState. A call to any of them is ignored while another still holds
 * that guard. purchase and loadSelnoNorPlan each have their own guard, and purchase failures go to
 * purchaseErrors, while every other request's failures go to errors.
 */
package app.promotion

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.network.ApiError
import app.network.RequestCallback
import app.network.StatusMessageProvider

import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.selnonor.GetSelnoNorPlanResponse
import com.norlenor.BF365Shop.net.response.selnonor.GetPromotionStatusResponse
import com.norlenor.BF365Shop.net.response.selnonor.SetPromotionActiveResponse
import com.norlenor.BF365Shop.utils.DoubleTrigger
import com.norlenor.BF365Shop.utils.LoginFlowPolicy

import selnoNor.BuySelnoNorRequest
import selnoNor.SelnoNorPlanRequest
import selnoNor.PromotionStatusRequest
import selnoNor.SetPromotionActiveRequest
import selnoNor.StopPromotionRequest

import unnamed.SingleLiveEvent

class PromotionViewModel : ViewModel() {

  private val toggleErrorState = MutableLiveData<ApiError>()
  private val errorState = MutableLiveData<ApiError>()
  private val selnoNorPlanState = SingleLiveEvent<List<GetSelnoNorPlanResponse.SelnoNorPlanData>>()
  private val promotionStatusState = SingleLiveEvent<GetPromotionStatusResponse.PromotionStatusData>()
  private val purchaseErrorState = MutableLiveData<ApiError>()
  /**
   * Shared guard for activation, cancellation and status loading. While it is true, new calls to
   * any of those three return without sending a request.
   */
  private val busyState = SingleLiveEvent<Boolean>()
  private val selnoNorLoading = SingleLiveEvent<Boolean>()
  private val promotionTrigger = SingleLiveEvent<Boolean>()
  private val promotionLoadingTrigger =
      DoubleTrigger(promotionTrigger, selnoNorLoading)
  private val promotionCommitting = SingleLiveEvent<Boolean>()
  private val purchaseBusyState = SingleLiveEvent<Boolean>()
  private val promotionActive = SingleLiveEvent<Boolean>()
  private val cancelSucceeded = SingleLiveEvent<Boolean>()
  /**
   * Separate from busyState and only written through setBusy. Activation and cancellation set it
   * to false when their response data arrives.
   */
  private val busyFlagState = MutableLiveData<Boolean>()
  private val reservedEvent = SingleLiveEvent<Any>()
  private val reservedEventLive: LiveData<Any> = reservedEvent
  private val spareEvent = SingleLiveEvent<Any>()
  private val spareEventLive: LiveData<Any> = spareEvent

  /**
   * These public fields are typed as LiveData over the private mutable sources, so observers can
   * read values but cannot post them.
   */
  val busy: LiveData<Boolean> = busyState
  val purchaseBusy: LiveData<Boolean> = purchaseBusyState
  val errors: LiveData<ApiError> = errorState
  val statusErrors: LiveData<ApiError> = toggleErrorState
  val purchaseErrors: LiveData<ApiError> = purchaseErrorState
  val selnoNorPlan: LiveData<List<GetSelnoNorPlanResponse.SelnoNorPlanData>> = selnoNorPlanState
  val promotionStatus: LiveData<GetPromotionStatusResponse.PromotionStatusData> = promotionStatusState
  val promotionActiveLive: LiveData<Boolean> = promotionActive
  /**
   * Unlike the fields around it, these two are exposed with their mutable type, and the callbacks
   * below set them through these public names.
   */
  val selnoNorLoadingState: SingleLiveEvent<Boolean> = selnoNorLoading
  val promotionCommittingState: SingleLiveEvent<Boolean> = promotionCommitting
  val cancelSucceededLive: LiveData<Boolean> = cancelSucceeded
  val busyFlag: LiveData<Boolean> = busyFlagState

  fun setBusy(busy: Boolean) {
    busyFlagState.value = busy
  }

  fun setPromotionActive(
      stringGenerator: StatusMessageProvider,
      placeId: String,
      dailyBudget: String,
      cpc: String,
      endDay: String
  ) {

    // Compared with true because the value is null before the first call, and null counts as not
    // busy.
    if (busyState.value == true) return

    busyState.value = true

    // busyState is cleared in onFinish, not in onData or onFailure, so the same line releases the
    // guard for both outcomes.
    SetPromotionActiveRequest(stringGenerator, placeId, dailyBudget, cpc, endDay)
        .run(object : RequestCallback {
          override fun onData(data: Any?, fromCache: Boolean) {
            val response = data as SetPromotionActiveResponse
            setBusy(false)
            LoginFlowPolicy.setPendingFlag()
            // Posts the negation of isInactive, so an inactive result posts false and observers
            // see the promotion as off.
            promotionActive.value = !response.result.isInactive()
          }

          override fun onStart() {
          }

          override fun onFailure(code: Int, errorContent: String) {
            errorState.value = ApiError(code, errorContent)
          }

          override fun onFinish() {
            busyState.value = false
          }
        })
  }

  // 取消行銷活動
  fun cancelPromotion(stringGenerator: StatusMessageProvider, placeId: String) {
    if (busyState.value == true) return
    busyState.value = true

    StopPromotionRequest(stringGenerator, placeId)
        .run(object : RequestCallback {
          // Here busyState is cleared inside onData and onFailure instead of onFinish, which is
          // why onFinish below is empty.
          override fun onData(data: Any?, fromCache: Boolean) {
            val response = data as CommonResponse
            setBusy(false)
            busyState.value = false
            // Only status 200 counts as success. Any other status, such as 400, skips the pending
            // flag and posts false to cancelSucceeded without touching errors.
            if (response.status == 200) {
              LoginFlowPolicy.setPendingFlag()
            }
            cancelSucceeded.value = response.status == 200
          }

          override fun onStart() {
          }

          override fun onFailure(code: Int, errorContent: String) {
            busyState.value = false
            errorState.value = ApiError(code, errorContent)
          }

          override fun onFinish() {
          }
        })
  }

  fun purchase(stringGenerator: StatusMessageProvider, purchaseData: String) {
    // This uses its own guard, so a purchase can run while a busyState request is in flight.
    if (purchaseBusyState.value == true) return
    purchaseBusyState.value = true

    BuySelnoNorRequest(stringGenerator, purchaseData)
        .run(object : RequestCallback {
          override fun onData(data: Any?, fromCache: Boolean) {
            val response = data as CommonResponse
            promotionCommittingState.value = true
          }

          override fun onStart() {
          }

          override fun onFailure(code: Int, errorContent: String) {
            // Purchase failures are kept apart from errors, so a purchase screen can react to them
            // without seeing load or toggle failures.
            purchaseErrorState.value = ApiError(code, errorContent)
          }

          override fun onFinish() {
            purchaseBusyState.value = false
          }
        })
  }

  fun loadSelnoNorPlan(stringGenerator: StatusMessageProvider) {
    // Guarded by selnoNorLoading, which also feeds promotionLoadingTrigger.
    if (selnoNorLoadingState.value == true) return
    selnoNorLoadingState.value = true

    SelnoNorPlanRequest(stringGenerator)
        .run(object : RequestCallback {
          override fun onData(data: Any?, fromCache: Boolean) {
            val response = data as GetSelnoNorPlanResponse
            selnoNorPlanState.value = response.result
          }

          override fun onStart() {
          }

          override fun onFailure(code: Int, errorContent: String) {
            errorState.value = ApiError(code, errorContent)
          }

          override fun onFinish() {
            // Clearing the flag in onFinish releases the guard whichever callback ran before it,
            // letting the next loadSelnoNorPlan call through.
            selnoNorLoadingState.value = false
          }
        })
  }

  fun loadPromotionStatus(
      stringGenerator: StatusMessageProvider,
      placeId: String,
      type: Int
  ) {
    // This shares busyState with activation and cancellation, so a status load is dropped while
    // either of them is pending, and the reverse is also true.
    if (busyState.value == true) return
    busyState.value = true

    PromotionStatusRequest(stringGenerator, placeId, type)
        .run(object : RequestCallback {

          override fun onData(data: Any?, fromCache: Boolean) {
            val response = data as GetPromotionStatusResponse
            promotionStatusState.value = response.result
          }

          override fun onStart() {
          }

          override fun onFailure(code: Int, errorContent: String) {
            errorState.value = ApiError(code, errorContent)
          }

          override fun onFinish() {
            busyState.value = false
          }
        })
  }

  companion object
}
