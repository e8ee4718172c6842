/*
 * Lets the user edit a shop's Chinese and English introduction text and its photo and video list,
 * then saves every pending change through the shared view model. onViewsReady subscribes to the
 * view model's live data and starts loading; the text watchers write edits into the intro state
 * object and flag unsaved changes. saveIntro sends only the parts that still need sending and
 * marks the rest as succeeded, so the combined-result observer can show one submit dialog once all
 * five flags are true. New photos are compressed by ImageCompressTask, reported through a weakly
 * held callback, and then uploaded, while isPhotoUploading and isPhotoProcessing stop a second
 * batch from starting.
 */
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
import androidx.core.content.ContextCompat
import app.network.ApiError
import event.EventObserver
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
import java.io.File
import java.lang.ref.WeakReference

class IntroSettingFragment : BaseTabSettingFragment() {
  /**
   * Created in bindViews and fed by the introMediaListLive observer; it stays null until then, so
   * calls on it are skipped.
   */
  private var mediaAdapter: ShopMediaListAdapter? = null
  private lateinit var cnIntroEditText: BaseEditText
  private lateinit var enIntroEditText: BaseEditText
  private lateinit var insertPhotoButton: View
  private lateinit var insertVideoButton: View
  private lateinit var sortButton: View
  private lateinit var photoRecycler: RecyclerView
  private lateinit var contentCountView: TextView
  private lateinit var versionIntroView: TextView
  /**
   * Starts from appConfig in onCreate and is flipped by versionIntroView; it chooses which edit
   * text is shown and which one's length is counted.
   */
  private var isChineseMode: Boolean = true
  /**
   * True from the start of compression until onImagesReady, while isPhotoProcessing covers the
   * upload request itself; either one makes uploadPendingPhotos return at once.
   */
  private var isPhotoUploading: Boolean = false
  private var isPhotoProcessing: Boolean = false
  /**
   * Set by saveIntro and cleared either when every result has succeeded or when an error arrives
   * during a photo upload; the combined observer uses it to tell a save-driven upload from one
   * started on resume.
   */
  private var isSavePending: Boolean = false
  /**
   * Set back to null by its dismiss listener, so a null value here means no dialog is on screen.
   */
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

  /**
   * refreshTriggerLive becomes true through notifyRefresh(true) from the text watchers; the intro
   * state is reset only when leaving without that flag, otherwise the leave dialog decides.
   */
  override fun handleBack() {
    if (this.viewModel.refreshTriggerLive.value == true) {
      this.showLeaveDialog()
    } else {
      this.viewModel.resetIntroState()
      super.handleBack()
    }
  }

  override fun onItemsLoaded(uris: List<*>) {
    // Stops unless ValueChecks.isPositive accepts the count; otherwise each picked item is turned
    // into a string and passed on under INTRO_ADD_PHOTO_KEY.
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

  /**
   * Each of the five result flags is either driven by a request or set to true here. For example,
   * if only the text changed, the two image flags and the two video flags are set to true at once
   * and only saveShopIntro is sent, so its result alone completes the combined check.
   */
  private fun saveIntro() {
    this.isSavePending = true
    this.showProgress()
    // Each part is only sent when it has pending changes that were not sent successfully yet.
    if (this.viewModel.photoAddList.isNotEmpty() && !ValueChecks.isTrue(
        this.viewModel.addIntroImageSuccess.value
      )
    ) {
      this.uploadPendingPhotos()
    } else {
      this.viewModel.addIntroImageSuccess.value = true
    }
    // The null-or-not-true test means the same as "not already true": edits that were sent
    // successfully in an earlier attempt are not sent again on retry.
    if (this.viewModel.photoEditList.isNotEmpty() && (this.viewModel.editIntroImageSuccess.value == null || true != this.viewModel.editIntroImageSuccess.value)) {
      this.viewModel.requestImageDescriptions(
        this.stringProvider,
        this.placeId
      )
    } else {
      this.viewModel.editIntroImageSuccess.value = true
    }
    if (this.viewModel.videoAddRequests.isNotEmpty() && (this.viewModel.addIntroVideoSuccess.value == null || true != this.viewModel.addIntroVideoSuccess.value)) {
      // One addIntroVideo call is made for each queued request; the edit loop below works the same
      // way with editIntroVideo.
      this.viewModel.videoAddRequests.forEach { data ->
        this.viewModel.addIntroVideo(
          this.stringProvider,
          this.placeId,
          data
        )
      }
    } else {
      this.viewModel.addIntroVideoSuccess.value = true
    }
    if (this.viewModel.videoEditRequests.isNotEmpty() && (this.viewModel.editIntroVideoSuccess.value == null || true != this.viewModel.editIntroVideoSuccess.value)) {
      this.viewModel.videoEditRequests.forEach { data ->
        this.viewModel.editIntroVideo(
          this.stringProvider,
          this.placeId,
          data
        )
      }
    } else {
      this.viewModel.editIntroVideoSuccess.value = true
    }
    // Compares the loaded copy (shopIntroData) with the edited state in both languages; unchanged
    // text, or text that was already saved, counts as a success without a request. Nothing happens
    // here when no intro state has been loaded.
    this.viewModel.shopIntroStateLive.value?.let { introData ->
      if ((this.viewModel.shopIntroData.eng_intro == introData.eng_intro && this.viewModel.shopIntroData.chi_intro == introData.chi_intro) || (this.viewModel.setShopIntroSuccess.value != null && false != this.viewModel.setShopIntroSuccess.value)) {
        this.viewModel.setShopIntroSuccess.value = true
      } else {
        this.viewModel.saveShopIntro(
          this.stringProvider,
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
    // Pan mode while paused and resize mode while resumed limit the keyboard-driven layout
    // resizing to the time this page is in front.
    this.activity?.window?.setSoftInputMode(
      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
    )
  }

  override fun onResume() {
    super.onResume()
    this.activity?.window?.setSoftInputMode(
      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    )
    // Continues a photo upload that the view model flagged as pending, for example after returning
    // from the add-photo page.
    this.uploadPhotosIfReady()
  }

  override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(LayoutIds.introSetting, container, false)
  }

  override fun onViewsReady() {
    super.onViewsReady()
    this.viewModel.shopIntroStateLive.observe(
      viewLifecycleOwner
    ) { data: GetShopIntroResponse.ShopIntroData ->
      this.cnIntroEditText.setText(data.chi_intro)
      this.enIntroEditText.setText(data.eng_intro)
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
    this.viewModel.errorEventLive.observe(
      viewLifecycleOwner, EventObserver(
        { apiError: ApiError ->
          this.isPhotoProcessing = false
          // A visible progress dialog means a photo upload was running, so the error is reported
          // as an upload failure and the pending save is dropped; any other error is shown as the
          // length error dialog.
          if (this.progressDialog2?.isShowing == true) {
            this.hideProgressDialog()
            this.isSavePending = false
            this.dismissProgress()
            this.showToastRes(StringIds.uploadFailedMessage)
          } else {
            this.dismissProgress()
            this.showLengthErrorDialog()
          }
        }
      ))
    this.viewModel.introMediaListLive.observe(
      viewLifecycleOwner
    ) { list: List<GetShopIntroPhotoResponse.IntroMediaData?>? ->
      this.mediaAdapter?.submitList(list)
    }
    // Each event from this source retries the pending photo upload; the re-entry guards in
    // uploadPendingPhotos keep it from overlapping a running batch.
    this.viewModel.oneShotEventLive.observe(
      viewLifecycleOwner, EventObserver(
        { _: Boolean ->
          this.uploadPendingPhotos()
        }
      ))
    this.viewModel.combinedIntroResults.observe(
      viewLifecycleOwner
    ) { result: MyShopViewModel.IntroCombineResult ->
      var shouldShowError = false
      // Once the image-add result is true, the upload phase is over: the processing flag and the
      // dialog are cleared. The saveFailedMessage toast is shown only when an upload was running
      // without a save in progress.
      if (result.addIntroImageSuccess) {
        shouldShowError = this.isPhotoProcessing && !this.isSavePending
        this.isPhotoProcessing = false
        this.hideProgressDialog()
        if (shouldShowError) {
          this.showToastRes(StringIds.saveFailedMessage)
        }
      }
      if (result.setShopIntroSuccess && result.addIntroImageSuccess && result.addIntroVideoSuccess && result.editIntroImageSuccess && result.editIntroVideoSuccess && this.isSavePending) {
        // Clearing isSavePending first makes later emissions of the combined result skip this
        // branch, so the submit dialog appears once per save.
        this.isSavePending = false
        this.dismissProgress()
        this.showSubmitDialog()
      }
    }
    // Both loads report back only through the observers registered above, so these calls must stay
    // after the observe calls.
    this.viewModel.loadShopIntro(
      this.stringProvider,
      this.placeId
    )
    this.viewModel.loadIntroPhotos(
      this.stringProvider,
      this.placeId
    )
  }

  override fun bindViews() {
    super.bindViews()
    this.registerPicker(5)
    this.cnIntroEditText = this.rootView.findViewById<BaseEditText>(ResourceIds.etCnIntroEdit)!!
    this.enIntroEditText = this.rootView.findViewById<BaseEditText>(ResourceIds.etEnIntroEdit)!!
    this.insertPhotoButton = this.rootView.findViewById<View>(ResourceIds.ivIntroInsertPhoto)!!
    this.insertVideoButton = this.rootView.findViewById<View>(ResourceIds.ivIntroInsertVideo)!!
    this.sortButton = this.rootView.findViewById<View>(ResourceIds.ivIntroSort)!!
    this.photoRecycler = this.rootView.findViewById<RecyclerView>(ResourceIds.rvIntroPhoto)!!
    this.contentCountView = this.rootView.findViewById<TextView>(ResourceIds.tvValidateIntroContent)!!
    this.versionIntroView = this.rootView.findViewById<TextView>(ResourceIds.tvVersionIntro)!!
    this.setTitleRes(StringIds.introTitle)
    this.switchLanguageView()
    // A preview tap passes a new IntroMediaData with details.copy(), so the preview page works on
    // its own details object instead of the one the adapter holds.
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
    this.viewModel.loadShopIntro(
      this.stringProvider,
      this.placeId
    )
    this.viewModel.loadIntroPhotos(
      this.stringProvider,
      this.placeId
    )
  }

  override fun bindClicks() {
    super.bindClicks()
    // The preview page returns a deleted item. Items already on the server also call
    // requestShopVideo or requestShopImage with their id; local items are only removed from the
    // view model's lists.
    this.setFragmentResultListener(
      "INTRO_MEDIA_PREVIEW_KEY"
    ) { _: String, result: Bundle ->
      val mediaData =
        result.getParcelable<GetShopIntroPhotoResponse.IntroMediaData>("INTRO_DELETE_MEDIA_KEY")
      if (mediaData != null) {
        if (mediaData.isVideoType()) {
          if (!mediaData.isLocalData()) {
            this.viewModel.requestShopVideo(
              this.stringProvider,
              this.placeId,
              mediaData.id
            )
          }
          this.viewModel.removeIntroVideo(mediaData.id)
        } else {
          if (!mediaData.isLocalData()) {
            this.viewModel.requestShopImage(
              this.stringProvider,
              this.placeId,
              mediaData.id
            )
          }
          this.viewModel.removeIntroPhoto(mediaData.id)
        }
      }
    }
    // The adapter is told about the language change too, so the media captions follow the text
    // fields.
    this.versionIntroView.setOnClickListener {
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
      // rightButton is disabled by updateCharCount when either language is over the limit; in that
      // case the dialog is shown instead of saving.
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
    // Does nothing while a dialog is already showing, and needs an attached context to build one.
    if (this.progressDialog2 != null && this.progressDialog2?.isShowing == true) {
      return
    }
    val context2 = this.context
    if (context2 != null) {
      this.progressDialog2 = ProgressDialog(context2)
      this.progressDialog2?.setMessage(context2.getString(StringIds.savingMessage))
      this.progressDialog2?.setCancelable(false)
      this.progressDialog2?.show()
      // Resetting the field on dismiss lets the error observer's isShowing check and
      // hideProgressDialog treat a closed dialog as absent.
      this.progressDialog2?.setOnDismissListener { this.progressDialog2 = null }
    }
  }

  private fun uploadPendingPhotos() {
    // Both guards prevent a second compression or upload while a batch is still running.
    if (this.isPhotoUploading || this.isPhotoProcessing) return
    if (this.viewModel.photoAddList.isNotEmpty() && !ValueChecks.isTrue(this.viewModel.addIntroImageSuccess.value)) {
      // The pending marker is cleared on both branches, so onResume does not retry once the work
      // has started or when there is nothing to send.
      this.viewModel.consumeOneShot()
      this.isPhotoUploading = true
      val uris = mutableListOf<Any>()
      for (item in this.viewModel.photoAddList) {
        uris.add(item.details.image_uri)
      }
      // Compresses the image_uri of every queued photo, with 1024 and 1024 as the size arguments;
      // progress continues through CompressCallback and then uploadCompressedPhotos.
      val task = ImageCompressTask(this.context, this.compressCallback, 1024, 1024)
      task.execute(uris)
    } else {
      this.viewModel.consumeOneShot()
    }
  }

  private fun uploadPhotosIfReady() {
    // Runs only when the view model has marked an upload as pending.
    if (!this.viewModel.oneShotPending) {
      return
    }
    this.uploadPendingPhotos()
  }

  private fun uploadCompressedPhotos(imagePaths: List<File>) {
    // Set before the request so that the error observer and the combined-result observer can tell
    // that this upload was running.
    this.isPhotoProcessing = true
    this.viewModel.uploadIntroImages(this.stringProvider, this.placeId, imagePaths)
  }

  /**
   * Shows the count for the visible language against a limit of 2550. For example, 2551 characters
   * shows "2551/2550" in the over-limit colour.
   */
  private fun updateCharCount() {
    val currentView = if (this.isChineseMode) this.cnIntroEditText else this.enIntroEditText
    val currentLength = currentView.length()
    this.contentCountView.text = "${currentLength}/2550"
    if (currentLength > 2550) {
      this.contentCountView.setTextColor(
        ContextCompat.getColor(
          this.requireContext(),
          ColorIds.overLimitColor
        )
      )
    } else {
      this.contentCountView.setTextColor(
        ContextCompat.getColor(
          this.requireContext(),
          ColorIds.normalCountColor
        )
      )
    }
    // Both languages are checked, so hidden text that is too long still disables saving even while
    // the other language is visible.
    if (this.cnIntroEditText.length() <= 2550 && this.enIntroEditText.length() <= 2550) {
      this.rightButton.isEnabled = true
      this.nextStepButton.isEnabled = true
    } else {
      this.rightButton.isEnabled = false
      this.nextStepButton.isEnabled = false
    }
  }

  private fun showUploadProgressBar() {
    // Both step buttons are shown, the next button reads as uploading, and the step bar is set to
    // full at 100.
    this.previousStepButton.visibility = View.VISIBLE
    this.nextStepButton.visibility = View.VISIBLE
    this.nextStepButton.text = this.getString(StringIds.uploadingText)
    this.progressBarStep.progress = 100
  }

  /**
   * Holds the fragment through a WeakReference, so a running compression does not keep it alive;
   * each callback does nothing once the fragment is gone.
   */
  class CompressCallback(fragment: IntroSettingFragment) :
    ImageCompressTask.ImageCompressListener {
    private val fragmentRef = WeakReference(fragment)
    override fun onCompressStart() {
      this.fragmentRef.get()?.showProgressDialog()
    }

    override fun onImagesReady(imagePaths: List<File>) {
      // The uploading flag is cleared before the upload starts, and uploadCompressedPhotos then
      // sets the processing flag in its place.
      this.fragmentRef.get()?.clearPhotoUploading()
      // An empty result means there is nothing to upload, so only the dialog is closed.
      if (imagePaths.size > 0) {
        this.fragmentRef.get()?.uploadCompressedPhotos(imagePaths)
      } else {
        this.fragmentRef.get()?.hideProgressDialog()
      }
    }
  }

  /**
   * Added once to each edit text; the text is written in place into the live intro state object,
   * and that object is what saveIntro later compares with the loaded copy.
   */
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
      // The field is matched by identity against the two bound edit texts. A value is written and
      // notifyRefresh(true) is called only when the text really differs, so an identical setText
      // does not mark the intro as unsaved.
      if (this.editText == this@IntroSettingFragment.enIntroEditText) {
        this@IntroSettingFragment.viewModel.shopIntroStateLive.value?.let { data ->
          if (data.eng_intro != text) {
            data.eng_intro = text
            this@IntroSettingFragment.viewModel.notifyRefresh(true)
          }
        }
      } else if (this.editText == this@IntroSettingFragment.cnIntroEditText) {
        this@IntroSettingFragment.viewModel.shopIntroStateLive.value?.let { data ->
          if (data.chi_intro != text) {
            data.chi_intro = text
            this@IntroSettingFragment.viewModel.notifyRefresh(true)
          }
        }
      }
      // Runs on every change so the counter colour and the enabled state of the save buttons
      // follow the text.
      this@IntroSettingFragment.updateCharCount()
    }
  }
}
