/*
 * Shows a shop's images of one category, backed by a MyShopViewModel scoped to the parent
 * fragment. onCreate reads the category and place id from the arguments, and bindViews builds the
 * adapter, adding drag reordering only for category "0". bindClicks then wires previews,
 * selection, deletion and paging, and onViewsReady starts observing the image list. Tapping the
 * message view toggles an edit mode in which images can be selected and deleted after a
 * confirmation dialog.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.shop.adapter.ShopImageAdapter
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.model.shopsetting.ShopImage
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel
import res.R

class PreviewPhotoAlbumFragment : BaseFragment2() {
    private lateinit var subTitleTextView: TextView
    private lateinit var delTextView: TextView
    private var placeId: String? = null
    private lateinit var previewPhotoAlbumAdapter: ShopImageAdapter
    private lateinit var touchHelperCallback: ItemDragCallback
    private var inEditMode = false
    // Image category; "0" is the photo category
    private var category = "0"
    /**
     * Resolved against the parent fragment, so its state is shared with that parent.
     * requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: MyShopViewModel by lazy {
        ViewModelProvider(requireParentFragment()).get(MyShopViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each move the callback reports enables the message view and forwards both positions to
        // the view model. The callback is built here so that it exists before bindViews attaches
        // it.
        touchHelperCallback = ItemDragCallback(requireContext()) {fromPosition, toPosition ->
            messageView.isEnabled = true
            viewModel.updateImageOrder(fromPosition, toPosition, true)
        }
        arguments?.let {
            category = it.getString("IMAGE_CATEGORY_EXTRA_KEY", "0")
        }
        placeId = arguments?.getString("PLACE_ID_EXTRA_KEY")
        // Called on every creation, before onViewsReady attaches any observer.
        viewModel.resetCategoryZeroCopy()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_preview_photo_album, container, false)
    }



    override fun bindViews() {
        super.bindViews()
        subTitleTextView = rootView.findViewById<TextView>(R.id.textViewSubTitle)!!
        delTextView = rootView.findViewById<TextView>(R.id.tvDelete)!!

        setTitleText(getString(R.string.preview_photo_album_title))

        showMessage(R.string.preview_photo_album_message, true)
        previewPhotoAlbumAdapter = ShopImageAdapter(category)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerViewPhotos)!!
        recyclerView.adapter = previewPhotoAlbumAdapter

        // Only category "0" supports reordering: a long press on an item starts a drag through the
        // ItemTouchHelper.
        if (category == "0") {
            val itemTouchHelper = ItemTouchHelper(touchHelperCallback)
            itemTouchHelper.attachToRecyclerView(recyclerView)
            previewPhotoAlbumAdapter.longClickListener = {itemTouchHelper.startDrag(it)}
        }
        // The decoration is added for every category, but it draws borders only when the category
        // is "0".
        recyclerView.addItemDecoration(HighlightItemDecoration(requireContext(), category == "0"))
    }

    override fun bindClicks() {
        super.bindClicks()

        // Depends on bindViews having already created previewPhotoAlbumAdapter. Without a place
        // id, no load-more listener is set.
        setLoadMoreListener(previewPhotoAlbumAdapter)
        // The lambda's category parameter shadows the field and holds the value the adapter passes
        // in. The item is copied before it goes into the bundle.
        previewPhotoAlbumAdapter.photoClickListener = { _: Int, item: ShopImage, category: String ->
            openFragment(
                PhotoPreviewFragment::class.java,
                bundleOf(
                    "PHOTO_SETTING_PREVIEW_IMAGE_KEY" to item.copy(),
                    "PHOTO_SETTING_CATEGORY_MEDIA_KEY" to category,
                    "PHOTO_SETTING_IS_FROM_SETTING_KEY" to true
                ),
                true,
                true,
                true
            )
        }
        // The delete button stays enabled only while the adapter reports a selection.
        previewPhotoAlbumAdapter.selectionChangedListener = {
            delTextView.isEnabled = it
        }

        delTextView.setOnClickListener { showDeleteDialog() }
    }

    private fun showDeleteDialog() {
        AlertDialog.Builder(requireContext()).setTitle(R.string.delete_photo_title)
            .setNegativeButton(R.string.delete_photo_negative, null)
            .setPositiveButton(R.string.delete_photo_positive) { _, _ ->
                viewModel.removeImages(previewPhotoAlbumAdapter.selectedImages, category, true)
                // The selection is cleared only after removeImages has received it. The screen
                // then leaves edit mode the same way onMessageClicked does.
                previewPhotoAlbumAdapter.selectedImages.clear()
                previewPhotoAlbumAdapter.selectionMode = false
                showMessage(R.string.preview_photo_album_message, true)
                inEditMode = false
                delTextView.visibility = View.GONE
            }
            .create()
            .show()
    }

    override fun onViewsReady() {
        super.onViewsReady()
        // A true refresh signal re-enables the message view, while false values leave it
        // unchanged.
        val deleteEnabled = viewModel.refreshTriggerLive
        deleteEnabled.observe(viewLifecycleOwner) {
            if (it) {
                messageView.isEnabled = true
            }
        }

        // Only categories "0" and "4" are handled. Any other category argument throws here once
        // the views are ready.
        val livePhotos = if (category == "0") {
            viewModel.pendingImages
        } else if (category == "4") {
            viewModel.getCategoryFourLive()
        } else {
            throw Exception("Not support this category")
        }

        livePhotos.observe(viewLifecycleOwner) {
            previewPhotoAlbumAdapter.submitList(it)
        }
        subTitleTextView.visibility = if (category == "0") {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun retryLoad() {

    }

    private fun setLoadMoreListener(imageAdapter: ShopImageAdapter) {
        placeId?.let { itPlaceId ->
            imageAdapter.loadMoreListener = {
                viewModel.loadShopImages(stringProvider, itPlaceId, it, true)
            }
        }

    }

    override fun navigateBack() {
        super.navigateBack()
        // Resets the category zero state only after the base back navigation has run.
        viewModel.resetCategoryZero()
    }

    override fun onMessageClicked() {
        super.onMessageClicked()
        // Leaving edit mode clears the selection, hides the delete button and restores the default
        // message. Entering it shows the delete button, switches the message and turns on
        // selection.
        if (inEditMode) {
            previewPhotoAlbumAdapter.selectedImages.clear()
            previewPhotoAlbumAdapter.selectionMode = false
            showMessage(R.string.preview_photo_album_message, true)
            inEditMode = false
            delTextView.visibility = View.GONE
        } else {
            delTextView.visibility = View.VISIBLE
            showMessage(R.string.preview_photo_album_edit_mode_message, true)
            inEditMode = true
            previewPhotoAlbumAdapter.selectionMode = true
        }
    }
}
