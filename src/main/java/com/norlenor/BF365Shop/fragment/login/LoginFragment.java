/*
 * Takes an account name and password and sends them as a login request. The login button is
 * enabled only while both fields hold text and no request is running. initViews builds a
 * LoadingStateController from the button, the loading view, the back button and the
 * forgot-password link, and gives it to the base class. The text watcher and onViewClicked both
 * ask that controller whether a request is in progress, and ignore edits and taps while it is. The
 * reply goes to the base class's loginCallback. Failures reach onLoginFailed, which shows a
 * network banner when one applies and otherwise a toast.
 */
package com.norlenor.BF365Shop.fragment.login;

import app.request.LoginRequest;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.norlenor.BF365Shop.utils.NetworkErrorBanner;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

public class LoginFragment extends BaseLoginFragment {
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private View loadingView;
    private TextView forgotPasswordLink;
    private LoadingStateController loginTask;

    /**
     * Re-checks the button on every edit, but not while a request is loading, so typing cannot
     * re-enable the button in the middle of a request. The password is tested with isNotBlank and
     * the account with isNonEmpty.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (loginTask == null || !loginTask.isLoading()) {
                loginButton.setEnabled(
                        AppUiUtils.isNotBlank(passwordInput.getText().toString()) &&
                                AppUiUtils.isNonEmpty(accountInput.getText().toString()));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentLogin;
    }

    @Override
    public void initContext(Context context) {
    }

    @Override
    public void setListeners() {
        loginButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
        passwordInput.addTextChangedListener(inputWatcher);
        accountInput.addTextChangedListener(inputWatcher);
    }

    @Override
    public void onViewClicked(View v) {
        // Every tap is ignored during a request, so a second login or the reset screen cannot
        // start then.
        if (loginTask != null && loginTask.isLoading()) {
            return;
        }
        if (v.getId() == ResourceIds.loginButton) {
            // Both values are trimmed before they are sent, so an account typed as "user " is sent
            // as "user".
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            submitLogin(account, password);
        } else if (v.getId() == ResourceIds.forgotPasswordLink) {
            navigateToFragment(ResetPasswordFragment.class, null, true, false);
        }
    }

    private void submitLogin(String account, String password) {
        // Loading is switched on before the request runs, so the click guard and the watcher see
        // it from the start.
        setLoading(true);
        new LoginRequest(account, password, clientVersion, requestOwner).run(loginCallback);
    }

    @Override
    void onLoginFailed(int resultCode, String message) {
        super.onLoginFailed(resultCode, message);
        // When the context is an Activity and handleNetworkError returns true, the banner replaces
        // the toast.
        if (this.context instanceof Activity && NetworkErrorBanner.handleNetworkError((Activity) this.context, message)) {
            return;
        }
        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        super.initViews();
        this.accountInput = (EditText) findView(ResourceIds.accountInput);
        this.passwordInput = (EditText) findView(ResourceIds.passwordInput);
        this.loginButton = (Button) findView(ResourceIds.loginButton);
        this.loadingView = findView(ResourceIds.loadingView);
        this.forgotPasswordLink = (TextView) findView(ResourceIds.forgotPasswordLink);
        setTitle(StringIds.loginTitle);
        // Starts disabled because the fields start empty and the watcher only runs on edits.
        this.loginButton.setEnabled(false);
        this.loginTask = new LoadingStateController(this.loginButton, this.loadingView, getBackButton(), StringIds.loginTitle, new View[]{this.forgotPasswordLink});
        setLoadingController(this.loginTask);
        // Posted to a Handler, so the keyboard request runs after the current message instead of
        // inside initViews.
        new Handler().post(() -> showAccountKeyboard());
    }

    private void showAccountKeyboard() {
        AppUiUtils.showKeyboard(this.accountInput);
    }

    @Override
    protected void setLoading(boolean loading) {
        super.setLoading(loading);
        // When loading ends, applies the watcher's rule again, because edits made during loading
        // did not update the button. The null check covers a call made before initViews has found
        // the button.
        if (!loading && this.loginButton != null) {
            this.loginButton.setEnabled(AppUiUtils.isNotBlank(this.passwordInput.getText().toString()) &&
                    AppUiUtils.isNonEmpty(this.accountInput.getText().toString()));
        }
    }
}
