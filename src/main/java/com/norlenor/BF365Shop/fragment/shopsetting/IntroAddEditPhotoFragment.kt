package com.norlenor.BF365Shop.fragment.shopsetting

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import app.shop.adapter.ShopIntroPhotoAdapter
import com.bumptech.glide.Glide
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse.IntroMediaData
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse.IntroMediaDetail
import com.norlenor.BF365Shop.net.response.shopsetting.IntroMediaType
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel

/**
 * Adds intro photos (up to five, sharing one Chinese and one English description) or edits the
 * descriptions of one intro photo. The shared view model queues the changes; IntroSettingFragment
 * uploads and saves them.
 */
class IntroAddEditPhotoFragment : BaseFragment2() {

    private val viewModel: MyShopViewModel by lazy {
        ViewModelProvider(requireParentFragment())[MyShopViewModel::class.java]
    }
    private val photoAdapter = ShopIntroPhotoAdapter()
    private val photos = ArrayList<IntroMediaData>()

    /** The photo being edited, or null when adding new photos. */
    private var editMedia: IntroMediaData? = null

    private lateinit var photoList: RecyclerView
    private lateinit var editPhoto: ImageView
    private lateinit var descriptionZh: EditText
    private lateinit var descriptionEn: EditText

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_photo_add_edit, container, false)
    }

    override fun retryLoad() {
    }

    override fun bindViews() {
        super.bindViews()
        registerPicker(MAX_PHOTOS)
        photoList = rootView.findViewById<RecyclerView>(ResourceIds.photoAddList)!!
        editPhoto = rootView.findViewById<ImageView>(ResourceIds.photoEditImage)!!
        descriptionZh = rootView.findViewById<EditText>(ResourceIds.photoDescriptionZh)!!
        descriptionEn = rootView.findViewById<EditText>(ResourceIds.photoDescriptionEn)!!
        photoList.adapter = photoAdapter
        showMessage(StringIds.photoSave, false)
    }

    override fun onViewsReady() {
        super.onViewsReady()
        editMedia = arguments?.getParcelable("INTRO_EDIT_PHOTO_KEY")
        val media = editMedia
        if (media != null) {
            setTitleRes(StringIds.introPhotoEditTitle)
            photoList.visibility = View.GONE
            editPhoto.visibility = View.VISIBLE
            // Photos not uploaded yet show their local Uri, the others the server image.
            val source: Any = if (media.isLocalData()) {
                media.details.image_uri
            } else {
                "${getString(StringIds.serverAddressHost)}/${media.details.image_path_lg}"
            }
            Glide.with(this).load(source).into(editPhoto)
            descriptionZh.setText(media.details.img_description)
            descriptionEn.setText(media.details.img_description_eng)
        } else {
            setTitleRes(StringIds.introPhotoAddTitle)
            photoList.visibility = View.VISIBLE
            editPhoto.visibility = View.GONE
            arguments?.getStringArrayList("INTRO_ADD_PHOTO_KEY")?.forEach { addPhoto(Uri.parse(it)) }
            photoAdapter.setPhotos(photos)
        }
    }

    override fun bindClicks() {
        super.bindClicks()
        // The adapter removes the tile itself; the same position is dropped here.
        photoAdapter.onPhotoClick = { position -> photos.removeAt(position) }
        photoAdapter.onAddClick = { launchPicker() }
    }

    /**
     * Photos picked past the five-photo limit are left out.
     */
    override fun onItemsLoaded(urls: List<*>) {
        urls.forEach { uri ->
            if (uri is Uri && photos.size < MAX_PHOTOS) {
                addPhoto(uri)
            }
        }
        photoAdapter.setPhotos(photos)
    }

    /**
     * A new photo gets a "local-" id, which marks it as not uploaded yet.
     */
    private fun addPhoto(uri: Uri) {
        photos.add(
            IntroMediaData(
                id = "local-${System.currentTimeMillis()}-${photos.size}",
                media_type = IntroMediaType.PHOTO.value,
                details = IntroMediaDetail(image_uri = uri)
            )
        )
    }

    /**
     * The message button saves the photos or the edited descriptions and leaves the screen.
     */
    override fun onMessageClicked() {
        super.onMessageClicked()
        val textZh = descriptionZh.text.toString()
        val textEn = descriptionEn.text.toString()
        val media = editMedia
        if (media != null) {
            media.details.img_description = textZh
            media.details.img_description_eng = textEn
            viewModel.updateIntroPhotos(true, arrayListOf(media))
        } else {
            if (photos.isEmpty()) {
                showToastRes(StringIds.photoAddEmpty)
                return
            }
            photos.forEach { photo ->
                photo.details.img_description = textZh
                photo.details.img_description_eng = textEn
            }
            viewModel.updateIntroPhotos(false, ArrayList(photos))
        }
        navigateBack()
    }

    companion object {
        private const val MAX_PHOTOS = 5
    }
}
