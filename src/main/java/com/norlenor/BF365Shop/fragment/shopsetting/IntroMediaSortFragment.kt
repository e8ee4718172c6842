/*
 * Shows the shop's intro photos and videos in a list that the user can reorder by dragging and, in
 * edit mode, select and delete. It shares MyShopViewModel with its parent fragment: the view
 * model's live list feeds the adapter, and drag moves, order saving and deletions all go back
 * through the view model with the stored placeId. The message button switches edit mode on and
 * off. Turning it on shows the delete button and puts the adapter into selection mode. Confirming
 * a delete leaves edit mode the same way.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import app.base2.BaseFragment2
import databinding.FragmentIntroMediaSortBinding
import prefs.PreferenceStore
import app.res.StringIds
import app.shop.adapter.IntroPhotoAdapter
import com.norlenor.BF365Shop.fragment.service.RemarkImageDragCallback
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel

/**
 * 掌櫃照片影片排序
 */
class IntroMediaSortFragment : BaseFragment2() {

    /**
     * Scoped to the parent fragment, so sibling fragments under the same parent see the same list;
     * requireParentFragment throws if this fragment has no parent.
     */
    private val viewModel: MyShopViewModel by lazy {
        ViewModelProvider(requireParentFragment())[MyShopViewModel::class.java]
    }
    private val mediaAdapter = IntroPhotoAdapter()
    private var binding: FragmentIntroMediaSortBinding? = null
    private var dragCallback: RemarkImageDragCallback? = null
    /**
     * True while edit mode is on; set by the message button and cleared after a confirmed delete.
     */
    private var sortMode = false
    /**
     * Filled in onViewsReady from preferences, or empty if the key is missing; used by the save
     * and delete requests.
     */
    private var placeId = ""

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentIntroMediaSortBinding.inflate(inflater, container, false)
        // Binding is non-null from here until onDestroyView, which the `!!` uses elsewhere rely
        // on.
        return binding!!.root
    }

    override fun retryLoad() {
    }

    override fun onMessageClicked() {
        super.onMessageClicked()
        // Leaving edit mode drops any selection so it does not carry into the next edit session.
        if (sortMode) {
            mediaAdapter.selectedItems.clear()
            mediaAdapter.isSelectionMode = false
            showMessage(StringIds.actionEdit, true)
            sortMode = false
            binding!!.deleteButton.visibility = View.GONE
        } else {
            binding!!.deleteButton.visibility = View.VISIBLE
            showMessage(StringIds.actionCancelEdit, true)
            sortMode = true
            mediaAdapter.isSelectionMode = true
        }
    }

    private fun initDatas() {
        // Bound to the view lifecycle so the observer stops when the view is destroyed; each
        // emission replaces the adapter's whole list.
        viewModel.introMediaListLive.observe(viewLifecycleOwner) { data ->
            mediaAdapter.submitList(data)
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        setTitleRes(StringIds.introMediaSortTitle)
        showMessage(StringIds.actionEdit, true)
        // Read once per view creation, so a change to the stored place id only takes effect when
        // the view is created again.
        placeId = PreferenceStore.getInstance().getString(requireContext(), "userDetails", "user_placeid") ?: ""

        // 相片拖拉排序
        val dragAdapter = RemarkImageDragCallback(
            requireContext(),
            { oldIndex, newIndex -> viewModel.moveIntroPhoto(oldIndex, newIndex) },
            { _, _ ->
                viewModel.saveIntroPhotoOrder(stringProvider, placeId)
            }
        )
        dragCallback = dragAdapter
        // The helper is attached to the list, but drags are started by hand from the adapter's
        // long-click callback.
        val itemTouchHelper = ItemTouchHelper(dragAdapter)
        itemTouchHelper.attachToRecyclerView(binding!!.recyclerView)
        mediaAdapter.longClickListener = { viewHolder ->
            itemTouchHelper.startDrag(viewHolder)
        }
        binding!!.recyclerView.adapter = mediaAdapter
        mediaAdapter.localItemListener = { showToast(getString(StringIds.localMediaNotice)) }

        // The delete button is enabled only when the adapter reports a non-empty selection.
        mediaAdapter.selectionChangedListener = { isEnabled -> binding!!.deleteButton.isEnabled = isEnabled }
        binding!!.deleteButton.setOnClickListener { showClearDialog() }
        initDatas()
    }

    private fun showClearDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(StringIds.deleteMediaTitle)
        builder.setNegativeButton(StringIds.dialogCancel, null)
        // Deletes every selected item, then resets edit mode exactly as the message button does
        // when leaving it.
        builder.setPositiveButton(StringIds.dialogConfirm) { _, _ ->
            mediaAdapter.selectedItems.forEach { data ->
                deleteMedia(data)
            }
            mediaAdapter.selectedItems.clear()
            mediaAdapter.isSelectionMode = false
            showMessage(StringIds.actionEdit, true)
            sortMode = false
            binding!!.deleteButton.visibility = View.GONE
        }
        builder.create().show()
    }

    private fun deleteMedia(data: GetShopIntroPhotoResponse.IntroMediaData) {
        // Local items are only removed from the view model's list; items that exist remotely also
        // get a request with their id.
        if (data.isVideoType()) {
            if (!data.isLocalData()) {
                viewModel.requestShopVideo(stringProvider, placeId, data.id)
            }
            viewModel.removeIntroVideo(data.id)
        } else {
            if (!data.isLocalData()) {
                viewModel.requestShopImage(stringProvider, placeId, data.id)
            }
            viewModel.removeIntroPhoto(data.id)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not held while the fragment lives on.
        binding = null
    }
}
