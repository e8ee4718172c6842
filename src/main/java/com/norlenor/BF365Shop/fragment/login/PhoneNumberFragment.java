/*
 * Lets the user pick a country and type a phone number, then requests a verification code and
 * moves to VerificationCodeFragment with the country, number and expiry time. Submit is enabled
 * only while PhoneNumberValidator accepts the number for the selected country and no request is
 * loading; LoadingStateController holds that loading state and isBusy reports it. A submit click
 * hides the keyboard and opens a Turnstile dialog whose token is passed to SendMobileCodeRequest;
 * in debug mode it navigates at once with expiry 0. Failures with a special error code lead,
 * through a retry dialog, to a new Turnstile dialog, other failures show the message, and onFinish
 * clears loading and re-checks the button.
 */
package com.norlenor.BF365Shop.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import app.base2.BaseFragment;
import app.network.RequestCallback;
import app.request.SendMobileCodeRequest;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.net.response.RequestVerificationCodeResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.LanguageManager;
import com.norlenor.BF365Shop.utils.PhoneNumberValidator;
import com.norlenor.BF365Shop.utils.VerificationCodeHelper;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;

public class PhoneNumberFragment extends BaseFragment {
    private EditText etUserName;
    private ImageButton submitButton;
    private CountryCodePicker ccp;
    private View progressView;
    private View dividerView;
    /**
     * Language index taken in initData and sent as the code type of SendMobileCodeRequest.
     */
    private int codeType;
    /**
     * Updated on each country change; when initViews runs again on the same instance, the picker
     * is set back to this country.
     */
    private String countryNameCode;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentPhoneNumber;
    }

    @Override
    public void setupContext(Context context) {

    }

    private LoadingStateController submitHelper;
    private TurnstileDialogManager turnstileManager;

    @Override
    protected boolean isBusy() {
        // True only while submitHelper exists and reports loading.
        return submitHelper != null && submitHelper.isLoading();
    }

    @Override
    public void setListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the keyboard is requested after onViewCreated has returned.
        new Handler().post(this::showKeyboard);
    }

    @Override
    public void onViewClicked(View v) {
        // Clicks are ignored while a request is loading, so a second request cannot start on top
        // of the first.
        if (submitHelper != null && submitHelper.isLoading()) {
            return;
        }
        if (v.equals(submitButton)) {
            hideKeyboard(etUserName);
            // Debug mode skips Turnstile and the network request and navigates with an expire time
            // of 0.
            if (DebugFlags.debugMode) {
                navigateToVerificationCode(0);
            } else {
                showTurnstileDialog();
            }
        }
    }

    @Override
    public void initData() {
        codeType = LanguageManager.getInstance(mContext).getCurrentLanguageIndex();
    }

    @Override
    public void initViews() {
        super.initViews();
        etUserName = (EditText) findView(ResourceIds.etUserName);
        submitButton = (ImageButton) findView(ResourceIds.btnLogin);
        progressView = findView(ResourceIds.progressView);
        dividerView = findView(ResourceIds.divider);

        submitButton.setEnabled(false);
        ccp = (CountryCodePicker) findView(ResourceIds.ccp);
        if (!TextUtils.isEmpty(countryNameCode)) {
            ccp.setCountryForNameCode(countryNameCode);
        }
        ccp.setOnCountryChangeListener(this::onCountryChanged);
        etUserName.setOnFocusChangeListener(this::onPhoneFocusChanged);
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While loading, the button state is left to LoadingStateController; onFinish
                // re-checks it when the request ends.
                if (submitHelper == null || !submitHelper.isLoading()) {
                    submitButton.setEnabled(isPhoneValid());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitHelper = new LoadingStateController(submitButton, progressView, getLoadingIndicator(), null);
        applyLengthFilter();
    }

    private void applyLengthFilter() {
        // Keeps every existing filter except LengthFilter, so repeated calls on each country
        // change replace the limit instead of stacking another one.
        InputFilter[] oldFilters = etUserName.getFilters();
        ArrayList<InputFilter> newFilters = new ArrayList<>();
        if (oldFilters != null) {
            for (InputFilter filter : oldFilters) {
                if (!(filter instanceof InputFilter.LengthFilter)) {
                    newFilters.add(filter);
                }
            }
        }
        // The same 15-character limit applies to every country.
        int maxLength = 15;
        newFilters.add(new InputFilter.LengthFilter(maxLength));
        etUserName.setFilters(newFilters.toArray(new InputFilter[0]));

        // If current content exceeds the limit, truncate it.
        String raw = PhoneNumberValidator.digitsOnly(etUserName.getText() == null ? "" : etUserName.getText().toString());
        // Counts only digits, so for example 16 digits are cut to the first 15 and the cursor
        // moves to the end; text whose digit count is 15 or fewer is left as it is.
        if (raw.length() > maxLength) {
            etUserName.setText(raw.substring(0, maxLength));
            etUserName.setSelection(etUserName.getText().length());
        }
    }

    private void setDividerVisible(Boolean visible) {
        ViewGroup.LayoutParams params = dividerView.getLayoutParams();
        // Height is 3 while the phone field has focus and 1 otherwise; LayoutParams heights are in
        // pixels, and setLayoutParams is needed for the new height to be laid out.
        if (visible) {
            params.height = 3;
            dividerView.setLayoutParams(params);
        } else {
            params.height = 1;
            dividerView.setLayoutParams(params);
        }
    }

    private boolean isPhoneValid() {
        // Passes the raw text together with the picker's dial code and name code;
        // PhoneNumberValidator alone decides validity.
        return PhoneNumberValidator.isMobileNumber(
                etUserName.getText().toString(), ccp.getSelectedCountryCode(),
                ccp.getSelectedCountryNameCode());
    }

    private void onCountryChanged() {
        // Stored so initViews can restore the picker, then the length filter and button state are
        // refreshed for the new country.
        countryNameCode = ccp.getSelectedCountryNameCode();
        applyLengthFilter();
        if (submitHelper == null || !submitHelper.isLoading()) {
            submitButton.setEnabled(isPhoneValid());
        }
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        setDividerVisible(hasFocus);
    }

    private void showKeyboard() {
        AppUiUtils.showKeyboard(etUserName);
    }

    private void navigateToVerificationCode(int expireTime) {
        // Extras are added to the bundle from getArguments() when there is one, so values already in it are
        // passed on as well.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("COUNTRY_EXTRA_KEY", ccp.getSelectedCountryNameCode());
        // The number is trimmed before it is passed on.
        bundle.putString("USER_NAME_EXTRA_KEY", etUserName.getText().toString().trim());
        bundle.putInt("EXPIRE_TIME", expireTime);
        navigateToFragment(VerificationCodeFragment.class, bundle, true, true);
    }

    private void requestVerificationCode(String countryCode, String phoneNumber, String turnstileToken) {
        if (submitHelper != null) {
            // Loading is set before run() as well as in onStart, so the button is blocked even
            // before the callback starts.
            submitHelper.setLoading(true);
        }
        // The countryCode argument carries the picker's name code, as supplied by onToken, not the
        // dial code.
        new SendMobileCodeRequest(countryCode, phoneNumber, mRequestTag, codeType, turnstileToken).run(
                new RequestCallback() {
                    @Override
                    public void onStart() {
                        if (PhoneNumberFragment.this.submitHelper != null) {
                            PhoneNumberFragment.this.submitHelper.setLoading(true);
                        }
                    }

                    public void handleResponse(RequestVerificationCodeResponse response, boolean alsoCache) {
                        // Responses that arrive once isAdded() is false are dropped.
                        if (!PhoneNumberFragment.this.isAdded()) {
                            return;
                        }
                        // With a result, navigation uses getDeadAt as the expire time; without
                        // one, response.msg is shown only when present, and a null response shows
                        // nothing.
                        if (VerificationCodeHelper.hasResult(response)) {
                            PhoneNumberFragment.this.navigateToVerificationCode(
                                    VerificationCodeHelper.getDeadAt(response));
                        } else if (response != null && !TextUtils.isEmpty(response.msg)) {
                            PhoneNumberFragment.this.showMessage(response.msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object data, boolean alsoCache) {
                        handleResponse((RequestVerificationCodeResponse) data, alsoCache);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // Codes that ErrorCodeChecker marks as special send the user back through
                        // human verification; any other failure shows errorMsg.
                        if (ErrorCodeChecker.isSpecialErrorCode(errorCode)) {
                            PhoneNumberFragment.this.verifyHuman();
                        } else {
                            PhoneNumberFragment.this.showMessage(errorMsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Loading is cleared and the button is re-evaluated here, once per
                        // request, whatever the outcome.
                        if (PhoneNumberFragment.this.submitHelper != null) {
                            PhoneNumberFragment.this.submitHelper.setLoading(false);
                            PhoneNumberFragment.this.submitButton.setEnabled(isPhoneValid());
                        }
                    }
                });
    }

    private void verifyHuman() {
        // Checked first because requireContext throws when the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        // The retry dialog calls showTurnstileDialog again to obtain a fresh token.
        RetryDialogHelper.showRetryDialog(requireContext(), this::showTurnstileDialog);
    }

    /**
     * While the last manager's dialog is still showing, no second one is opened.
     */
    private void showTurnstileDialog() {
        if (getContext() == null) {
            return;
        }
        if (turnstileManager != null && turnstileManager.isShowing()) {
            return;
        }
        // A new manager replaces the reference each time, so only the latest dialog is checked by
        // isShowing.
        turnstileManager = new TurnstileDialogManager(getContext());
        turnstileManager.show(new TurnstileDialogManager.TurnstileCallback() {
            @Override
            public void onToken(String token) {
                // Country and number are read when the token arrives, not when submit was clicked.
                requestVerificationCode(ccp.getSelectedCountryNameCode(), etUserName.getText().toString().trim(), token);
            }

            @Override
            public void onFailure(String reason) {
                // A failed challenge clears any loading state and re-checks the button; the toast
                // is shown only while the fragment is attached.
                if (submitHelper != null) {
                    submitHelper.setLoading(false);
                }
                if (submitButton != null) {
                    submitButton.setEnabled(isPhoneValid());
                }
                if (isAdded()) {
                    AppUiUtils.showToast(requireContext(), null, getString(StringIds.turnstileFailed));
                }
            }
        });
    }

}
