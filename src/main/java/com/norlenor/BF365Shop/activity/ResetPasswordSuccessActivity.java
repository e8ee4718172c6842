package com.norlenor.BF365Shop.activity;

import android.content.Intent;
import android.view.View;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Shown after ResetPasswordActivity changed the password; its button starts logging in afresh.
 */
public class ResetPasswordSuccessActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_reset_password_success;
    }

    @Override
    protected void setupListeners() {
        bindClickListener(findViewById(ResourceIds.login_btn));
    }

    @Override
    protected void onViewClicked(View v) {
        // The forgot / reset screens below are left behind.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
