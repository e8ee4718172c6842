/*
 * Shows one shop photo taken from the fragment arguments, with a description in Chinese or English
 * depending on the app setting, and lets the user delete it or open the edit page when the image
 * is deletable. onViewsReady stores the image, binds the description and loads the picture with
 * Glide, and the click handlers set in bindClicks later read that stored image. The description
 * appears twice: as a subtitle in the header and as the full text in a scroll view, and
 * setDescriptionExpanded switches between the two. Deletion goes through the MyShopViewModel owned
 * by the parent fragment.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.model.shopsetting.ShopImage
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import app.databinding.MediaDetailBinding
import app.res.DrawableIds
import app.res.StringIds

class PhotoPreviewFragment : BaseFragment2() {

    private var binding: MediaDetailBinding? = null
    private var shopImage: ShopImage? = null
    private var isChinese = false
    private var isFromSetting = false

    /**
     * The model is scoped to the parent fragment, so removeImage acts on state the parent shares.
     * requireParentFragment throws if this fragment is not hosted inside another fragment.
     */
    private val viewModel: MyShopViewModel by lazy {
        ViewModelProvider(requireParentFragment())[MyShopViewModel::class.java]
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MediaDetailBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun bindViews() {
        super.bindViews()
        // bindDescription uses this flag to choose between img_desc and img_desc_eng.
        isChinese = getAppConfig().isChinese()
        getBinding().dateText.movementMethod = ScrollingMovementMethod()
    }

    override fun bindClicks() {
        super.bindClicks()
        getBinding().backButton.setOnClickListener {
            handleBack()
        }
        // Deletable images get a confirmation dialog. Any other image, including a missing one,
        // gets the not-editable notice.
        getBinding().titleText.setOnClickListener {
            val shopImage = this.shopImage
            if (shopImage != null && shopImage.can_delete) {
                showDeleteDialog()
            } else {
                showDiscardDialog()
            }
        }
        getBinding().viewCountText.setOnClickListener {
            openEditPage()
        }
        getBinding().authorText.setOnClickListener {
            openEditPage()
        }
        // Passing true shows the header with the subtitle and hides the scrolling full-text view.
        getBinding().likeCountText.setOnClickListener {
            setDescriptionExpanded(true)
        }
        getBinding().descriptionText.setOnClickListener {
            setDescriptionExpanded(false)
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        arguments?.let { args ->
            isFromSetting = args.getBoolean("PHOTO_SETTING_IS_FROM_SETTING_KEY", false)
            // If the argument has no image, nothing is bound and shopImage stays null, so the
            // delete and edit clicks fall through to the not-editable dialog.
            args.getParcelable<ShopImage>("PHOTO_SETTING_PREVIEW_IMAGE_KEY")?.let { image ->
                this.shopImage = image
                bindDescription(image)
                getBinding().photoView.visibility = View.VISIBLE
                getBinding().videoPlayer.visibility = View.GONE
                // A non-empty place_img string is parsed as the source. If place_img is empty,
                // img_uri is loaded instead.
                val imageUri = if (image.place_img.isEmpty()) {
                    image.img_uri
                } else {
                    Uri.parse(image.place_img)
                }
                Glide.with(requireContext())
                    .load(imageUri)
                    .transform(CenterInside())
                    .placeholder(DrawableIds.image_placeholder)
                    .into(getBinding().photoView)
            }
        }
    }

    override fun retryLoad() = Unit

    private fun bindDescription(image: ShopImage) {
        val description = if (isChinese) {
            image.img_desc.orEmpty()
        } else {
            image.img_desc_eng.orEmpty()
        }
        // Each bind resets the view to the header state before it sets the text.
        setDescriptionExpanded(true)
        getBinding().subtitleText.text = description
        getBinding().dateText.text = description
        if (description.isNotEmpty()) {
            // Posting waits until the subtitle has been laid out, because isTextOverflowing reads
            // textView.layout, which has no value before layout.
            getBinding().subtitleText.post {
                updateExpandButtonVisibility()
            }
        }
    }

    /**
     * The expand control and the cover are shown only when the subtitle is truncated, so short
     * descriptions show no expand affordance.
     */
    private fun updateExpandButtonVisibility() {
        val textView = getBinding().subtitleText
        val isOverflowing = isTextOverflowing(textView)
        if (isOverflowing) {
            getBinding().descriptionText.visibility = View.VISIBLE
            getBinding().coverView.visibility = View.VISIBLE
        } else {
            getBinding().descriptionText.visibility = View.GONE
            getBinding().coverView.visibility = View.GONE
        }
    }

    // The laid-out text differs from the full text when it has been truncated.
    private fun isTextOverflowing(textView: TextView): Boolean {
        val layout = textView.layout
        // The layout must be non-null here, which is why this is only reached from the posted call
        // in bindDescription.
        return layout.text.toString() != textView.text.toString()
    }

    private fun showDiscardDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(StringIds.photo_not_editable_title)
            .setMessage(StringIds.photo_not_editable_message)
            .setPositiveButton(StringIds.photo_not_editable_ok, null)
            .create()
            .show()
    }

    private fun showDeleteDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(StringIds.photo_delete_title)
            .setNegativeButton(StringIds.photo_delete_cancel, null)
            .setPositiveButton(StringIds.photo_delete_confirm) { dialog, which ->
                shopImage?.let { selectedImage ->
                    viewModel.removeImage(selectedImage, isFromSetting)
                }
                // Navigation back happens on confirm even if shopImage is null.
                navigateBack()
            }
            .create()
            .show()
    }

    private fun setDescriptionExpanded(isExpanded: Boolean) {
        if (isExpanded) {
            getBinding().headerLayout.visibility = View.VISIBLE
            getBinding().contentScrollView.visibility = View.GONE
        } else {
            getBinding().headerLayout.visibility = View.GONE
            getBinding().contentScrollView.visibility = View.VISIBLE
        }
    }

    private fun openEditPage() {
        val shopImage = this.shopImage
        if (shopImage != null && shopImage.can_delete) {
            // The preview is popped first and the edit page then receives the same arguments
            // bundle. That bundle carries the same image and from-setting flag.
            navigateBack()
            openFragment(
                PhotoAddEditFragment::class.java,
                arguments,
                true,
                true,
                true
            )
        } else {
            showDiscardDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view so it is not held past the view's lifetime.
        binding = null
    }

    private fun getBinding(): MediaDetailBinding {
        // This throws if called before createContentView or after onDestroyView.
        return binding!!
    }

}
