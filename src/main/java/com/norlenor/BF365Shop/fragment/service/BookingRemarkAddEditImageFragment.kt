/*
 * Lets the user write two-language descriptions for remark images, either for a batch of up to
 * five picked images or for one existing image, and returns the result as a fragment result. The
 * arguments choose the mode: an edit parcelable shows one image in ivImage, while a list of URI
 * strings becomes RemarkImageData pages in the ViewPager2. Two EditTexts, one visible at a time,
 * feed IntroTextWatcher. It writes each change into editData or into the image on the current
 * page, then calls updateCounterAndButton to refresh the counter and the save action. Saving posts
 * the data and navigates back; backing out may ask for confirmation first.
 */
package com.norlenor.BF365Shop.fragment.service

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import app.base2.BaseFragment2
import app.databinding.RemarkAddEditImageBinding
import app.res.ColorIds
import app.res.DimenIds
import app.res.DrawableIds
import app.res.ResourceIds
import app.res.StringIds

import com.norlenor.BF365Shop.adapter.booking.PhotoAdapter
import com.norlenor.BF365Shop.net.response.service.RemarkImageData
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.utils.ValueChecks
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import androidx.core.content.ContextCompat

class BookingRemarkAddEditImageFragment : BaseFragment2() {

    /**
     * Non-null only between createContentView and onDestroyView, where it is cleared so the
     * fragment does not hold the destroyed views.
     */
    private var binding: RemarkAddEditImageBinding? = null

    private lateinit var rightButton: TextView

    private val adapter = PhotoAdapter()

    /**
     * Working list for add mode; the adapter is given this same list, and onItemsLoaded caps it at
     * five entries.
     */
    private val images = ArrayList<RemarkImageData>()

    /**
     * Non-null means edit mode: read from the arguments, changed in place by the text watcher, and
     * returned as is on save.
     */
    private var editData: RemarkImageData? = null

    /**
     * Selects which description field is visible and counted; it starts from the app language
     * setting and flips on each tap of tvSwitchLanguage.
     */
    private var isChineseInput = false

    /**
     * Set by any description change or image pick; in edit mode it decides whether backing out
     * asks for confirmation.
     */
    private var hasEdits = false

    /**
     * Fails with a NullPointerException if called while no view exists, before createContentView
     * or after onDestroyView.
     */
    private fun requireBinding(): RemarkAddEditImageBinding {
        return binding!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isChineseInput = appConfig.isChinese()

        // Resize the window for the keyboard while this screen is shown
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RemarkAddEditImageBinding.inflate(inflater, parent, false)
        return binding!!.root
    }

    override fun bindViews() {
        super.bindViews()

        // The 5 passed here matches the five-image cap in onItemsLoaded and the "/5" page label.
        registerPicker(5)

        setTitleRes(StringIds.screenTitle)
        showMessage(StringIds.messageText, true)
        // The header's action text (the message view) is the save button. It must be set before
        // updateLanguageViews runs, because updateCounterAndButton reads this lateinit field.
        rightButton = messageView

        // Tapping the content background dismisses the keyboard.
        requireBinding().layoutContent.setOnClickListener {
            AppUiUtils.hideKeyboardForActivity(requireActivity())
        }

        arguments?.let { b ->
            editData = b.getParcelable("REMARK_EDIT_IMAGE_KEY")
            if (ValueChecks.isFalse(editData != null)) {
                // getStringArrayList gives null when the value is missing or of another type, so
                // the raw value is tried too, and ValueChecks.toStringList converts whichever was
                // found.
                val imageList = b.getStringArrayList("REMARK_ADD_IMAGE_KEY") ?: b.get(
                    "REMARK_ADD_IMAGE_KEY")
                val stringList = ValueChecks.toStringList(imageList)
                val viewPager = requireBinding().viewPager
                viewPager.adapter = adapter
                // Unclipped padding and one offscreen page let neighbouring pages draw beside the
                // current one, spaced by the margin transformer below.
                viewPager.offscreenPageLimit = 1
                viewPager.clipToPadding = false
                viewPager.clipChildren = false

                val pageMarginPx = viewPager.resources.getDimensionPixelOffset(DimenIds.pageMargin)
                viewPager.setPageTransformer(MarginPageTransformer(pageMarginPx))

                viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // The label always counts against five, e.g. with three images, position 3
                        // shows "4/5".
                        requireBinding().tvPageIndex.text = "${position + 1}/5"

                        // A page at or past images.size has no image data behind it, so both
                        // fields are emptied.
                        if (position < images.size) {
                            requireBinding().etCnIntroDescription.setText(images[position].img_desc)
                            requireBinding().etEnIntroDescription.setText(images[position].img_desc_eng)
                        } else {
                            requireBinding().etCnIntroDescription.setText("")
                            requireBinding().etEnIntroDescription.setText("")
                        }
                    }
                })


                val list = stringList.map {
                    RemarkImageData(img_uri = Uri.parse(it))
                }
                images.addAll(list)
                adapter.setItems(images)
                requireBinding().viewPager.visibility = View.VISIBLE
                requireBinding().tvPageIndex.visibility = View.VISIBLE
                requireBinding().ivImage.visibility = View.INVISIBLE
            }

            editData?.let {
                requireBinding().etCnIntroDescription.setText(it.img_desc)
                requireBinding().etEnIntroDescription.setText(it.img_desc_eng)
                // An empty img_url means the image is still a local URI; otherwise the remote URL
                // is loaded.
                val img = if (it.img_url.isEmpty()) it.img_uri else Uri.parse(it.img_url)
                Glide.with(requireContext()).load(img).transform(
                    CenterCrop(), RoundedCorners(
                    resources.getDimensionPixelSize(DimenIds.cornerRadius))
                ).placeholder(DrawableIds.defaultImage).into(requireBinding().ivImage)

                requireBinding().viewPager.visibility = View.INVISIBLE
                requireBinding().tvPageIndex.visibility = View.INVISIBLE
                requireBinding().ivImage.visibility = View.VISIBLE
            }
        }

        updateLanguageViews()

        // Watchers are attached only after the initial setText calls, so showing editData's
        // descriptions does not set hasEdits.
        requireBinding().etEnIntroDescription.addTextChangedListener(IntroTextWatcher(requireBinding().etEnIntroDescription))
        requireBinding().etCnIntroDescription.addTextChangedListener(IntroTextWatcher(requireBinding().etCnIntroDescription))
    }

    override fun bindClicks() {
        super.bindClicks()
        requireBinding().tvSwitchLanguage.setOnClickListener {
            isChineseInput = !isChineseInput
            updateLanguageViews()
        }
        adapter.onAddClick = {
            launchPicker()
        }
        // Removes the image at the given index, then refills the fields from whatever image now
        // sits at the current page, or leaves them empty if that page is past the end.
        adapter.onPhotoClick = {
            requireBinding().etEnIntroDescription.setText("")
            requireBinding().etCnIntroDescription.setText("")
            images.removeAt(it)
            val position = requireBinding().viewPager.currentItem
            if (position < images.size) {
                requireBinding().etCnIntroDescription.setText(images[position].img_desc)
                requireBinding().etEnIntroDescription.setText(images[position].img_desc_eng)
            }
            updateCounterAndButton()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun handleBack() {
        // Add mode always asks before discarding; edit mode asks only after a change.
        if (hasEdits || editData == null) {
            AlertDialog.Builder(context).setTitle(StringIds.discardTitle)
                .setMessage(StringIds.discardMessage)
                .setPositiveButton(StringIds.discardConfirm) { _, _ ->
                    super.handleBack()
                }.setNegativeButton(StringIds.discardCancel, null).show()
        } else {
            super.handleBack()
        }
    }

    override fun onMessageClicked() {
        super.onMessageClicked()
        if (editData != null) {
            // Edit mode returns the single edited object and add mode the whole list, under the
            // same request key but different bundle keys, so the receiver can tell which mode
            // produced it.
            val bundle = bundleOf(
                "REMARK_EDIT_IMAGE_KEY" to editData!!
            )
            setFragmentResult(
                "REMARK_ADD_EDIT_IMAGE_KEY",
                bundle
            )
        } else {
            val bundle = bundleOf(
                "REMARK_ADD_IMAGE_KEY" to images
            )
            setFragmentResult(
                "REMARK_ADD_EDIT_IMAGE_KEY",
                bundle
            )
        }
        // Both fields are hidden from the keyboard because either one may hold focus.
        AppUiUtils.hideKeyboardForView(requireBinding().etEnIntroDescription)
        AppUiUtils.hideKeyboardForView(requireBinding().etCnIntroDescription)
        this.navigateBack()
    }

    override fun retryLoad() {

    }

    override fun onItemsLoaded(urls: List<*>) {
        super.onItemsLoaded(urls)
        // Entries that are not Uri are ignored.
        val uris = urls.filterIsInstance<Uri>()

        uris.forEach {
            // Picks past five are dropped, e.g. with 3 images and 4 picked Uris, only the first 2
            // are added.
            if (this.images.size < 5) {
                images.add(RemarkImageData(img_uri = it))
            }
        }
        // Set even when no Uri was added.
        hasEdits = true
        updateCounterAndButton()
        adapter.setItems(images)
    }

    /**
     * Shows only the field for the current language, focuses it, and labels the toggle with the
     * other language; the counter then follows the visible field.
     */
    private fun updateLanguageViews() {
        if (isChineseInput) {
            requireBinding().etCnIntroDescription.visibility = View.VISIBLE
            requireBinding().etEnIntroDescription.visibility = View.INVISIBLE
            requireBinding().etCnIntroDescription.requestFocus()

            requireBinding().tvSwitchLanguage.setText(getString(StringIds.toggleToEnglish))
        } else {
            requireBinding().etCnIntroDescription.visibility = View.INVISIBLE
            requireBinding().etEnIntroDescription.visibility = View.VISIBLE
            requireBinding().etEnIntroDescription.requestFocus()

            requireBinding().tvSwitchLanguage.setText(getString(StringIds.toggleToChinese))
        }

        updateCounterAndButton()
    }

    /**
     * Counts only the visible field, but the save state checks both languages.
     */
    private fun updateCounterAndButton() {
        val length =
            if (isChineseInput) {
                requireBinding().etCnIntroDescription.length()
            } else {
                requireBinding().etEnIntroDescription.length()
            }

        requireBinding().tvTextCount.setText("$length/255")

        // For example, 260 characters show "260/255" in the over-limit color.
        if (length > 255) {
            requireBinding().tvTextCount.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.colorOverLimit))
        } else {
            requireBinding().tvTextCount.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.colorWithinLimit))
        }

        if (editData == null) {
            // Add mode needs at least one image, and every image's descriptions must be within 255
            // in both languages, including images not on screen.
            rightButton.isEnabled = images.isNotEmpty() && images.all {
                it.img_desc.length <= 255
                            && it.img_desc_eng.length <= 255
            }
        } else {
            // In edit mode the two fields mirror editData, so checking their lengths covers the
            // object being saved.
            rightButton.isEnabled = requireBinding().etEnIntroDescription.length() <= 255 &&
                    requireBinding().etCnIntroDescription.length() <= 255
        }
    }

    override fun onResume() {
        super.onResume()

        // Resize the window for the keyboard again when this screen returns
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    override fun onPause() {
        super.onPause()

        // While paused, the window pans for the keyboard instead of resizing; onResume switches it
        // back.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * One instance per field; the editText it holds tells it which description to update.
     */
    private inner class IntroTextWatcher(private val editText: EditText) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            val strEdit = editable.toString()
            // The field is found by comparing with the current binding's views.
            if (editText == requireBinding().etEnIntroDescription) {
                hasEdits = true
                if (editData != null) {
                    editData!!.img_desc_eng = strEdit
                } else {
                    val currentPosition = requireBinding().viewPager.currentItem
                    // Typing on a page past the last image changes no data.
                    if (currentPosition < images.size) {
                        images[currentPosition].img_desc_eng = strEdit
                    }
                }
            } else if (editText == requireBinding().etCnIntroDescription) {
                hasEdits = true
                if (editData != null) {
                    editData!!.img_desc = strEdit
                } else {
                    val currentPosition = requireBinding().viewPager.currentItem
                    if (currentPosition < images.size) {
                        images[currentPosition].img_desc = strEdit
                    }
                }
            }


            updateCounterAndButton()
        }
    }
}
