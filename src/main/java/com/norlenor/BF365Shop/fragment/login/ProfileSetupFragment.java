/*
 * Collects a username, a password and an optional email after the phone step, then either
 * registers a new account or completes an existing one, and finally logs in. initData reads the
 * phone, country, user, hash and verification code from the arguments. A single text watcher
 * copies the three inputs into fields and enables the submit button. With no user in the
 * arguments, submit validates the inputs and sends a RegisterRequest. A reply that carries a user
 * id starts an UpdateUserDataRequest that marks the phone verified and then logs in; otherwise the
 * returned error codes are shown next to their fields. With a user, submit sends an
 * AccountReclaimRequest instead.
 */
package com.norlenor.BF365Shop.fragment.login;

import app.request.LoginRequest;
import app.request.RegisterRequest;
import app.request.UpdateUserDataRequest;
import app.account.AccountReclaimRequest;
import app.base2.BaseFragment;
import app.network.RequestCallback;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenor.BF365Shop.base.BaseEditText;
import com.norlenor.BF365Shop.model.RegisterUserResponse;
import com.norlenor.BF365Shop.model.UserModel;
import com.norlenor.BF365Shop.net.response.UpdateUserDataResponse;
import com.norlenor.BF365Shop.net.response.login.FillAccountInformationResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.CommonUtils;
import com.norlenor.BF365Shop.utils.PlaceUtils;
import com.norlenor.BF365Shop.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ProfileSetupFragment extends BaseLoginFragment {
    /**
     * From 6 to 32 characters, none of them whitespace: "abc123" matches, while "abc 123" and
     * "abc12" do not.
     */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^[^\\s]{6,32}$");
    /**
     * From 6 to 32 letters or digits, and the lookahead requires at least one letter: "abc123"
     * matches and "123456" does not.
     */
    public static final Pattern USERNAME_PATTERN = Pattern.compile("^(?=.*[a-zA-Z])[a-zA-Z0-9]{6,32}$");

    private String country;
    private String phone;
    private String verificationCode;
    /**
     * A non-null user, set from the arguments, selects the account-reclaim path on submit instead
     * of registration.
     */
    private UserModel user;
    private String hash;
    /**
     * These copies are written only by the watcher, so before the first edit they are null;
     * username and password then fail validation, while a null email passes.
     */
    private String username;
    private String password;
    private String email;

    private TextView usernameError;
    private TextView emailError;
    private TextView passwordError;
    private BaseEditText usernameInput;
    private BaseEditText passwordInput;
    private BaseEditText emailInput;
    private ImageButton submitButton;
    private View usernameRow;
    private View emailRow;
    private View passwordRow;
    private TextView loginTab;
    private TextView registerTab;

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // One watcher serves all three inputs, so each edit re-reads every field.
            ProfileSetupFragment.this.email = ProfileSetupFragment.this.emailInput.getText().toString();
            ProfileSetupFragment.this.password = ProfileSetupFragment.this.passwordInput.getText().toString();
            ProfileSetupFragment.this.username = ProfileSetupFragment.this.usernameInput.getText().toString();
            ProfileSetupFragment.this.submitButton.setEnabled(
                    AppUiUtils.isNotBlank(ProfileSetupFragment.this.password) &&
                            AppUiUtils.isNonEmpty(ProfileSetupFragment.this.username));
        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentProfileSetup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize lets the keyboard shrink the layout. onStop switches the window to pan mode, so the
        // two calls must change together.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies resize again each time the fragment becomes visible, because onStop leaves the
        // window in pan mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void initContext(Context context) {
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void setListeners() {
        this.registerTab.setOnClickListener(this);
        this.loginTab.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.emailInput.addTextChangedListener(this.inputWatcher);
        this.passwordInput.addTextChangedListener(this.inputWatcher);
        this.usernameInput.addTextChangedListener(this.inputWatcher);
    }

    @Override
    public void onViewClicked(View v) {
        // Both tabs go back to LandingFragment, with "index" set to 0 for the login tab and 1 for
        // the register tab.
        if (!v.equals(this.registerTab) && !v.equals(this.loginTab)) {
            if (v.equals(this.submitButton)) {
                if (this.user == null) {
                    // All three checks run before their results are combined, so every invalid
                    // field shows its error at once instead of only the first.
                    boolean isEmailValid = validateEmail();
                    boolean isUsernameValid = validateUsername();
                    boolean isPasswordValid = validatePassword();
                    if (isEmailValid && isUsernameValid && isPasswordValid) {
                        // An entryMode of 3 is sent as action 1; any other mode is sent unchanged.
                        int action = this.entryMode == 3 ? 1 : this.entryMode;
                        new RegisterRequest(username, this.password, this.email, this.country, this.phone, null, null,
                                this.verificationCode, this.requestOwner, action).run(this.registerCallback);
                    }
                } else {
                    submitAccountInfo();
                }
            }
        } else {
            Bundle args = new Bundle();
            args.putInt("index", !v.equals(this.loginTab) ? 1 : 0);
            openFragment(LandingFragment.class, args, true, true);
        }
    }

    private void submitAccountInfo() {
        new AccountReclaimRequest(this.requestOwner, this.phone, this.country, this.password, this.hash, null, null, this.username, this.email).run(new BaseFragment.BaseCallback(this) {
            @Override
            public void onData(Object data, boolean isHttp) {
                handleAccountResponse((FillAccountInformationResponse) data, isHttp);
            }

            public void handleAccountResponse(FillAccountInformationResponse response, boolean isHttp) {
                if (ProfileSetupFragment.this.user == null) {
                    new LoginRequest(phone, country, password, false, clientVersion, requestOwner)
                            .run(ProfileSetupFragment.this.loginCallback);
                } else {
                    // Copies the returned user id and api token into the passed user, together
                    // with the typed username, before finishing login.
                    ProfileSetupFragment.this.user.updateData(response.userid, username, response.api_token);
                    onLoginSuccess(ProfileSetupFragment.this.user);
                }
            }
        });
    }

    @Override
    void onLoginFailed(int statusCode, String message) {
        super.onLoginFailed(statusCode, message);
        // The context can be null once the fragment is detached, so the toast is skipped then.
        if (this.context != null) {
            Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a loading dialog when the register request starts and hides it in onFinish.
     */
    private final RequestCallback registerCallback = new RequestCallback() {
        @Override
        public void onStart() {
            if (ProfileSetupFragment.this.context != null) {
                AppUiUtils.showLoadingDialog(ProfileSetupFragment.this.context);
            }
        }

        @Override
        public void onData(Object data, boolean isHttp) {
            handleRegisterResponse((RegisterUserResponse) data, isHttp);
        }

        public void handleRegisterResponse(RegisterUserResponse response, boolean isHttp) {
            String userId = null;
            if (response != null && response.result != null) {
                userId = response.result.userid;
            }
            // Takes the id from result.userid first and falls back to the userModel's id.
            String uid = PlaceUtils.firstNonBlank(userId, response != null && response.userModel != null ? response.userModel.getUserid() : null);
            // Any usable id counts as success and moves on to marking the phone verified; any
            // error list is then ignored.
            if (!StringUtils2.isNullOrBlank(uid)) {
                markPhoneVerified(uid);
                return;
            }
            // A reply with neither an id nor an error list gets the generic registration-failed
            // toast.
            if (response != null && response.error == null) {
                if (ProfileSetupFragment.this.context != null) {
                    Toast.makeText(ProfileSetupFragment.this.context, ProfileSetupFragment.this.context.getString(StringIds.registrationFailed),
                            Toast.LENGTH_LONG).show();
                }
            } else if (response != null && response.error != null && ProfileSetupFragment.this.context != null) {
                StringBuilder globalErrors = new StringBuilder();
                StringBuilder usernameErrors = new StringBuilder();
                StringBuilder passwordErrors = new StringBuilder();
                StringBuilder emailErrors = new StringBuilder();

                // Error codes are grouped by the input field they belong to.
                for (int errorCode : response.error) {
                    int stringId = RegisterRequest.errorStringRes(errorCode);
                    // Codes that map to no positive string id are skipped and show nothing.
                    if (CommonUtils.isPositive(stringId)) {
                        String message = ProfileSetupFragment.this.context.getString(stringId);
                        // For example, errors [-2, -13, -7] give a username message and a password
                        // message, and the message for -7 goes to the toast, provided each code
                        // has a string.
                        if (errorCode == -1 || errorCode == -2 || errorCode == -3) {
                            appendError(usernameErrors, message);
                        } else if (errorCode == -4 || errorCode == -5 || errorCode == -6) {
                            appendError(emailErrors, message);
                        } else if (errorCode == -12 || errorCode == -13) {
                            appendError(passwordErrors, message);
                        } else {
                            appendError(globalErrors, message);
                        }
                    }
                }

                if (globalErrors.length() > 0) {
                    Toast.makeText(ProfileSetupFragment.this.context, globalErrors, Toast.LENGTH_LONG).show();
                }
                // Each field with no error gets the normal row colour; fields with an error get
                // the error colour through their show method.
                if (usernameErrors.length() > 0) {
                    showUsernameError(usernameErrors.toString());
                } else {
                    setRowHighlight(usernameRow, true);
                }
                if (passwordErrors.length() > 0) {
                    showPasswordError(passwordErrors.toString());
                } else {
                    setRowHighlight(passwordRow, true);
                }
                if (emailErrors.length() > 0) {
                    showEmailError(emailErrors.toString());
                } else {
                    setRowHighlight(emailRow, true);
                }
            }
        }

        @Override
        public void onFinish() {
            AppUiUtils.hideLoadingDialog();
        }

        @Override
        public void onFailure(int errorCode, String message) {
            if (ProfileSetupFragment.this.context != null) {
                Toast.makeText(ProfileSetupFragment.this.context, message, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Sends the phone and country as "verifiedphone". The callback, with action 0, then logs in or
     * finishes with the passed user.
     */
    private void markPhoneVerified(String userId) {
        Map params = new HashMap<>();
        params.put("verifiedphone", this.phone);
        params.put("country", this.country);
        new UpdateUserDataRequest(userId, "verifiedphone", params, this.requestOwner).run(new UpdateUserCallback(0));
    }

    /**
     * The action chooses the step after a successful update: 0 logs in, 1 saves the nickname and 2
     * marks the phone verified. Actions 1 and 2 read from user, so they need a non-null user.
     */
    private class UpdateUserCallback implements app.network.RequestCallback {
        private final int action;

        UpdateUserCallback(int action) {
            this.action = action;
        }

        @Override
        public void onStart() {
            if (ProfileSetupFragment.this.context != null) {
                AppUiUtils.showLoadingDialog(ProfileSetupFragment.this.context);
            }
        }

        @Override
        public void onData(Object data, boolean isHttp) {
            handleUpdateResponse((UpdateUserDataResponse) data, isHttp);
        }

        public void handleUpdateResponse(UpdateUserDataResponse response, boolean isHttp) {
            // A non-empty badinput stops the chain with a failure message.
            if (TextUtils.isEmpty(response.badinput)) {
                if (this.action == 0) {
                    // A newly registered account logs in with the phone, country and password; a
                    // passed user finishes login directly.
                    if (ProfileSetupFragment.this.user == null) {
                        new LoginRequest(ProfileSetupFragment.this.phone, ProfileSetupFragment.this.country,
                                ProfileSetupFragment.this.password, false, ProfileSetupFragment.this.clientVersion,
                                ProfileSetupFragment.this.requestOwner).run(ProfileSetupFragment.this.loginCallback);
                    } else {
                        onLoginSuccess(ProfileSetupFragment.this.user);
                    }
                } else if (this.action == 2) {
                    markPhoneVerified(ProfileSetupFragment.this.user.getUserid());
                } else if (this.action == 1) {
                    saveNickname();
                }
            } else if (ProfileSetupFragment.this.context != null) {
                Toast.makeText(ProfileSetupFragment.this.context, ProfileSetupFragment.this.context.getString(StringIds.registrationFailed),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFinish() {
            AppUiUtils.hideLoadingDialog();
        }

        @Override
        public void onFailure(int errorCode, String message) {
            if (ProfileSetupFragment.this.context != null) {
                Toast.makeText(ProfileSetupFragment.this.context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void saveNickname() {
        String nickname = this.usernameInput.getText().toString();
        // An empty nickname skips straight to marking the phone verified. Otherwise the nickname
        // is set on the user before the request is sent, and its callback (action 2) marks the
        // phone verified afterwards.
        if (!TextUtils.isEmpty(nickname)) {
            this.user.setUsername(nickname);
            Map params = new HashMap<>();
            params.put("nickname", nickname);
            new UpdateUserDataRequest(this.user.getUserid(), "nickname", params, this.requestOwner).run(new UpdateUserCallback(2));
        } else {
            markPhoneVerified(this.user.getUserid());
        }
    }

    private boolean validateEmail() {
        // An empty or null email is accepted; only a non-empty one has to pass isValidEmail.
        if (!TextUtils.isEmpty(this.email) && !AppUiUtils.isValidEmail(this.email)) {
            showEmailError(getString(StringIds.invalidEmail));
            this.emailInput.setInputError(true);
            return false;
        }
        this.emailError.setVisibility(View.GONE);
        this.emailInput.setInputError(false);
        setRowHighlight(this.emailRow, true);
        return true;
    }

    private boolean validatePassword() {
        // A null or empty password fails before the pattern is tried.
        if (!TextUtils.isEmpty(this.password) && PASSWORD_PATTERN.matcher(this.password).matches()) {
            this.passwordError.setVisibility(View.GONE);
            this.passwordInput.setInputError(false);
            setRowHighlight(this.passwordRow, true);
            return true;
        }
        showPasswordError(getString(StringIds.invalidPassword));
        this.passwordInput.setInputError(true);
        return false;
    }

    private boolean validateUsername() {
        // A null or empty username fails before the pattern is tried.
        if (!TextUtils.isEmpty(this.username) && USERNAME_PATTERN.matcher(this.username).matches()) {
            this.usernameError.setVisibility(View.GONE);
            this.usernameInput.setInputError(false);
            setRowHighlight(this.usernameRow, true);
            return true;
        }
        showUsernameError(getString(StringIds.invalidUsername));
        this.usernameInput.setInputError(true);
        return false;
    }

    /**
     * Puts a newline between messages but none before the first, so "A" then "B" gives "A\nB".
     */
    private static void appendErrorLine(StringBuilder sb, String text) {
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(text);
    }

    private static void appendError(StringBuilder sb, String text) {
        appendErrorLine(sb, text);
    }

    /**
     * Each show method colours the row as an error, sets the text and makes the message visible.
     */
    private void showUsernameError(String text) {
        setRowHighlight(this.usernameRow, false);
        this.usernameError.setText(text);
        this.usernameError.setVisibility(View.VISIBLE);
    }

    private void showPasswordError(String text) {
        setRowHighlight(this.passwordRow, false);
        this.passwordError.setText(text);
        this.passwordError.setVisibility(View.VISIBLE);
    }

    private void showEmailError(String text) {
        setRowHighlight(this.emailRow, false);
        this.emailError.setText(text);
        this.emailError.setVisibility(View.VISIBLE);
    }

    /**
     * Uses requireContext, which throws when the fragment is not attached.
     */
    private void setRowHighlight(View row, boolean isValid) {
        if (isValid) {
            row.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(), ColorIds.fieldNormal));
        } else {
            row.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(), ColorIds.fieldError));
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves its field null.
            this.phone = bundle.getString("PHONE_EXTRA_KEY");
            this.country = bundle.getString("COUNTRY_EXTRA_KEY");
            this.user = bundle.getParcelable("USER_MODEL_EXTRA_KEY");
            this.hash = bundle.getString("HASH_EXTRA_KEY");
            this.verificationCode = bundle.getString("VERIFICATION_CODE_EXTRA_KEY");
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        this.usernameRow = findView(ResourceIds.usernameRow);
        this.passwordRow = findView(ResourceIds.passwordRow);
        this.emailRow = findView(ResourceIds.emailRow);

        this.registerTab = (TextView) findView(ResourceIds.registerTab);
        this.loginTab = (TextView) findView(ResourceIds.loginTab);
        this.passwordInput = (BaseEditText) findView(ResourceIds.passwordInput);
        this.emailInput = (BaseEditText) findView(ResourceIds.emailInput);
        this.usernameInput = (BaseEditText) findView(ResourceIds.usernameInput);
        this.passwordError = (TextView) findView(ResourceIds.passwordError);
        this.emailError = (TextView) findView(ResourceIds.emailError);
        this.usernameError = (TextView) findView(ResourceIds.usernameError);
        this.submitButton = (ImageButton) findView(ResourceIds.submitButton);

        // Starts disabled; only the watcher enables it, once there is input.
        this.submitButton.setEnabled(false);
        this.usernameInput.setFocusableView(this.usernameRow);
        this.passwordInput.setFocusableView(this.passwordRow);
        this.emailInput.setFocusableView(this.emailRow);
        // Shows the keyboard on the username field 500 ms later instead of during initViews.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUiUtils.showKeyboard(ProfileSetupFragment.this.usernameInput);
            }
        }, 500);
    }
}
