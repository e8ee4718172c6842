/*
 * Lets the user edit a username, with save as the header message action and back guarded by an
 * unsaved-changes prompt. onCreate reads the starting name and token; each edit reruns
 * refreshUsernameState, which sets the error label, underline colour and whether save is enabled.
 * Save sends AccountProfileRequest, and a 200 response stores the name in preferences, sets the
 * login-flow flag, posts a result with the new name and navigates back. Back goes through
 * onSubmit; when the name changed, a dialog offers to save or discard, and saving a blank name
 * shows a warning instead and sets usernameChecked to keep an empty-name hint visible.
 */
package com.norlenor.BF365Shop.fragment.profile

import account.AccountProfileRequest
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.setFragmentResult
import app.base2.BaseFragment2
import app.res.ColorIds
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.StringIds
import app.res.StyleIds
import app.ui.adapter.EmojiInputFilter
import bundle.BundleBuilder
import com.norlenor.BF365Shop.fragment.AppStartup
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.net.response.CommonResponse
import com.norlenor.BF365Shop.utils.AppUiUtils
import com.norlenor.BF365Shop.utils.EmailUtils
import com.norlenor.BF365Shop.utils.LoginFlowPolicy
import com.norlenor.BF365Shop.utils.PasswordValidator
import pair.Pairs

class EditUsernameFragment : BaseFragment2() {

    private lateinit var edtUsername: BaseEditText
    private lateinit var viewUsernameUnderline: View
    private lateinit var tvUsernameError: TextView
    /**
     * Set when the blank-name warning is shown and cleared by refreshUsernameState once the field
     * has text.
     */
    private var usernameChecked = false
    /**
     * Keeps the current dialog so a second confirm dialog is not stacked and the warning can
     * replace the confirm dialog.
     */
    private var dialog: AlertDialog? = null
    private var initialUsername = ""
    private var token = ""

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.usernameEdit, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppStartup.onFragmentCreated()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        initialUsername = arguments?.getString("USER_NAME").orEmpty()
        token = requireContext().getSharedPreferences("userDetails", Context.MODE_PRIVATE)
            .getString("tokenKey", "")
            .orEmpty()
    }

    override fun bindViews() {
        super.bindViews()
        setTitleRes(StringIds.editUsernameTitle)
        // Makes the header message the save action; refreshUsernameState enables or disables it
        // via messageView.
        showMessage(StringIds.save, true)
        // The safe call skips layouts that lack this view.
        rootView.findViewById<View>(ResourceIds.frontView)?.bringToFront()

        edtUsername = rootView.findViewById<BaseEditText>(ResourceIds.edtUsername)!!
        viewUsernameUnderline = rootView.findViewById<View>(ResourceIds.viewUsernameUnderline)!!
        tvUsernameError = rootView.findViewById<TextView>(ResourceIds.tvUsernameError)!!

        edtUsername.filters = arrayOf(EmojiInputFilter())
        edtUsername.setText(initialUsername)
        edtUsername.setSelection(edtUsername.text?.length ?: 0)
        AppUiUtils.showKeyboard(edtUsername)

        refreshUsernameState()
    }

    override fun retryLoad() {
    }

    override fun bindClicks() {
        super.bindClicks()
        edtUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                refreshUsernameState()
            }
        })
    }

    /**
     * Every back press goes to onSubmit instead of leaving straight away.
     */
    override fun handleBack() {
        onSubmit()
    }

    override fun onMessageClicked() {
        // trimmedOrEmpty is an extension taken from PasswordValidator's scope through with.
        val username = with(PasswordValidator) { edtUsername.text?.toString().trimmedOrEmpty() }
        if (!PasswordValidator.isValidPasswordChange(initialUsername, username)) {
            return
        }
        // The reply is handled by UsernameCallback.
        AccountProfileRequest(
            stringGenerator = stringProvider,
            token = token,
            language = pageStyle,
            userName = username
        ).run(UsernameCallback(this))
    }

    private fun handleUsernameHttpResponse(
        response: CommonResponse
    ) {
        if (response.status == 200) {
            // The field is read again when the reply arrives, so text typed while the request was
            // in flight is what gets saved and returned.
            val username = with(PasswordValidator) { edtUsername.text?.toString().trimmedOrEmpty() }
            saveUsername(username)
            LoginFlowPolicy.setPendingFlag()
            // Listeners must use this key and read the name under "USER_NAME".
            setFragmentResult(
                "profile_username_updated",
                BundleBuilder.of(Pairs.pairOf("USER_NAME", username))
            )
            navigateBack()
            return
        }

        val serverMsg = response.msg
        if (!serverMsg.isNullOrBlank()) {
            showUsernameError(serverMsg)
        }
    }

    /**
     * apply writes in the background without reporting errors, but the new value is visible to
     * readers of this preference file at once.
     */
    private fun saveUsername(username: String) {
        requireContext().getSharedPreferences("userDetails", Context.MODE_PRIVATE)
            .edit()
            .putString("username", username)
            .apply()
    }

    /**
     * Runs from the confirm dialog's save button; a blank name shows the warning instead of
     * sending a request.
     */
    private fun onSaveClicked() {
        // The isInitialized check covers calls before bindViews, falling back to the starting
        // name.
        val username = if (this::edtUsername.isInitialized) edtUsername.text?.toString() else initialUsername
        if (PasswordValidator.isBlank(username)) {
            showSuccessDialog()
        } else {
            onMessageClicked()
        }
    }

    fun onSubmit() {
        val username = if (this::edtUsername.isInitialized) edtUsername.text?.toString() else initialUsername
        // An unchanged name leaves with no prompt.
        if (PasswordValidator.isDifferentFrom(initialUsername, username)) {
            showConfirmDialog()
        } else {
            navigateBack()
        }
    }

    override fun showConfirmDialog() {
        val activity = activity ?: return
        if (activity.isFinishing) return
        // Repeated back presses while the prompt is open do not open another.
        if (dialog?.isShowing == true) return
        if (this::edtUsername.isInitialized) {
            AppUiUtils.hideKeyboardForView(edtUsername)
        }
        dialog = AlertDialog.Builder(activity, StyleIds.alertDialogTheme)
            .setTitle(StringIds.unsavedChangesTitle)
            .setMessage(StringIds.unsavedChangesMessage)
            .setPositiveButton(StringIds.saveChanges) { _, _ ->
                onSaveClicked()
            }
            .setNegativeButton(StringIds.discardChanges) { _, _ ->
                navigateBack()
            }
            .setCancelable(false)
            .show()
    }

    private fun showSuccessDialog() {
        val activity = activity ?: return
        if (activity.isFinishing) return
        // The flag is set before the refresh so the empty-name hint appears under the field at the
        // same time as the warning.
        usernameChecked = true
        refreshUsernameState()
        dialog?.dismiss()
        dialog = AlertDialog.Builder(activity, StyleIds.alertDialogTheme)
            .setMessage(StringIds.usernameEmpty)
            .setPositiveButton(StringIds.ok, null)
            .setCancelable(true)
            .show()
    }

    private fun showUsernameError(serverMsg: String) {
        if (EmailUtils.isEmailUsed(serverMsg)) {
            tvUsernameError.setText(StringIds.usernameAlreadyUsed)
        } else {
            tvUsernameError.setText(serverMsg)
        }
        tvUsernameError.visibility = View.VISIBLE
        viewUsernameUnderline.setBackgroundColor(
            resources.getColor(ColorIds.errorColor, null)
        )
    }

    /**
     * Example: after the warning the field is blank, so the hint shows. Typing "a" clears
     * usernameChecked, and deleting it again leaves the field blank with no hint until the warning
     * is shown again.
     */
    private fun refreshUsernameState() {
        val username = edtUsername.text?.toString()
        val blank = PasswordValidator.isBlank(username)
        // The empty-name hint only stays while the field is still blank after the warning dialog.
        if (!blank) {
            usernameChecked = false
        }
        val successVisible = usernameChecked && blank
        val invalid = PasswordValidator.isNonEmptyAndInvalid(username)
        // The hint and the invalid-name text share one label; the empty-name hint wins when both
        // apply.
        val errorVisible = successVisible || invalid
        tvUsernameError.visibility = if (errorVisible) View.VISIBLE else View.GONE
        if (successVisible) {
            tvUsernameError.setText(StringIds.usernameEmpty)
        } else if (invalid) {
            tvUsernameError.setText(StringIds.invalidUsername)
        }
        viewUsernameUnderline.setBackgroundColor(
            resources.getColor(
                if (errorVisible) ColorIds.errorColor else ColorIds.underlineColor,
                null
            )
        )
        // messageView may be null, in which case the save state is not updated.
        messageView?.isEnabled = PasswordValidator.isValidPasswordChange(initialUsername, username)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    private class UsernameCallback(
        fragment: EditUsernameFragment
    ) : BaseFragment2.FragmentCallbacks(fragment) {
        override fun onData(
            response: Any?,
            login: Boolean
        ) {
            // A reply that arrives after the fragment is gone is ignored.
            val host = host as EditUsernameFragment? ?: return
            host.handleUsernameHttpResponse(response as CommonResponse)
        }

        override fun onFailure(status: Int, errorContent: String) {
            val host = host as EditUsernameFragment? ?: return
            host.hideLoading()
            // A 400 with a body is shown under the field; other failures go to the base handling.
            if (status == 400 && errorContent.isNotBlank()) {
                host.showUsernameError(errorContent)
                return
            }
            super.onFailure(status, errorContent)
        }
    }

    companion object
}
