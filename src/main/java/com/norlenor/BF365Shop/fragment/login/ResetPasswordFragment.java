/*
 * Sends a password-reset request for the email typed into the field held as phoneInput. The submit
 * button stays disabled until AppUiUtils.isValidEmail accepts the text; a click sends a
 * ForgotPasswordRequest with the trimmed text. resetRequestCallback shows and hides the base
 * loading indicator directly, not through setLoading. On status 200 it shows a dialog whose button
 * pops this screen off the back stack; any other status shows a failure message.
 */
package com.norlenor.BF365Shop.fragment.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import app.network.RequestCallback;
import app.request.ForgotPasswordRequest;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import com.norlenor.BF365Shop.base.BaseEditText;
import com.norlenor.BF365Shop.net.response.CommonResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;

public class ResetPasswordFragment extends BaseLoginFragment{


    /**
     * Views
     */
    private BaseEditText phoneInput;
    private Button submitButton;



    private final RequestCallback resetRequestCallback = new RequestCallback() {
        private void onConfirm(DialogInterface dialogInterface, int i) {
            // Popping the back stack returns to the screen that opened this one.
            ResetPasswordFragment.this.activity.getSupportFragmentManager().popBackStack();
        }

        public void onResetResponse(CommonResponse commonResponse, boolean z) {
            // Success is judged by the status field in the response body, not by the transport
            // result.
            if (commonResponse.status == 200) {
                new AlertDialog.Builder(context).setTitle(StringIds.resetPasswordDialogTitle).setMessage(getString(StringIds.resetPasswordDialogMessage))
                        .setPositiveButton(getString(StringIds.resetPasswordDialogButton), (dialog, which) -> {
                            onConfirm(dialog, which);
                        }).create().show();
            } else {
                showErrorMessage(getString(StringIds.resetPasswordFailedMessage));
            }
        }

        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void handleResponse(Object o, boolean z) {
            onResetResponse((CommonResponse) o, z);
        }

        @Override
        public void onFailure(int statusCode, String str) {
            // A failure with a null message is dropped silently.
            if (str != null) {
                showErrorMessage(str);
            }
        }

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentResetPassword;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setListeners() {
        // Clicks reach onViewClicked through this fragment, so setListeners needs bindViews to
        // have run first; both submitButton and phoneInput are assigned there.
        submitButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validation runs on the untrimmed text, while the request sends the trimmed text.
                submitButton.setEnabled(AppUiUtils.isValidEmail(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onWarning(String message, int statusCode, String countdown) {

    }

    @Override
    public void onViewClicked(View view) {
        if (view.getId() == ResourceIds.submitButton) {
            String email = phoneInput.getText().toString().trim();

            // requestContext and requestExtra are inherited from the base fragment.
            ForgotPasswordRequest request = new ForgotPasswordRequest(requestContext, email, requestExtra);
            request.run(resetRequestCallback);
        }
    }

    @Override
    public void readArguments() {

    }

    @Override
    public void bindViews() {
        super.bindViews();
        setHeaderTitle(StringIds.resetPasswordTitle);
        phoneInput = (BaseEditText) findView(ResourceIds.phoneInput);

        /// submit button
        submitButton = (Button) findView(ResourceIds.submitButton);
        // Starts disabled; only the text watcher can enable it.
        submitButton.setEnabled(false);
    }
}
