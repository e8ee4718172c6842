/*
 * Holds the remarks being edited in the images list and the two text fields. It keeps that list in
 * step with the preview, sort and add/edit screens through one fragment result key. Saving runs in
 * order: images still local are compressed by ImageCompressTask and passed to uploadCompressed.
 * The view model shared with the parent then uploads them, and imageUploadLive gives each one its
 * upload id by position. Finally finishSave returns a ServiceRemarkInfo and navigates back.
 * isSaving blocks a second save while that chain runs.
 */
package com.norlenor.BF365Shop.fragment.service

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.adapter.booking.RemarkImageAdapter
import com.norlenor.BF365Shop.net.response.service.RemarkImageData
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.utils.ImageCompressTask
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import java.io.File
import java.lang.ref.WeakReference

/**
 * Edits a service's remarks: the Chinese and English text and up to 5 images with descriptions.
 * It starts from the ServiceRemarkInfo under REMARK_EDIT_KEY. Saving uploads the images that are
 * still local, then returns the remarks under REMARK_EDIT_KEY and closes.
 */
class BookingRemarkEditFragment : BaseFragment2() {

    /**
     * Scoped to the parent fragment, so the upload LiveData are shared with the screen that opened
     * this one.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireParentFragment()).get(BookingServicesSettingViewModel::class.java)
    }

    private lateinit var etRemarkZh: EditText
    private lateinit var etRemarkEn: EditText
    private lateinit var rvRemarkImage: RecyclerView
    private lateinit var tvAddImage: TextView
    private lateinit var tvSortImage: TextView

    private lateinit var adapter: RemarkImageAdapter
    /**
     * The working copy of the remark images; the adapter is only ever given copies of it.
     */
    private val images = ArrayList<RemarkImageData>()
    /**
     * True from the start of compression until the upload result arrives or compression returns
     * nothing, so repeated save taps are ignored.
     */
    private var isSaving = false
    // The image the preview was opened for; its delete names it by img_id, which picked images share.
    private var previewIndex = -1

    override fun retryLoad() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The picker is told the five-image cap; onItemsLoaded still trims to the room that is
        // left.
        registerPicker(MAX_IMAGES)
        // The images come from the arguments once per fragment instance, so later view rebuilds
        // keep the edited list.
        arguments?.getParcelable<ServiceRemarkInfo>("REMARK_EDIT_KEY")?.let { images.addAll(it.remark_images) }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_booking_remark_edit, container, false)

    override fun bindViews() {
        super.bindViews()
        setTitleRes(R.string.remark_edit_title)
        showMessageText(getString(R.string.save_button), true)
        etRemarkZh = rootView.findViewById(R.id.etRemarkZh)
        etRemarkEn = rootView.findViewById(R.id.etRemarkEn)
        rvRemarkImage = rootView.findViewById(R.id.rvRemarkImage)
        tvAddImage = rootView.findViewById(R.id.tvAddRemarkImage)
        tvSortImage = rootView.findViewById(R.id.tvSortRemarkImage)

        adapter = RemarkImageAdapter({ position ->
            previewIndex = position
            openFragment(ImagePreviewFragment::class.java,
                bundleOf("REMARK_IMAGE_PREVIEW_KEY" to images[position]), true, true, false)
        }, appConfig.isChinese())
        rvRemarkImage.adapter = adapter

        // A view rebuilt after another screen gets the typed text back from its saved view state,
        // which is restored after this.
        arguments?.getParcelable<ServiceRemarkInfo>("REMARK_EDIT_KEY")?.let {
            etRemarkZh.setText(it.remark_zh)
            etRemarkEn.setText(it.remark_en)
        }
        showImages()
    }

    override fun onViewsReady() {
        super.onViewsReady()
        viewModel.imageUploadLive.observe(viewLifecycleOwner) { uploaded ->
            // Upload ids are given to the local images in the order they were sent.
            val local = images.filter { isLocal(it) }
            // Example: with images [server A, local B, local C] and results [success id 7,
            // failure], B gets id 7 and C keeps no id, so C is still local in the returned
            // remarks.
            uploaded.forEachIndexed { index, item ->
                if (index < local.size && item.success) local[index].id = item.id
            }
            // The save finishes even when some uploads failed.
            finishSave()
        }
        viewModel.imageUploadingLive.observe(viewLifecycleOwner) { uploading ->
            if (uploading) showLoading() else hideLoading()
        }
    }

    override fun bindClicks() {
        super.bindClicks()
        rootView.findViewById<View>(R.id.layoutRemarkContent).setOnClickListener {
            AppUiUtils.hideKeyboardForActivity(requireActivity())
        }
        tvAddImage.setOnClickListener {
            // Taps are ignored at the cap, on top of showImages disabling the button.
            if (images.size < MAX_IMAGES) launchPicker()
        }
        tvSortImage.setOnClickListener {
            // The sort screen gets a copy of the list, so its new order reaches this list only
            // through the returned REMARK_SORT_IMAGE_KEY.
            openFragment(BookingRemarkImageSortFragment::class.java,
                bundleOf("REMARK_SORT_IMAGE_KEY" to ArrayList(images)), true, true, false)
        }
        // Added, edited, deleted and sorted images all come back under this key.
        setFragmentResultListener("REMARK_ADD_EDIT_IMAGE_KEY") { _, bundle ->
            bundle.getParcelableArrayList<RemarkImageData>("REMARK_ADD_IMAGE_KEY")?.let { added ->
                added.take(MAX_IMAGES - images.size).forEach { images.add(it) }
            }
            // An edit replaces the matching entry in place; an edit whose image is no longer in
            // the list is dropped.
            bundle.getParcelable<RemarkImageData>("REMARK_EDIT_IMAGE_KEY")?.let { edited ->
                val index = images.indexOfFirst { sameImage(it, edited) }
                if (index >= 0) images[index] = edited
            }
            // The image is removed only when the entry at the remembered index carries the
            // returned img_id; otherwise the list is left as it is.
            bundle.getString("REMARK_DELETE_IMAGE_KEY")?.let { id ->
                if (images.getOrNull(previewIndex)?.img_id == id) images.removeAt(previewIndex)
            }
            // A sorted list replaces the whole list, including any add, edit or delete applied
            // from the same bundle.
            bundle.getParcelableArrayList<RemarkImageData>("REMARK_SORT_IMAGE_KEY")?.let { sorted ->
                images.clear()
                images.addAll(sorted)
            }
            // A result can arrive before bindViews has run; the list is then shown when bindViews
            // calls showImages.
            if (this::adapter.isInitialized) showImages()
        }
    }

    /**
     * Picked images go to the add screen first, where their descriptions are written.
     */
    override fun onItemsLoaded(urls: List<*>) {
        super.onItemsLoaded(urls)
        // Example: with 3 images held and 4 picked, take(2) sends only the first two to the add
        // screen; items that are not a Uri are dropped.
        val picked = urls.filterIsInstance<Uri>().take(MAX_IMAGES - images.size).map { it.toString() }
        if (picked.isNotEmpty()) {
            openFragment(BookingRemarkAddEditImageFragment::class.java,
                bundleOf("REMARK_ADD_IMAGE_KEY" to ArrayList(picked)), true, true, false)
        }
    }

    /** The header action saves. */
    override fun onMessageClicked() {
        super.onMessageClicked()
        if (isSaving) return
        AppUiUtils.hideKeyboardForActivity(requireActivity())
        val local = images.filter { isLocal(it) }
        // With nothing local, the remarks are returned at once, without compression or upload.
        if (local.isEmpty()) {
            finishSave()
            return
        }
        isSaving = true
        // The task receives the local uris, and its files come back through CompressCallback.
        ImageCompressTask(activity, CompressCallback(this), 1024, 1024).execute(local.map { it.img_uri as Any })
    }

    private fun uploadCompressed(files: List<File>) {
        // An empty compression result counts as a failed upload: saving is unlocked, a toast is
        // shown, and the screen stays open.
        if (files.isEmpty()) {
            isSaving = false
            showToast(getString(R.string.toast_photo_upload_error))
            return
        }
        // The upload result comes back through imageUploadLive, observed in onViewsReady.
        viewModel.uploadShopImages(stringProvider, files)
    }

    private fun finishSave() {
        isSaving = false
        // The text is read from the fields and the list is copied, so later changes here don't
        // alter the list in the returned remarks.
        setFragmentResult("REMARK_EDIT_KEY", bundleOf("REMARK_EDIT_KEY" to ServiceRemarkInfo(
            etRemarkZh.text.toString(), etRemarkEn.text.toString(), ArrayList(images))))
        navigateBack()
    }

    private fun showImages() {
        // A fresh copy is submitted each time, so the adapter never holds the list that this
        // screen keeps changing.
        adapter.submitList(ArrayList(images))
        tvAddImage.isEnabled = images.size < MAX_IMAGES
        tvSortImage.visibility = if (images.size > 1) View.VISIBLE else View.GONE
    }

    // A picked image has neither a server id nor an upload id yet.
    private fun isLocal(image: RemarkImageData) = image.img_url.isEmpty() && image.id.isEmpty()

    /**
     * Images with an img_id match by it; those without one match by img_uri.
     */
    private fun sameImage(a: RemarkImageData, b: RemarkImageData) =
        if (a.img_id.isNotEmpty()) a.img_id == b.img_id else a.img_uri == b.img_uri

    /**
     * Held weakly so a compression that outlives the screen does not keep it alive.
     */
    private class CompressCallback(fragment: BookingRemarkEditFragment) : ImageCompressTask.ImageCompressListener {
        /**
         * If the fragment is gone when compression ends, the result is dropped and nothing is
         * uploaded.
         */
        private val fragmentRef = WeakReference(fragment)

        override fun onCompressStart() {}

        override fun onImagesReady(compressedFiles: List<File>) {
            fragmentRef.get()?.uploadCompressed(compressedFiles)
        }
    }

    companion object {
        private const val MAX_IMAGES = 5
    }
}
