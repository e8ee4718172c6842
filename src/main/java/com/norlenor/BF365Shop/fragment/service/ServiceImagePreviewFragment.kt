/*
 * Pages through a service's images in a ViewPager2, showing each image's localized description and
 * letting the user edit or delete the current image. The image list belongs to the parent
 * fragment's BookingServicesSettingViewModel. onViewsReady observes that list and copies it into
 * images, which the adapter also holds. bindViews posts the initial page jump and registers the
 * page-change callback inside that posted block, so both run after the pending layout pass.
 * Deletion goes through the view model; editing leaves this screen and opens the edit fragment
 * with a copy of the current image.
 */
package com.norlenor.BF365Shop.fragment.service

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.base2.BaseFragment2
import app.databinding.PagerBinding
import app.res.StringIds
import com.norlenor.BF365Shop.adapter.booking.PreviewImageAdapter
import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse.ServiceImageResult
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel

class ServiceImagePreviewFragment : BaseFragment2() {
    private var binding: PagerBinding? = null
    private var isChineseMode: Boolean = false
    /**
     * This is the starting page taken from the arguments, 0 when absent, and it is used only for
     * the first jump.
     */
    private var currentPosition: Int = 0
    /**
     * Refilled in place on each view-model emission, so the adapter keeps sharing this same list.
     */
    private val images: ArrayList<ServiceImageResult> = ArrayList()
    private val adapter = PreviewImageAdapter()

    /**
     * Scoped to the parent fragment so this screen shares image state with it. It is lazy because
     * the parent is reachable only once the fragment is attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireParentFragment())[BookingServicesSettingViewModel::class.java]
    }

    private val requireBinding: () -> PagerBinding get() = { binding!! }
    private val getViewModel: () -> BookingServicesSettingViewModel get() = { viewModel }

    override fun retryLoad() {}

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PagerBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun bindViews() {
        super<BaseFragment2>.bindViews()

        arguments?.let {
            currentPosition = it.getInt("SERVICE_IMAGE_PREVIEW_POSITION_KEY", 0)
        }

        isChineseMode = getAppConfig().isChinese()

        requireBinding().pager.setAdapter(adapter)

        requireBinding().pager.post {
            requireBinding().pager.setCurrentItem(currentPosition, false)

            // This indexes images directly, so it relies on the observer having filled the list
            // before this posted block runs.
            val currentImage = images[currentPosition]
            updateDescription(currentImage)

            requireBinding().pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // Ignores page callbacks that arrive while the list is empty.
                    if (images.isNotEmpty()) {
                        val imageData = images[position]
                        updateDescription(imageData)
                    }
                }
            })
        }

        requireBinding().dateText.movementMethod = ScrollingMovementMethod()
    }

    // Edit Item
    private val openEditor: () -> Unit get() = {
        navigateBack()

        val imageData = images[requireBinding().pager.currentItem].copy()
        openFragment(ServiceAddEditPhotoFragment::class.java,
                bundleOf("SERVICE_EDIT_PHOTO_KEY" to imageData),
                true, true, false
        )
    }

    // Whether the laid-out text is cut off compared with the full text
    private val isTruncated: (TextView) -> Boolean get() = {
        it.layout.text.toString() != it.text.toString()
    }

    private val updateDescription: (ServiceImageResult) -> Unit get() = { item ->
        val desc = if (isChineseMode) {
            item.img_desc ?: ""
        } else {
            item.img_desc_eng ?: ""
        }

        setHeaderVisible(true)
        requireBinding().subtitleText.text = desc
        requireBinding().dateText.text = desc

        if (desc.isNotEmpty()) {
            // The check is posted so it runs after the new text has been laid out. When the
            // description is empty, the expand button and the arrow keep their earlier visibility.
            requireBinding().subtitleText.post {
                val isTruncated = isTruncated(requireBinding().subtitleText)
                if (isTruncated) {
                    requireBinding().descriptionText.visibility = View.VISIBLE
                    requireBinding().rightImage.visibility = View.VISIBLE
                } else {
                    requireBinding().descriptionText.visibility = View.GONE
                    requireBinding().rightImage.visibility = View.GONE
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
                    getViewModel().removeImage(images[requireBinding().pager.currentItem].img_id)

                    if (images.isEmpty()) {
                        navigateBack()
                    }
                }
                .create()
                .show()
    }

    /**
     * Passing true shows the header with the one-line subtitle and hides the full-text scroll
     * view; passing false does the reverse. updateDescription resets this to true for every page.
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

        requireBinding().closeButton.setOnClickListener { handleBack() }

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

    override fun onViewsReady() {
        super.onViewsReady()

        getViewModel().serviceImageLive.observe(viewLifecycleOwner) { items ->
            images.clear()
            images.addAll(items)

            adapter.items = images
        }
    }

    override fun onDestroyView() {
        super<BaseFragment2>.onDestroyView()
        // Cleared so the destroyed view hierarchy is released; any later requireBinding call
        // throws.
        binding = null
    }
}
