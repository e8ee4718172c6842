package com.norlenor.BF365Shop.fragment.shopsetting

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment2
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import app.shop.adapter.UriPhotoAdapter
import com.bumptech.glide.Glide
import com.norlenor.BF365Shop.model.shopsetting.ShopImage
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel

/**
 * Adds shop or price-list photos (up to five, with one Chinese and one English description for the
 * batch) or edits the descriptions of one photo. New photos go back to PhotoSettingFragment as a
 * fragment result, which compresses and uploads them; edits go straight to the shared view model.
 */
class PhotoAddEditFragment : BaseFragment2() {

    private val viewModel: MyShopViewModel by lazy {
        ViewModelProvider(requireParentFragment())[MyShopViewModel::class.java]
    }
    private val photoAdapter = UriPhotoAdapter()
    private val photoUris = ArrayList<Uri>()

    /** The photo being edited, or null when adding new photos. */
    private var editImage: ShopImage? = null
    private var isFromSetting = false
    private var category = "0"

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
        val args = arguments ?: Bundle()
        category = args.getString("PHOTO_SETTING_CATEGORY_MEDIA_KEY", "0")
        isFromSetting = args.getBoolean("PHOTO_SETTING_IS_FROM_SETTING_KEY", false)
        editImage = args.getParcelable("PHOTO_SETTING_PREVIEW_IMAGE_KEY")
        val image = editImage
        if (image != null) {
            setTitleRes(StringIds.photoEditTitle)
            photoList.visibility = View.GONE
            editPhoto.visibility = View.VISIBLE
            // A server image is shown from its URL, a photo not uploaded yet from its local Uri.
            Glide.with(this)
                .load(if (image.place_img.isEmpty()) image.img_uri else Uri.parse(image.place_img))
                .into(editPhoto)
            descriptionZh.setText(image.img_desc)
            descriptionEn.setText(image.img_desc_eng)
        } else {
            setTitleRes(StringIds.photoAddTitle)
            photoList.visibility = View.VISIBLE
            editPhoto.visibility = View.GONE
            args.getStringArrayList("PHOTO_SETTING_ADD_IMAGE_KEY")?.forEach { photoUris.add(Uri.parse(it)) }
            photoAdapter.replaceItems(photoUris)
        }
    }

    override fun bindClicks() {
        super.bindClicks()
        // The adapter removes the tile itself; the same position is dropped here.
        photoAdapter.itemClickListener = { position -> photoUris.removeAt(position) }
        photoAdapter.addClickListener = { launchPicker() }
    }

    /**
     * Photos picked past the five-photo limit are left out.
     */
    override fun onItemsLoaded(urls: List<*>) {
        urls.forEach { uri ->
            if (uri is Uri && photoUris.size < MAX_PHOTOS) {
                photoUris.add(uri)
            }
        }
        photoAdapter.replaceItems(photoUris)
    }

    /**
     * The message button saves: the edited descriptions, or the new photos with the typed
     * descriptions, then leaves the screen.
     */
    override fun onMessageClicked() {
        super.onMessageClicked()
        val textZh = descriptionZh.text.toString()
        val textEn = descriptionEn.text.toString()
        val image = editImage
        if (image != null) {
            image.img_desc = textZh
            image.img_desc_eng = textEn
            viewModel.updateShopImageDescription(image, isFromSetting)
        } else {
            if (photoUris.isEmpty()) {
                showToastRes(StringIds.photoAddEmpty)
                return
            }
            val images = ArrayList<ShopImage>()
            photoUris.forEach { uri ->
                images.add(ShopImage(img_desc_eng = textEn, img_desc = textZh, pic_cat = category, img_uri = uri))
            }
            setFragmentResult(
                "PHOTO_SETTING_EDIT_KEY",
                Bundle().apply { putParcelableArrayList("PHOTO_SETTING_ADD_IMAGE_KEY", images) }
            )
        }
        navigateBack()
    }

    companion object {
        private const val MAX_PHOTOS = 5
    }
}
