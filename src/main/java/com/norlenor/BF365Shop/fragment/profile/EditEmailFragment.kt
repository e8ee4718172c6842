/*
 * Lets the user enter a new email address and ask the server to verify it. onCreate reads the
 * starting email and a check value from the arguments, plus a token from shared preferences.
 * bindViews then finds the views, and every text edit reruns updateVerifyState to set the error
 * label, underline colour and button state. A click rechecks the change and sends
 * VerifyEmailRequest, whose EmailCallback routes a 200 response to a confirmation dialog and other
 * server messages to the inline error. updateVerifyState, bindClicks and the error paths use the
 * lateinit views, so they need bindViews to have run first.
 */
package com.norlenor.BF365Shop.fragment.profile

import account.VerifyEmailRequest
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import app.base2.BaseFragment2
import app.res.ColorIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import app.ui.adapter.EmojiInputFilter
import bundle.BundleBuilder
import com.norlenor.BF365Shop.fragment.AppStartup
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.utils.EmailUtils
import com.norlenor.BF365Shop.utils.VerifyEmailServerError

class EditEmailFragment : BaseFragment2() {

    private lateinit var edtEmail: BaseEditText
    private lateinit var viewEmailUnderline: View
    private lateinit var tvEmailError: TextView
    private lateinit var btnVerifyEmail: Button
    private var initialEmail = ""
    private var emailCheck = ""
    private var token = ""

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.emailEdit, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppStartup.onFragmentCreated()
        // Resize mode lets the layout shrink above the keyboard; it is set on the activity's
        // window, so onDestroyView puts pan mode back.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        initialEmail = arguments?.getString("EMAIL").orEmpty()
        emailCheck = arguments?.getString("EMAIL_CHECK").orEmpty()
        // The token is read once here, so a token saved later is not seen until the fragment is
        // created again.
        token = requireContext().getSharedPreferences("userDetails", Context.MODE_PRIVATE)
            .getString("tokenKey", "")
            .orEmpty()
    }

    override fun bindViews() {
        super.bindViews()
        setTitleRes(StringIds.editEmailTitle)
        hideMessage()

        // The non-null assertions make the layout a precondition: if any of these four ids is
        // missing, bindViews throws.
        edtEmail = rootView.findViewById<BaseEditText>(ResourceIds.edtEmail)!!
        viewEmailUnderline = rootView.findViewById<View>(ResourceIds.viewEmailUnderline)!!
        tvEmailError = rootView.findViewById<TextView>(ResourceIds.tvEmailError)!!
        btnVerifyEmail = rootView.findViewById<Button>(ResourceIds.btnVerifyEmail)!!

        edtEmail.filters = arrayOf(EmojiInputFilter())
        edtEmail.setText(initialEmail)
        edtEmail.setSelection(edtEmail.text?.length ?: 0)
        AppUiUtils.showKeyboard(edtEmail)

        // The watcher only reacts to later edits, so the starting email is checked here once.
        updateVerifyState()
    }

    override fun retryLoad() {
    }

    override fun bindClicks() {
        super.bindClicks()
        edtEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateVerifyState()
            }
        })
        btnVerifyEmail.setOnClickListener {
            requestVerification()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Error text is only set when the input is malformed; otherwise the label is just hidden. The
     * button's enabled state comes from isValidChange, separately from the malformed check.
     */
    private fun updateVerifyState() {
        val newEmail = edtEmail.text?.toString()
        val malformed = EmailUtils.isMalformedEmail(newEmail)
        tvEmailError.visibility = if (malformed) View.VISIBLE else View.GONE
        if (malformed) {
            tvEmailError.setText(StringIds.invalidEmail)
        }
        viewEmailUnderline.setBackgroundColor(
            resources.getColor(if (malformed) ColorIds.errorColor else ColorIds.underlineColor, null)
        )
        btnVerifyEmail.isEnabled = EmailUtils.isValidChange(
            newEmail = newEmail,
            currEmail = initialEmail,
            currEmailVerify = emailCheck
        )
    }

    private fun requestVerification() {
        // Unlike updateVerifyState, this passes trimmed text both to the check and to the request.
        val newEmail = EmailUtils.trimNullToEmpty(edtEmail.text?.toString())
        if (!EmailUtils.isValidChange(
                newEmail = newEmail,
                currEmail = initialEmail,
                currEmailVerify = emailCheck
            )
        ) {
            // An invalid change is dropped silently, with no message or request.
            return
        }
        // The result comes back through EmailCallback, which reaches this fragment through the
        // base callbacks' host.
        VerifyEmailRequest(
            stringGenerator = stringProvider,
            token = token,
            language = pageStyle,
            email = newEmail
        ).run(EmailCallback(this))
    }

    private fun handleVerifyResponse(
        response: CommonResponse
    ) {
        // Only status 200 counts as success; a non-200 response with a null or blank msg changes
        // nothing on screen.
        if (response.status == 200) {
            showEmailUpdatedDialog()
            return
        }

        val serverMsg = response.msg
        if (!serverMsg.isNullOrBlank()) {
            showServerError(serverMsg)
        }
    }

    private fun showEmailUpdatedDialog() {
        // A detached fragment has no activity and a finishing activity cannot host a dialog, so
        // both cases skip it.
        val activity = activity ?: return
        if (activity.isFinishing) return
        // Because the dialog is not cancelable, the only way out is OK, which posts the result
        // before leaving.
        AlertDialog.Builder(activity)
            .setTitle(StringIds.emailUpdatedTitle)
            .setMessage(StringIds.emailUpdatedMessage)
            .setPositiveButton(StringIds.ok) { _, _ ->
                onEmailUpdatedConfirmed()
            }
            .setCancelable(false)
            .show()
    }

    private fun onEmailUpdatedConfirmed() {
        // Whoever listens must register under this exact key; the bundle carries no data.
        setFragmentResult("profile_email_updated", BundleBuilder.empty())
        navigateBack()
    }

    private fun showServerError(serverMsg: String) {
        // Each known error chooses a localized text, e.g. USED shows emailAlreadyUsed, and
        // UNMAPPED shows the raw server text. Any other value keeps the old text, but the label is
        // still made visible.
        val error = EmailUtils.parseVerifyError(serverMsg)
        if (error == VerifyEmailServerError.INVALID) {
            tvEmailError.setText(StringIds.invalidEmail)
        } else if (error == VerifyEmailServerError.USED) {
            tvEmailError.setText(StringIds.emailAlreadyUsed)
        } else if (error == VerifyEmailServerError.ALREADY_VERIFIED) {
            tvEmailError.setText(StringIds.emailAlreadyVerified)
        } else if (error == VerifyEmailServerError.UNMAPPED) {
            tvEmailError.setText(serverMsg)
        }
        tvEmailError.visibility = View.VISIBLE
        viewEmailUnderline.setBackgroundColor(
            resources.getColor(ColorIds.errorColor, null)
        )
    }

    private class EmailCallback(
        fragment: EditEmailFragment
    ) : BaseFragment2.FragmentCallbacks(fragment) {
        override fun onData(
            response: Any?,
            login: Boolean
        ) {
            // host is cast as nullable, so a callback that arrives after the fragment is gone
            // returns quietly.
            val host = host as EditEmailFragment? ?: return
            // The cast throws if the response is not a CommonResponse.
            host.handleVerifyResponse(response as CommonResponse)
        }

        override fun onFailure(status: Int, errorContent: String) {
            val host = host as EditEmailFragment? ?: return
            host.hideLoading()
            // Only a 400 with a non-blank body is shown inline; other failures fall through to the
            // base handling.
            if (status == 400 && errorContent.isNotBlank()) {
                host.showServerError(errorContent)
                return
            }
            super.onFailure(status, errorContent)
        }
    }

    companion object
}
