/*
 * Guides the user through identity verification: a first step picks freelancer or company, an
 * upload step attaches a gallery or camera photo and submits it, and two status screens show
 * pending and approved. The single piece of screen state is the verifyStatus string. Click
 * handlers and ViewModel observers change it and then call updateVerifyStatusView, which sets
 * visibility, checked and enabled flags to match. onViewsReady subscribes to the ViewModel's
 * LiveData and then asks for the current status, while onActivityResult fills imageBitmap and
 * capturedImageFile so that Next can upload the file. The lateinit view fields must be assigned in
 * bindViews before any handler or observer reads them.
 */
package com.norlenor.BF365Shop.fragment.verify

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider

import com.norlenor.BF365Shop.utils.AppUiUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import app.base2.BaseFragment2
import app.res.ArrayIds
import app.res.DimenIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class VerifyIDFragment : BaseFragment2() {
    /**
     * Scoped to this fragment through ViewModelProvider(this) and created lazily on first use,
     * which is the first observer registration in onViewsReady or a Submit click.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(VerifyViewModel::class.java) }
    /**
     * Integer codes passed to uploadVerifyId; btnNext sends 1 when the freelancer radio is checked
     * and 2 in every other case, including when neither radio is checked.
     */
    private val typeFreelancer = 1
    private val typeCompany = 2

    // One of "DEFAULT", "WAITTING_UPLOAD_ID_DATA", "WAITTING_APPROVE", "APPROVED"
    private var verifyStatus : String = "DEFAULT"

    private lateinit var layoutVerifyId : View
    private lateinit var layoutProgress: View

    private lateinit var layoutVerifyIdUpload: View
    private lateinit var layoutVerifyIdStatus: View
    private lateinit var layoutVerifyIdStatusDescribe: View

    private lateinit var rbTypeOfIdFreelancer: AppCompatRadioButton
    private lateinit var rbTypeOfIdCompany : AppCompatRadioButton

    private lateinit var rbVerifyIDUpload: AppCompatRadioButton
    private lateinit var rbVerifyIDApproving : AppCompatRadioButton
    private lateinit var rbVerifyIDApproved: AppCompatRadioButton

    private lateinit var tvTypeOfUpload: TextView
    private lateinit var tvVerifyIDStatusUpload: TextView
    private lateinit var tvVerifyIDStatusApproving: TextView
    private lateinit var tvVerifyIDStatusApproved: TextView
    private lateinit var tvVerifyIdStatusDescribe: TextView


    private lateinit var ivVerifyId: AppCompatImageView
    private lateinit var ivVerifyIdStatusDescribe: AppCompatImageView

    private lateinit var btnNext : TextView
    private lateinit var btnPrevious : View
    private lateinit var progressStep : ProgressBar

    /**
     * The most recently chosen image; a non-null value is what enables Submit, and onDestroyView
     * recycles it.
     */
    private var imageBitmap: Bitmap? = null
    /**
     * The file that Submit uploads: the camera writes straight into it, while a gallery pick is
     * re-saved through AppUiUtils.saveBitmapToCache; each new pick replaces it.
     */
    private var capturedImageFile: File? = null

    /**
     * Null while no dialog exists, because the dismiss listener set in showProgressDialog clears
     * it.
     */
    private var progressDialog : ProgressDialog? = null

    override fun bindViews() {
        super.bindViews()
        setTitleRes(StringIds.verifyIdTitle)

        // Each lookup uses !!, so a layout missing any of these ids throws a NullPointerException
        // here rather than later in a handler.
        layoutVerifyId = rootView.findViewById<View>(ResourceIds.layoutVerifyId)!!
        layoutVerifyIdUpload = rootView.findViewById<View>(ResourceIds.layoutVerifyIdUpload)!!
        layoutVerifyIdStatus = rootView.findViewById<View>(ResourceIds.layoutVerifyIdStatus)!!
        layoutVerifyIdStatusDescribe = rootView.findViewById<View>(ResourceIds.layoutVerifyIdStatusDescribe)!!

        ivVerifyIdStatusDescribe = rootView.findViewById<AppCompatImageView>(ResourceIds.ivVerifyIdStatusDescribe)!!
        ivVerifyId = rootView.findViewById<AppCompatImageView>(ResourceIds.ivVerifyId)!!

        tvVerifyIdStatusDescribe = rootView.findViewById<TextView>(ResourceIds.tvVerifyIdStatusDescribe)!!
        tvTypeOfUpload = rootView.findViewById<TextView>(ResourceIds.tvTypeOfUpload)!!

        tvVerifyIDStatusUpload = rootView.findViewById<TextView>(ResourceIds.tvVerifyIDStatusUpload)!!
        tvVerifyIDStatusApproving = rootView.findViewById<TextView>(ResourceIds.tvVerifyIDStatusApproving)!!
        tvVerifyIDStatusApproved = rootView.findViewById<TextView>(ResourceIds.tvVerifyIDStatusApproved)!!

        rbVerifyIDUpload = rootView.findViewById<AppCompatRadioButton>(ResourceIds.rbVerifyIDUpload)!!
        rbVerifyIDApproving = rootView.findViewById<AppCompatRadioButton>(ResourceIds.rbVerifyIDApproving)!!
        rbVerifyIDApproved = rootView.findViewById<AppCompatRadioButton>(ResourceIds.rbVerifyIDApproved)!!

        rbTypeOfIdFreelancer = rootView.findViewById<AppCompatRadioButton>(ResourceIds.rbTypeOfIdFreelancer)!!
        rbTypeOfIdCompany = rootView.findViewById<AppCompatRadioButton>(ResourceIds.rbTypeOfIdCompany)!!


        layoutProgress = rootView.findViewById<View>(ResourceIds.layoutProgress)!!
        btnNext = rootView.findViewById<TextView>(ResourceIds.btnNext)!!
        btnPrevious = rootView.findViewById<View>(ResourceIds.btnPrevious)!!
        progressStep = rootView.findViewById<ProgressBar>(ResourceIds.progressStep)!!

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the bitmap's pixel memory once the view is torn down; the field itself keeps the
        // recycled reference.
        imageBitmap?.recycle()
    }

    override fun retryLoad() {
    }

    override fun bindClicks() {
        super.bindClicks()

        // Returns to the first step without clearing the chosen image or file, so going forward
        // again keeps the earlier pick.
        btnPrevious.setOnClickListener {
            verifyStatus = "DEFAULT"
            updateVerifyStatusView()
        }

        // On the upload step this submits, and it does nothing if no file exists yet; from any
        // other status it advances to the upload step.
        btnNext.setOnClickListener {
            if (verifyStatus == "WAITTING_UPLOAD_ID_DATA"){
                val file = capturedImageFile
                if (file != null && file.exists()) {
                    // Example: freelancer checked gives typeOfUpload 1, company checked gives 2.
                    val typeOfUpload = if (rbTypeOfIdFreelancer.isChecked) typeFreelancer else typeCompany
                    viewModel.uploadVerifyId(stringProvider, typeOfUpload, file)
                }
            } else {
                verifyStatus = "WAITTING_UPLOAD_ID_DATA"
                updateVerifyStatusView()
            }
        }

        ivVerifyId.setOnClickListener { showImageSourceDialog() }

        // Each radio click checks its own button and unchecks the other, so exactly one stays
        // checked after any click.
        rbTypeOfIdFreelancer.setOnClickListener {
            rbTypeOfIdCompany.isChecked = false
            rbTypeOfIdFreelancer.isChecked = true
        }

        rbTypeOfIdCompany.setOnClickListener {
            rbTypeOfIdCompany.isChecked = true
            rbTypeOfIdFreelancer.isChecked = false
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()

        // Codes 998 and 999 switch to the error view, 400 drops back to the first step, and any
        // other code only shows its message.
        viewModel.verifyErrorLiveData.observe(viewLifecycleOwner) { error ->
            when (error.code) {
                998, 999 -> showErrorView()
                400 -> {
                    verifyStatus = "DEFAULT"
                    updateVerifyStatusView()
                }
                else -> showToast(error.message)
            }
        }

        viewModel.uploadErrorLiveData.observe(viewLifecycleOwner) { error ->
            showToast(error.message)
        }

        // Loading the status uses the fragment's inline loading view, while an upload uses the
        // modal progress dialog below.
        viewModel.verifyLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            setLoadingVisible(isLoading)
        }

        viewModel.uploadLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
            }
        }

        // The upload payload is ignored; any successful result moves the screen to the pending
        // state.
        viewModel.uploadResultLiveData.observe(viewLifecycleOwner) { data ->
            verifyStatus = "WAITTING_APPROVE"
            updateVerifyStatusView()
        }

        // The server's status string is used as is, so a value other than the three known ones
        // falls into the first-step branch of updateVerifyStatusView.
        viewModel.verifyResultLiveData.observe(viewLifecycleOwner) { data ->
            verifyStatus = data.status
            updateVerifyStatusView()
        }

        // Starts the status fetch; its outcome comes back only through verifyResultLiveData or
        // verifyErrorLiveData observed above.
        viewModel.verifyId(stringProvider)
    }



    /**
     * Chooses one view configuration per status. The pending and approved branches leave btnNext,
     * btnPrevious and progressStep as they were, and the first-step branch does not touch the
     * radio or status-label flags.
     */
    private fun updateVerifyStatusView() {
        when (verifyStatus) {
            "WAITTING_UPLOAD_ID_DATA" -> {
                layoutVerifyId.visibility = View.GONE

                // The progress bar reads 100 here and 50 on the first step.
                progressStep.progress = 100

                btnPrevious.visibility = View.VISIBLE
                btnNext.visibility = View.VISIBLE
                btnNext.text = getString(StringIds.submitText)
                // Submit stays disabled until an image has been decoded; showImagePreview enables
                // it later when a pick arrives.
                btnNext.isEnabled = imageBitmap != null

                layoutProgress.visibility = View.VISIBLE

                // The label reflects the radio that is checked at the moment this step is entered.
                tvTypeOfUpload.text = getString(if(rbTypeOfIdFreelancer.isChecked) StringIds.typeFreelancerText else StringIds.typeCompanyText)

                layoutVerifyIdUpload.visibility = View.VISIBLE
                layoutVerifyIdStatus.visibility = View.VISIBLE
                layoutVerifyIdStatusDescribe.visibility = View.GONE

                rbVerifyIDUpload.isChecked = true
                rbVerifyIDApproved.isChecked = false
                rbVerifyIDApproving.isChecked = false

                tvVerifyIDStatusUpload.isEnabled = true
                tvVerifyIDStatusApproving.isEnabled = false
                tvVerifyIDStatusApproved.isEnabled = false
            }
            "WAITTING_APPROVE" -> {
                layoutVerifyId.visibility = View.GONE
                layoutProgress.visibility = View.GONE

                layoutVerifyIdUpload.visibility = View.GONE
                layoutVerifyIdStatus.visibility = View.VISIBLE
                layoutVerifyIdStatusDescribe.visibility = View.VISIBLE
                // The pending and approved screens differ only in this enabled flag on the
                // describe layout and icon, plus the description text.
                layoutVerifyIdStatusDescribe.isEnabled = false
                ivVerifyIdStatusDescribe.isEnabled = false

                tvVerifyIdStatusDescribe.text = getString(StringIds.approvingDescription)

                rbVerifyIDUpload.isChecked = false
                rbVerifyIDApproving.isChecked = true
                rbVerifyIDApproved.isChecked = false

                tvVerifyIDStatusUpload.isEnabled = false
                tvVerifyIDStatusApproving.isEnabled = true
                tvVerifyIDStatusApproved.isEnabled = false
            }
            "APPROVED" -> {
                layoutVerifyId.visibility = View.GONE
                layoutVerifyIdUpload.visibility = View.GONE
                layoutProgress.visibility = View.GONE
                layoutVerifyIdStatus.visibility = View.VISIBLE
                layoutVerifyIdStatusDescribe.visibility = View.VISIBLE
                layoutVerifyIdStatusDescribe.isEnabled = true
                ivVerifyIdStatusDescribe.isEnabled = true

                tvVerifyIdStatusDescribe.text = getString(StringIds.approvedDescription)

                rbVerifyIDUpload.isChecked = false
                rbVerifyIDApproving.isChecked = false
                rbVerifyIDApproved.isChecked = true

                tvVerifyIDStatusUpload.isEnabled = false
                tvVerifyIDStatusApproving.isEnabled = false
                tvVerifyIDStatusApproved.isEnabled = true
            }
            // "DEFAULT" and any unknown status show the first step
            else -> {
                btnPrevious.visibility = View.GONE
                btnNext.text = getString(StringIds.nextText)
                btnNext.visibility = View.VISIBLE
                btnNext.isEnabled = true

                // Half of the two-step progress, compared with 100 on the upload step.
                progressStep.progress = 50

                layoutVerifyId.visibility = View.VISIBLE
                layoutProgress.visibility = View.VISIBLE

                layoutVerifyIdUpload.visibility = View.GONE
                layoutVerifyIdStatus.visibility = View.GONE
                layoutVerifyIdStatusDescribe.visibility = View.GONE
            }
        }
    }

    private fun showImageSourceDialog() {
        // Gallery needs no runtime permission here. Below Android Q, the camera path first
        // requests WRITE_EXTERNAL_STORAGE with request code 1, and the capture then resumes in
        // onRequestPermissionsResult.
        AlertDialog.Builder(activity)
            .setTitle(StringIds.imageSourceTitle)
            .setItems(ArrayIds.imageSourceOptions) { _, which ->
                // Item 0 picks from the gallery, the other one uses the camera
                if (which == 0) {
                    pickImageFromGallery()
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                        !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            1
                        )
                    } else {
                        captureImageWithCamera()
                    }
                }
            }
            .setNegativeButton(StringIds.cancelText, null)
            .create()
            .show()
    }

    /**
     * Only request code 1 with a first result of granted starts the camera; a denial or an empty
     * result leaves the screen unchanged.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            captureImageWithCamera()
        }
    }

    private fun captureImageWithCamera() {
        // A fixed name in the cache directory, so every capture overwrites the previous one.
        capturedImageFile = File(requireContext().cacheDir, "captured_image.png")
        val intentCaptureImage = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The authority must match a FileProvider declared in the manifest whose paths cover
        // cacheDir; otherwise getUriForFile throws IllegalArgumentException.
        val photoURI: Uri =
            FileProvider.getUriForFile(
                requireContext(),
                "com.norlenor.BF365Shop.provider",
                capturedImageFile!!
            )
        // With EXTRA_OUTPUT set, the camera writes into the file, and the result arrives at
        // onActivityResult with code 3.
        intentCaptureImage.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        startActivityForResult(intentCaptureImage, 3)
    }

    private fun pickImageFromGallery(){
        val selectImageIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // If launching the picker throws, for example because no app handles ACTION_PICK, the
        // exception is swallowed and nothing appears.
        try {
            startActivityForResult(selectImageIntent, 2)
        }
        catch (ex: java.lang.Exception) { }
    }

    // Request code 3: camera capture, 2: gallery pick
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The camera branch checks the file rather than data, since the image went into
        // capturedImageFile. A camera photo is decoded at full size and uploaded from its own
        // file. A gallery image is shrunk with limitBitmapSize and then saved to cache, so both
        // paths end with a file for Submit.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 3  &&  capturedImageFile!=null && capturedImageFile!!.exists()) {
                // decodeFile returns null for an unreadable file, in which case imageBitmap
                // becomes null and showImagePreview does nothing.
                val bitmap = BitmapFactory.decodeFile(capturedImageFile!!.absolutePath)
                imageBitmap = bitmap
                showImagePreview()
            }
            else if (requestCode == 2 && data != null){
                try {
                    val selectedImageUri = data.data
                    // Failures reading the chosen URI land in the catches below, leaving the
                    // earlier image and file untouched.
                    val bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, selectedImageUri)
                    if (bitmap != null) {
                        imageBitmap = AppUiUtils.limitBitmapSize(bitmap)
                        capturedImageFile = AppUiUtils.saveBitmapToCache(requireContext(), imageBitmap)
                        showImagePreview()
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }


    private fun showImagePreview() {
        // Glide centre-crops first and then rounds the corners with the dimension-resource radius;
        // Next is enabled only when a bitmap exists.
        imageBitmap?.let { bitmap ->
            Glide.with(requireContext())
                .load(bitmap)
                .transform(CenterCrop(), RoundedCorners(resources.getDimensionPixelSize(DimenIds.imageCornerRadius)))
                .into(ivVerifyId)
            btnNext.isEnabled = true
        }
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    private fun showProgressDialog() {
        // Creates a dialog only if none is showing, so repeated loading=true events do not stack
        // dialogs, and it shows nothing if the fragment has no context.
        if (progressDialog == null || !progressDialog!!.isShowing) {
            val context = context
            if (context != null) {
                progressDialog = ProgressDialog(context)
                progressDialog?.setMessage(context.getString(StringIds.loadingText))
                progressDialog?.setCancelable(false)
                progressDialog?.show()

                // Clearing the field on dismiss makes the next showProgressDialog build a fresh
                // dialog.
                progressDialog?.setOnDismissListener { dialog ->
                    progressDialog = null
                }
            }
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(LayoutIds.fragment_verify_id, container, false)
    }
}
