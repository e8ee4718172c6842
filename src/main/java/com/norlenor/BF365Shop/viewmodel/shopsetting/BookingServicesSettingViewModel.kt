/*
 * Holds the screen state for managing a shop's bookable services: categories, rooms, opening
 * hours, booking and business status, service detail and the images attached to a service. Each
 * public load or save method builds one request object, runs it with a RequestCallback, casts the
 * Any? response to its expected type and writes the result into a private MutableLiveData or
 * SingleLiveEvent that the UI observes through a read-only LiveData. busyLiveData serves as both
 * the progress indicator and a re-entry guard: most mutating calls return at once while it is
 * true, and clear it in onData and onFinish. Image edits are first staged in the displayed list
 * and in dataServiceImageAdd, dataServiceImageEdit and removedImageIds. Separate upload, edit,
 * sort and delete calls then send them, and their results join the service save result in
 * setShopIntroAllSuccessTmp.
 */
package com.norlenor.BF365Shop.viewmodel.shopsetting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.network.ApiError
import app.network.RequestCallback
import app.network.StatusMessageProvider

import app.place.manage.BookingServiceLimitedTimeRequest
import app.place.manage.BookingServiceSettingRequest
import app.place.manage.BookingServiceStatusRequest
import app.place.manage.BookingStatusRequest
import app.place.manage.DeletePlaceRoomRequest
import app.place.manage.LimitedTimeSettingRequest
import app.place.manage.DeleteServiceCategoryRequest
import app.place.manage.DeleteServiceImagesRequest
import app.place.manage.DeleteServiceRequest
import app.place.manage.PlaceHoursRequest
import app.place.manage.PlaceRoomsRequest
import app.place.manage.SavePlaceRoomRequest
import app.place.manage.SaveServiceRequest
import app.place.manage.ServiceCategoriesRequest
import app.place.manage.ServiceDetailRequest
import app.place.manage.ServiceImagesRequest
import app.place.manage.SetCategoryRankingRequest
import app.place.manage.SetServiceImageRankingRequest
import app.place.manage.SetServiceRankingRequest
import app.place.manage.SuspendServicesRequest
import app.place.manage.UpdateServiceCategoryRequest
import app.place.manage.UpdateServiceImagesRequest
import app.place.manage.UploadServiceImagesRequest
import app.request.CategoryRequest
import api.ShopImageUploadRequest

import com.norlenor.BF365Shop.model.review.BookingStatusInfo
import com.norlenor.BF365Shop.model.shopsetting.ShopImageNew
import com.norlenor.BF365Shop.net.response.CategoryResponse
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.net.response.service.AddServiceResponse
import com.norlenor.BF365Shop.net.response.service.BookingCategoryServiceRequest
import com.norlenor.BF365Shop.net.response.service.BookingServiceAndOtherStatusInfo
import com.norlenor.BF365Shop.net.response.service.BookingServiceLimitedTimeData
import com.norlenor.BF365Shop.net.response.service.BookingServiceLimitedTimeResponse
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse
import com.norlenor.BF365Shop.net.response.service.CategoryServiceResponse
import com.norlenor.BF365Shop.net.response.service.DetailServiceSettingResponse
import com.norlenor.BF365Shop.net.response.service.PlaceHourResponse
import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse
import com.norlenor.BF365Shop.net.response.service.ServicePlaceRoom
import com.norlenor.BF365Shop.net.response.service.ServicePlaceRoomListResponse
import com.norlenor.BF365Shop.net.response.service.ServiceSettingInfo
import com.norlenor.BF365Shop.utils.CombinedLiveData
import com.norlenor.BF365Shop.utils.DoubleTrigger
import com.norlenor.BF365Shop.utils.OneShotFlag
import com.norlenor.BF365Shop.utils.ValueChecks

import event.Event

import java.io.File

import unnamed.SingleLiveEvent

/**
 * State lives in the ViewModel instance, so it survives configuration changes and is shared by
 * every screen that obtains the same instance. Callbacks assign .value, which on MutableLiveData
 * is setValue and must run on the main thread.
 */
class BookingServicesSettingViewModel : ViewModel() {

    var services: ArrayList<BookingServiceSettingResponse.ServiceCategory>? = null

    /** 限时预约  */
    var limitedTimeData: BookingServiceLimitedTimeData? = null

    // 服务图片是否已加载
    private var imagesLoaded = false

    /**
     * Each loadServiceImages call increments this counter and captures the new value. A response
     * is applied only while the captured value still equals the counter, so only the most recently
     * issued image request can publish.
     */
    private var requestCount = 0

    /** 详情是否已加载  */
    var detailLoaded: Boolean = false

    var loadingMore: Boolean = false

    /** 服务场地  */
    var placeRoom: ServicePlaceRoom? = null

    /** 请求的页码  */
    private var pageIndex: Int = 1

    /** 分页加载时，总页数  */
    private var totalPages: Int = 1

    // 场地分页请求进行中
    private var roomsLoading = false

    private val stateLiveData = MutableLiveData<Any>()
    private val stateLive: LiveData<Any> = stateLiveData

    // 预约状态
    private val bookingStatusEvent = SingleLiveEvent<BookingStatusInfo>()

    // 营业状态
    private val serviceStatusLiveData = SingleLiveEvent<BookingServiceAndOtherStatusInfo.BookingServiceAndOtherStatus>()

    /** 预约状态与营业状态数据源  */
    val bookingStatusTrigger = DoubleTrigger(bookingStatusEvent, serviceStatusLiveData)

    /**
     * A one-shot event that loadServiceSettings fills with the category items from
     * BookingServiceSettingResponse.
     */
    private val serviceSettingItemsEvent = SingleLiveEvent<ArrayList<BookingServiceSettingResponse.ServiceCategory>>()
    val serviceSettingItemsLive: LiveData<ArrayList<BookingServiceSettingResponse.ServiceCategory>> = serviceSettingItemsEvent

    /**
     * A one-shot event that loadLimitedTimeSetting fills with the data of
     * BookingServiceLimitedTimeResponse.
     */
    private val limitedTimeEvent = SingleLiveEvent<BookingServiceLimitedTimeData>()
    val limitedTimeLive: LiveData<BookingServiceLimitedTimeData> = limitedTimeEvent

    /**
     * Holds every room page loaded so far. loadPlaceRooms replaces it on page 1 and appends to it
     * on later pages.
     */
    private val roomsLiveData = MutableLiveData<ArrayList<ServicePlaceRoom>>()
    val roomsLive: LiveData<ArrayList<ServicePlaceRoom>> = roomsLiveData

    // 进度
    private val busyLiveData = MutableLiveData<Boolean>()

    /** 进度数据源  */
    val busyLive: LiveData<Boolean> = busyLiveData

    /**
     * The in-flight flag for loadCategories. It is kept apart from busyLiveData, so fetching
     * categories never blocks the guarded actions and they never block it.
     */
    private val categoriesLoadingLiveData = MutableLiveData<Boolean>()
    val categoriesLoadingLive: LiveData<Boolean> = categoriesLoadingLiveData

    // 详情数据
    private val detailLiveData = SingleLiveEvent<DetailServiceSettingResponse.DetailServiceSettingInfo>()

    /** 详情数据源  */
    val detailLive: LiveData<DetailServiceSettingResponse.DetailServiceSettingInfo> = detailLiveData

    // 营业时间
    private val placeHoursLiveData = SingleLiveEvent<List<PlaceHourResponse.OpenHour>>()

    /** 营业时间数据源  */
    val placeHoursLive: LiveData<List<PlaceHourResponse.OpenHour>> = placeHoursLiveData

    /**
     * Built over placeHoursLive and detailLive. loadPlaceHours and loadServiceDetail fill those
     * two sources independently and in no fixed order.
     */
    val placeHoursDetailTrigger = DoubleTrigger(placeHoursLive, detailLive)

    // 新增的服务
    private val addedServiceLiveData = SingleLiveEvent<AddServiceResponse.AddServiceResult>()
    /**
     * Emits only when saveService was called with an empty serviceId, that is, when the server was
     * asked to create a service.
     */
    val addedServiceLive: LiveData<AddServiceResponse.AddServiceResult> = addedServiceLiveData

    /**
     * Set to true by a successful saveService. It is the first of the five sources that
     * setShopIntroAllSuccessTmp combines.
     */
    private val setServiceInfoSuccess = SingleLiveEvent<Boolean>()

    // 删除服务结果
    private val categoryStatusLiveData = MutableLiveData<Boolean>()
    /**
     * Carries the status == 200 outcome of updateServiceStatus.
     */
    val categoryStatusLive: LiveData<Boolean> = categoryStatusLiveData

    val deleteAllServicesResult = SingleLiveEvent<Boolean>()

    /**
     * Carries the status == 200 outcome of suspendServices.
     */
    val servicesStatusResult = SingleLiveEvent<Boolean>()

    // 已删除的场地 ID
    private val placeEvent = MutableLiveData<String>()
    val placeLive: LiveData<String> = placeEvent

    /**
     * Carries the status == 200 outcome of updateService.
     */
    private val savePlaceRoomLiveData = MutableLiveData<Boolean>()
    val savePlaceRoomLive: LiveData<Boolean> = savePlaceRoomLiveData

    // 已删除的分类 ID
    private val categoryLiveData = MutableLiveData<String>()
    val categoryLive: LiveData<String> = categoryLiveData

    /**
     * Carries the status == 200 outcome of updateCategory.
     */
    private val updateCategoryLiveData = MutableLiveData<Boolean>()
    val updateCategoryLive: LiveData<Boolean> = updateCategoryLiveData

    // 服务分类
    private val servicesLiveData = SingleLiveEvent<List<CategoryServiceResponse.BookingCategoryService>>()

    /** 服务分类数据源  */
    val servicesSettingLive: LiveData<List<CategoryServiceResponse.BookingCategoryService>> = servicesLiveData

    /**
     * The shared failure channel for most requests. Values are wrapped in Event, while category
     * and ranking failures use their own SingleLiveEvent channels.
     */
    private val errorLiveData = MutableLiveData<Event<ApiError>>()
    val errorLive: LiveData<Event<ApiError>> = errorLiveData

    /**
     * Only setServiceRanking and setCategoryRanking report here. A failed reorder therefore does
     * not show up on errorLive.
     */
    private val rankingErrorEvent = SingleLiveEvent<ApiError>()
    val rankingErrorLive: LiveData<ApiError> = rankingErrorEvent

    private val imageUploadLiveData = SingleLiveEvent<List<ShopImageNew.ShopImageData>>()

    /** 店铺图片上传数据源  */
    val imageUploadLive: LiveData<List<ShopImageNew.ShopImageData>> = imageUploadLiveData

    /**
     * True while uploadShopImages has a request running. It doubles as that method's guard against
     * overlapping uploads.
     */
    private val imageUploadingEvent = SingleLiveEvent<Boolean>()
    val imageUploadingLive: LiveData<Boolean> = imageUploadingEvent

    /** 根据服务ID过滤的图片数据  */
    private val serviceImageLiveData = MutableLiveData<List<ServiceImageResponse.ServiceImageResult>>()

    /** 根据服务ID过滤的图片数据源  */
    val serviceImageLive: LiveData<List<ServiceImageResponse.ServiceImageResult>> = serviceImageLiveData

    /**
     * Set by addServiceImages: true after a successful upload, false on failure. updateImages
     * resets it to false whenever local images are staged or edited, so a success from an earlier
     * upload does not count for the new batch.
     */
    val addServiceImageSuccess = SingleLiveEvent<Boolean>()

    /**
     * Set by editServiceImages: true when the update request succeeds, false when it fails.
     */
    val editServiceImageSuccess = SingleLiveEvent<Boolean>()

    /**
     * Marked by resetPaging and read through canLoadMore and hasPreviousPage.
     */
    private val loadMore = OneShotFlag()

    /**
     * Emitted by resetPaging so observers can restart their own paging. Each emission is wrapped
     * in Event.
     */
    private val resetPageIndexEvent = MutableLiveData<Event<Boolean>>()
    val resetPageIndexLive: LiveData<Event<Boolean>> = resetPageIndexEvent

    /**
     * Set by sortServiceImages. It is true either after the ranking request succeeds or at once
     * when there is no uploaded image to rank.
     */
    val sortServiceImageSuccess = SingleLiveEvent<Boolean>()

    /**
     * Set by deleteServiceImages for the batch in removedImageIds. It is true at once when that
     * list is empty.
     */
    val delServiceImageSuccess = SingleLiveEvent<Boolean>()

    /**
     * Set only by deleteServiceImage, the single-image delete, and not part of
     * setShopIntroAllSuccessTmp.
     */
    val deleteServiceImageSuccess = SingleLiveEvent<Boolean>()

    /** 待上传的本地图片  */
    val dataServiceImageAdd = ArrayList<ServiceImageResponse.ServiceImageResult>()

    /** 待更新的已上传图片  */
    val dataServiceImageEdit = ArrayList<ServiceImageResponse.ServiceImageResult>()

    /** 待删除的图片 ID  */
    val removedImageIds = ArrayList<String>()

    /**
     * Combines the results of saving the service and of the four image operations. Positions 0 to
     * 4 of ld are copied into the result fields in the same order as the sources are listed here.
     * A null entry becomes false, so the result is all true only when each of the five holds true.
     */
    val setShopIntroAllSuccessTmp = CombinedLiveData(
        setServiceInfoSuccess,
        addServiceImageSuccess,
        editServiceImageSuccess,
        sortServiceImageSuccess,
        delServiceImageSuccess
    ) { ld ->
        ServiceCombineResult(
            if (ld[0] == null) false else ld[0] as Boolean,
            if (ld[1] == null) false else ld[1] as Boolean,
            if (ld[2] == null) false else ld[2] as Boolean,
            if (ld[3] == null) false else ld[3] as Boolean,
            if (ld[4] == null) false else ld[4] as Boolean
        )
    }

    /**
     * A cache of the category list. A non-empty value makes loadCategories return without a
     * request.
     */
    private val categoriesLiveData = MutableLiveData<List<CategoryResponse.CategoryData>>()
    val categoriesLive: LiveData<List<CategoryResponse.CategoryData>> = categoriesLiveData

    /**
     * Failures of loadCategories go here instead of errorLive.
     */
    private val categoryErrorEvent = SingleLiveEvent<ApiError>()
    val categoryErrorLive: LiveData<ApiError> = categoryErrorEvent

    /** 搜索关键字  */
    var searchKey: String = ""

    /**
     * markImageChanged sets this whenever the image list is reordered, trimmed or extended.
     */
    private val imageChangedLiveData = MutableLiveData<Boolean>()
    val imageChangedLive: LiveData<Boolean> = imageChangedLiveData

    /**
     * canLoadMore reads the flag through consumePending, while hasPreviousPage reads it through
     * isPending. resetPaging is what marks it.
     */
    val canLoadMore: Boolean get() = loadMore.consumePending()
    val hasPreviousPage: Boolean get() = loadMore.isPending()

    /**
     * Sends SavePlaceRoomRequest with the room fields; id is passed through as given, even when
     * null. A call made while busy returns without a request, so a second tap during a save is
     * dropped.
     */
    fun updateService(stringGenerator: StatusMessageProvider, placeId: String, id: String?, name: String, rank: Int, status: Int) {
        if (busyLiveData.value == true) {
            return
        }
        busyLiveData.value = true
        SavePlaceRoomRequest(stringGenerator, placeId, id, name, rank, status).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                // The callback delivers Any?, and this cast assumes the request decodes to
                // CommonResponse. A null or differently typed response throws here.
                val data = response as CommonResponse
                // Busy is cleared before the result is published, so observers see busy false by
                // the time savePlaceRoomLive changes. onFinish clears it again.
                busyLiveData.value = false
                savePlaceRoomLiveData.value = data.status == 200
            }

            override fun onStart() {

            }

            // This branch does not clear busy; onFinish does.
            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }


    /**
     * Loads rooms 20 per page and keeps the running list in roomsLive. Calls are ignored while
     * busy or while a page is still loading.
     */
    fun loadPlaceRooms(stringGenerator: StatusMessageProvider, placeId: String) {
        if (busyLiveData.value == true || roomsLoading) {
            return
        }
        // Worked example: pageIndex and totalPages both start at 1. The first response reports
        // total_pages = 3 and leaves pageIndex at 2. After page 3, pageIndex is 4, which is
        // greater than 3, so further calls do nothing until resetPageIndex.
        if (pageIndex <= totalPages) {
            roomsLoading = true
            // Only the first page turns on the busy indicator. Later pages load quietly, and
            // roomsLoading keeps them from overlapping.
            if (pageIndex == 1) {
                busyLiveData.value = true
            }
            PlaceRoomsRequest(stringGenerator, placeId, pageIndex, 20).run(object : RequestCallback {
                override fun onData(response: Any?, direct: Boolean) {
                    val data = response as ServicePlaceRoomListResponse
                    val list = ArrayList<ServicePlaceRoom>()
                    // pageIndex still names the page just requested, because roomsLoading blocks
                    // another page request until onFinish, barring a resetPageIndex in between.
                    // Page 1 starts a fresh list; later pages copy the current list first and then
                    // append.
                    if (pageIndex > 1) {
                        roomsLiveData.value?.let { currentList ->
                            list.addAll(currentList)
                        }
                    }
                    // Advanced only after a successful page. A failed page leaves pageIndex
                    // unchanged, so the next call requests the same page again.
                    pageIndex++
                    totalPages = data.total_pages
                    list.addAll(data.items)
                    roomsLiveData.value = list
                }


                override fun onStart() {

                }

                override fun onFailure(code: Int, errorContent: String) {
                    errorLiveData.value = Event(ApiError(code, errorContent))
                }

                override fun onFinish() {
                    // Clearing roomsLoading here, and not in onData, keeps the guard up until the
                    // request is fully done, whether it succeeded or failed.
                    roomsLoading = false
                    busyLiveData.value = false
                }
            })
        }
    }

    /**
     * Fetches the categories together with their services and publishes a fresh list. Calls made
     * while busy are ignored.
     */
    fun loadCategoryServices(stringGenerator: StatusMessageProvider, placeId: String) {
        if (busyLiveData.value == true) {
            return
        }
        busyLiveData.value = true
        ServiceCategoriesRequest(stringGenerator, placeId).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CategoryServiceResponse
                val list = ArrayList<CategoryServiceResponse.BookingCategoryService>()
                list.addAll(data.items)
                // Before the new list is published, the previously published list is emptied in
                // place. Anything still holding that old instance then sees it as empty. Only this
                // method sets servicesLiveData, always with an ArrayList, so the cast holds
                // whenever the value is non-null.
                val servicesLast = servicesLiveData.value as ArrayList<*>?
                servicesLast?.clear()
                servicesLiveData.value = list
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * Loads the global category list at most once while it is cached. An empty result leaves the
     * cache check unmet, so the next call fetches again.
     */
    fun loadCategories(stringGenerator: StatusMessageProvider) {
        // 已有分类数据时不再请求
        if (categoriesLiveData.value != null && categoriesLiveData.value!!.isNotEmpty()) {
            return
        }
        // Blocks duplicate requests while one is in flight. onFinish clears the flag after success
        // or failure.
        if (categoriesLoadingLiveData.value == true) {
            return
        }
        categoriesLoadingLiveData.value = true
        CategoryRequest(stringGenerator).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CategoryResponse
                categoriesLiveData.value = data.items
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                categoryErrorEvent.value = ApiError(code, errorContent)
            }

            override fun onFinish() {
                categoriesLoadingLiveData.value = false
            }
        })
    }

    /**
     * On any decoded response, categoryLive gets the deleted categoryId so the UI can drop that
     * entry; the response status is not inspected.
     */
    fun deleteCategory(stringGenerator: StatusMessageProvider, placeId: String, categoryId: String) {
        if (busyLiveData.value == true) {
            return
        }
        busyLiveData.value = true
        DeleteServiceCategoryRequest(stringGenerator, placeId, categoryId).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
                busyLiveData.value = false
                categoryLiveData.value = categoryId
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * Sends DeleteServiceRequest for serviceId and reports status == 200 through
     * categoryStatusLive. Calls made while busy are ignored.
     */
    fun updateServiceStatus(stringGenerator: StatusMessageProvider, placeId: String, serviceId: String) {
        if (busyLiveData.value == true) {
            return
        }
        busyLiveData.value = true
        DeleteServiceRequest(stringGenerator, placeId, serviceId).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
                busyLiveData.value = false
                categoryStatusLiveData.value = data.status == 200
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * Deletes one room. On any decoded response, placeLive gets placeRoomId so the UI can remove
     * that row.
     */
    fun deletePlaceRoom(stringGenerator: StatusMessageProvider, placeId: String, placeRoomId: String) {
        if (busyLiveData.value == true) {
            return
        }
        busyLiveData.value = true
        DeletePlaceRoomRequest(stringGenerator, placeId, placeRoomId).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
                busyLiveData.value = false
                placeEvent.value = placeRoomId
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * Deletes the shop's limited-time offer setting, which also drops the limited-time price of
     * every service. The outcome goes to deleteAllServicesResult as status == 200.
     */
    fun deleteAllServices(stringGenerator: StatusMessageProvider, placeId: String) {
        if (busyLiveData.value == true) {
            return
        }
        busyLiveData.value = true
        LimitedTimeSettingRequest(stringGenerator, placeId).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
                busyLiveData.value = false
                deleteAllServicesResult.value = data.status == 200
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * Saves the service fields. An empty serviceId creates a new service, and the created record
     * is published through addedServiceLive.
     */
    fun saveService(stringGenerator: StatusMessageProvider, placeId: String, serviceId: String, serviceInfo: ServiceSettingInfo) {
        if (busyLiveData.value == true) {
            return
        }
        busyLiveData.value = true
        // An unset or blank start_time drops the whole limited_time_setting object before sending.
        // This mutates the caller's serviceInfo. For example, a setting whose start_time is ""
        // goes out as null.
        if (serviceInfo.limited_time_setting?.start_time.isNullOrEmpty()) {
            serviceInfo.limited_time_setting = null
        }
        SaveServiceRequest(stringGenerator, placeId, serviceId, serviceInfo).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as AddServiceResponse
                busyLiveData.value = false
                // Only a create emits addedServiceLive; an update of an existing service publishes
                // setServiceInfoSuccess alone.
                if (serviceId.isEmpty()) {
                    // 新增服务
                    addedServiceLiveData.value = data.data
                }
                // Feeds the first slot of setShopIntroAllSuccessTmp. Failure leaves the previous
                // value as it was.
                setServiceInfoSuccess.value = true
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * Fetches a service's uploaded images and merges in the local images still waiting for upload.
     * Once a load has succeeded, further calls do nothing until imagesLoaded is reset, as
     * addServiceImages does.
     */
    fun loadServiceImages(stringGenerator: StatusMessageProvider, placeId: String, serviceId: String, showError: Boolean = true) {
        // imagesLoaded becomes true only when data arrives. Calls made before the first response
        // therefore each send a request, and requestCount decides which one may publish.
        if (imagesLoaded) {
            return
        }
        val requestId = ++requestCount
        val request = ServiceImagesRequest(stringGenerator, placeId, serviceId)
        request.run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as ServiceImageResponse
                // 只处理最近一次请求的结果
                if (requestId != requestCount) {
                    return
                }
                imagesLoaded = true
                // The server list comes first and unsaved local images follow, which moveImage and
                // sortServiceImages rely on.
                serviceImageLiveData.value = mergeImages(data.result, dataServiceImageAdd)
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                if (requestId != requestCount) {
                    return
                }
                // showError is false for the reload that follows an upload, so a failed reload
                // stays silent.
                if (showError) {
                    errorLiveData.value = Event(ApiError(code, errorContent))
                }
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Has no busy guard, so every call sends a request and the latest response to arrive is the
     * one published.
     */
    fun loadLimitedTimeSetting(stringGenerator: StatusMessageProvider, placeId: String, serviceId: Int) {
        BookingServiceLimitedTimeRequest(stringGenerator, placeId, serviceId).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as BookingServiceLimitedTimeResponse
                limitedTimeEvent.value = data.data
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Uploads files for the service along with the pending dataServiceImageAdd entries. On success
     * it reloads the image list from the server.
     */
    fun addServiceImages(stringGenerator: StatusMessageProvider, placeId: String, serviceId: String, files: List<File>) {
        UploadServiceImagesRequest(stringGenerator, placeId, serviceId, files, dataServiceImageAdd).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
                // The pending local entries are cleared and imagesLoaded is reset before the
                // reload. Without the reset, loadServiceImages would return early; without the
                // clear, mergeImages would append the uploaded images a second time as local ones.
                dataServiceImageAdd.clear()
                addServiceImageSuccess.value = true
                imagesLoaded = false
                loadServiceImages(stringGenerator, placeId, serviceId, false)
            }

            override fun onStart() {

            }

            // Pending local images are kept on failure, so a later retry sends them again.
            override fun onFailure(code: Int, errorContent: String) {
                addServiceImageSuccess.value = false
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Has no busy guard and publishes every successful response to serviceSettingItemsLive.
     */
    fun loadServiceSettings(stringGenerator: StatusMessageProvider, placeId: String, serviceId: Int) {
        BookingServiceSettingRequest(stringGenerator, placeId, serviceId).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as BookingServiceSettingResponse
                serviceSettingItemsEvent.value = data.items
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * Fills the business-status half of bookingStatusTrigger; loadBookingStatus fills the other
     * half.
     */
    fun loadServiceStatusInfo(stringGenerator: StatusMessageProvider, placeId: String) {
        BookingServiceStatusRequest(stringGenerator, placeId).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as BookingServiceAndOtherStatusInfo
                serviceStatusLiveData.value = data.result
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
            }
        })
    }

    /**
     * force skips the busy check, so a refresh can run even while another guarded request is in
     * progress.
     */
    fun loadBookingStatus(stringGenerator: StatusMessageProvider, placeId: String, force: Boolean = false) {
        if (!force && busyLiveData.value == true) {
            return
        }
        busyLiveData.value = true
        BookingStatusRequest(stringGenerator, placeId).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as BookingStatusInfo
                busyLiveData.value = false
                bookingStatusEvent.value = data
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * Also starts loadCategories, which stops by itself when categories are cached or already
     * loading. Opening hours are fetched once and then reused unless force is true.
     */
    fun loadPlaceHours(stringGenerator: StatusMessageProvider, placeId: String, force: Boolean = false) {
        loadCategories(stringGenerator)
        if (placeHoursLiveData.value != null && !force) {
            return
        }
        // This method does not check busy first; it only sets the flag and leaves clearing it to
        // onFinish.
        busyLiveData.value = true
        PlaceHoursRequest(stringGenerator, placeId).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as PlaceHourResponse
                placeHoursLiveData.value = data.open_hours
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * Loads the service detail once per ViewModel until detailLoaded is set back to false from
     * outside.
     */
    fun loadServiceDetail(stringGenerator: StatusMessageProvider, placeId: String, serviceId: String, type: Int) {
        if (detailLoaded) {
            return
        }
        busyLiveData.value = true
        ServiceDetailRequest(stringGenerator, placeId, serviceId, type).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as DetailServiceSettingResponse
                detailLoaded = true
                // A room already chosen on this screen (placeRoom) replaces the server's room in
                // the published detail, so a local choice survives a detail load that finishes
                // later.
                if (placeRoom != null) {
                    data.data.place_room = placeRoom
                }
                detailLiveData.value = data.data
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * categoryId is passed through unchanged, even when null. The outcome is reported as status ==
     * 200 through updateCategoryLive.
     */
    fun updateCategory(stringGenerator: StatusMessageProvider, placeId: String, categoryId: String?, categoryServiceRequest: BookingCategoryServiceRequest) {
        if (busyLiveData.value == true) {
            return
        }
        busyLiveData.value = true
        UpdateServiceCategoryRequest(stringGenerator, placeId, categoryId, categoryServiceRequest).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
                busyLiveData.value = false
                updateCategoryLiveData.value = data.status == 200
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * 设置服务优先级
     */
    fun setServiceRanking(stringGenerator: StatusMessageProvider, placeId: String, categoryId: String, serviceId: String, rank: Int) {
        // There is no busy guard, so every reorder sends its own request. A success publishes
        // nothing; a failure goes to rankingErrorLive.
        busyLiveData.value = true
        SetServiceRankingRequest(stringGenerator, placeId, categoryId, serviceId, rank).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                rankingErrorEvent.value = ApiError(code, errorContent)
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }


    /**
     * Works like setServiceRanking, but for a whole category. Only failures are reported, through
     * rankingErrorLive.
     */
    fun setCategoryRanking(stringGenerator: StatusMessageProvider, placeId: String, categoryId: String, rank: Int) {
        busyLiveData.value = true
        SetCategoryRankingRequest(stringGenerator, placeId, categoryId, rank).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                rankingErrorEvent.value = ApiError(code, errorContent)
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    fun suspendServices(stringGenerator: StatusMessageProvider, placeId: String, serviceId: List<String>, enabled: Boolean, visible: Boolean) {
        if (busyLiveData.value == true) {
            return
        }
        busyLiveData.value = true
        // The IDs are sent as one comma-joined string: ["12", "15"] becomes "12,15", and an empty
        // list becomes "".
        SuspendServicesRequest(stringGenerator, placeId, serviceId.joinToString(","), enabled, visible).run(object : RequestCallback {
            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
                busyLiveData.value = false
                servicesStatusResult.value = data.status == 200
            }

            override fun onStart() {

            }

            override fun onFailure(code: Int, errorContent: String) {
                errorLiveData.value = Event(ApiError(code, errorContent))
            }

            override fun onFinish() {
                busyLiveData.value = false
            }
        })
    }

    /**
     * Uploads shop images and publishes the returned image data. A call made while an upload is
     * running is ignored. On failure nothing is published, and onFinish only clears the uploading
     * flag.
     */
    fun uploadShopImages(stringGenerator: StatusMessageProvider, files: List<File>) {
        if (imageUploadingEvent.value == true) {
            return
        }
        imageUploadingEvent.value = true
        ShopImageUploadRequest(stringGenerator, files).run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(response: Any?, direct: Boolean) {
                val data = response as ShopImageNew
                imageUploadLiveData.value = data.data
            }

            override fun onFinish() {
                imageUploadingEvent.value = false
            }

            override fun onFailure(code: Int, errorContent: String) {
            }
        })
    }

    /**
     * Returns the room pager to its start, so the next loadPlaceRooms asks for page 1 and replaces
     * roomsLive instead of appending to it.
     */
    fun resetPageIndex() {
        totalPages = 1
        pageIndex = 1
    }

    /**
     * Marks loadMore pending and emits a one-time reset event. The room pager counters are left
     * alone; resetPageIndex handles those.
     */
    fun resetPaging() {
        loadMore.markPending()
        resetPageIndexEvent.value = Event(true)
    }

    fun markImageChanged(changed: Boolean) {
        imageChangedLiveData.value = changed
    }

    /**
     * Moves an image within a copy of the displayed list and republishes it. The image is moved
     * only when the target slot holds an uploaded image. The list is marked changed even when
     * nothing moved.
     */
    fun moveImage(fromPosition: Int, toPosition: Int) {
        val list = serviceImageLiveData.value
        if (list != null) {
            val newImageList = ArrayList(list)
            // 不能移动到本地图片的位置
            if (!newImageList[toPosition].isLocalData()) {
                newImageList.add(toPosition, newImageList.removeAt(fromPosition))
                serviceImageLiveData.value = newImageList
            }
        }
        markImageChanged(true)
    }

    /**
     * Removes every displayed image whose id matches and also takes it out of the staging lists.
     * With an id that matches nothing, the copy is republished unchanged.
     */
    fun removeImage(id: String) {
        val list = serviceImageLiveData.value
        if (list != null) {
            val newImageList = ArrayList(list)
            val iterator = newImageList.iterator()
            while (iterator.hasNext()) {
                val image = iterator.next()
                if (id == image.img_id) {
                    // A local image was never sent, so dropping it from dataServiceImageAdd is
                    // enough. An uploaded image is dropped from dataServiceImageEdit and its id is
                    // queued in removedImageIds, which deleteServiceImages later sends.
                    if (image.isLocalData()) {
                        // 本地图片只需从待上传列表移除
                        val imgAddIterator = dataServiceImageAdd.iterator()
                        while (imgAddIterator.hasNext()) {
                            if (imgAddIterator.next().img_id == id) {
                                imgAddIterator.remove()
                            }
                        }
                    } else {
                        // 已上传图片从待更新列表移除，并记录待删除
                        val imgEditIterator = dataServiceImageEdit.iterator()
                        while (imgEditIterator.hasNext()) {
                            if (imgEditIterator.next().img_id == id) {
                                imgEditIterator.remove()
                            }
                        }
                        removedImageIds.add(id)
                    }
                    // Removal goes through the iterator of the copy, so the loop can delete while
                    // walking and the published list is not changed in place.
                    iterator.remove()
                }
            }
            serviceImageLiveData.value = newImageList
            markImageChanged(true)
        }
    }

    /**
     * edit = true replaces matching entries in the staging lists and the displayed copy. edit =
     * false appends new local images to both dataServiceImageAdd and the displayed copy.
     */
    fun updateImages(edit: Boolean, images: ArrayList<ServiceImageResponse.ServiceImageResult>) {
        markImageChanged(true)
        val list = ArrayList<ServiceImageResponse.ServiceImageResult>()
        serviceImageLiveData.value?.let { list.addAll(it) }
        if (edit) {
            for (image in images) {
                if (image.isLocalData()) {
                    // A matching local entry is replaced in place. An image with no match in
                    // dataServiceImageAdd is not added there.
                    dataServiceImageAdd.forEachIndexed { index, item ->
                        if (item.img_id == image.img_id) {
                            dataServiceImageAdd[index] = image
                        }
                    }
                    // Any change to a local image invalidates an earlier upload success in
                    // setShopIntroAllSuccessTmp.
                    addServiceImageSuccess.value = false
                } else {
                    var found = false
                    dataServiceImageEdit.forEachIndexed { index, item ->
                        if (item.img_id == image.img_id) {
                            dataServiceImageEdit[index] = image
                            found = true
                        }
                    }
                    // The first edit of an uploaded image queues it for editServiceImages, and
                    // later edits replace the queued entry. For example, editing image 7 twice
                    // leaves one entry for 7.
                    if (!found) {
                        dataServiceImageEdit.add(image)
                    }
                }
                list.forEachIndexed { index, item ->
                    if (image.img_id == item.img_id) {
                        list[index] = image
                    }
                }
            }
        } else {
            if (ValueChecks.isTrue(true)) {
                addServiceImageSuccess.value = false
            }
            // New images are kept both for the upload (dataServiceImageAdd) and for display at the
            // end of the list.
            dataServiceImageAdd.addAll(images)
            list.addAll(images)
            if (ValueChecks.anyTrue(false, searchKey.isNotEmpty())) {
                resetPaging()
            }
        }
        serviceImageLiveData.value = list
        markImageChanged(true)
    }

    /**
     * 服务图片排序
     *
     * @param placeId - 店铺id
     * @param serviceId - 服务 ID
     */
    fun sortServiceImages(stringGenerator: StatusMessageProvider, placeId: String, serviceId: String) {
        // Sends the display order of uploaded images as comma-joined IDs. When no image list has
        // been published yet, nothing is sent and nothing is reported.
        val imageList = serviceImageLiveData.value
        if (imageList != null) {
            val builder = StringBuilder()
            // 只提交已上传图片的 ID
            for (image in imageList) {
                if (!image.isLocalData()) {
                    if (builder.isNotEmpty()) {
                        builder.append(",")
                    }
                    builder.append(image.img_id)
                }
            }
            if (builder.isNotEmpty()) {
                val imageIds = builder.toString()
                val request = SetServiceImageRankingRequest(stringGenerator, placeId, serviceId, imageIds)
                request.run(object : RequestCallback {
                    override fun onStart() {
                    }

                    override fun onData(response: Any?, direct: Boolean) {
                        val data = response as CommonResponse
                        sortServiceImageSuccess.value = true
                    }

                    override fun onFinish() {
                    }

                    override fun onFailure(code: Int, errorContent: String) {
                        sortServiceImageSuccess.value = false
                        errorLiveData.value = Event(ApiError(code, errorContent))
                    }
                })
            } else {
                // With only local images, or none, there is nothing to rank, so success is
                // reported without a request.
                sortServiceImageSuccess.value = true
            }
        }

    }

    /**
     * 单独删除服务图片
     *
     * @param placeId - 店铺id
     * @param serviceId - 服务 ID
     * @param id - 图片 ID
     */
    fun deleteServiceImage(stringGenerator: StatusMessageProvider, placeId: String, serviceId: String, id: String) {
        // Deletes by the given id at once, apart from the staged removedImageIds. The result goes
        // only to deleteServiceImageSuccess.
        val request = DeleteServiceImagesRequest(stringGenerator, placeId, serviceId, id)
        request.run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
                deleteServiceImageSuccess.value = true
            }

            override fun onFinish() {
            }

            override fun onFailure(code: Int, errorContent: String) {
                deleteServiceImageSuccess.value = false
                errorLiveData.value = Event(ApiError(code, errorContent))
            }
        })
    }

    fun deleteServiceImages(stringGenerator: StatusMessageProvider, placeId: String, serviceId: String) {
        val deleteImages = removedImageIds
        // With nothing queued, success is reported at once, so the combined result can still turn
        // all true.
        if (deleteImages.isEmpty()) {
            delServiceImageSuccess.value = true
            return
        }
        val builder = StringBuilder()
        // Worked example: the queued IDs ["3", "8"] join to "3,8"; a comma precedes every entry
        // after the first.
        deleteImages.forEachIndexed { index, image ->
            if (index != 0) {
                builder.append(",")
            }
            builder.append(image)
        }
        val imageIds = builder.toString()
        val request = DeleteServiceImagesRequest(stringGenerator, placeId, serviceId, imageIds)
        request.run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
                delServiceImageSuccess.value = true
            }

            override fun onFinish() {
            }

            override fun onFailure(code: Int, errorContent: String) {
                delServiceImageSuccess.value = false
                errorLiveData.value = Event(ApiError(code, errorContent))
            }
        })
    }

    /**
     * Sends every uploaded image staged by updateImages in a single request. The staged list goes
     * out as it stands, even when empty.
     */
    fun editServiceImages(stringGenerator: StatusMessageProvider, placeId: String, serviceId: String) {
        UpdateServiceImagesRequest(stringGenerator, placeId, serviceId, dataServiceImageEdit).run(object : RequestCallback {
            override fun onStart() {
            }

            override fun onData(response: Any?, direct: Boolean) {
                val data = response as CommonResponse
                editServiceImageSuccess.value = true
            }

            override fun onFinish() {
            }

            override fun onFailure(code: Int, errorContent: String) {
                editServiceImageSuccess.value = false
                errorLiveData.value = Event(ApiError(code, errorContent))
            }
        })
    }


    // 把尚未出现在列表中的本地图片追加到末尾
    private fun mergeImages(imagesSearch: List<ServiceImageResponse.ServiceImageResult>?, newImages: List<ServiceImageResponse.ServiceImageResult>): ArrayList<ServiceImageResponse.ServiceImageResult> {
        // A null server list is treated as empty. The result is always a new ArrayList, so it
        // never shares storage with the response.
        val images = ArrayList(imagesSearch ?: emptyList())
        if (newImages.isEmpty()) {
            return images
        }
        // Worked example: server IDs {1, 2} and local images with IDs 2 and 5 give [1, 2, 5].
        // Local 2 is skipped because the server list already holds that id.
        val exists = images.map { it.img_id }.toHashSet()
        for (image in newImages) {
            if (exists.contains(image.img_id)) continue
            images += image
        }
        return images
    }

    /**
     * One snapshot of the five outcomes that setShopIntroAllSuccessTmp combines. Each field is
     * false until its source holds true.
     */
    data class ServiceCombineResult(
        val setServiceInfoSuccess: Boolean,
        val addServiceImageSuccess: Boolean,
        val editServiceImageSuccess: Boolean,
        val sortServiceImageSuccess: Boolean,
        val delServiceImageSuccess: Boolean
    )

    companion object {
        @Volatile
        var debugFlag = false
    }
}
