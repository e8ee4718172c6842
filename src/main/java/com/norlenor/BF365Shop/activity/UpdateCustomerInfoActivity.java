/*
 * Lets the user edit a customer's name, email and mobile number with country code for an order,
 * and submits the changes. The original values arrive as intent extras and are kept in the old*
 * fields; each text change or country change reruns updateRightButtonState, which enables the
 * submit button only when something differs from them. Submitting sends an UpdateCustomerRequest
 * with the order id; on success the activity returns RESULT_OK and closes, while loading and error
 * display come from BaseCallback.
 */
package com.norlenor.BF365Shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlenor.BF365Shop.net.response.CommonResponse;
import com.norlenor.BF365Shop.utils.AppUiUtils;
import com.hbb20.CountryCodePicker;

import app.popup.UpdateCustomerRequest;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

public class UpdateCustomerInfoActivity extends BaseActivity {
    private TextView rightButton, title;
    private ImageButton backButton;
    private EditText mobile, email, username;
    private CountryCodePicker country;
    private String oldMobile, oldEmail, oldUserName, oldMobileCode, order_id;

    /**
     * Shared by all three inputs; only afterTextChanged does any work.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            UpdateCustomerInfoActivity.this.updateRightButtonState();
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityUpdateCustomerInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void readIntentExtras() {
        Intent intent = this.getIntent();

        // The views must already be bound, which the base class's hook order ensures. Each setText
        // here fires the text watcher before all old values are read, but initDefaultState runs
        // afterwards and disables the button again.
        oldUserName = intent.getStringExtra("NAME_EXTRA");

        if (!TextUtils.isEmpty(oldUserName))
            username.setText(oldUserName);

        oldEmail = intent.getStringExtra("EMAIL_EXTRA");

        if (!TextUtils.isEmpty(oldEmail))
            email.setText(oldEmail);

        oldMobile = intent.getStringExtra("MOBILE_NUMBER_EXTRA");

        if (!TextUtils.isEmpty(oldMobile))
            mobile.setText(oldMobile);

        oldMobileCode = intent.getStringExtra("MOBILE_CODE_EXTRA");

        // The extra is applied as a country name code, the same form getSelectedCountryNameCode
        // returns on submit.
        if (!TextUtils.isEmpty(oldMobileCode))
            country.setCountryForNameCode(oldMobileCode);

        // The order id is never shown; it is only sent with the update request.
        order_id = intent.getStringExtra("ORDER_ID_EXTRA");
    }

    @Override
    public void bindViews() {
        title = findViewById(ResourceIds.headerTitle);
        rightButton = (TextView) findViewById(ResourceIds.headerRightText);
        rightButton.setTextColor(getResources().getColorStateList(ColorIds.headerRightTextColor));
        backButton = (ImageButton) findViewById(ResourceIds.headerBack);
        mobile = findViewById(ResourceIds.mobileNumberInput);
        email = findViewById(ResourceIds.emailInput);
        username = findViewById(ResourceIds.nameInput);
        country = findViewById(ResourceIds.countryCodePicker);
        mobile.addTextChangedListener(textWatcher);
        email.addTextChangedListener(textWatcher);
        username.addTextChangedListener(textWatcher);
        country.setOnCountryChangeListener(() -> onCountryChanged());

        // Handler() binds to the current thread's looper, here the main thread; after 500 ms the
        // keyboard opens on the name field.
        new Handler().postDelayed(() -> focusNameInput(), 500);
    }

    @Override
    public void setupListeners() {
        bindClickListener(rightButton);
        bindClickListener(backButton);
    }

    @Override
    protected void onViewClicked(View v) {
        super.onViewClicked(v);

        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(rightButton)) {
            // The country is sent as its name code, as the picker reports it.
            submitUpdate(username.getText().toString(), country.getSelectedCountryNameCode(), mobile.getText().toString(), email.getText().toString());
        }
    }

    @Override
    public void initDefaultState() {
        title.setText(StringIds.updateCustomerInfoTitle);
        // Starts disabled because nothing has been edited yet; 0 is View.VISIBLE.
        boolean isClickable = false;
        rightButton.setEnabled(isClickable);
        rightButton.setVisibility(0);
        rightButton.setText(StringIds.submit);
    }

    // Enables submitting only when a field differs from the values passed in.
    private void updateRightButtonState() {
        // Example: with all three texts unchanged and the picker still on the passed code
        // (compared ignoring case), the button stays disabled; changing any one text or the
        // country enables it. If no code extra was passed, equalsIgnoreCase(null) is false, so the
        // button is enabled even when the texts are unchanged.
        if (mobile.getText().toString().equals(oldMobile) && email.getText().toString().equals(oldEmail) && username.getText().toString().equals(oldUserName)) {
            boolean isClickable = !country.getSelectedCountryNameCode().equalsIgnoreCase(oldMobileCode);
            rightButton.setEnabled(isClickable);
        } else {
            boolean canClick = true;
            rightButton.setEnabled(canClick);
        }
    }

    private void onCountryChanged() {
        updateRightButtonState();
    }

    private void focusNameInput() {
        AppUiUtils.showKeyboard(username);
    }

    private void submitUpdate(String name, String code, String mobileNumber, String emailValue) {
        // The request takes the mobile number before the country code, unlike this method's own
        // parameter order.
        new UpdateCustomerRequest(this.stringProvider, this.order_id, name, mobileNumber, code, emailValue).execute(new UpdateCallback(this));
    }

    /**
     * Static, holding the activity only through BaseCallback's weak reference, so a pending
     * request does not keep the activity reachable.
     */
    private static class UpdateCallback extends BaseCallback {
        protected UpdateCallback(UpdateCustomerInfoActivity activity) {
            super(activity);
        }

        public void onSuccess(CommonResponse commonResponse, boolean b) {
            Activity activity = getActivity();
            if (activity != null) {
                // -1 is RESULT_OK, returned without any data.
                activity.setResult(-1);
                activity.finish();
            }
        }

        @Override
        public void onData(Object response, boolean b) {
            // Casts the untyped response; a response of another type throws ClassCastException.
            onSuccess((CommonResponse) response, b);
        }
    }
}
