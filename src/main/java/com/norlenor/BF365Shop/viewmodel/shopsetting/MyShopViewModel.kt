/*
 * Holds the editable state behind the shop settings screens and sends it to the server through
 * request objects from the api package. Profile fields live in one ShopUpdateInfo LiveData.
 * Gallery images are kept per category "0" and "4" with a paged loader, and category "0" also has
 * a pendingImages copy that can be restored. Intro photos and videos share one media list, while
 * their pending add and edit requests wait in side lists until they are sent. Most requests report
 * back through an anonymous RequestCallback that writes LiveData or one-shot events, and most
 * failures surface as errorEvent. Local edits call notifyRefresh(true) and successful saves call
 * notifyRefresh(false).
 */
package com.norlenor.BF365Shop.viewmodel.shopsetting

import api.ShopImageDescriptionsRequest
import api.ShopImageRequest
import api.ShopImagesRequest
import api.ShopImagesSaveRequest
import api.ShopInfoRequest
import api.ShopIntroImageUpload
import api.ShopIntroRequest
import api.ShopIntroSaveRequest
import api.ShopMediaRequest
import api.ShopOverviewDismissRequest
import api.ShopOverviewStateRequest
import api.ShopPendingApprovalRequest
import api.ShopRankingRequest
import api.ShopUpdateInfoSaveRequest
import api.ShopUrlLookupRequest
import api.ShopVideoAddRequest
import api.ShopVideoEditRequest
import api.ShopVideoRequest
import api.PaymentListRequest
import app.network.ApiError
import app.network.RequestCallback
import app.network.StatusMessageProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norlenor.BF365Shop.model.shopsetting.OpenHour
import com.norlenor.BF365Shop.model.shopsetting.ShopImage
import com.norlenor.BF365Shop.model.shopsetting.ShopImageNew
import com.norlenor.BF365Shop.model.shopsetting.ShopOverviewState
import com.norlenor.BF365Shop.model.shopsetting.ShopPayment
import com.norlenor.BF365Shop.model.shopsetting.ShopPendingApproval
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfo
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfoNew
import com.norlenor.BF365Shop.model.shopsetting.UploadShopImage
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopImagesResponse
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroResponse
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopURLResponse
import com.norlenor.BF365Shop.net.response.shopsetting.IntroVideoAddRequest
import com.norlenor.BF365Shop.net.response.shopsetting.IntroVideoEditRequest
import com.norlenor.BF365Shop.net.response.shopsetting.SetShopSettingResponse
import com.norlenor.BF365Shop.net.response.shopsetting.UploadShopIntroImageResponse
import com.norlenor.BF365Shop.utils.CombinedLiveData
import com.norlenor.BF365Shop.utils.DoubleTrigger
import com.norlenor.BF365Shop.utils.LoginFlowPolicy
import com.norlenor.BF365Shop.utils.OneShotFlag
import com.norlenor.BF365Shop.utils.ShopIntroPhotoMerger
import com.norlenor.BF365Shop.utils.ValueChecks
import com.google.android.gms.maps.model.LatLng
import event.Event
import java.io.File
import unnamed.SingleLiveEvent

class MyShopViewModel : ViewModel() {

    /**
     * One-shot result of lookupShopUrl; it carries the data part of the response, which may be
     * null.
     */
    val shopUrlEventLive: LiveData<GetShopURLResponse.ShopURLData?> get() = shopUrlEvent
    private val shopUrlEvent = SingleLiveEvent<GetShopURLResponse.ShopURLData?>()

    /**
     * True once shopInfo holds data from initShopInfo or a successful loadShopInfo; while true,
     * loadShopInfo only fetches when forced. resetShopInfo clears it.
     */
    private var infoLoaded: Boolean = false

    /**
     * Delegates to oneShotFlag; the flag is set by markOneShotAndNotify and is also consumed by
     * resetIntroState.
     */
    fun consumeOneShot(): Boolean {
        return oneShotFlag.consumePending()
    }

    /**
     * Changes the current ShopUpdateInfo in place, so shopInfoLive observers are not re-notified;
     * only refreshTrigger fires, and only when the value actually changes. Does nothing while
     * shopInfo is empty.
     */
    fun setCloseOnHoliday(close: Boolean) {
        shopInfo.value?.apply {
            if (closeOnHoliday != close) {
                closeOnHoliday = close
                notifyRefresh(isNotChange = true)
            }
        }
    }

    val oneShotPending: Boolean
        get() = oneShotFlag.isPending()

    val shopInfoLive: LiveData<ShopUpdateInfo> get() = shopInfo
    private val shopInfo = MutableLiveData<ShopUpdateInfo>()

    private val loadingFlagLive: LiveData<Boolean> get() = loadingFlag
    private val loadingFlag = MutableLiveData<Boolean>()

    val refreshTriggerLive: LiveData<Boolean> get() = refreshTrigger
    /**
     * Carries the isNotChange flag: true after local edits in this class, false after a successful
     * setShopData, saveShopImages or saveShopIntro.
     */
    private val refreshTrigger = MutableLiveData<Boolean>()

    fun notifyRefresh(isNotChange: Boolean) {
        refreshTrigger.value = isNotChange
    }

    /**
     * Same in-place pattern as setCloseOnHoliday: no refresh when the value is unchanged or
     * shopInfo is empty.
     */
    fun setOpenAllDay(open: Boolean) {
        shopInfo.value?.apply {
            if (openAllDay != open) {
                openAllDay = open
                notifyRefresh(isNotChange = true)
            }
        }
    }

    /**
     * Fire-and-forget: runs ShopImageRequest with IgnoreResultCallback, so neither the result nor
     * a failure reaches this view model.
     */
    fun requestShopImage(
        stringGenerator: StatusMessageProvider,
        placeId: String,
        indexId: String
    ) {
        ShopImageRequest(stringGenerator, placeId, indexId).run(IgnoreResultCallback())
    }

    /**
     * Fire-and-forget like requestShopImage, using IgnoreResultCallbackTwo.
     */
    fun requestShopVideo(
        stringGenerator: StatusMessageProvider,
        placeId: String,
        id: String
    ) {
        ShopVideoRequest(stringGenerator, placeId, id).run(IgnoreResultCallbackTwo())
    }

    /**
     * Moves one item inside category "0" or, when isPending, inside pendingImages, and publishes a
     * new list. Both indices must be valid for the list. Example: [A, B, C, D] with fromIdx 0 and
     * toIdx 2 removes A to get [B, C, D], then inserts it at 2, giving [B, C, A, D]. The refresh
     * fires even when the list is null.
     */
    fun updateImageOrder(
        fromIdx: Int,
        toIdx: Int,
        isPending: Boolean = false
    ) {
        val targetLiveData = if (isPending) pendingImages else categoryImages["0"]
        targetLiveData?.value?.let { currentList ->
            val shuffledList = ArrayList(currentList)
            val movedItem = shuffledList.removeAt(fromIdx)
            shuffledList.add(toIdx, movedItem)
            targetLiveData.value = shuffledList
        }
        notifyRefresh(isNotChange = true)
    }

    /**
     * categoryImages is created with the keys "0" and "4", and no code here removes them, so the
     * !! lookups in these two getters find a value.
     */
    fun getCategoryZeroLive(): LiveData<List<ShopImage>> = categoryImages["0"]!!

    fun getCategoryFourLive(): LiveData<List<ShopImage>> = categoryImages["4"]!!

    /**
     * Clears the flags set by a first successful loadShopImages, which otherwise refuse a later
     * non-append reload of either category.
     */
    fun resetCategoryBusy() {
        categoryBusy["0"] = false
        categoryBusy["4"] = false
    }

    /**
     * Seeds an empty ShopUpdateInfo only once. Because it also marks infoLoaded, a later
     * loadShopInfo without forceRequest will not fetch.
     */
    fun initShopInfo() {
        if (!this.infoLoaded) {
            this.shopInfo.value = ShopUpdateInfo()
            this.infoLoaded = true
        }
    }

    /**
     * Any pic_cat other than "4" is treated as category "0", and isPending redirects category "0"
     * edits to pendingImages. The copied ArrayList holds the same ShopImage objects, so matching
     * items change in place and in the previous list too. Assigning the copy is what makes
     * observers fire.
     */
    fun updateShopImageDescription(
        imgData: ShopImage,
        isPending: Boolean
    ) {
        val category = when (imgData.pic_cat) {
            "4" -> "4"
            else -> "0"
        }
        val isZeroPendingMode = isPending && category == "0"
        val targetLiveData: MutableLiveData<List<ShopImage>>? = if (isZeroPendingMode) {
            pendingImages
        } else {
            categoryImages[category]
        }

        targetLiveData?.value?.let { currentList ->
            val modifiedList = ArrayList(currentList)
            modifiedList.forEach { item ->
                if (item.imgs_id == imgData.imgs_id) {
                    item.img_desc = imgData.img_desc
                    item.img_desc_eng = imgData.img_desc_eng
                }
            }
            targetLiveData.value = modifiedList
        }
        notifyRefresh(isNotChange = true)
    }

    /**
     * Restores category "0" from the pendingImages copy; resetCategoryZeroCopy does the reverse. A
     * fresh ArrayList keeps the two LiveData from sharing one list object.
     */
    fun resetCategoryZero() {
        pendingImages.value?.let { backupList ->
            categoryImages["0"]?.value = ArrayList(backupList)
        }
        notifyRefresh(isNotChange = true)
    }

    /**
     * Payload for saveShopImages: loadShopImages fills the before_* id lists as pages arrive, and
     * saveShopImages rebuilds the after_* lists just before sending.
     */
    val uploadShopImage: UploadShopImage = UploadShopImage()

    /**
     * Shares the overviewLoading guard with loadOverviewState, so neither starts while the other
     * is running. The server reply and any failure are ignored; only onFinish clears the guard.
     */
    fun dismissOverview(
        stringGenerator: StatusMessageProvider,
        placeId: String
    ) {
        if (overviewLoading.value == true) return

        overviewLoading.value = true

        ShopOverviewDismissRequest(stringGenerator, placeId)
            .run(object : RequestCallback {

                override fun onStart() {

                }

                override fun onData(data: Any?, flag: Boolean) {

                }

                override fun onFailure(code: Int, errorContent: String?) {

                }

                override fun onFinish() {
                    overviewLoading.value = false
                }
            })
    }

    /**
     * Intro edits queued until they are sent: photoAddList holds new local photos and
     * photoEditList holds edits to server photos, with the video lists keyed by localId and id in
     * the same way. updateIntroPhotos and updateIntroVideo fill them, the remove methods prune
     * them, and resetIntroState empties them.
     */
    val videoAddRequests = java.util.ArrayList<IntroVideoAddRequest>()
    val videoEditRequests = java.util.ArrayList<IntroVideoEditRequest>()
    val photoAddList = java.util.ArrayList<GetShopIntroPhotoResponse.IntroMediaData>()
    val photoEditList = java.util.ArrayList<GetShopIntroPhotoResponse.IntroMediaData>()

    /**
     * Sends every queued photo edit in photoEditList. The list is not cleared here on success,
     * only by removeIntroPhoto or resetIntroState.
     */
    fun requestImageDescriptions(
        stringGenerator: StatusMessageProvider,
        placeId: String
    ) {
        ShopImageDescriptionsRequest(
            stringGenerator,
            placeId,
            photoEditList
        ).run(object : RequestCallback {
            override fun onStart() {}

            override fun onData(data: Any?, flag: Boolean) {
                editIntroImageSuccess.value = true
            }

            override fun onFailure(code: Int, errorContent: String) {
                errorEvent.value = Event(ApiError(code, errorContent))

                editIntroImageSuccess.value = false
            }

            override fun onFinish() {}
        })
    }
    val copyTimeSlotList: ArrayList<OpenHour> by lazy { arrayListOf(OpenHour(-1)) }

    /**
     * Deletes from the category's list each item whose imgs_id matches an entry of imageDelete;
     * with useAltSource, category "0" uses pendingImages instead. An unknown category or a null
     * list leaves the data unchanged, but the refresh still fires.
     */
    fun removeImages(
        imageDelete: ArrayList<ShopImage>,
        category: String,
        useAltSource: Boolean
    ) {
        val targetData = if (useAltSource && category == "0") {
            pendingImages
        } else {
            categoryImages[category]
        }

        targetData?.value?.let { currentList ->
            val newList = ArrayList(currentList)

            // The explicit iterator allows removal while walking the copied list.
            newList.iterator().apply {
                while (hasNext()) {
                    val currentItem = next()
                    imageDelete.forEach { deleteItem ->
                        if (deleteItem.imgs_id == currentItem.imgs_id) {
                            remove()
                        }
                    }
                }
            }

            targetData.value = newList
        }
        notifyRefresh(isNotChange = true)
    }

    /**
     * Unlike initShopInfo, this clears infoLoaded so the next loadShopInfo fetches from the server
     * again.
     */
    fun resetShopInfo() {
        this.infoLoaded = false
        this.shopInfo.value = ShopUpdateInfo()
    }

    /**
     * Receives copies of eng_intro and chi_intro in loadShopIntro; saveShopIntro sends the object
     * held in shopIntroState, not this one.
     */
    val shopIntroData = GetShopIntroResponse.ShopIntroData()

    var currentPlaceId: String = ""

    /**
     * Uploads files together with the queued photoAddList entries. On success the queue is
     * cleared, the uploaded local ids are kept in photoIds, and the intro photos are reloaded so
     * that loadIntroPhotos can merge the server copy with them. On failure the queue stays, so a
     * repeat call sends the same entries again.
     */
    fun uploadIntroImages(
        stringGenerator: StatusMessageProvider,
        placeId: String,

        files: List<File>
    ) {
        ShopIntroImageUpload(
            stringGenerator,
            placeId,
            files,
            photoAddList
        ).run(object : RequestCallback {
            override fun onStart() {}

            override fun onData(data: Any?, flag: Boolean) {
                val response = data as UploadShopIntroImageResponse
                // Snapshot first: photoAddList is cleared next, but the merge and photoIds still
                // need the uploaded entries.
                val itemsSnapshot = ArrayList(photoAddList)
                photoAddList.clear()

                val safeList = mutableListOf<GetShopIntroPhotoResponse.IntroMediaData>()

                introMediaList.value?.let { safeList.addAll(it) }

                introMediaList.value = ShopIntroPhotoMerger.applyUploadedPhotos(
                    current = safeList,
                    uploaded = itemsSnapshot,
                    photo = response.result
                )

                addIntroImageSuccess.value = true

                // Must be set before loadIntroPhotos runs, because its response consumes photoIds
                // to choose between a merge and a plain replace.
                photoIds = photoIds.plus(itemsSnapshot.map { it.id })

                photosLoaded = false
                loadIntroPhotos(stringGenerator, placeId, isRefresh = true)
            }

            override fun onFailure(code: Int, errorContent: String) {
                errorEvent.value = Event(ApiError(code, errorContent))

                addIntroImageSuccess.value = false
            }

            override fun onFinish() {

            }
        })
    }

    /**
     * Tells which action started a save. It is passed through unchanged and echoed back in
     * shopSavedLive or shopSaveActionLive.
     */
    enum class ActionRequest {
        BY_SUBMIT,
        BY_NEXT
    }


    /**
     * Intro text as loaded by loadShopIntro; saveShopIntro sends whatever object it holds.
     */
    private val shopIntroState = MutableLiveData<GetShopIntroResponse.ShopIntroData>()

    val shopIntroStateLive: LiveData<GetShopIntroResponse.ShopIntroData> = shopIntroState

    /**
     * Displayed order of intro photos and videos, mixing server items with local items
     * (isLocalData) not yet uploaded.
     */
    private val introMediaList = MutableLiveData<List<GetShopIntroPhotoResponse.IntroMediaData>>()

    val introMediaListLive: LiveData<List<GetShopIntroPhotoResponse.IntroMediaData>> =
        introMediaList

    /**
     * Set by a successful loadShopIntro so that later calls skip the request; cleared by
     * resetIntroState.
     */
    private var introFetched = false

    /**
     * True once loadIntroPhotos has applied a response; after that, a non-refresh call returns
     * early.
     */
    private var photosLoaded = false

    /**
     * Incremented for each loadIntroPhotos call. A response is applied only if its id still equals
     * the counter, so only the latest request updates the list.
     */
    private var requestCounter = 0

    val setShopIntroSuccess = SingleLiveEvent<Boolean>()

    /**
     * Local ids of photos just uploaded by uploadIntroImages, read and emptied by the next current
     * loadIntroPhotos response.
     */
    private var photoIds: Set<String> = emptySet()

    val addIntroImageSuccess = SingleLiveEvent<Boolean>()

    val editIntroImageSuccess = SingleLiveEvent<Boolean>()

    val addIntroVideoSuccess = SingleLiveEvent<Boolean>()
    val editIntroVideoSuccess = SingleLiveEvent<Boolean>()
    /**
     * The lambda reads list positions 0 to 4 as the five sources in the order they are passed, and
     * turns a null value into false.
     */
    val combinedIntroResults = CombinedLiveData(
        setShopIntroSuccess,
        addIntroImageSuccess,
        editIntroImageSuccess,
        addIntroVideoSuccess,
        editIntroVideoSuccess
    ) { list ->
        IntroCombineResult(
            list[0] as Boolean? ?: false,
            list[1] as Boolean? ?: false,
            list[2] as Boolean? ?: false,
            list[3] as Boolean? ?: false,
            list[4] as Boolean? ?: false,
        )
    }

    /**
     * Pending flag read through oneShotPending and consumeOneShot.
     */
    private val oneShotFlag = OneShotFlag()

    val oneShotEventLive: LiveData<Event<Boolean>> get() = oneShotEvent

    private val oneShotEvent = MutableLiveData<Event<Boolean>>()

    /**
     * Sets the flag and also emits an Event, so oneShotEventLive observers are told while the flag
     * can still be checked later.
     */
    fun markOneShotAndNotify() {
        oneShotFlag.markPending()
        oneShotEvent.value = Event(true)
    }

    /**
     * Edits the intro media list and the pending photo queues. In edit mode, a local photo updates
     * its queued add entry, a server photo updates its photoEditList entry or is appended once,
     * and the visible item gets the new details. In add mode, images are queued in photoAddList
     * and placed at the front in their given order, e.g. [X, Y] plus [A, B] becomes [A, B, X, Y].
     * The list is copied and reassigned so observers fire.
     */
    fun updateIntroPhotos(
        isEditList: Boolean, images: ArrayList<GetShopIntroPhotoResponse.IntroMediaData>
    ) {
        notifyRefresh(isNotChange = true)

        val tempList = mutableListOf<GetShopIntroPhotoResponse.IntroMediaData>()
        introMediaList.value?.let { tempList.addAll(it) }

        if (isEditList) {
            images.forEach { newData ->
                if (newData.isLocalData()) {
                    photoAddList.forEach { existing ->
                        if (existing.id == newData.id) {
                            existing.details = newData.details
                        }
                    }
                    addIntroImageSuccess.value = false
                } else {
                    // found keeps a server photo from being queued twice; repeated edits overwrite
                    // the same entry.
                    var found = false
                    photoEditList.forEach { existing ->
                        if (existing.id == newData.id) {
                            existing.details = newData.details
                            found = true
                        }
                    }
                    if (!found) {
                        photoEditList.add(newData)
                    }
                }

                tempList.forEach { uiItem ->
                    if (newData.id == uiItem.id) {
                        uiItem.details = newData.details
                    }
                }
            }
        } else {
            if (ValueChecks.isIdentity(true)) {
                addIntroImageSuccess.value = false
            }

            photoAddList.addAll(images)
            tempList.addAll(0, images)

            if (ValueChecks.isOnlySecond(false, true)) {
                markOneShotAndNotify()
            }
        }

        introMediaList.value = tempList
    }

    /**
     * Same scheme as updateIntroPhotos for one video: a local video updates the queued add request
     * whose localId is its id, a server video updates or appends one edit request, and a new video
     * is queued and placed first in the list.
     */
    fun updateIntroVideo(
        isEditList: Boolean,
        video: GetShopIntroPhotoResponse.IntroMediaData
    ) {
        notifyRefresh(isNotChange = true)

        val updatedList = mutableListOf<GetShopIntroPhotoResponse.IntroMediaData>()
        introMediaList.value?.let { updatedList.addAll(it) }

        if (isEditList) {
            if (video.isLocalData()) {
                videoAddRequests.forEach { existing ->
                    if (existing.localId == video.id) {
                        existing.link = video.details.video_link
                        existing.description = video.details.video_description
                    }
                }
            } else {
                var isFound = false
                videoEditRequests.forEach { existing ->
                    if (existing.id == video.id) {
                        existing.link = video.details.video_link
                        existing.description = video.details.video_description
                        isFound = true
                    }
                }

                if (!isFound) {
                    videoEditRequests.add(
                        IntroVideoEditRequest(
                            id = video.id,
                            link = video.details.video_link,
                            description = video.details.video_description
                        )
                    )
                }
            }

            updatedList.forEach { item ->
                if (item.id == video.id) {
                    item.details = video.details
                }
            }
        } else {
            videoAddRequests.add(
                IntroVideoAddRequest(
                    localId = video.id,
                    link = video.details.video_link,
                    description = video.details.video_description
                )
            )
            updatedList.add(0, video)
        }

        introMediaList.value = updatedList
    }

    /**
     * Changes latLng in place, so only refreshTrigger fires, not shopInfoLive; nothing changes
     * while shopInfo is empty, though the refresh still fires.
     */
    fun updateLatLng(latLng: LatLng) {
        shopInfo.value?.latLng = latLng
        notifyRefresh(true)
    }

    /**
     * A shop URL typed in the form that has not been checked with lookupShopUrl yet; "" when none.
     */
    private var shopUrlToCheck = ""

    fun pendingShopUrl(): String = shopUrlToCheck

    fun setPendingShopUrl(url: String) {
        shopUrlToCheck = url
    }

    /**
     * Refuses to start while loadingState is true, a flag shared with loadShopInfo, loadShopImages
     * and loadShopIntro. The response's data goes to shopUrlEvent, and shopUrlToCheck is left as
     * it is.
     */
    fun lookupShopUrl(
        stringGenerator: StatusMessageProvider,
        url: String
    ) {
        if (loadingState.value == true) return
        loadingState.value = true
        ShopUrlLookupRequest(
            stringGenerator,
            url,
        ).run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(
                data: Any?,
                flag: Boolean
            ) {
                val response = data as GetShopURLResponse
                shopUrlEvent.value = response.data
            }

            override fun onFailure(code: Int, errorContent: String) {
                errorEvent.value = Event(
                    ApiError(
                        code, errorContent
                    )
                )
            }

            override fun onFinish() {
                loadingState.value = false
            }
        })
    }

    /**
     * Shared busy flag: lookupShopUrl and loadShopInfo check it before starting, while
     * loadShopImages and loadShopIntro set it without checking. Each of them clears it in
     * onFinish.
     */
    private val loadingState = MutableLiveData<Boolean>()

    val loadingStateLive: LiveData<Boolean> = loadingState

    /**
     * Per category, total_pages from the last loadShopImages response; an append that would go
     * past it returns early.
     */
    val categoryMaxPages = HashMap<String, Int>()

    /**
     * Per category, true while a loadShopImages request is running, so that a second one is
     * refused.
     */
    private val categoryLoading = HashMap<String, Boolean>()

    /**
     * ShopImage entries waiting for server ids; filled by addPendingImages and emptied by
     * updateImageIds.
     */
    private val addCurrentImage = ArrayList<ShopImage>()

    fun addPendingImages(data: List<ShopImage>) {
        addCurrentImage.addAll(data)
    }

    /**
     * Sets both address fields to the same string and reassigns the same object so shopInfoLive
     * observers fire; the refresh fires even if shopInfo is empty.
     */
    fun updateAddress(address: String) {
        shopInfo.value?.apply {
            englishAddress = address
            chineseAddress = address
        }?.let { newData ->
            shopInfo.value = newData
        }
        notifyRefresh(isNotChange = true)
    }

    val shopUpdateFlagLive: LiveData<Boolean> get() = shopUpdateFlag

    /**
     * Busy guard for setShopData, also exposed through shopUpdateFlagLive.
     */
    private val shopUpdateFlag = SingleLiveEvent<Boolean>()

    /**
     * Replaces placeAreaIds and re-emits shopInfo, following the same pattern as updateAddress.
     */
    fun updateAreaIds(areaIds: ArrayList<Int>) {
        shopInfo.value?.apply {
            placeAreaIds = areaIds
        }?.let { newData ->
            shopInfo.value = newData
        }
        notifyRefresh(isNotChange = true)
    }

    /**
     * Same as updateAreaIds, for placeCatIds.
     */
    fun updateCatIds(catIds: ArrayList<String>) {
        shopInfo.value?.apply {
            placeCatIds = catIds
        }?.let { newData ->
            shopInfo.value = newData
        }
        notifyRefresh(isNotChange = true)
    }

    /**
     * Gallery images per category, with only "0" and "4" as keys; methods given any other key find
     * null and leave the data unchanged.
     */
    private val categoryImages = hashMapOf(
        "0" to MutableLiveData<List<ShopImage>>(emptyList()),
        "4" to MutableLiveData<List<ShopImage>>(emptyList())
    )

    /**
     * Second list for category "0": loadShopImages fills it with server pages, and the isPending
     * and useAltSource paths edit it instead of categoryImages["0"].
     */
    private val pendingImagesDefault = MutableLiveData<List<ShopImage>>(emptyList())
    val pendingImages: MutableLiveData<List<ShopImage>> = pendingImagesDefault

    /**
     * Last loaded page per category, starting at 1; an append in loadShopImages requests page + 1.
     */
    private val categoryPage = hashMapOf("0" to 1, "4" to 1)
    /**
     * Set on the first successful load of a category. While true, a non-append loadShopImages is
     * refused until resetCategoryBusy is called.
     */
    private val categoryBusy = hashMapOf("0" to false, "4" to false)

    /**
     * Copies server ids onto the queued addCurrentImage entries by position, so imageList must
     * line up index for index with what addPendingImages queued. Entries that still have an empty
     * imgs_id are dropped, and the rest are inserted into the category list. Category "0" inserts
     * after the first three items, e.g. a size of 5 gives index 3 and a size of 2 gives index 2;
     * other categories insert at the front. The queue is only cleared when the category's list
     * exists.
     */
    fun updateImageIds(
        imageList: List<ShopImageNew.ShopImageData>,
        category: String
    ) {
        val targetLiveData = categoryImages[category]
        targetLiveData?.value?.let { currentList ->
            val currentTempList = ArrayList(currentList)

            val isPrimary = category == "0"
            val insertIndex = if (isPrimary) minOf(currentList.size, 3) else 0

            imageList.forEachIndexed { index, response ->
                if (response.success) {
                    addCurrentImage[index].imgs_id = response.id
                }
            }

            val itemsToMove = addCurrentImage.filter { it.imgs_id.isNotEmpty() }

            currentTempList.addAll(insertIndex, itemsToMove)

            addCurrentImage.clear()
            targetLiveData.value = currentTempList
        }
        notifyRefresh(isNotChange = true)
    }

    /**
     * Removes every item carrying imgData's imgs_id from its category list, or from pendingImages
     * for category "0" with useAltSource; a pic_cat other than "4" counts as "0".
     */
    fun removeImage(
        imgData: ShopImage,
        useAltSource: Boolean
    ) {
        val category = when (imgData.pic_cat) {
            "4" -> "4"
            else -> "0"
        }
        val targetData = if (useAltSource && category == "0") {
            pendingImages
        } else {
            categoryImages[category]
        }

        targetData?.value?.let { currentList ->
            val newList = ArrayList(currentList)

            newList.iterator().apply {
                while (hasNext()) {
                    val currentItem = next()
                    val isMatch = imgData.imgs_id == currentItem.imgs_id
                    if (isMatch) {
                        remove()
                    }
                }
            }

            targetData.value = newList
        }

        notifyRefresh(isNotChange = true)
    }

    /**
     * Failure reports from most requests, each wrapped in a new Event.
     */
    private val errorEvent = MutableLiveData<Event<ApiError>>()

    val errorEventLive: LiveData<Event<ApiError>> get() = errorEvent

    /**
     * Reverse of resetCategoryZero: copies category "0" into pendingImages. Nothing happens while
     * category "0" has no list.
     */
    fun resetCategoryZeroCopy() {
        val currentSourceList = categoryImages["0"]?.value ?: return
        pendingImages.value = ArrayList(currentSourceList)
    }

    val shopSaveActionLive: LiveData<ActionRequest> get() = shopSaveAction

    private val shopSaveAction = SingleLiveEvent<ActionRequest>()

    /**
     * Emits the place_id returned by setShopData together with the ActionRequest that started the
     * save.
     */
    val shopSavedLive: LiveData<Pair<String, ActionRequest>> get() = shopSaved

    private val shopSaved = SingleLiveEvent<Pair<String, ActionRequest>>()

    /**
     * Guarded by shopUpdateFlag against a second save while one is running. Entries whose
     * isAvailable() is false are removed from the caller's open_hours before sending, so the
     * passed object changes too. Success emits the returned place_id with actionRequest and a
     * refresh with false; a failure posts errorEvent. onFinish clears the guard.
     */
    fun setShopData(
        stringGenerator: StatusMessageProvider,
        isEditData: String?,
        shopUpdateInfo: ShopUpdateInfoNew,
        actionRequest: ActionRequest
    ) {
        if (shopUpdateFlag.value == true) return
        shopUpdateFlag.value = true

        shopUpdateInfo.open_hours.removeAll { item -> !item.isAvailable() }

        ShopUpdateInfoSaveRequest(
            stringGenerator,
            isEditData,
            shopUpdateInfo
        ).run(object : RequestCallback {
            override fun onStart() {}

            override fun onData(
                data: Any?,
                flag: Boolean
            ) {
                val response = data as SetShopSettingResponse
                shopUpdateFlag.value = false

                LoginFlowPolicy.setPendingFlag()

                shopSaved.value = response.data.place_id to actionRequest
                notifyRefresh(isNotChange = false)
            }

            override fun onFailure(code: Int, errorContent: String) {
                errorEvent.value = Event(
                    ApiError(
                        code, errorContent
                    )
                )
            }

            override fun onFinish() {
                shopUpdateFlag.value = false
            }
        })
    }

    val shopImagesSaveFlagLive: LiveData<Boolean> get() = shopImagesSaveFlag

    private val shopImagesSaveFlag = SingleLiveEvent<Boolean>()

    /**
     * Sends the current order and descriptions of both categories. after_shop_images and
     * after_price_images are cleared and rebuilt from categoryImages["0"] and ["4"] in display
     * order, while the before_* lists kept from loadShopImages go along unchanged. Success emits
     * actionRequest on shopSaveActionLive and a refresh with false.
     */
    fun saveShopImages(
        stringGenerator: StatusMessageProvider,
        placeId: String,
        actionRequest: ActionRequest
    ) {
        if (shopImagesSaveFlag.value == true) return

        shopImagesSaveFlag.value = true


        // Clearing first keeps a second save from appending the same images again.
        uploadShopImage.after_shop_images.clear()
        uploadShopImage.after_price_images.clear()

        categoryImages["0"]?.value?.forEach { item ->
            uploadShopImage.after_shop_images.add(
                UploadShopImage.UploadShopImageData(item.imgs_id, item.img_desc, item.img_desc_eng)
            )
        }

        categoryImages["4"]?.value?.forEach { item ->
            uploadShopImage.after_price_images.add(
                UploadShopImage.UploadShopImageData(item.imgs_id, item.img_desc, item.img_desc_eng)
            )
        }

        ShopImagesSaveRequest(
            stringGenerator,
            placeId,
            uploadShopImage
        ).run(object : RequestCallback {
            override fun onStart() {}

            override fun onData(data: Any?, flag: Boolean) {
                shopImagesSaveFlag.value = false

                shopSaveAction.value = actionRequest
                notifyRefresh(isNotChange = false)
            }

            override fun onFailure(code: Int, errorContent: String) {
                errorEvent.value = Event(
                    ApiError(
                        code, errorContent
                    )
                )
            }

            override fun onFinish() {
                shopImagesSaveFlag.value = false
            }
        })
    }

    private val introLogsFlagLive: LiveData<Boolean> get() = introLogsFlag

    private val introLogsFlag = SingleLiveEvent<Boolean>()

    /**
     * Runs only when shopIntroState has a value, and has no busy guard. Success means status ==
     * 200, but the refresh with false fires for any parsed response.
     */
    fun saveShopIntro(
        stringGenerator: StatusMessageProvider,
        placeId: String
    ) {
        shopIntroState.value?.let {

            ShopIntroSaveRequest(
                stringGenerator,
                placeId,
                it
            )
                .run(object : RequestCallback {

                    override fun onStart() {}

                    override fun onData(data: Any?, flag: Boolean) {
                        val response = data as CommonResponse
                        setShopIntroSuccess.value = response.status == 200

                        notifyRefresh(isNotChange = false)
                    }

                    override fun onFailure(code: Int, errorContent: String) {
                        errorEvent.value = Event(
                            ApiError(
                                code, errorContent
                            )
                        )
                    }

                    override fun onFinish() {

                    }
                })
        }

    }

    /**
     * Sends the log_id values of server items in display order, joined by commas; local items are
     * skipped. Example: [local L1, s1 with log 7, s2 with log 9] gives "7,9", and an empty or
     * all-local list sends "". The introLogsFlag guard is only checked when the list exists.
     */
    fun saveIntroPhotoOrder(
        stringGenerator: StatusMessageProvider,
        placeId: String
    ) {
        introMediaList.value?.let {
            if (introLogsFlag.value == true) return

            introLogsFlag.value = true

            val idsBuilder = java.lang.StringBuilder()
            it.forEachIndexed { index, introMediaData ->
                if (!introMediaData.isLocalData()) {
                    if (idsBuilder.isNotEmpty()) {
                        idsBuilder.append(",")
                    }

                    idsBuilder.append(introMediaData.log_id)
                }
            }

            val logIds = idsBuilder.toString()
            ShopRankingRequest(
                stringGenerator,
                placeId,
                logIds
            ).run(object : RequestCallback {
                override fun onStart() {}

                override fun onData(
                    data: Any?,
                    flag: Boolean
                ) {

                }

                override fun onFailure(
                    code: Int,
                    errorContent: String
                ) {
                    errorEvent.value = Event(
                        ApiError(
                            code, errorContent
                        )
                    )
                }

                override fun onFinish() {
                    introLogsFlag.value = false
                }

            })
        }
    }

    /**
     * Sends one queued video. The result only sets addIntroVideoSuccess; failures do not reach
     * errorEvent.
     */
    fun addIntroVideo(
        stringGenerator: StatusMessageProvider,
        placeId: String,
        data: IntroVideoAddRequest
    ) {
        ShopVideoAddRequest(
            stringGenerator,
            placeId,
            data
        )
            .run(object : RequestCallback {
                override fun onStart() {}

                override fun onData(data: Any?, flag: Boolean) {
                    addIntroVideoSuccess.value = true
                }

                override fun onFailure(code: Int, errorContent: String?) {
                    addIntroVideoSuccess.value = false
                }

                override fun onFinish() {

                }

            })
    }

    /**
     * Returns all intro state to its starting point, including the flags that make loadShopIntro
     * and loadIntroPhotos skip, the queued add and edit lists, photoIds and the pending one-shot
     * flag. The success flags go back to false, which combinedIntroResults also sees.
     */
    fun resetIntroState() {
        shopIntroState.value = GetShopIntroResponse.ShopIntroData()

        introMediaList.value = emptyList()

        photosLoaded = false

        introFetched = false

        addIntroImageSuccess.value = false

        editIntroImageSuccess.value = false

        oneShotFlag.consumePending()

        photoIds = emptySet()

        addIntroVideoSuccess.value = false

        editIntroVideoSuccess.value = false

        setShopIntroSuccess.value = false

        photoAddList.clear()
        photoEditList.clear()

        videoAddRequests.clear()
        videoEditRequests.clear()
    }

    /**
     * Same as addIntroVideo for one edit request, setting editIntroVideoSuccess instead.
     */
    fun editIntroVideo(
        stringGenerator: StatusMessageProvider,
        placeId: String,
        data: IntroVideoEditRequest
    ) {
        ShopVideoEditRequest(
            stringGenerator,
            placeId,
            data
        )
            .run(object : RequestCallback {
                override fun onStart() {}

                override fun onData(data: Any?, flag: Boolean) {
                    editIntroVideoSuccess.value = true
                }

                override fun onFailure(code: Int, errorContent: String?) {
                    editIntroVideoSuccess.value = false
                }

                override fun onFinish() {

                }

            })
    }

    /**
     * Removes the item with this id from the media list and drops any queued edit or add request
     * for it. Requests are only pruned when the id is found in the displayed list.
     */
    fun removeIntroVideo(id: String) {
        introMediaList.value?.let { currentList ->
            val newList = ArrayList(currentList)
            newList.iterator().apply {
                while (hasNext()) {
                    val mediaItem = next()
                    if (id == mediaItem.id) {
                        videoEditRequests.iterator().apply {
                            while (hasNext()) {
                                val editItem = next()
                                if (editItem.id == id) {
                                    remove()
                                }
                            }
                        }

                        videoAddRequests.iterator().apply {
                            while (hasNext()) {
                                val request = next()
                                if (request.localId == id) {
                                    remove()
                                }
                            }
                        }

                        remove()
                    }
                }
            }

            introMediaList.value = newList
        }
    }

    /**
     * Like removeIntroVideo, for photos: a local photo is dropped from photoAddList, a server
     * photo from photoEditList, and then the item leaves the displayed list.
     */
    fun removeIntroPhoto(id: String) {
        introMediaList.value?.let { currentList ->
            val newList = ArrayList(currentList)
            newList.iterator().apply {
                while (hasNext()) {
                    val mediaItem = next()
                    if (id == mediaItem.id) {
                        if (mediaItem.isLocalData()) {
                            photoAddList.iterator().apply {
                                while (hasNext()) {
                                    val photo = next()
                                    if (photo.id == id) {
                                        remove()
                                    }
                                }
                            }
                        } else {
                            photoEditList.iterator().apply {
                                while (hasNext()) {
                                    val photo = next()
                                    if (photo.id == id) {
                                        remove()
                                    }
                                }
                            }
                        }

                        remove()
                    }
                }
            }

            introMediaList.value = newList
        }
    }
    /**
     * Moves an item only when the item now at toIndex is a server item, so local photos are never
     * displaced. Example: [s1, s2, L1] moved from 0 to 1 gives [s2, s1, L1], while 0 to 2 hits L1
     * and leaves the list unchanged. The refresh fires in both cases, and both indices must be in
     * range.
     */
    fun moveIntroPhoto(fromIndex: Int, toIndex: Int) {
        introMediaList.value?.let { currentList ->
            val newList = ArrayList(currentList)
            if (!newList[toIndex].isLocalData()) {
                val moveItem = newList.removeAt(fromIndex)
                newList.add(toIndex, moveItem)

                introMediaList.value = newList
            }
        }
        notifyRefresh(isNotChange = true)
    }

    private val paymentEvent = SingleLiveEvent<Any?>()

    /**
     * Built from the payment event and shopInfoLive; loadPayments feeds the first of the two.
     */
    val doubleTrigger = DoubleTrigger(paymentEvent, shopInfoLive)

    /**
     * Emits response.result on paymentEvent; there is no busy guard.
     */
    fun loadPayments(stringGenerator: StatusMessageProvider) {
        PaymentListRequest(
            stringGenerator
        ).run(object : RequestCallback {

            override fun onStart() {}

            override fun onData(data: Any?, flag: Boolean) {
                val response = data as ShopPayment
                paymentEvent.value = response.result
            }

            override fun onFailure(code: Int, errorContent: String) {
                errorEvent.value = Event(
                    ApiError(
                        code, errorContent
                    )
                )
            }

            override fun onFinish() {

            }
        })
    }

    val overviewStateEventLive: LiveData<ShopOverviewState> get() = overviewStateEvent

    private val overviewStateEvent = SingleLiveEvent<ShopOverviewState>()

    val overviewLoadingLive: LiveData<Boolean> get() = overviewLoading

    private val overviewLoading = SingleLiveEvent<Boolean>()

    /**
     * Guarded by overviewLoading together with dismissOverview. A failure is dropped without an
     * error event.
     */
    fun loadOverviewState(
        stringGenerator: StatusMessageProvider,
        placeId: String
    ) {
        if (overviewLoading.value == true) return

        overviewLoading.value = true

        ShopOverviewStateRequest(
            stringGenerator,
            placeId
        ).run(object : RequestCallback {
            override fun onStart() {

            }

            override fun onData(
                data: Any?,
                flag: Boolean
            ) {
                val response = data as ShopOverviewState
                overviewStateEvent.value = response
            }

            override fun onFailure(code: Int, errorContent: String?) {

            }

            override fun onFinish() {
                overviewLoading.value = false
            }

        })
    }

    val pendingApprovalEventLive: LiveData<ShopPendingApproval> get() = pendingApprovalEvent


    private val pendingApprovalEvent = SingleLiveEvent<ShopPendingApproval>()

    /**
     * No guard and no error reporting: a failure leaves pendingApprovalEventLive silent.
     */
    fun loadPendingApproval(
        stringGenerator: StatusMessageProvider,
        placeId: String
    ) {
        ShopPendingApprovalRequest(
            stringGenerator,
            placeId
        ).run(object : RequestCallback {
            override fun onStart() {

            }

            override fun onData(
                data: Any?,
                flag: Boolean
            ) {
                val response = data as ShopPendingApproval
                pendingApprovalEvent.value = response
            }

            override fun onFailure(code: Int, errorContent: String?) {

            }

            override fun onFinish() {

            }

        })
    }

    /**
     * Does nothing while loadingState is true; otherwise it fetches only when forced or not yet
     * loaded. infoLoaded is set only on success, so after a failure the next call tries again.
     */
    fun loadShopInfo(
        stringGenerator: StatusMessageProvider,
        placeId: String,
        forceRequest: Boolean = false
    ) {
        if (loadingState.value == true) return

        if (forceRequest || !this.infoLoaded) {
            loadingState.value = true
            ShopInfoRequest(
                stringGenerator,
                placeId,
            ).run(object : RequestCallback {
                override fun onStart() {
                }

                override fun onData(
                    data: Any?,
                    flag: Boolean
                ) {
                    val response = data as ShopUpdateInfo
                    this@MyShopViewModel.infoLoaded = true
                    shopInfo.value = response
                }

                override fun onFailure(code: Int, errorContent: String) {
                    errorEvent.value = Event(
                        ApiError(
                            code,
                            errorContent
                        )
                    )
                }

                override fun onFinish() {
                    loadingState.value = false
                }
            })
        }
    }

    /**
     * Loads one page of 12 images for a category. An append asks for the stored page + 1 and stops
     * past categoryMaxPages, e.g. with page 2 stored and 2 max pages, the request for page 3
     * returns early. A non-append reload asks for page 1 and is refused once categoryBusy is set.
     * categoryLoading blocks overlapping calls for the same category.
     */
    fun loadShopImages(
        stringGenerator: StatusMessageProvider,
        placeId: String, imageCat: String, isAppend: Boolean = false
    ) {
        val targetLiveData = categoryImages[imageCat]
        if (categoryLoading[imageCat] == true) return

        val nextPage: Int
        if (isAppend) {
            //追加
            val current = categoryPage[imageCat] ?: 1
            nextPage = current + 1
            val max = categoryMaxPages[imageCat]
            if (max != null && nextPage > max) return
        } else {
            //再読見
            if (categoryBusy[imageCat] == true) return
            nextPage = 1
        }

        categoryLoading[imageCat] = true

        loadingState.value = true

        ShopImagesRequest(
            stringGenerator,
            placeId,
            imageCat,
            nextPage,
            12
        ).run(object : RequestCallback {

            override fun onData(data: Any?, flag: Boolean) {
                val response = data as GetShopImagesResponse
                // Marks the category as loaded, which blocks later non-append reloads until
                // resetCategoryBusy.
                categoryBusy[imageCat] = true
                categoryPage[imageCat] = nextPage
                categoryMaxPages[imageCat] = response.total_pages

                val serverList = response.items ?: emptyList<ShopImage>()
                val safeSource = mutableListOf<ShopImage>()
                val openHourBrList = arrayListOf<String>()
                // Category "0" also refreshes pendingImages and before_shop_images, while other
                // categories only update before_price_images. A reload starts these lists from the
                // new page, and an append extends them.
                if (imageCat == "0") {
                    var pendingList = arrayListOf<ShopImage>()
                    if (isAppend) {
                        targetLiveData?.value?.let { safeSource.addAll(it) }
                        pendingImages.value?.let { pendingList.addAll(it) }
                        openHourBrList.addAll(uploadShopImage.before_shop_images)
                    }

                    pendingList.addAll(serverList)
                    pendingImages.value = pendingList
                    serverList.forEach { openHourBrList.add(it.imgs_id) }
                    // Server ids as loaded, which saveShopImages sends alongside the current
                    // after_* order.
                    uploadShopImage.before_shop_images = openHourBrList
                } else {
                    if (isAppend) {
                        targetLiveData?.value?.let { safeSource.addAll(it) }
                        openHourBrList.addAll(uploadShopImage.before_price_images)
                    }
                    serverList.forEach { openHourBrList.add(it.imgs_id) }
                    uploadShopImage.before_price_images = openHourBrList
                }
                safeSource.addAll(serverList)
                // For an unknown category targetLiveData is null, so only the bookkeeping above
                // changes.
                targetLiveData?.value = safeSource
            }

            override fun onStart() {}

            override fun onFailure(code: Int, errorContent: String?) {
                errorEvent.value = Event(
                    ApiError(
                        code, errorContent ?: ""
                    )
                )
            }

            override fun onFinish() {
                categoryLoading[imageCat] = false

                loadingState.value = false
            }
        })
    }

    /**
     * Skips once introFetched is set; a failure leaves it false, so the next call tries again. It
     * does not check loadingState but sets it.
     */
    fun loadShopIntro(
        stringGenerator: StatusMessageProvider,
        placeId: String
    ) {
        if (introFetched) return
        loadingState.value = true
        ShopIntroRequest(
            stringGenerator,
            placeId
        )
            .run(object : RequestCallback {
                override fun onStart() {
                }

                override fun onData(data: Any?, flag: Boolean) {
                    val response = data as GetShopIntroResponse
                    introFetched = true

                    // Copies only the two intro texts into shopIntroData; shopIntroState gets the
                    // whole result object.
                    shopIntroData.eng_intro = response.result.eng_intro
                    shopIntroData.chi_intro = response.result.chi_intro

                    shopIntroState.value = response.result
                }

                override fun onFailure(code: Int, errorContent: String) {
                    errorEvent.value = Event(
                        ApiError(
                            code,
                            errorContent
                        )
                    )
                }

                override fun onFinish() {
                    loadingState.value = false
                }

            })
    }

    /**
     * Reloads the intro media list unless it is already loaded and this is not a refresh.
     */
    fun loadIntroPhotos(
        stringGenerator: StatusMessageProvider,
        placeId: String,
        isRefresh: Boolean = false
    ) {
        if (!isRefresh && photosLoaded) {
            return
        }
        val requestId = ++requestCounter

        ShopMediaRequest(stringGenerator, placeId).run(
            object : RequestCallback {
                override fun onStart() {
                }

                override fun onData(data: Any?, flag: Boolean) {
                    val response = data as GetShopIntroPhotoResponse
                    // Ignore responses from superseded requests
                    if (requestId != requestCounter) return
                    val oldList = introMediaList.value ?: emptyList()
                    // photoIds is read and cleared only by the latest response, so the ids are
                    // kept for the request that counts. With ids present,
                    // ShopIntroPhotoMerger.mergeMediaLists combines the server result with the
                    // current list; otherwise the server result replaces it, and a null result
                    // gives an empty list.
                    val idsSnapshot = photoIds
                    photoIds = emptySet()

                    val finalList = if (idsSnapshot.isNotEmpty()) {
                        ShopIntroPhotoMerger.mergeMediaLists(
                            incoming = response.result,
                            current = oldList,
                            uploadedLocalIds = idsSnapshot
                        )
                    } else {
                        ArrayList(response.result ?: emptyList())
                    }

                    introMediaList.value = finalList

                    photosLoaded = true
                }

                // Failures are dropped and photosLoaded stays false, so a later call tries again.
                override fun onFailure(code: Int, errorContent: String) {
                }

                override fun onFinish() {

                }
            })
    }

    /**
     * Snapshot of the five intro save results, produced by combinedIntroResults.
     */
    data class IntroCombineResult(
        val setShopIntroSuccess: Boolean,
        val addIntroImageSuccess: Boolean,
        val editIntroImageSuccess: Boolean,

        val addIntroVideoSuccess: Boolean,
        val editIntroVideoSuccess: Boolean
    )

    companion object
}
