/*
 * Lets the user reorder and delete remark images passed in through the arguments, then reports the
 * outcome to the caller. The list arrives under KEY_SORT_IMAGES in onViewsReady, is kept in
 * images, and is submitted to the adapter again after every change. Long-pressing an item starts
 * an ItemTouchHelper drag whose moves go through moveImage. Tapping the message bar toggles an
 * edit mode in which checked items can be deleted after a confirmation dialog. On back, the
 * current order and any deleted image ids are posted as a fragment result under KEY_RESULT.
 */
package com.norlenor.BF365Shop.fragment.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import com.norlenor.BF365Shop.adapter.booking.RemarkImageAdapter2
import com.norlenor.BF365Shop.net.response.service.RemarkImageData
import bundle.BundleBuilder

class BookingRemarkImageSortFragment : BaseFragment2() {

    companion object {
        /**
         * Used both to read the incoming list from the arguments and to key the final list in the
         * returned result.
         */
        private const val KEY_SORT_IMAGES = "REMARK_SORT_IMAGE_KEY"
        private const val KEY_RESULT = "REMARK_ADD_EDIT_IMAGE_KEY"
        private const val KEY_DELETE_IMAGES = "REMARK_DELETE_IMAGES_KEY"
    }

    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutIds.fragment_booking_remark_media_sort, container, false)

    private val adapter = RemarkImageAdapter2()

    private var images: List<RemarkImageData> = emptyList()
    /**
     * Collects the img_id of every image removed on this screen, across several delete rounds; it
     * is added to the result only when non-empty.
     */
    private val deletedImageIds = ArrayList<String>()

    private lateinit var rvIntroMedia: RecyclerView
    private lateinit var tvDelete: View

    private var isEditMode = false
    private lateinit var itemTouchCallback: RemarkImageDragCallback

    override fun bindViews() {
        super.bindViews()

        setTitleRes(StringIds.images_title)
        showMessage(StringIds.normal_hint, true)

        rvIntroMedia = rootView.findViewById(ResourceIds.rvIntroMedia)
        tvDelete = rootView.findViewById(ResourceIds.tvDelete)

        // 拖拽排序 + 长按
        itemTouchCallback = RemarkImageDragCallback(
            requireContext(),
            onMoveItem = { from, to -> moveImage(from, to) },
            onMoveItemComplete = { _, _ -> }
        )

        val touchHelper = ItemTouchHelper(itemTouchCallback)
        touchHelper.attachToRecyclerView(rvIntroMedia)

        adapter.onItemLongClick = { holder ->
            touchHelper.startDrag(holder)
        }

        rvIntroMedia.adapter = adapter

        // 监听勾选变化：控制删除按钮可点
        adapter.onSelectionChanged = { hasSelection ->
            tvDelete.isEnabled = hasSelection
        }

        // 删除按钮（仅编辑模式显示）
        tvDelete.setOnClickListener { showDeleteConfirm() }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        // If the argument is missing, images stays empty and the adapter gets no list, so going
        // back returns an empty list.
        arguments?.getParcelableArrayList<RemarkImageData>(KEY_SORT_IMAGES)?.let {
            images = it
            adapter.submitList(it)
        }
    }

    override fun retryLoad() {}

    override fun onMessageClicked() {
        super.onMessageClicked()
        if (isEditMode) {
            exitEditMode()
        } else {
            enterEditMode()
        }
    }

    private fun enterEditMode() {
        isEditMode = true
        tvDelete.visibility = View.VISIBLE
        showMessage(StringIds.edit_hint, true)
        adapter.selectionMode = true
    }

    private fun exitEditMode() {
        // Checked items are cleared before leaving selection mode, so the next edit session starts
        // with nothing selected.
        adapter.selectedImages.clear()
        adapter.selectionMode = false
        isEditMode = false
        tvDelete.visibility = View.GONE
        showMessage(StringIds.normal_hint, true)
    }

    override fun handleBack() {
        super.handleBack()
        // images reflects every move and deletion made so far, so the result carries the order the
        // user left.
        val result = BundleBuilder.of(KEY_SORT_IMAGES to images).apply {
            if (deletedImageIds.isNotEmpty()) putStringArrayList(KEY_DELETE_IMAGES, deletedImageIds)
        }
        setFragmentResult(KEY_RESULT, result)
    }

    private fun moveImage(fromPosition: Int, toPosition: Int) {
        // The target position counts against the list after removal: moving 0 to 2 in [A, B, C]
        // gives [B, C], then [B, C, A].
        val list = images.toMutableList()
        val item = list.removeAt(fromPosition)
        list.add(toPosition, item)
        images = list
        adapter.submitList(list)
    }

    /**
     * Each selected item has its img_id recorded and the first equal element dropped from a copy
     * of the list. An empty selection returns before the adapter is touched.
     */
    private fun removeImages(indices: List<RemarkImageData>) {
        if (indices.isEmpty()) return
        val list = images.toMutableList()
        indices.forEach {
            deletedImageIds.add(it.img_id)
            list.remove(it)
        }
        images = list
        adapter.submitList(list)
    }

    private fun showDeleteConfirm() {
        AlertDialog.Builder(requireContext())
            .setTitle(StringIds.delete_dialog_title)
            .setNegativeButton(StringIds.cancel, null)
            .setPositiveButton(StringIds.delete) { _, _ ->
                onDeleteConfirmed()
            }.create().show()
    }

    private fun onDeleteConfirmed() {
        // The selection is read before it is cleared; clearing it first would pass an empty list
        // and delete nothing.
        removeImages(adapter.selectedImages)
        adapter.selectedImages.clear()
        adapter.selectionMode = false
        showMessage(StringIds.normal_hint, true)
        isEditMode = false
        tvDelete.visibility = View.GONE
    }
}
