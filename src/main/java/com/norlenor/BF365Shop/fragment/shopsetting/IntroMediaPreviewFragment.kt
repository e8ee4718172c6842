/*
 * Shows a preview of one shop intro media item taken from the arguments under
 * "INTRO_MEDIA_PREVIEW_KEY". Video items play in a YouTube player view from an ID taken from the
 * item's link, and photo items load through Glide from a local URI or from a server path. The
 * description is chosen by media type and language and put into two text views. After layout, a
 * check on whether the short view truncates it decides if the expand controls appear. Taps switch
 * between header and scroll view, return a delete result under the same key, or go back and open
 * the matching editor.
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
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.base2.BaseFragment2
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import app.databinding.MediaDetailBinding
import app.player.loadForLifecycle
import app.res.DrawableIds
import app.res.StringIds

class IntroMediaPreviewFragment() : BaseFragment2() {

    private var _binding: MediaDetailBinding? = null
    /**
     * Throws once _binding is cleared, so only touch views between createContentView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Stays null when the arguments lack the key: bindViews then shows no media, openEditor
     * returns early, and a delete result would carry null.
     */
    private var introMedia: GetShopIntroPhotoResponse.IntroMediaData? = null
    /**
     * Set in bindViews before showIntroMedia reads it; it picks between the Chinese and English
     * photo description, and videos ignore it.
     */
    private var isZh: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment does not hold views after onDestroyView.
        _binding = null
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MediaDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * No-op, because the media comes from the arguments rather than from a load made by this
     * fragment.
     */
    override fun retryLoad() {}

    override fun bindViews() {
        super.bindViews()
        // Must be assigned before showIntroMedia runs below, since that method reads it to pick
        // the photo description.
        isZh = getAppConfig().isChinese()

        val bundle = arguments
        bundle?.let {
            // The untyped getParcelable is deprecated on newer API levels, hence the suppression.
            @Suppress("DEPRECATION")
            introMedia = it.getParcelable("INTRO_MEDIA_PREVIEW_KEY")
        }

        introMedia?.let {
            showIntroMedia(it)
            if (it.isVideoType()) {
                binding.videoPlayer.visibility = View.VISIBLE
                binding.photoView.visibility = View.GONE
                // Registering the player view as a lifecycle observer lets it follow the
                // fragment's lifecycle events.
                lifecycle.addObserver(binding.videoPlayer)
                binding.videoPlayer.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {

                    // The video ID is extracted only once the player is ready, and playback is
                    // loaded from 0 seconds and tied to the fragment lifecycle.
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        super.onReady(youTubePlayer)
                        val videoId =
                            AppUiUtils.extractYoutubeId(it.details.video_link)
                        youTubePlayer.loadForLifecycle(lifecycle, videoId, 0f)
                    }
                })
            } else {
                binding.photoView.visibility = View.VISIBLE
                binding.videoPlayer.visibility = View.GONE

                // Local items use their stored image_uri. Other items join apiBaseUrl and
                // image_path_original with a slash, so base B and path p/x.jpg give B/p/x.jpg.
                val imgUri = if (it.isLocalData()) {
                    it.details.image_uri
                } else {
                    Uri.parse(apiBaseUrl + "/" + it.details.image_path_original)
                }

                // CenterInside scales the image to fit without cropping, and the placeholder shows
                // until the load finishes.
                Glide.with(requireContext())
                    .load(imgUri)
                    .transform(CenterInside())
                    .placeholder(DrawableIds.introPreviewDefault)
                    .into(binding.photoView)
            }
        }

        // Lets the long copy of the description scroll inside dateText.
        binding.dateText.movementMethod = ScrollingMovementMethod()
    }

    /**
     * Treats the text as truncated when the text held by the view's layout differs from the view's
     * full text; it needs a laid-out view, so it is only called from the post below.
     */
    private fun isTextTruncated(textView: TextView): Boolean {
        val layout = textView.layout
        return layout.text.toString() != textView.text.toString()
    }

    private fun showIntroMedia(media: GetShopIntroPhotoResponse.IntroMediaData) {
        // Videos always use video_description; photos use img_description when isZh and
        // img_description_eng otherwise.
        val photoDescription: String
        if (media.isVideoType()) {
            photoDescription = media.details.video_description
        } else {
            photoDescription = if (isZh) {
                media.details.img_description
            } else {
                media.details.img_description_eng
            }
        }

        // Resets to the header state each time, before any description is applied.
        setDescriptionExpanded(true)
        // With an empty description, both text views keep their previous text and the truncation
        // check is skipped.
        if (photoDescription.isNotEmpty()) {
            binding.subtitleText.text = photoDescription
            binding.dateText.text = photoDescription
            // Posting defers the check until after the view is laid out, so its layout exists when
            // isTextTruncated reads it.
            binding.subtitleText.post {
                val tv = binding.subtitleText
                // The expand controls appear only when the short view cuts the text; otherwise
                // there is nothing more to show.
                if (isTextTruncated(tv)) {
                    binding.descriptionText.visibility = View.VISIBLE
                    binding.coverView.visibility = View.VISIBLE
                } else {
                    binding.descriptionText.visibility = View.GONE
                    binding.coverView.visibility = View.GONE
                }
            }
        }
    }

    override fun bindClicks() {
        super.bindClicks()
        binding.backButton.setOnClickListener { handleBack() }
        // titleText asks for delete confirmation, while viewCountText and authorText both open the
        // editor.
        binding.titleText.setOnClickListener { showDeleteConfirmDialog() }
        binding.viewCountText.setOnClickListener { openEditor() }
        binding.authorText.setOnClickListener { openEditor() }

        // likeCountText returns to the header state, and descriptionText switches to the scroll
        // view with the full text.
        binding.likeCountText.setOnClickListener {
            setDescriptionExpanded(true)
        }
        binding.descriptionText.setOnClickListener {
            setDescriptionExpanded(false)
        }
    }

    /**
     * Exactly one of headerLayout and contentScrollView is visible: true shows the header, and
     * false shows the scroll view.
     */
    private fun setDescriptionExpanded(expanded: Boolean) {
        if (expanded) {
            binding.headerLayout.visibility = View.VISIBLE
            binding.contentScrollView.visibility = View.GONE
        } else {
            binding.headerLayout.visibility = View.GONE
            binding.contentScrollView.visibility = View.VISIBLE
        }
    }

    /**
     * Dismiss does nothing. Confirm sets a fragment result under the same key used for the
     * arguments, with the item under "INTRO_DELETE_MEDIA_KEY", and then goes back.
     */
    private fun showDeleteConfirmDialog() {
        val dialog = AlertDialog.Builder(requireContext())
            .setMessage(StringIds.introDeletePrompt)
            .setNegativeButton(StringIds.introDeleteDismiss, null)
            .setPositiveButton(StringIds.introDeleteConfirm) { _, _ ->
                setFragmentResult(
                    "INTRO_MEDIA_PREVIEW_KEY",
                    bundleOf("INTRO_DELETE_MEDIA_KEY" to introMedia)
                )
                handleBack()
            }
            .create()

        dialog.show()
    }

    private fun openEditor() {
        // Without an item there is nothing to edit.
        val media = introMedia ?: return
        // Leaves this preview first, then opens the editor chosen by media type: videos go under
        // INTRO_EDIT_VIDEO_KEY and photos under INTRO_EDIT_PHOTO_KEY.
        navigateBack()
        if (media.isVideoType()) {
            openFragment(
                IntroAddEditVideoFragment::class.java,
                bundleOf("INTRO_EDIT_VIDEO_KEY" to media),
                true, true,
                false
            )
        } else {
            openFragment(
                IntroAddEditPhotoFragment::class.java,
                bundleOf("INTRO_EDIT_PHOTO_KEY" to media),
                true, true,
                false
            )
        }
    }
}
