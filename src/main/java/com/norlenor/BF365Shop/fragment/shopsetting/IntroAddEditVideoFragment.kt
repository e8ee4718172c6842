/*
 * Uses one form both to add and to edit an intro video. onViewsReady reads the edited item from
 * the arguments and fills the fields. onMessageClicked checks the link before passing anything on.
 * Edit mode writes the trimmed link and the description onto the passed object, while add mode
 * builds a new video item with a time-based local- id. Either way, updateIntroVideo receives an
 * edit flag and the item, and then the screen closes.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseFragment2
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse.IntroMediaData
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse.IntroMediaDetail
import com.norlenor.BF365Shop.net.response.shopsetting.IntroMediaType
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel

/**
 * Adds an intro YouTube video (link and description) or edits one. The link must hold a YouTube
 * video id. The shared view model queues the change; IntroSettingFragment sends it on save.
 */
class IntroAddEditVideoFragment : BaseFragment2() {

    /**
     * Taken from the parent fragment, so the queued video is seen by the screen that shares this
     * view model.
     */
    private val viewModel: MyShopViewModel by lazy {
        ViewModelProvider(requireParentFragment())[MyShopViewModel::class.java]
    }

    /** The video being edited, or null when adding one. */
    private var editMedia: IntroMediaData? = null

    private lateinit var linkEdit: EditText
    private lateinit var descriptionEdit: EditText
    private lateinit var linkError: TextView

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_intro_add_edit_video, container, false)
    }

    override fun retryLoad() {
    }

    override fun bindViews() {
        super.bindViews()
        linkEdit = rootView.findViewById<EditText>(ResourceIds.videoLinkEdit)!!
        descriptionEdit = rootView.findViewById<EditText>(ResourceIds.videoDescriptionEdit)!!
        linkError = rootView.findViewById<TextView>(ResourceIds.videoLinkError)!!
        showMessage(StringIds.photoSave, false)
    }

    override fun onViewsReady() {
        super.onViewsReady()
        editMedia = arguments?.getParcelable("INTRO_EDIT_VIDEO_KEY")
        val media = editMedia
        if (media != null) {
            setTitleRes(StringIds.introVideoEditTitle)
            linkEdit.setText(media.details.video_link)
            descriptionEdit.setText(media.details.video_description)
        } else {
            setTitleRes(StringIds.introVideoAddTitle)
        }
    }

    /**
     * The message button saves and leaves; a link without a YouTube video id shows the error
     * instead.
     */
    override fun onMessageClicked() {
        super.onMessageClicked()
        // Only the link is trimmed; the description is kept exactly as typed.
        val link = linkEdit.text.toString().trim()
        val description = descriptionEdit.text.toString()
        // A link that yields a null or empty id keeps the form open with the error shown, and
        // nothing is queued.
        if (AppUiUtils.extractYoutubeId(link).isNullOrEmpty()) {
            linkError.visibility = View.VISIBLE
            return
        }
        // A later valid save hides an error left from an earlier attempt.
        linkError.visibility = View.GONE
        val media = editMedia
        if (media != null) {
            media.details.video_link = link
            media.details.video_description = description
            viewModel.updateIntroVideo(true, media)
        } else {
            // The millisecond time gives videos added at different moments different local- ids.
            viewModel.updateIntroVideo(
                false,
                IntroMediaData(
                    id = "local-${System.currentTimeMillis()}",
                    media_type = IntroMediaType.VIDEO.value,
                    details = IntroMediaDetail(video_link = link, video_description = description)
                )
            )
        }
        navigateBack()
    }
}
