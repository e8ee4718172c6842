/*
 * Collects a new password and its confirmation, checks them on the device, and sends a reset
 * request built from the user id and hash key passed in the fragment arguments. initData reads the
 * arguments, and initViews binds the views and disables submit. A shared text watcher keeps the
 * password and confirmPassword fields in step with the inputs and enables submit once both are
 * non-blank. A submit click validates both fields, updating the error text, input error state and
 * underline colour, and only when both pass does it run PasswordResetRequest with a
 * ResetPasswordCallback. A successful reset shows a dialog leading to LandingFragment, and a back
 * press after any edit asks for confirmation first.
 */
package com.norlenor.BF365Shop.fragment.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.base2.BaseFragment;
import app.request.PasswordResetRequest;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.base.BaseEditText;
import com.norlenor.BF365Shop.model.UserModel;
import com.norlenor.BF365Shop.net.response.CommonResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;

import java.util.regex.Pattern;

public class PasswordResetFragment extends BaseLoginFragment {

    // Password must be 6 to 32 characters without blank (whitespace) characters.
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^[^\\s]{6,32}$");

    private View mViewLinePassword;
    private View mViewLineConfirm;
    private BaseEditText mEdtPassword, mEdtConfirm;
    private TextView mTxtErrorPassword, mTxtErrorConfirm;
    private Button mBtnSubmit;

    private UserModel userModel;
    private String userId;
    /**
     * Copies of the two inputs, refreshed by textWatcher on every edit; the validators and the
     * request read these fields rather than the views.
     */
    private String password;
    private String confirmPassword;
    private String hashKey;
    /**
     * Set to true by the first edit, and no code here sets it back to false; while true,
     * onBackPressed opens the discard dialog instead of leaving.
     */
    private Boolean hasChanges = false;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentPasswordReset;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onStop sets the shared window to ADJUST_PAN when this screen goes away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applied on every start because onStop switches the window to ADJUST_PAN, so coming
        // back to this screen restores resize behaviour.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    @Override
    public void setupContext(Context context) {

    }

    @Override
    protected void onBackPressed() {
        // With unsaved edits, the base back handling runs only through the dialog's confirm button
        // (discardAndExit).
        if (hasChanges) {
            showDiscardChangesDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void setListeners() {
        mBtnSubmit.setOnClickListener(this);
        mEdtPassword.addTextChangedListener(textWatcher);
        mEdtConfirm.addTextChangedListener(textWatcher);
    }

    @Override
    public void onViewClicked(View v) {
        // A request is sent only for the submit button and only when no UserModel came in the
        // arguments; with a UserModel, the click does nothing here.
        if (v.equals(mBtnSubmit) && userModel == null) {
            // Both validators run before the combined check, rather than inside a short-circuit
            // &&, so both fields show their error state in the same click.
            boolean isValidPassword = validatePassword();
            boolean isValidConfirmPassword = validateConfirmPassword();
            //submit
            if (isValidPassword && isValidConfirmPassword) {
                // Sends userId, the validated password and hashKey; confirmPassword is not sent
                // because it only has to equal password.
                PasswordResetRequest updatePasswordRequestInfo = new PasswordResetRequest(mRequestTag, userId, password, hashKey, false);
                updatePasswordRequestInfo.run(new ResetPasswordCallback(this));
            }
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, so userId or hashKey can reach the
            // request as null.
            userId = bundle.getString("USER_ID_EXTRA_KEY");
            hashKey = bundle.getString("HASH_KEY");
            userModel = (UserModel) bundle.getParcelable("USER_MODEL_EXTRA_KEY");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        mViewLinePassword = findView(ResourceIds.viewLinePassword);
        mViewLineConfirm = findView(ResourceIds.viewLineConfirm);
        mEdtPassword = (BaseEditText) findView(ResourceIds.edtPassword);
        mEdtConfirm = (BaseEditText) findView(ResourceIds.edtConfirm);
        mTxtErrorPassword = (TextView) findView(ResourceIds.txtErrorPassword);
        mTxtErrorConfirm = (TextView) findView(ResourceIds.txtErrorConfirm);
        mBtnSubmit = (Button) findView(ResourceIds.btnSubmit);
        // Submit starts disabled; textWatcher enables it once both fields are non-blank.
        mBtnSubmit.setEnabled(false);
        mEdtPassword.setFocusableView(mViewLinePassword);
        // Runs showKeyboard 500 ms later on this thread's looper, after initViews has returned.
        new Handler().postDelayed(this::showKeyboard, 500L);
    }

    private void showKeyboard() {
        AppUiUtils.showKeyboard(mEdtPassword);
    }

    private void showDiscardChangesDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(StringIds.discardChangesTitle)
                .setMessage(getString(StringIds.discardChangesMessage))
                .setPositiveButton(getString(StringIds.discardChangesConfirm), (dialog, which) -> discardAndExit(dialog, which))
                .setNegativeButton(StringIds.discardChangesCancel, null)
                .create()
                .show();
    }

    private void discardAndExit(final DialogInterface dialogInterface, final int i) {
        // Calls the parent's onBackPressed directly, skipping this class's override, so the
        // hasChanges check cannot reopen the dialog.
        super.onBackPressed();
    }

    /**
     * Reaches the fragment through BaseCallback's getFragment; when that returns null, results are
     * dropped without touching the UI.
     */
    private static class ResetPasswordCallback extends BaseFragment.BaseCallback {
        ResetPasswordCallback(PasswordResetFragment fragment) {
            super(fragment);
        }

        public void onResetSuccess(CommonResponse data, boolean z) {
            PasswordResetFragment fragment = (PasswordResetFragment) getFragment();
            if (fragment != null) {
                fragment.showResetSuccessDialog();
            }
        }

        @Override
        public void onSuccess(Object data, boolean fromCache) {
            onResetSuccess((CommonResponse) data, fromCache);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            PasswordResetFragment fragment = (PasswordResetFragment) getFragment();
            if (fragment == null) {
                return;
            }
            // Error code 3 gets the error dialog, whose button closes the screen; any other code
            // shows errorMsg, and only when it is non-empty.
            if (errorCode == 3) {
                fragment.showResetErrorDialog();
            } else if (!errorMsg.isEmpty()) {
                fragment.showMessage(errorMsg);
            }
        }
    }

    private void showResetErrorDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(StringIds.resetErrorTitle)
                .setMessage(getString(StringIds.resetErrorMessage))
                .setPositiveButton(getString(StringIds.resetErrorButton), (dialog, which) -> closeScreen(dialog, which))
                .create()
                .show();
    }

    private void showResetSuccessDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(StringIds.resetSuccessTitle)
                .setMessage(getString(StringIds.resetSuccessMessage))
                .setPositiveButton(getString(StringIds.resetSuccessButton), (dialog, which) -> openLogin(dialog, which))
                .create()
                .show();
    }

    private void openLogin(final DialogInterface dialogInterface, int which) {
        navigateToFragment(LandingFragment.class, null, false, true);
    }

    private boolean validatePassword() {
        // Empty text fails first; otherwise the whole value must match PASSWORD_PATTERN, so
        // "abc12" fails on length, "abc 1234" fails on the space, and "abcdef" passes.
        if (TextUtils.isEmpty(password) || !PASSWORD_PATTERN.matcher(password).matches()) {
            showPasswordError();
            mEdtPassword.setInputError(true);
            return false;
        }

        // A passing check also hides the error text, clears the input error and restores the valid
        // underline colour, undoing an earlier failed attempt.
        mTxtErrorPassword.setVisibility(View.GONE);
        mEdtPassword.setInputError(false);
        tintLine(mViewLinePassword, true);
        return true;
    }

    private boolean validateConfirmPassword() {
        // TextUtils.equals compares content and treats two nulls as equal; format is checked only
        // on password, so this check only needs equality ("secret1" vs "secret2" fails).
        if (!TextUtils.equals(password, confirmPassword)) {
            showConfirmError();
            mEdtConfirm.setInputError(true);
            return false;
        }

        mTxtErrorConfirm.setVisibility(View.GONE);
        mEdtConfirm.setInputError(false);
        tintLine(mViewLineConfirm, true);
        return true;
    }

    private void showPasswordError() {
        tintLine(mViewLinePassword, false);
        mTxtErrorPassword.setVisibility(View.VISIBLE);
    }

    private void showConfirmError() {
        tintLine(mViewLineConfirm, false);
        mTxtErrorConfirm.setVisibility(View.VISIBLE);
    }

    private void tintLine(View line, boolean isValid) {
        // Valid lines get ColorIds.color32 and invalid ones ColorIds.color14, resolved against the
        // current context.
        if (isValid) {
            line.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(), ColorIds.color32));
        } else {
            line.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(), ColorIds.color14));
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit counts, including one that restores the earlier text.
            hasChanges = true;
            password = mEdtPassword.getText().toString();
            confirmPassword = mEdtConfirm.getText().toString();
            // Enabling only needs both values to pass AppUiUtils.isNotBlank; the full pattern and
            // match checks wait for the click.
            mBtnSubmit.setEnabled(AppUiUtils.isNotBlank(password) && AppUiUtils.isNotBlank(confirmPassword));
        }
    };

    private void closeScreen(final DialogInterface dialogInterface, final int i) {
        // Used by the reset-error dialog's button to leave the screen through close().
        close();
    }
}
