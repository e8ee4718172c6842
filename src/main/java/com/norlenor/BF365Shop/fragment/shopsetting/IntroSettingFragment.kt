package com.norlenor.BF365Shop.fragment.shopsetting

import android.app.AlertDialog
import android.app.ProgressDialog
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
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.RecyclerView
import app.shop.adapter.ShopMediaListAdapter
import bundle.BundleBuilder
import compat.ColorCompat
import app.network.ApiError
import observer.FunctionObserverWrapper
import app.res.ColorIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroPhotoResponse
import com.norlenor.BF365Shop.net.response.shopsetting.GetShopIntroResponse
import com.norlenor.BF365Shop.utils.ImageCompressTask
import com.norlenor.BF365Shop.utils.ValueChecks
import com.norlenor.BF365Shop.viewmodel.shopsetting.MyShopViewModel
import java.lang.ref.WeakReference

class IntroSettingFragment : BaseTabSettingFragment() {
  private var mediaAdapter: ShopMediaListAdapter? = null
  private lateinit var cnIntroEditText: BaseEditText
  private lateinit var enIntroEditText: BaseEditText
  private lateinit var insertPhotoButton: View
  private lateinit var insertVideoButton: View
  private lateinit var sortButton: View
  private lateinit var photoRecycler: RecyclerView
  private lateinit var contentCountView: TextView
  private lateinit var versionIntroView: TextView
  private var isChineseMode: Boolean = true
  private var isPhotoUploading: Boolean = false
  private var isPhotoProcessing: Boolean = false
  private var isSavePending: Boolean = false
  private var progressDialog2: ProgressDialog? = null
  private val compressCallback = CompressCallback(this)
  private fun hideProgressDialog() {
    this.progressDialog2?.dismiss()
  }

  private fun clearPhotoUploading() {
    this.isPhotoUploading = false
  }

  private fun openAddPhotoPage(bundle: Bundle) {
    this.openFragment(
      IntroAddEditPhotoFragment::class.java,
      bundle,
      true,
      true,
      false
    )
  }

  override fun handleBack() {
    // Without the leave dialog, edit state is reset before leaving so it does not carry over.
    if (this.viewModel.leaveDialogFlag.value == true) {
      this.showLeaveDialog()
    } else {
      this.viewModel.resetEditState()
      super.handleBack()
    }
  }

  override fun onItemsLoaded(uris: List<Uri>) {
    // An empty pick opens nothing.
    if (!ValueChecks.isPositive(uris.size)) {
      return
    }
    val arrayList = ArrayList<String>()
    uris.forEach { uri ->
      arrayList.add(uri.toString())
    }
    val bundle = BundleBuilder.build(
      "INTRO_ADD_PHOTO_KEY" to ArrayList(arrayList)
    )
    this.openAddPhotoPage(bundle)
  }

  private fun saveIntro() {
    this.isSavePending = true
    this.showProgress()
    // Each part is only sent when it has pending changes that were not sent successfully yet.
    if (this.viewModel.photoItems.isNotEmpty() && !ValueChecks.isTrue(
        this.viewModel.photoUploadDone.value
      )
    ) {
      this.uploadPendingPhotos()
    } else {
      // With nothing left to upload, the flag is set to true directly so the combined save result
      // can still reach its finished state.
      this.viewModel.photoUploadDone.value = true
    }
    if (this.viewModel.pendingPhotos.isNotEmpty() && (this.viewModel.photoUploadFlag.value == null || true != this.viewModel.photoUploadFlag.value)) {
      this.viewModel.submitPhotos(
        this.stringGenerator,
        this.placeId
      )
    } else {
      this.viewModel.photoUploadFlag.value = true
    }
    if (this.viewModel.pendingVideoAdds.isNotEmpty() && (this.viewModel.videoAddFlag.value == null || true != this.viewModel.videoAddFlag.value)) {
      this.viewModel.pendingVideoAdds.forEach { data ->
        this.viewModel.addVideo(
          this.stringGenerator,
          this.placeId,
          data
        )
      }
    } else {
      this.viewModel.videoAddFlag.value = true
    }
    if (this.viewModel.pendingVideoEdits.isNotEmpty() && (this.viewModel.videoEditFlag.value == null || true != this.viewModel.videoEditFlag.value)) {
      this.viewModel.pendingVideoEdits.forEach { data ->
        this.viewModel.editVideo(
          this.stringGenerator,
          this.placeId,
          data
        )
      }
    } else {
      this.viewModel.videoEditFlag.value = true
    }
    this.viewModel.shopIntro.value?.let { introData ->
      if ((this.viewModel.originalIntro.eng_intro == introData.eng_intro && this.viewModel.originalIntro.chi_intro == introData.chi_intro) || (this.viewModel.introSaved.value != null && false != this.viewModel.introSaved.value)) {
        this.viewModel.introSaved.value = true
      } else {
        this.viewModel.submitIntro(
          this.stringGenerator,
          this.placeId
        )
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.isChineseMode = this.appConfig.isChinese
  }

  override fun onPause() {
    super.onPause()
    this.activity?.window?.setSoftInputMode(
      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
    )
  }

  /**
   * The window resizes for the keyboard only while this screen is active; onPause restores pan
   * mode.
   */
  override fun onResume() {
    super.onResume()
    this.activity?.window?.setSoftInputMode(
      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    )
    // Pending photos are uploaded on return to this screen, once the view model reports it is
    // ready.
    this.uploadPhotosIfReady()
  }

  override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(LayoutIds.introSetting, container, false)
  }

  override fun onViewsReady() {
    super.onViewsReady()
    this.viewModel.shopIntro.observe(
      viewLifecycleOwner
    ) { data: GetShopIntroResponse.ShopIntroData ->
      this.cnIntroEditText.setText(data.chi_intro)
      this.enIntroEditText.setText(data.eng_intro)
      // Watchers are attached after setText, so filling in the loaded text is not counted as an
      // edit on first load. They also flag a change only when the text differs from shopIntro.
      this.cnIntroEditText.addTextChangedListener(
        IntroTextWatcher(
          this.cnIntroEditText
        )
      )
      this.enIntroEditText.addTextChangedListener(
        IntroTextWatcher(
          this.enIntroEditText
        )
      )
      this.updateCharCount()
    }
    this.viewModel.errorEvent.observe(
      viewLifecycleOwner, FunctionObserverWrapper(
        { apiError: ApiError ->
          this.isPhotoProcessing = false
          // The dialog only exists while photos are compressed or uploaded, so an error then is
          // reported as an upload failure. Any other error is shown as the length error dialog.
          if (this.progressDialog2?.isShowing == true) {
            this.hideProgressDialog()
            this.showToastRes(StringIds.uploadFailedMessage)
          } else {
            this.dismissProgress()
            this.showLengthErrorDialog()
          }
        }
      ))
    this.viewModel.photoItemsLive.observe(
      viewLifecycleOwner
    ) { list: List<GetShopIntroPhotoResponse.IntroMediaData?>? ->
      this.mediaAdapter?.submitList(list)
    }
    this.viewModel.uploadDoneEvent.observe(
      viewLifecycleOwner, FunctionObserverWrapper(
        { _: Boolean ->
          this.uploadPendingPhotos()
        }
      ))
    this.viewModel.saveResult.observe(
      viewLifecycleOwner
    ) { result: MyShopViewModel.IntroCombineResult ->
      var shouldShowError = false
      if (result.isFinished) {
        // A finished result that arrives while a photo batch is processing and no save is pending
        // shows the save-failed toast; during a save, the outcome is handled by the check below.
        shouldShowError = this.isPhotoProcessing && !this.isSavePending
        this.isPhotoProcessing = false
        this.hideProgressDialog()
        if (shouldShowError) {
          this.showToastRes(StringIds.saveFailedMessage)
        }
      }
      // The submit dialog needs every part reported OK and a save started from this screen.
      // Clearing isSavePending keeps later emissions of the same result from reopening it.
      if (result.isIntroOk && result.isFinished && result.isVideoAddOk && result.isPhotoOk && result.isVideoEditOk && this.isSavePending) {
        this.isSavePending = false
        this.dismissProgress()
        this.showSubmitDialog()
      }
    }
    this.viewModel.loadIntro(
      this.stringGenerator,
      this.placeId
    )
    this.viewModel.loadMedia(
      this.stringGenerator,
      this.placeId
    )
  }

  override fun bindViews() {
    super.bindViews()
    this.registerPicker(5)
    this.cnIntroEditText = this.rootView.findViewById(ResourceIds.etCnIntroEdit)
    this.enIntroEditText = this.rootView.findViewById(ResourceIds.etEnIntroEdit)
    this.insertPhotoButton = this.rootView.findViewById(ResourceIds.ivIntroInsertPhoto)
    this.insertVideoButton = this.rootView.findViewById(ResourceIds.ivIntroInsertVideo)
    this.sortButton = this.rootView.findViewById(ResourceIds.ivIntroSort)
    this.photoRecycler = this.rootView.findViewById(ResourceIds.rvIntroPhoto)
    this.contentCountView = this.rootView.findViewById(ResourceIds.tvValidateIntroContent)
    this.versionIntroView = this.rootView.findViewById(ResourceIds.tvVersionIntro)
    this.setTitleRes(StringIds.introTitle)
    this.switchLanguageView()
    // The preview gets a new instance with copied details rather than the adapter's own item.
    this.mediaAdapter = ShopMediaListAdapter(
      { data ->
        this.openFragment(
          IntroMediaPreviewFragment::class.java,
          BundleBuilder.build(
            "INTRO_MEDIA_PREVIEW_KEY" to GetShopIntroPhotoResponse.IntroMediaData(
              data.id,
              data.log_id,
              data.place_id,
              data.media_type,
              data._ranking,
              data.details.copy()
            )
          ),
          true,
          true,
          false
        )
      },
      this.isChineseMode
    )
    this.photoRecycler.adapter = this.mediaAdapter
    this.showUploadProgressBar()
  }

  override fun retryLoad() {
    this.viewModel.loadIntro(
      this.stringGenerator,
      this.placeId
    )
    this.viewModel.loadMedia(
      this.stringGenerator,
      this.placeId
    )
  }

  override fun bindClicks() {
    super.bindClicks()
    this.setFragmentResultListener(
      "INTRO_MEDIA_PREVIEW_KEY"
    ) { _: String, result: Bundle ->
      val mediaData =
        result.getParcelable<GetShopIntroPhotoResponse.IntroMediaData>("INTRO_DELETE_MEDIA_KEY")
      if (mediaData != null) {
        // Items that exist only locally were never sent, so only server items get a delete
        // request. The local list is updated in both cases.
        if (mediaData.isVideoType) {
          if (!mediaData.isLocalData) {
            this.viewModel.deleteVideo(
              this.stringGenerator,
              this.placeId,
              mediaData.id
            )
          }
          this.viewModel.removeVideoLocal(mediaData.id)
        } else {
          if (!mediaData.isLocalData) {
            this.viewModel.deletePhoto(
              this.stringGenerator,
              this.placeId,
              mediaData.id
            )
          }
          this.viewModel.removePhotoLocal(mediaData.id)
        }
      }
    }
    this.versionIntroView.setOnClickListener {
      // Switching only changes which field is visible; both texts stay in their fields and in
      // shopIntro.
      this.isChineseMode = !this.isChineseMode
      this.switchLanguageView()
      this.mediaAdapter?.setChineseLocale(this.isChineseMode)
    }
    this.insertPhotoButton.setOnClickListener {
      this.launchPicker()
    }
    this.insertVideoButton.setOnClickListener {
      this.openFragment(IntroAddEditVideoFragment::class.java, null, true, true, false)
    }
    this.sortButton.setOnClickListener {
      this.openFragment(IntroMediaSortFragment::class.java, null, true, true, false)
    }
    this.nextStepButton.setOnClickListener {
      this.saveIntro()
    }
    this.previousStepButton.setOnClickListener {
      this.popBackStack()
    }
    this.setPendingAction {
      // rightButton's enabled state is set by updateCharCount. When it is disabled, the dialog is
      // shown instead of saving.
      if (this.rightButton.isEnabled) {
        this.saveIntro()
      } else {
        AlertDialog.Builder(this.context)
          .setTitle(StringIds.emptyIntroTitle)
          .setMessage(StringIds.emptyIntroMessage)
          .setPositiveButton(StringIds.gotItButton, null)
          .show()
      }
    }
  }

  private fun switchLanguageView() {
    if (this.isChineseMode) {
      this.cnIntroEditText.visibility = View.VISIBLE
      this.enIntroEditText.visibility = View.GONE
      this.versionIntroView.text = this.getString(StringIds.switchToEnglish)
    } else {
      this.cnIntroEditText.visibility = View.GONE
      this.enIntroEditText.visibility = View.VISIBLE
      this.versionIntroView.text = this.getString(StringIds.switchToChinese)
    }
    this.updateCharCount()
  }

  private fun showLengthErrorDialog() {
    AlertDialog.Builder(this.context)
      .setTitle(StringIds.lengthErrorTitle)
      .setMessage(StringIds.lengthErrorMessage)
      .setPositiveButton(StringIds.okButton, null)
      .show()
  }

  private fun showProgressDialog() {
    if (this.progressDialog2 != null && this.progressDialog2?.isShowing == true) {
      return
    }
    val context2 = this.context
    if (context2 != null) {
      this.progressDialog2 = ProgressDialog(context2)
      this.progressDialog2?.setMessage(context2.getString(StringIds.savingMessage))
      this.progressDialog2?.setCancelable(false)
      this.progressDialog2?.show()
      // Clearing the reference on dismiss lets the next call build a new dialog, and it makes the
      // isShowing check in the error observer read as not showing.
      this.progressDialog2?.setOnDismissListener { this.progressDialog2 = null }
    }
  }

  private fun uploadPendingPhotos() {
    // One batch at a time: isPhotoUploading covers compression, and isPhotoProcessing covers the
    // network upload that follows.
    if (this.isPhotoUploading || this.isPhotoProcessing) return
    if (this.viewModel.photoItems.isNotEmpty() && !ValueChecks.isTrue(this.viewModel.photoUploadDone.value)) {
      this.viewModel.beginPhotoProcessing()
      this.isPhotoUploading = true
      val uris = mutableListOf<String>()
      for (item in this.viewModel.photoItems) {
        uris.add(item.details.image_uri)
      }
      val task = ImageCompressTask(this.context, this.compressCallback, 1024, 1024)
      task.execute(uris)
    } else {
      this.viewModel.beginPhotoProcessing()
    }
  }

  private fun uploadPhotosIfReady() {
    if (!this.viewModel.isReadyToUpload()) {
      return
    }
    this.uploadPendingPhotos()
  }

  private fun uploadCompressedPhotos(imagePaths: List<String>) {
    // This stays true until an error or a finished save result clears it.
    this.isPhotoProcessing = true
    this.viewModel.uploadPhotos(this.stringGenerator, this.placeId, imagePaths)
  }

  private fun updateCharCount() {
    val currentView = if (this.isChineseMode) this.cnIntroEditText else this.enIntroEditText
    val currentLength = currentView.length()
    // The counter shows only the visible language, e.g. 2551 characters gives "2551/2550" in
    // overLimitColor.
    this.contentCountView.text = "${currentLength}/2550"
    if (currentLength > 2550) {
      this.contentCountView.setTextColor(
        ColorCompat.getColor(
          this.requireContext(),
          ColorIds.overLimitColor
        )
      )
    } else {
      this.contentCountView.setTextColor(
        ColorCompat.getColor(
          this.requireContext(),
          ColorIds.normalCountColor
        )
      )
    }
    // Saving stays disabled while either text is over 2550, including the hidden one.
    if (this.cnIntroEditText.length() <= 2550 && this.enIntroEditText.length() <= 2550) {
      this.rightButton.isEnabled = true
      this.nextStepButton.isEnabled = true
    } else {
      this.rightButton.isEnabled = false
      this.nextStepButton.isEnabled = false
    }
  }

  private fun showUploadProgressBar() {
    this.previousStepButton.visibility = View.VISIBLE
    this.nextStepButton.visibility = View.VISIBLE
    this.nextStepButton.text = this.getString(StringIds.uploadingText)
    this.progressBarStep.progress = 100
  }

  class CompressCallback(fragment: IntroSettingFragment) :
    ImageCompressTask.ImageCompressListener {
    /**
     * The compress task holds the fragment only weakly, so callbacks after the fragment is gone do
     * nothing.
     */
    private val fragmentRef = WeakReference(fragment)
    override fun onCompressStart() {
      this.fragmentRef.get()?.showProgressDialog()
    }

    override fun onImagesReady(imagePaths: MutableList<String>) {
      // The compression flag is cleared before the upload starts so a later call is not blocked.
      // An empty result uploads nothing and just closes the dialog.
      this.fragmentRef.get()?.clearPhotoUploading()
      if (imagePaths.size > 0) {
        this.fragmentRef.get()?.uploadCompressedPhotos(imagePaths)
      } else {
        this.fragmentRef.get()?.hideProgressDialog()
      }
    }
  }

  private inner class IntroTextWatcher(
    private val editText: EditText
  ) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
      val text = editable.toString()
      if (this.editText == this@IntroSettingFragment.enIntroEditText) {
        this@IntroSettingFragment.viewModel.shopIntro.value?.let { data ->
          if (data.eng_intro != text) {
            // This edits the shopIntro value in place; saveIntro compares it with originalIntro to
            // decide whether to resend.
            data.eng_intro = text
            this@IntroSettingFragment.viewModel.setIntroChanged(true)
          }
        }
      } else if (this.editText == this@IntroSettingFragment.cnIntroEditText) {
        this@IntroSettingFragment.viewModel.shopIntro.value?.let { data ->
          if (data.chi_intro != text) {
            data.chi_intro = text
            this@IntroSettingFragment.viewModel.setIntroChanged(true)
          }
        }
      }
      this@IntroSettingFragment.updateCharCount()
    }
  }
}
