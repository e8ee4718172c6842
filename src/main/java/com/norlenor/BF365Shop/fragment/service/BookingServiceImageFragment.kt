/*
 * Shows the service images held in a view model shared with the parent fragment, and lets the user
 * reorder, preview and delete them. No list is kept here: the adapter renders only what
 * serviceImageLive emits, while drags, drops and deletions are sent to the view model. Tapping the
 * message bar toggles an edit mode in which checked images can be deleted after a confirmation
 * dialog. Tapping an image opens a preview at its adapter position.
 */
package com.norlenor.BF365Shop.fragment.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import com.norlenor.BF365Shop.adapter.booking.BookingImageAdapter
import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import bundle.BundleBuilder

class BookingServiceImageFragment : BaseFragment2() {

    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutIds.fragment_booking_service_album, container, false)

    private lateinit var recyclerViewShopPhoto: RecyclerView
    private lateinit var tvDelete: View

    private val adapter = BookingImageAdapter()
    private lateinit var itemTouchCallback: BookingItemTouchCallback

    private var isEditMode = false

    /**
     * Scoped to the parent fragment so this screen and its parent share one instance. It is lazy
     * because requireParentFragment works only once this fragment is attached as a child, which is
     * not yet the case when properties are initialised.
     */
    private val viewModel: BookingServicesSettingViewModel by lazy {
        ViewModelProvider(requireParentFragment()).get(BookingServicesSettingViewModel::class.java)
    }

    override fun bindViews() {
        super.bindViews()

        setTitleRes(StringIds.images_title)
        showMessage(StringIds.normal_hint, true)

        recyclerViewShopPhoto = rootView.findViewById(ResourceIds.recyclerViewShopPhoto)
        tvDelete = rootView.findViewById(ResourceIds.tvDelete)

        // 拖拽排序
        itemTouchCallback = BookingItemTouchCallback(
            requireContext(),
            onMoveItem = { from, to -> viewModel.moveImage(from, to) },
            onMoveItemComplete = { _, _ -> viewModel.markImageChanged(true) }
        )

        val touchHelper = ItemTouchHelper(itemTouchCallback)
        touchHelper.attachToRecyclerView(recyclerViewShopPhoto)

        adapter.itemLongClickListener = { holder ->
            touchHelper.startDrag(holder)
        }

        // 勾选变化：控制删除按钮可点
        adapter.selectionChangedListener = { hasSelection ->
            tvDelete.isEnabled = hasSelection
        }

        // 删除按钮（仅编辑模式显示）
        tvDelete.setOnClickListener { showDeleteConfirm() }

        // item点击：打开预览
        adapter.itemClickListener = { pos ->
            openFragment(
                ServiceImagePreviewFragment::class.java,
                BundleBuilder.of("SERVICE_IMAGE_PREVIEW_POSITION_KEY" to pos),
                true, true, false
            )
        }

        // Clicks on pending items come here and show the pending-review text as a toast.
        adapter.pendingClickListener = {
            showToast(getString(StringIds.image_pending_message))
        }

        recyclerViewShopPhoto.adapter = adapter

        // 观察数据
        viewModel.serviceImageLive.observe(viewLifecycleOwner) { list ->
            adapter.submitList(list)
        }
    }

    override fun onMessageClicked() {
        super.onMessageClicked()
        if (isEditMode) exitEditMode() else enterEditMode()
    }

    private fun enterEditMode() {
        isEditMode = true
        tvDelete.visibility = View.VISIBLE
        showMessage(StringIds.edit_hint, true)
        adapter.selectable = true
    }

    private fun exitEditMode() {
        // Checked items are cleared before leaving selection mode, so the next edit session starts
        // with nothing selected.
        adapter.getSelectedItems().clear()
        adapter.selectable = false
        isEditMode = false
        tvDelete.visibility = View.GONE
        showMessage(StringIds.normal_hint, true)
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
        // The selected items are read before the selection is cleared; swapping these two steps
        // would delete nothing.
        deleteImages(adapter.getSelectedItems())
        adapter.getSelectedItems().clear()
        adapter.selectable = false
        showMessage(StringIds.normal_hint, true)
        isEditMode = false
        tvDelete.visibility = View.GONE
    }

    /**
     * Removal is done by img_id through the view model, with one call for each selected item. The
     * adapter changes only when serviceImageLive emits a new list.
     */
    private fun deleteImages(indices: List<ServiceImageResponse.ServiceImageResult>) {
        indices.forEach { viewModel.removeImage(it.img_id) }
    }

    override fun retryLoad() {}
}
