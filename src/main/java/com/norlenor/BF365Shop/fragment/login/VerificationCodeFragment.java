/*
 * Second login step: the user enters the 6-digit code sent to the phone number from the arguments,
 * or switches to a password. A sixth digit submits a LoginRequest at once through the inherited
 * loginCallback. Resending a code first opens a captcha dialog, and its token feeds a
 * SendMobileCodeRequest; failures with status 998 or 999 offer a retry that reopens the captcha. A
 * ResendTimer shows the seconds left and reveals the resend button when it finishes. While
 * loadingController2 reports loading, the text watchers and click handling do nothing. A login
 * that needs a profile, or a failure with status -1, goes to ProfileSetupFragment; other successes
 * complete in the base class.
 */
package com.norlenor.BF365Shop.fragment.login;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.base2.BaseFragment;
import app.request.LoginRequest;
import app.request.SendMobileCodeRequest;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.model.UserModel;
import com.norlenor.BF365Shop.net.response.RequestVerificationCodeResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.StringUtils2;
import com.norlenor.BF365Shop.utils.VerificationCodeHelper;
import com.chaos.view.PinView;

import java.util.concurrent.TimeUnit;

public class VerificationCodeFragment extends BaseLoginFragment {
    private EditText passwordInput;
    private PinView codeInput;
    private ImageButton nextButton;
    private View progressView;
    private TextView phoneHintText, countdownText, resendHintText, switchMethodText, forgotPasswordText;
    private Button resendButton;
    /**
     * Kept so a second resend tap does not open another captcha while one is showing.
     */
    private TurnstileDialogManager captchaManager;
    private String countryCode;
    /**
     * Replaced on every startCountdown; onDestroy cancels only the current one.
     */
    private CountDownTimer resendTimer;
    private View passwordContainer, codeContainer;
    private LoadingStateController loadingController2;
    /**
     * The screen starts in code mode, and switchLoginMethod toggles this value.
     */
    private LoginMethod loginMethod = LoginMethod.BY_CODE;
    private String phoneNumber;
    /**
     * Taken from the language index in readArguments and sent with both the login and send-code
     * requests.
     */
    private int clientId;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentVerificationCode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick updates countdownText after the fragment is destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onFailure(String message, int statusCode, String countdown) {
        super.onFailure(message, statusCode, countdown);
        // The message is shown after the base handling runs.
        activity.showMessage(message);
    }

    @Override
    public void setListeners() {
        nextButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        switchMethodText.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (loadingController2 != null && loadingController2.isLoading()) {
                    return;
                }
                // Exactly six characters enables the button and submits; for example, typing the
                // sixth digit logs in without a tap. Clearing the field, as switchLoginMethod
                // does, disables the button again.
                if (editable.length() == 6) {
                    nextButton.setEnabled(true);
                    submitCode();
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (loadingController2 != null && loadingController2.isLoading()) {
                    return;
                }
                // Any non-empty password enables the button; no auto-submit happens in password
                // mode.
                nextButton.setEnabled(passwordInput.getText().toString().length() > 0);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Show the keyboard for the code input once the view is attached
        new Handler().post(this::focusCodeInput);
    }

    @Override
    public void onWarning(String message, int statusCode, String countdown) {

    }

    @Override
    public void onViewClicked(View view) {
        // Every click is ignored while a request is loading.
        if (loadingController2 != null && loadingController2.isLoading()) {
            return;
        }
        if (view.equals(nextButton)) {
            submitCode();
        } else if (view.equals(resendButton)) {
            // Resend does not request a code directly; the captcha token is needed first.
            showCaptchaDialog();
        } else if (view.equals(switchMethodText)) {
            switchLoginMethod();
        } else if (view.equals(forgotPasswordText)) {
            openFragment(ResetPasswordFragment.class, null, true, false);
        }
    }

    @Override
    void onLoginFailed(int statusCode, String message) {
        // Status -1 is handled like a login that needs a profile, but without a user model, so the
        // bundle carries no user or hash.
        if (statusCode == -1) {
            navigateToNextStep(null);
            return;
        }

        showError(message);
    }

    @Override
    public void readArguments() {
        // Stays 0 when there are no arguments, and that 0 is then passed to startCountdown.
        int expirySeconds = 0;
        this.clientId = LanguageManager.getInstance(this.context).getCurrentLanguageIndex();
        BaseBundle baseBundle = getArguments();
        if (baseBundle != null) {
            this.phoneNumber = baseBundle.getString("USER_NAME_EXTRA_KEY");
            this.countryCode = baseBundle.getString("COUNTRY_EXTRA_KEY");
            expirySeconds = baseBundle.getInt("EXPIRE_TIME");
        }
        // With DebugFlags.debugMode set, no timer starts and the phone hint is not filled in.
        if (!DebugFlags.debugMode) {
            this.phoneHintText.setText(String.format(getString(StringIds.codeSentMessageFormat), this.phoneNumber));
            if (this.resendTimer == null) {
                // The null check keeps a repeated readArguments from restarting the countdown;
                // startCountdown then replaces this timer with one of the argument's length.
                this.resendTimer = new ResendTimer(30000L, 1000L);
                startCountdown(expirySeconds);
            }
        } else {
            updateViewForState(LoginState.IDLE_STATE);
        }
    }

    @Override
    void onLoginSuccess(UserModel userModel) {
        // A login that needs a profile goes to the profile step instead of opening the main
        // screen.
        if (userModel.isNeedProfile()) {
            navigateToNextStep(userModel);
        } else {
            super.onLoginSuccess(userModel);
        }
    }

    /**
     * Both inputs are cleared first, so their watchers disable the next button before the mode
     * flips.
     */
    private void switchLoginMethod() {
        passwordInput.setText("");
        codeInput.setText("");

        switch (loginMethod) {
            case BY_CODE:
                // The label offers the method not currently shown; here, code login while the
                // password field is visible.
                switchMethodText.setText(StringIds.useCodeLoginLabel);
                forgotPasswordText.setVisibility(View.VISIBLE);
                codeContainer.setVisibility(View.INVISIBLE);
                passwordContainer.setVisibility(View.VISIBLE);
                AppUiUtils.showKeyboard(passwordInput);
                loginMethod = LoginMethod.BY_PASSWORD;
                break;

            case BY_PASSWORD:
                switchMethodText.setText(StringIds.usePasswordLoginLabel);
                forgotPasswordText.setVisibility(View.GONE);
                codeContainer.setVisibility(View.VISIBLE);
                passwordContainer.setVisibility(View.INVISIBLE);
                AppUiUtils.showKeyboard(codeInput);
                loginMethod = LoginMethod.BY_CODE;
                break;
        }
    }

    private void navigateToNextStep(UserModel userModel) {
        Bundle bundle = new Bundle();
        bundle.putString("PHONE_EXTRA_KEY", phoneNumber);
        bundle.putString("COUNTRY_EXTRA_KEY", countryCode);
        bundle.putString("VERIFICATION_CODE_EXTRA_KEY", StringUtils2.trimIfEnabled(loginMethod == LoginMethod.BY_CODE, codeInput.getText().toString()));

        if (userModel != null) {
            bundle.putParcelable("USER_MODEL_EXTRA_KEY", userModel);
            bundle.putString("HASH_EXTRA_KEY", userModel.getHash());
        }

        // This screen is popped before the profile step is pushed, so it is not left beneath it.
        getFragmentManager().popBackStack();
        navigateToFragment(ProfileSetupFragment.class, bundle, true, true);
    }

    private void updateViewForState(LoginState state) {
        // ERROR_STATE matches neither branch, so it leaves the resend and countdown views as they
        // are.
        if (state == LoginState.EXPIRED_STATE) {
            resendButton.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
            resendHintText.setVisibility(View.VISIBLE);
        } else if (state == LoginState.IDLE_STATE) {
            resendButton.setVisibility(View.GONE);
            countdownText.setVisibility(View.VISIBLE);
            resendHintText.setVisibility(View.GONE);
        }
    }

    private void focusCodeInput() {
        AppUiUtils.showKeyboard(codeInput);
    }

    private void submitCode() {
        if (loadingController2 != null && loadingController2.isLoading()) {
            return;
        }
        // loginCallback.onStart sets loading again, and the controller ignores that repeated call.
        setLoading(true);

        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);

        // The flag is true for a code login and false for a password login; both inputs are
        // trimmed.
        LoginRequest request = loginMethod == LoginMethod.BY_CODE ? new LoginRequest(phoneNumber, countryCode, codeInput.getText().toString().trim(), true, clientId, requestContext) : new LoginRequest(phoneNumber, countryCode, passwordInput.getText().toString().trim(), false, clientId, requestContext);
        request.run(loginCallback);
    }

    private void requestCode(String token) {
        SendMobileCodeRequest requestTokenRequest = new SendMobileCodeRequest.Holder(countryCode, phoneNumber, requestContext, clientId, token).getRequest();
        setLoading(true);
        requestTokenRequest.run(new BaseFragment.BaseCallback(this) {
            public void onCodeResponse(RequestVerificationCodeResponse response, boolean z) {
                // Without a result, the code field and the running countdown are left unchanged.
                if (!VerificationCodeHelper.hasResult(response)) {
                    return;
                }
                codeInput.setText("");
                // The deadline value from the response is used as seconds by startCountdown.
                startCountdown(VerificationCodeHelper.getDeadAt(response));
            }

            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void handleResponse(Object o, boolean z) {
                onCodeResponse((RequestVerificationCodeResponse) o, z);
            }

            @Override
            public void onFailure(int statusCode, String str) {
                // 998 and 999 lead to a retry dialog that reopens the captcha; other codes go to
                // the default BaseCallback handling.
                if (ErrorCodeChecker.isSpecialErrorCode(statusCode)) {
                    startCaptchaVerification();
                } else {
                    super.onFailure(statusCode, str);
                }
            }

            @Override
            public void onFinish() {
                setLoading(false);
            }
        });
    }

    private void startCaptchaVerification() {
        // The failure can arrive after the fragment is detached, and requireContext would then
        // throw.
        if (!isAdded()) {
            return;
        }
        RetryDialogHelper.showRetryDialog(requireContext(), () -> showCaptchaDialog());
    }

    private void showError(String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        codeInput.setText("");
        // The error toast is followed by clearing the code, which disables the next button.
        updateViewForState(LoginState.ERROR_STATE);
    }

    private void showCaptchaDialog() {
        if (getContext() == null) {
            return;
        }

        // A dialog that is already showing is reused, so dialogs do not stack.
        if (this.captchaManager != null && this.captchaManager.isShowing()) {
            return;
        }
        this.captchaManager = new TurnstileDialogManager(getContext());
        this.captchaManager.show(new TurnstileDialogManager.TurnstileCallback() {
            @Override
            public void onToken(String token) {
                requestCode(token);
            }

            @Override
            public void onFailure(String error) {
                // Loading is turned off here because no send-code request will follow.
                setLoading(false);
                if (isAdded()) {
                    AppUiUtils.showToast(requireContext(), null, getString(StringIds.captchaFailedMessage));
                }
                updateViewForState(LoginState.ERROR_STATE);
            }
        });
    }

    private void startCountdown(int expirySeconds) {
        // Example: 60 seconds gives 60000 ms with a tick every 1000 ms; a tick at 59500 ms shows
        // "59s" because toSeconds truncates.
        this.resendTimer = new ResendTimer(expirySeconds * 1000L, 1000L);
        this.resendTimer.start();
        updateViewForState(LoginState.IDLE_STATE);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        passwordInput = (EditText) findView(ResourceIds.passwordInput);
        codeInput = (PinView) findView(ResourceIds.codeInput);
        nextButton = (ImageButton) findView(ResourceIds.nextButton);
        progressView = findView(ResourceIds.progressView);
        phoneHintText = (TextView) findView(ResourceIds.phoneHintText);
        countdownText = (TextView) findView(ResourceIds.countdownText);
        resendHintText = (TextView) findView(ResourceIds.resendHintText);
        resendButton = (Button) findView(ResourceIds.resendButton);
        switchMethodText = (TextView) findView(ResourceIds.switchMethodText);
        forgotPasswordText = (TextView) findView(ResourceIds.forgotPasswordText);
        passwordContainer = findView(ResourceIds.passwordContainer);
        codeContainer = findView(ResourceIds.codeContainer);

        nextButton.setEnabled(false);
        // nextButton is an ImageButton, so the controller hides it and styles its parent. The back
        // button is dimmed, there is no idle text, and the resend, switch and forgot-password
        // views are disabled while loading.
        loadingController2 = new LoadingStateController(
                nextButton,
                progressView,
                getBackButton(),
                null,
                resendButton, switchMethodText, forgotPasswordText);
        // Registering the controller sends the inherited setLoading and isLoadingActive through
        // it.
        setLoadingController(loadingController2);
    }

    @Override
    protected void setLoading(boolean loading) {
        // When loading ends, the next button's enabled state is worked out again from the current
        // input, which overrides the state the controller restored; for example, code "12345"
        // leaves it disabled.
        super.setLoading(loading);

        if (!loading && nextButton != null) {
            if (loginMethod == LoginMethod.BY_CODE) {
                nextButton.setEnabled(codeInput != null && codeInput.getText() != null && codeInput.getText().length() == 6);
            } else {
                nextButton.setEnabled(passwordInput != null && passwordInput.getText().toString().length() > 0);
            }
        }
    }

    private enum LoginState {
        IDLE_STATE, EXPIRED_STATE, ERROR_STATE
    }

    private enum LoginMethod {
        BY_CODE, BY_PASSWORD
    }

    /**
     * Each tick writes the whole seconds left into countdownText, and finishing switches to
     * EXPIRED_STATE so the resend button appears.
     */
    private class ResendTimer extends CountDownTimer {
        ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            updateViewForState(LoginState.EXPIRED_STATE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdownText.setText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + "s");
        }
    }
}
