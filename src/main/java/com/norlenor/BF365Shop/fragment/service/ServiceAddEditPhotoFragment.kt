/*
 * Works in one of two modes, chosen in onCreate by whether an image to edit was passed. Add mode
 * keeps a list of new ServiceImageResult entries with generated ids, shown by an adapter whose
 * clicks remove or pick photos. Edit mode shows one image with its two descriptions and writes
 * them back onto that object. Saving passes either a copy of the list or the single edited image
 * to updateImages, with a flag for the mode, then always leaves the screen; nothing is uploaded
 * here.
 */
package com.norlenor.BF365Shop.fragment.service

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
import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.adapter.booking.ServiceImageAdapter
import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse.ServiceImageResult
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.viewmodel.shopsetting.BookingServicesSettingViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.util.UUID

/**
 * Adds service photos or edits one photo's descriptions. SERVICE_ADD_PHOTO_KEY (picked uris as
 * strings) opens the add mode, where up to 5 photos can be kept, removed or picked; the
 * SERVICE_EDIT_PHOTO_KEY image opens the edit mode. Saving hands the result to the shared view
 * model, which uploads or updates the photos when the service is saved.
 */
class ServiceAddEditPhotoFragment : BaseFragment2() {

    /**
     * Taken from the parent fragment, so the queued images reach the screen that shares this view
     * model.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireParentFragment()).get(BookingServicesSettingViewModel::class.java)
    }

    /**
     * Created once per fragment instance, so the adapter and its list outlive view rebuilds.
     */
    private val adapter = ServiceImageAdapter()
    private val images = ArrayList<ServiceImageResult>()
    /**
     * When not null, the screen stays in edit mode for the whole life of the fragment.
     */
    private var editData: ServiceImageResult? = null

    private lateinit var rvServiceImage: RecyclerView
    private lateinit var ivImage: ImageView
    private lateinit var etCnDescription: EditText
    private lateinit var etEnDescription: EditText

    override fun retryLoad() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerPicker(MAX_IMAGES)
        editData = arguments?.getParcelable("SERVICE_EDIT_PHOTO_KEY")
        if (editData == null) {
            // Example: six uris passed in keep only the first five.
            arguments?.getStringArrayList("SERVICE_ADD_PHOTO_KEY")?.take(MAX_IMAGES)?.forEach { addLocalImage(Uri.parse(it)) }
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_service_add_edit_photo, container, false)

    override fun bindViews() {
        super.bindViews()
        setTitleRes(if (editData == null) R.string.add_service_photo_title else R.string.edit_service_photo_title)
        showMessageText(getString(R.string.save_button), true)
        rvServiceImage = rootView.findViewById(R.id.rvServiceImage)
        ivImage = rootView.findViewById(R.id.ivImage)
        etCnDescription = rootView.findViewById(R.id.etCnDescription)
        etEnDescription = rootView.findViewById(R.id.etEnDescription)

        val edit = editData
        if (edit == null) {
            // Descriptions are written later, from the preview's edit action.
            rvServiceImage.adapter = adapter
            adapter.setImages(images)
            ivImage.visibility = View.GONE
            etCnDescription.visibility = View.GONE
            etEnDescription.visibility = View.GONE
        } else {
            rvServiceImage.visibility = View.GONE
            // A photo not yet uploaded loads from its local uri; an uploaded one loads from its
            // thumbnail url.
            val image: Any = if (edit.isLocalData()) edit.img_uri else edit.thumb_url
            Glide.with(requireContext()).load(image).transform(CenterCrop())
                .placeholder(R.drawable.thumbnail_loading).into(ivImage)
            etCnDescription.setText(edit.img_desc)
            etEnDescription.setText(edit.img_desc_eng)
        }
    }

    override fun bindClicks() {
        super.bindClicks()
        rootView.findViewById<View>(R.id.layoutPhotoContent).setOnClickListener {
            AppUiUtils.hideKeyboardForActivity(requireActivity())
        }
        // The adapter removes the row itself; the same position is dropped here.
        adapter.onItemClick = { position -> if (position in images.indices) images.removeAt(position) }
        adapter.onAddClick = { launchPicker() }
    }

    override fun onItemsLoaded(urls: List<*>) {
        super.onItemsLoaded(urls)
        // Uris past the five-photo cap are dropped, and the whole list is then handed to the
        // adapter again.
        urls.filterIsInstance<Uri>().forEach { if (images.size < MAX_IMAGES) addLocalImage(it) }
        adapter.setImages(images)
    }

    /** The header action saves. */
    override fun onMessageClicked() {
        super.onMessageClicked()
        AppUiUtils.hideKeyboardForActivity(requireActivity())
        val edit = editData
        if (edit == null) {
            // Add mode with no photos queues nothing but still leaves the screen.
            if (images.isNotEmpty()) viewModel.updateImages(false, ArrayList(images))
        } else {
            // The descriptions are written onto the object read from the arguments before it is
            // passed on.
            edit.img_desc = etCnDescription.text.toString()
            edit.img_desc_eng = etEnDescription.text.toString()
            viewModel.updateImages(true, arrayListOf(edit))
        }
        navigateBack()
    }

    // A picked photo gets a "local-" id until it is uploaded.
    private fun addLocalImage(uri: Uri) {
        // A random UUID keeps ids distinct even when the same uri is picked twice.
        images.add(ServiceImageResult(img_id = "local-" + UUID.randomUUID(), img_uri = uri))
    }

    companion object {
        private const val MAX_IMAGES = 5
    }
}
