/*
 * Lets the user view, reorder and add images in two categories, shop photos ("0") and price list
 * ("4"), each shown in its own RecyclerView that is fed by view-model LiveData. Adding runs as a
 * fixed chain: a tab tap records the category and opens the picker, and the picked URIs go to
 * PhotoAddEditFragment. That screen's fragment result is compressed by ImageCompressTask, the
 * files are uploaded through ShopImageUploadRequest, and the returned image data is handed to the
 * view model. One progress dialog covers both compression and upload, and it is shared by two
 * nested callbacks that reach the fragment only through weak references.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import app.shop.adapter.ShopImageAdapter
import android.app.ProgressDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import api.ShopImageUploadRequest
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.model.shopsetting.ShopImage
import com.norlenor.BF365Shop.model.shopsetting.ShopImageNew
import com.norlenor.BF365Shop.utils.ImageCompressTask
import com.norlenor.BF365Shop.utils.isPositive
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel
import event.EventObserver
import app.network.RequestCallback
import java.io.File
import java.lang.ref.WeakReference

class PhotoSettingFragment : BaseTabSettingFragment() {

    companion object {
        /**
         * Serves as the visible item cap for both adapters and as the size above which a
         * category's load-more button appears.
         */
        private const val IMAGE_VISIBLE_LIMIT = 12
        /**
         * Passed to registerPicker as the largest number of items one pick may return.
         */
        private const val MAX_SELECT_ITEM = 5

        private const val NAV_KEY_IMAGE_CATEGORY = "IMAGE_CATEGORY_EXTRA_KEY"
        private const val NAV_KEY_PLACE_ID = "PLACE_ID_EXTRA_KEY"

        /**
         * Used twice: as the bundle key for the picked URIs sent to PhotoAddEditFragment, and as
         * the key under which the returned ShopImage list is read back.
         */
        private const val FRAGMENT_RESULT_KEY_ADD = "PHOTO_SETTING_ADD_IMAGE_KEY"
        /**
         * The edit screen's outcome is delivered under this result key, which is listened for in
         * bindClicks.
         */
        private const val FRAGMENT_RESULT_KEY_EDIT = "PHOTO_SETTING_EDIT_KEY"
        private const val BUNDLE_KEY_CATEGORY = "PHOTO_SETTING_CATEGORY_MEDIA_KEY"

        private const val BUNDLE_KEY_IS_EDIT_SHOP = "IS_EDIT_SHOP_KEY"
        private const val BUNDLE_KEY_IS_FROM_SETTING = "PHOTO_SETTING_IS_FROM_SETTING_KEY"
        private const val BUNDLE_KEY_PREVIEW = "PHOTO_SETTING_PREVIEW_IMAGE_KEY"

        /**
         * These bounds are handed to ImageCompressTask for every compression run.
         */
        private const val IMAGE_MAX_QUALITY_WIDTH = 1024
        private const val IMAGE_MAX_QUALITY_HEIGHT = 1024
    }

    // Image category codes: "0" for shop photos, "4" for the price list
    private var category: String = "0"
    /**
     * Null when no dialog exists; the dismiss listener resets it so that the next
     * showProgressDialog builds a fresh dialog.
     */
    private var progressDialog3: ProgressDialog? = null
    /**
     * Keeps the latest upload request so that the dialog's cancel button can cancel it.
     */
    private var uploadTask: ShopImageUploadRequest? = null

    /**
     * Created in onCreate so that it already exists when bindViews wraps it in an ItemTouchHelper.
     */
    private lateinit var touchHelperCallback: ItemDragCallback

    private lateinit var photoContentLayout: View
    private lateinit var priceListContentLayout: View

    private lateinit var photoRecyclerView: RecyclerView

    private lateinit var priceListRecyclerView: RecyclerView

    private lateinit var loadMorePhotoButton: View
    private lateinit var loadMorePriceListButton: View

    /**
     * Each adapter is bound to one category code, which it passes back through photoClickListener.
     */
    private val photoAdapter = ShopImageAdapter("0", IMAGE_VISIBLE_LIMIT)
    private val priceListAdapter = ShopImageAdapter("4", IMAGE_VISIBLE_LIMIT)

    /**
     * One listener instance is reused for every compression run started by the fragment result
     * listener.
     */
    private val fileCallback: PhotoFilesCallback = PhotoFilesCallback(this)

    /**
     * On a successful upload, the server's image data is merged into the view model under the
     * category the upload started with.
     */
    private fun onPhotosUploaded(images: List<ShopImageNew.ShopImageData>, category: String) {
        showToastRes(R.string.toast_photo_upload_success)
        viewModel.updateImageIds(images, category)
    }

    private fun dismissProgressDialog() {
        progressDialog3?.dismiss()
    }

    /**
     * Sets the category before the picker opens; the later upload reads this field, so the last
     * tab tapped decides which list the images join.
     */
    private fun onPhotoTabClicked(sender: View) {
        category = "0"
        launchPicker()
    }

    private fun onPriceListTabClicked(sender: View) {
        category = "4"
        launchPicker()
    }

    /**
     * Opens the full album for one category together with the place id.
     */
    private fun openPreviewAlbum(category: String) {
        openFragment(
            PreviewPhotoAlbumFragment::class.java,
            bundleOf(
                NAV_KEY_IMAGE_CATEGORY to category,
                NAV_KEY_PLACE_ID to placeId
            ),
            true, true, false
        )
    }

    private fun addDividerDecoration(recyclerView: RecyclerView, isPhoto: Boolean) {
        recyclerView.addItemDecoration(HighlightItemDecoration(requireContext(), isPhoto))
    }


    private fun onLoadMorePhotosClicked(sender: View) {
        openPreviewAlbum("0")
    }

    private fun onLoadMorePriceListClicked(sender: View) {
        openPreviewAlbum("4")
    }

    /**
     * Saves with BY_NEXT; the screen changes only once shopSaveActionLive reports back in
     * onViewsReady.
     */
    private fun onNextClicked(sender: View) {
        requestShopAction(MyShopViewModel.ActionRequest.BY_NEXT)
    }

    private fun onSkipClicked(sender: View) {
        popBackStack()
    }

    /**
     * Tapping an image in either list opens a single-image preview that carries the image, its
     * category and a from-setting flag set to false.
     */
    private fun bindItemClickListener(adapter: ShopImageAdapter) {
        adapter.photoClickListener = { position: Int, item: ShopImage, category: String ->
            openFragment(
                PhotoPreviewFragment::class.java,
                bundleOf(
                    BUNDLE_KEY_PREVIEW to item.copy(),
                    BUNDLE_KEY_CATEGORY to category,
                    BUNDLE_KEY_IS_FROM_SETTING to false
                ),
                true, true, true
            )
        }
    }


    private fun requestShopAction(request: MyShopViewModel.ActionRequest) {
        viewModel.saveShopImages(stringProvider, placeId, request)
    }

    /**
     * A new dialog is built only when none exists or the current one is hidden, so onCompressStart
     * and the later startUpload share one dialog. Nothing is shown while the context is null.
     * Because cancelable is off, only the cancel button or code can close it.
     */
    private fun showProgressDialog() {
        val currentProgressDialog = this.progressDialog3
        if (currentProgressDialog == null || (currentProgressDialog.isShowing.not())) {
            context?.let { context ->
                progressDialog3 = ProgressDialog(context).apply {
                    setMessage(context.getString(R.string.uploading))
                    setCancelable(false)
                    setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        context.getString(R.string.dialog_cancel)
                    ) { dialog, which ->
                        onUploadCancelled(dialog, which)
                    }
                    show()
                    // Registered after show(); any dismissal clears progressDialog3.
                    setOnDismissListener { dialog ->
                        onProgressDismissed(dialog)
                    }
                }
            }
        }
    }

    /**
     * Dismisses first, which also nulls the field through the dismiss listener, and then cancels
     * the pending request.
     */
    private fun onUploadCancelled(dialog: DialogInterface, which: Int) {
        progressDialog3?.dismiss()
        uploadTask?.cancel()
    }

    private fun onProgressDismissed(dialog: DialogInterface) {
        progressDialog3 = null
    }

    /**
     * The current category is captured into the callback here, so a tab change during the upload
     * does not redirect the result.
     */
    private fun startUpload(files: List<File>) {
        showProgressDialog()
        uploadTask = ShopImageUploadRequest(stringProvider, files)
        uploadTask!!.run(
            PhotoUploadCallback(
                this,
                files,
                category
            )
        )
    }

    /**
     * Shows both step buttons, sets the step bar to 66 and enables the next and right buttons.
     */
    private fun showContentLayouts() {
        previousStepButton.visibility = View.VISIBLE
        nextStepButton.apply {
            visibility = View.VISIBLE
            text = getString(R.string.next)
        }
        progressBarStep.progress = 66
        nextStepButton.isEnabled = true
        rightButton.isEnabled = true
    }

    /**
     * Each picked item becomes a string through toString and is sent as an ArrayList so it fits in
     * the bundle.
     */
    private fun openPhotoAddEdit(uriResults: List<*>) {
        val uris = uriResults.map { it.toString() }
        openFragment(
            PhotoAddEditFragment::class.java, bundleOf(
                FRAGMENT_RESULT_KEY_ADD to ArrayList(uris),
                BUNDLE_KEY_CATEGORY to category
            ), true, true, false
        )
    }

    /**
     * The leave dialog is shown only when refreshTriggerLive holds true; false or null goes
     * straight back.
     */
    override fun handleBack() {
        if (viewModel.refreshTriggerLive.value == true) {
            showLeaveDialog()
        } else {
            goBack()
        }
    }

    override fun onItemsLoaded(uris: List<*>) {
        super.onItemsLoaded(uris)
        // An empty pick (size 0) stops here, so the add/edit screen opens only with at least one
        // URI.
        if (uris.size.isPositive().not()) return
        openPhotoAddEdit(uris)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drag moves report their source and target positions to the view model, which keeps the
        // order.
        touchHelperCallback = ItemDragCallback(requireContext()) { fromPosition, toPosition ->
            viewModel.updateImageOrder(
                fromPosition,
                toPosition
            )
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        // Reacts to the result of saveShopImages: BY_NEXT opens IntroSettingFragment with the edit
        // flag false, and any other request shows the submit dialog.
        viewModel.shopSaveActionLive.observe(viewLifecycleOwner) {
            if (it == MyShopViewModel.ActionRequest.BY_NEXT) {
                openFragment(
                    IntroSettingFragment::class.java,
                    bundleOf(BUNDLE_KEY_IS_EDIT_SHOP to false),
                    true, true, false
                )
            } else {
                showSubmitDialog()
            }
        }
        viewModel.loadingStateLive.observe(viewLifecycleOwner) {
            if (it) {
                showProgress()
            } else {
                dismissProgress()
            }
        }
        // Progress is dismissed for every error. Codes 999 and 998 switch to the error view, and
        // any other code only shows its message as a toast.
        viewModel.errorEventLive.observe(viewLifecycleOwner, EventObserver {
            dismissProgress()
            if ((it.code == 999)
                || (it.code == 998)
            ) {
                showErrorView()
            } else {
                showToast(it.message)
            }
        })
        // Each category is requested separately, and each result arrives on its own LiveData
        // observed in bindViews.
        viewModel.loadShopImages(stringProvider, placeId, "0")
        viewModel.loadShopImages(stringProvider, placeId, "4")
    }

    override fun bindViews() {
        super.bindViews()
        registerPicker(MAX_SELECT_ITEM)
        setTitleRes(R.string.tab_all_photos)

        rootView.findViewById<View>(R.id.tab_photo)!!.setOnClickListener {
            onPhotoTabClicked(
                it
            )
        }
        rootView.findViewById<View>(R.id.tab_price_list)!!.setOnClickListener {
            onPriceListTabClicked(
                it
            )
        }
        loadMorePhotoButton = rootView.findViewById<View>(R.id.buttonLoadMorePhoto)!!
        loadMorePriceListButton = rootView.findViewById<View>(R.id.buttonLoadMorePriceList)!!
        viewModel.getCategoryZeroLive().observe(viewLifecycleOwner) {
            photoAdapter.submitList(
                it
            )
            photoContentLayout.visibility = View.VISIBLE
            // Example: 13 images show the button. With 12 images, the button appears only if
            // categoryMaxPages for "0" exceeds 1, and a missing entry counts as 0.
            loadMorePhotoButton.visibility =
                if (it.size > IMAGE_VISIBLE_LIMIT || (viewModel.categoryMaxPages["0"] ?: 0) > 1) View.VISIBLE else View.GONE
        }
        viewModel.getCategoryFourLive().observe(viewLifecycleOwner) {
            priceListAdapter.submitList(
                it
            )
            priceListContentLayout.visibility = View.VISIBLE
            loadMorePriceListButton.visibility =
                if (it.size > IMAGE_VISIBLE_LIMIT || (viewModel.categoryMaxPages["4"] ?: 0) > 1) View.VISIBLE else View.GONE
        }
        photoContentLayout = rootView.findViewById<View>(R.id.layoutShopPhotoContent)!!
        priceListContentLayout = rootView.findViewById<View>(R.id.layoutPriceListContent)!!
        photoRecyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerViewShopPhoto)!!
        priceListRecyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerViewPriceList)!!
        // Only the photo list gets the touch helper, so price-list items cannot be dragged; a long
        // press on a photo starts the drag.
        val touchHelper = ItemTouchHelper(touchHelperCallback)
        touchHelper.attachToRecyclerView(photoRecyclerView)
        photoAdapter.longClickListener = { viewHolder: RecyclerView.ViewHolder -> touchHelper.startDrag(viewHolder) }
        bindItemClickListener(photoAdapter)
        bindItemClickListener(priceListAdapter)

        addDividerDecoration(photoRecyclerView, true)
        addDividerDecoration(priceListRecyclerView, false)

        photoRecyclerView.setAdapter(photoAdapter)
        priceListRecyclerView.setAdapter(priceListAdapter)
        showContentLayouts()
    }

    /**
     * Repeats the two category loads from onViewsReady.
     */
    override fun retryLoad() {
        viewModel.loadShopImages(stringProvider, placeId, "0")
        viewModel.loadShopImages(stringProvider, placeId, "4")
    }

    override fun bindClicks() {
        super.bindClicks()
        loadMorePhotoButton.setOnClickListener {
            onLoadMorePhotosClicked(
                it
            )
        }
        loadMorePriceListButton.setOnClickListener {
            onLoadMorePriceListClicked(
                it
            )
        }
        // The registered action saves with BY_SUBMIT.
        setPendingAction { requestShopAction(MyShopViewModel.ActionRequest.BY_SUBMIT) }
        nextStepButton.setOnClickListener {
            onNextClicked(
                it
            )
        }
        // The previous-step button pops the back stack without saving.
        previousStepButton.setOnClickListener {
            onSkipClicked(
                it
            )
        }
        // The edit screen returns the chosen images as ShopImage parcelables, and their img_uri
        // values become the paths to compress. A missing or empty list does nothing; otherwise the
        // images are added to the view model as pending before compression starts.
        setFragmentResultListener(FRAGMENT_RESULT_KEY_EDIT) { _, data ->

            val images = data.getParcelableArrayList<ShopImage>(FRAGMENT_RESULT_KEY_ADD)
            if (images != null) {
                val paths = ArrayList(images.map { it.img_uri })
                if (paths.isNotEmpty()) {
                    viewModel.addPendingImages(images)
                    ImageCompressTask(
                        context, fileCallback,
                        IMAGE_MAX_QUALITY_WIDTH,
                        IMAGE_MAX_QUALITY_HEIGHT
                    ).execute(paths)
                }
            }
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_photo_setting, parent, false)
    }

    /**
     * Connects compression to upload: a non-empty file list starts the upload, and an empty one
     * ends the run by closing the dialog. Once the fragment has been collected, each call does
     * nothing.
     */
    class PhotoFilesCallback(fragment: PhotoSettingFragment) :
        ImageCompressTask.ImageCompressListener {
        private val fragmentRef: WeakReference<PhotoSettingFragment> = WeakReference(fragment)
        override fun onImagesReady(files: List<File>) {
            if (files.size > 0) {
                fragmentRef.get()?.startUpload(files)
            } else {
                fragmentRef.get()?.dismissProgressDialog()
            }
        }

        override fun onCompressStart() {
            fragmentRef.get()?.showProgressDialog()
        }

    }

    /**
     * Keeps the compressed files so that onFinish can delete them, and keeps the category for the
     * view-model update.
     */
    class PhotoUploadCallback(
        fragment: PhotoSettingFragment,
        private val files: List<File>,
        private val category: String
    ) : RequestCallback {
        private val fragmentRef: WeakReference<PhotoSettingFragment> = WeakReference(fragment)

        fun onUploadResponse(
            response: ShopImageNew,
            isFromCache: Boolean
        ) {
            fragmentRef.get()?.onPhotosUploaded(response.data, category)
        }

        override fun onStart() {}
        /**
         * Casts the payload to ShopImageNew before passing it on.
         */
        override fun onData(data: Any, isCached: Boolean) {
            onUploadResponse(data as ShopImageNew, isCached)
        }

        override fun onFinish() {
            // The files are deleted even when the fragment is gone; only the dialog dismissal
            // needs the fragment.
            for (file in files) {
                file.delete()
            }
            fragmentRef.get()?.dismissProgressDialog()
        }

        override fun onFailure(code: Int, message: String?) {
            // A failure only shows a toast here.
            fragmentRef.get()?.showToastRes(R.string.toast_photo_upload_error)
        }
    }
}
