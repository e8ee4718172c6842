/*
 * Shows one remark image with its localized description, and lets the user delete the image or
 * reopen it in the editor. The image and its text come from the RemarkImageData in the fragment
 * arguments, read in onViewsReady. Deleting sends the image id back through a fragment result and
 * leaves the screen. Editing leaves the screen and opens the add/edit fragment with the same data.
 * Two views take turns on screen: a short header line and a scroll view holding the full
 * description.
 */
package com.norlenor.BF365Shop.fragment.service

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.base2.BaseFragment2
import app.databinding.MediaDetailBinding
import app.res.DrawableIds
import app.res.StringIds
import com.norlenor.BF365Shop.net.response.service.RemarkImageData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside

class ImagePreviewFragment : BaseFragment2() {
    /**
     * This is non-null only between createContentView and onDestroyView, and requireBinding throws
     * outside that window.
     */
    private var binding: MediaDetailBinding? = null

    /**
     * Kept so the delete and edit actions, which run later from clicks, can reach the image being
     * shown.
     */
    private var remarkData: RemarkImageData? = null
    private var isChineseMode: Boolean = false

    private val requireBinding: () -> MediaDetailBinding get() = { binding!! }

    override fun retryLoad() {}

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MediaDetailBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun bindViews() {
        super<BaseFragment2>.bindViews()

        // showDescription reads this flag to choose between img_desc and img_desc_eng.
        isChineseMode = getAppConfig().isChinese()

        requireBinding().dateText.movementMethod = ScrollingMovementMethod()
    }

    override fun onViewsReady() {
        super.onViewsReady()

        arguments?.let {
            val remark = it.getParcelable<RemarkImageData>("REMARK_IMAGE_PREVIEW_KEY")

            remark?.let { data ->
                remarkData = data
                showDescription(data)

                requireBinding().photoView.visibility = View.VISIBLE
                requireBinding().videoPlayer.visibility = View.GONE

                // A non-empty img_url is parsed and loaded as a remote Uri; otherwise the stored
                // img_uri is loaded as it is.
                val imgUrl = if (data.img_url.isEmpty()) data.img_uri else Uri.parse(data.img_url)

                Glide.with(requireContext())
                        .load(imgUrl)
                        .transform(CenterInside())
                        .placeholder(DrawableIds.drawable38)
                        .into(requireBinding().photoView)
            }
        }
    }

    // Whether the laid-out text is cut off compared with the full text
    private val isTruncated: (TextView) -> Boolean get() = {
        it.layout.text.toString() != it.text.toString()
    }

    private val showDescription: (RemarkImageData) -> Unit get() = { item ->
        val desc = if (isChineseMode) {
            item.img_desc ?: ""
        } else {
            item.img_desc_eng ?: ""
        }

        setHeaderVisible(true)
        requireBinding().subtitleText.text = desc
        requireBinding().dateText.text = desc

        if (desc.isNotEmpty()) {
            // The check is posted so it runs after the new text has been laid out. An empty
            // description skips this block, so the expand button and the cover view keep their
            // earlier visibility.
            requireBinding().subtitleText.post {
                val isTruncated = isTruncated(requireBinding().subtitleText)
                if (isTruncated) {
                    requireBinding().descriptionText.visibility = View.VISIBLE
                    requireBinding().coverView.visibility = View.VISIBLE
                } else {
                    requireBinding().descriptionText.visibility = View.GONE
                    requireBinding().coverView.visibility = View.GONE
                }
            }
        }
    }

    // Delete Item
    private val showDeleteDialog: () -> Unit get() = {
        AlertDialog.Builder(requireContext())
                .setTitle(StringIds.deleteImageTitle)
                .setNegativeButton(StringIds.deleteImageCancel, null)
                .setPositiveButton(StringIds.deleteImageConfirm) { _, _ ->
                    setFragmentResult("REMARK_ADD_EDIT_IMAGE_KEY",
                            bundleOf("REMARK_DELETE_IMAGE_KEY" to remarkData?.img_id))

                    // The listener for REMARK_ADD_EDIT_IMAGE_KEY receives the image id, which is
                    // null if no remark was loaded.
                    navigateBack()
                }
                .create()
                .show()
    }

    // Edit Item
    private val openEditor: () -> Unit get() = {
        navigateBack()

        openFragment(BookingRemarkAddEditImageFragment::class.java,
                bundleOf("REMARK_EDIT_IMAGE_KEY" to remarkData),
                true, true, false
        )
    }

    /**
     * Passing true shows the header with the one-line subtitle and hides the scroll view that
     * holds the full text; passing false does the reverse. showDescription resets this to true
     * each time it runs.
     */
    private val setHeaderVisible: (Boolean) -> Unit get() = { isVisible ->
        if (isVisible) {
            requireBinding().headerLayout.visibility = View.VISIBLE
            requireBinding().contentScrollView.visibility = View.GONE
        } else {
            requireBinding().headerLayout.visibility = View.GONE
            requireBinding().contentScrollView.visibility = View.VISIBLE
        }
    }

    override fun bindClicks() {
        super<BaseFragment2>.bindClicks()

        requireBinding().backButton.setOnClickListener { handleBack() }

        // The wiring is: titleText deletes, viewCountText and authorText open the editor,
        // likeCountText collapses the description and descriptionText expands it.
        requireBinding().titleText.setOnClickListener { showDeleteDialog() }

        requireBinding().viewCountText.setOnClickListener {
            openEditor()
        }

        requireBinding().authorText.setOnClickListener {
            openEditor()
        }

        requireBinding().likeCountText.setOnClickListener {
            setHeaderVisible(true)
        }

        requireBinding().descriptionText.setOnClickListener {
            setHeaderVisible(false)
        }
    }

    override fun onDestroyView() {
        super<BaseFragment2>.onDestroyView()
        // Cleared so the destroyed view hierarchy is released; any later requireBinding call
        // throws.
        binding = null
    }
}
