/*
 * Shows the signed-in user's avatar, username and email, and lets the user change each one.
 * onCreate reads the stored token. loadUserInfo sends it through UserInfoRequest, and
 * ProfileInfoCallback passes the reply to bindUserInfo, which fills the views and the email state.
 * The same load runs when views are ready, on retry, and when an edit screen posts a fragment
 * result. For the avatar, a picker dialog starts the gallery or camera with
 * startActivityForResult; onActivityResult writes the image to a cached file and uploads it, and
 * AvatarUploadCallback reloads the avatar and shows a snackbar. Both callbacks cast host to a
 * nullable ProfileFragment and stop when it is null.
 */
package com.norlenor.BF365Shop.fragment.profile

import app.base2.BaseFragment2
import app.request.UploadAvatarRequest
import app.request.UserInfoRequest
import app.res.ArrayIds
import app.res.ColorIds
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import app.resources.BottomSheetIds

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener

import com.norlenor.BF365Shop.net.response.UploadAvatarResponse
import com.norlenor.BF365Shop.net.response.UserInformationResponse
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.utils.EmailUtils
import com.norlenor.BF365Shop.utils.LoginFlowPolicy
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class ProfileFragment : BaseFragment2() {

    private lateinit var layoutIcon: View
    private lateinit var layoutUsername: View
    private lateinit var layoutEmail: View

    private lateinit var ivIcon: CircleImageView
    private lateinit var tvUsernameValue: TextView
    private lateinit var tvEmailValue: TextView

    /**
     * Holds the last shown result snackbar so that a new result can dismiss it before showing its
     * own.
     */
    private var snackbar: Snackbar? = null

    private var token: String = ""
    /**
     * Both email fields start empty and are set only by bindUserInfo; the email row's click gate
     * reads them.
     */
    private var email: String = ""
    private var emailCheck: String = ""

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.profile, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity.hideBottomNav()
        // Read once per fragment instance; a missing key gives an empty token, which is still sent
        // as is to both requests.
        token = requireContext().getSharedPreferences("userDetails", Context.MODE_PRIVATE)
            .getString("tokenKey", "") ?: ""
        // A result under either key triggers a full reload from the server rather than a local
        // update of the views.
        setFragmentResultListener("profile_username_updated") { _, _ -> loadUserInfo() }
        setFragmentResultListener("profile_email_updated") { _, _ -> loadUserInfo() }
    }

    override fun bindViews() {
        super.bindViews()

        setTitleRes(StringIds.profileTitle)
        // The !! makes a missing view id throw here at bind time, not later on first use.
        layoutIcon = rootView.findViewById<View>(ResourceIds.layoutIcon)!!
        layoutUsername = rootView.findViewById<View>(ResourceIds.layoutUsername)!!
        layoutEmail = rootView.findViewById<View>(ResourceIds.layoutEmail)!!
        ivIcon = rootView.findViewById<CircleImageView>(ResourceIds.ivIcon)!!
        tvUsernameValue = rootView.findViewById<TextView>(ResourceIds.tvUsernameValue)!!
        tvEmailValue = rootView.findViewById<TextView>(ResourceIds.tvEmailValue)!!
    }

    override fun onViewsReady() {
        loadUserInfo()
    }

    override fun retryLoad() {
        loadUserInfo()
    }

    override fun bindClicks() {
        super.bindClicks()

        layoutIcon.setOnClickListener { showAvatarPicker() }
        layoutUsername.setOnClickListener {
            // The editor receives whatever text is currently shown, or an empty string if the text
            // is null.
            val name = tvUsernameValue.text?.toString() ?: ""
            openFragment(
                EditUsernameFragment::class.java,
                bundleOf("USER_NAME" to name),
                true,
                true,
                false
            )
        }
        layoutEmail.setOnClickListener {
            // The editor opens only when EmailUtils.isDisabled is true for the current values;
            // bindUserInfo applies the same check to the row's clickable state.
            if (!EmailUtils.isDisabled(email, emailCheck)) return@setOnClickListener
            openFragment(
                EditEmailFragment::class.java,
                bundleOf(
                    "EMAIL" to email,
                    "EMAIL_CHECK" to emailCheck
                ),
                true,
                true,
                false
            )
        }
    }

    private fun loadUserInfo() {
        UserInfoRequest(stringProvider, token, pageStyle).run(ProfileInfoCallback(this))
    }

    private fun bindUserInfo(result: UserInformationResponse.Result) {
        tvUsernameValue.text = EmailUtils.trimOrEmpty(result.username)
        // The stored email is trimmed and null becomes empty, while the shown text uses
        // trimOrDefault with emailDefault as its fallback.
        email = result.email?.trim().orEmpty()
        emailCheck = result.emailcheck.orEmpty()
        val emailDefault = getString(StringIds.emailDefault)
        tvEmailValue.text = EmailUtils.trimOrDefault(result.email, emailDefault)
        // The colour check uses the raw server values, not the trimmed copies stored above:
        // color_29 when isFlagEnabled is true, color_39 otherwise.
        val colorResId = if (EmailUtils.isFlagEnabled(result.email, result.emailcheck)) {
            ColorIds.color_29
        } else {
            ColorIds.color_39
        }
        tvEmailValue.setTextColor(ContextCompat.getColor(requireContext(), colorResId))
        // Clickable and focusable follow the same check as the click handler, so the row's state
        // matches whether a tap does anything.
        val clickable = EmailUtils.isDisabled(email, emailCheck)
        layoutEmail.isClickable = clickable
        layoutEmail.isFocusable = clickable
        loadAvatar(result.avatarbig)
    }

    private fun loadAvatar(url: String?) {
        // The upload callback can arrive after the fragment is detached, and requireContext would
        // then throw, so the load is skipped.
        if (!isAdded) return
        // A null or failing url shows the default avatar, which also stands in while the image
        // loads.
        Glide.with(requireContext())
            .load(url)
            .placeholder(DrawableIds.ic_default_avatar)
            .error(DrawableIds.ic_default_avatar)
            .into(ivIcon)
    }

    private fun showAvatarPicker() {
        AlertDialog.Builder(activity)
            .setTitle(StringIds.avatarPickerTitle)
            .setItems(ArrayIds.avatarSourceOptions) { _, which -> if (which == 0) openGallery() else openCamera() }
            .setNegativeButton(StringIds.cancel, null)
            .create()
            .show()
    }

    private fun openGallery() {
        // A launch that throws, for example when no app handles the intent, is reported as a
        // failed upload.
        try {
            startActivityForResult(
                Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ),
                REQUEST_CODE_GALLERY
            )
        } catch (_: Exception) {
            showUploadResult(false)
        }
    }

    private fun openCamera() {
        try {
            startActivityForResult(
                Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                REQUEST_CODE_CAMERA
            )
        } catch (_: Exception) {
            showUploadResult(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result with no data ends silently, with no snackbar.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_CODE_GALLERY -> {
                val uri = data.data ?: return
                try {
                    // The full image is decoded first, then passed through limitBitmapSize before
                    // it is written to a cache file; a null file counts as a failure.
                    val bitmap = AppUiUtils.limitBitmapSize(
                        MediaStore.Images.Media.getBitmap(activity.contentResolver, uri)
                    )
                    val file = AppUiUtils.saveBitmapToCache(activity, bitmap)
                    if (file != null) {
                        uploadAvatar(file)
                    } else {
                        showUploadResult(false)
                    }
                    // Runs after the upload request is started, because the upload uses the saved
                    // file, not the bitmap.
                    bitmap.recycle()
                } catch (_: FileNotFoundException) {
                    showUploadResult(false)
                } catch (_: IOException) {
                    showUploadResult(false)
                }
            }

            REQUEST_CODE_CAMERA -> {
                // Without an output uri, the camera returns its picture as a Bitmap in the "data"
                // extra; a missing or non-Bitmap value ends silently.
                if (data.hasExtra("data")) {
                    val bitmap = data.extras?.get("data") as? Bitmap ?: return
                    val file = AppUiUtils.saveBitmapToCache(activity, bitmap)
                    if (file != null) {
                        uploadAvatar(file)
                    } else {
                        showUploadResult(false)
                    }
                }
            }
        }
    }

    private fun uploadAvatar(file: File) {
        UploadAvatarRequest(
            getString(StringIds.uploadingMessage),
            stringProvider,
            token,
            file
        ).run(AvatarUploadCallback(this))
    }

    /**
     * Does nothing when the activity is gone or finishing, the fragment is not added, or the
     * content view is missing.
     */
    private fun showUploadResult(success: Boolean) {
        val host = activity ?: return
        if (host.isFinishing || !isAdded) return
        val root = host.findViewById<View>(android.R.id.content) ?: return
        snackbar?.dismiss()
        snackbar = Snackbar.make(
            root,
            if (success) StringIds.uploadSuccess else StringIds.uploadFailed,
            UPLOAD_RESULT_MS
        ).apply {
            // Turns the snackbar into a compact bar. Only when its params are FrameLayout params
            // is it centred at the bottom with wrap-content width.
            val layoutParams = view.layoutParams
            if (layoutParams is FrameLayout.LayoutParams) {
                layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams = layoutParams
            }
            // Density converts dp to pixels: at 2.0 the horizontal padding is 32px, the vertical
            // padding 4px and the icon gap 16px.
            val density = resources.displayMetrics.density
            view.setBackgroundResource(DrawableIds.transparent)
            view.elevation = 0f
            view.setPadding(0, 0, 0, 0)
            view.minimumHeight = 0
            // If the text view is not found, its styling is skipped but the snackbar still shows.
            val tv = view.findViewById<TextView>(BottomSheetIds.snackbar_text)
            if (tv != null) {
                val padH = (16 * density).toInt()
                val padV = (2 * density).toInt()
                // Padding goes on the text's parent after all inner padding, margins and minimum
                // heights are cleared, so the parent alone sets the bar's size.
                val parent = tv.parent as? View
                parent?.also { p ->
                    p.setPadding(padH, padV, padH, padV)
                    p.minimumHeight = 0
                }
                val lp = tv.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.setMargins(0, 0, 0, 0)
                }
                tv.setPadding(0, 0, 0, 0)
                tv.minHeight = 0
                val iconRes = if (success) DrawableIds.ic_check else DrawableIds.ic_x
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
                tv.compoundDrawablePadding = (8 * density).toInt()
                tv.gravity = Gravity.CENTER_VERTICAL
            }
            // When a bottom navigation view exists, the snackbar is anchored to it so that it
            // appears above it.
            host.findViewById<View?>(ResourceIds.bottomNavigationView)?.let { setAnchorView(it) }
        }
        snackbar?.show()
    }

    private class AvatarUploadCallback(fragment: ProfileFragment) :
        FragmentCallbacks(fragment) {
        override fun onData(data: Any?, fromCache: Boolean) {
            // The unchecked cast throws if the request delivers any other type.
            onAvatarUploadResult(data as UploadAvatarResponse, fromCache)
        }

        fun onAvatarUploadResult(result: UploadAvatarResponse, fromCache: Boolean) {
            val fragment = host as ProfileFragment? ?: return
            // Success needs status 200 and a non-null result; the new avatar url is apiBaseUrl
            // joined to img_original with one slash.
            if (result.status == 200 && result.result != null) {
                fragment.loadAvatar(
                    fragment.apiBaseUrl + "/" + result.result.img_original
                )
                // Set only after a successful upload, before the success snackbar is shown.
                LoginFlowPolicy.setPendingFlag()
                fragment.showUploadResult(true)
            } else {
                fragment.showUploadResult(false)
            }
        }

        /**
         * Every failure shows the same failure snackbar; errorCode and errorContent are not used.
         */
        override fun onFailure(errorCode: Int, errorContent: String) {
            val fragment = host as ProfileFragment? ?: return
            fragment.showUploadResult(false)
        }
    }

    private class ProfileInfoCallback(
        fragment: ProfileFragment
    ) : FragmentCallbacks(fragment) {
        override fun onData(data: Any?, fromCache: Boolean) {
            onUserInfoResult(data as UserInformationResponse, fromCache)
        }

        fun onUserInfoResult(
            result: UserInformationResponse,
            fromCache: Boolean
        ) {
            val profileFragment = host as ProfileFragment? ?: return
            // A non-200 status or a null result shows the server message as a toast, or nothing if
            // that message is blank; fromCache is ignored.
            if (result.status == 200 && result.result != null) {
                profileFragment.bindUserInfo(result.result)
            } else if (!result.msg.isNullOrBlank()) {
                profileFragment.showToast(result.msg)
            }
        }
    }

    companion object {
        /**
         * The request codes let onActivityResult tell the two launches apart; UPLOAD_RESULT_MS is
         * passed to Snackbar.make as a custom duration in milliseconds.
         */
        private const val REQUEST_CODE_GALLERY = 2
        private const val REQUEST_CODE_CAMERA = 3
        private const val UPLOAD_RESULT_MS = 4000
    }
}
