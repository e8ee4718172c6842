/*
 * Picks the first fragment of the login flow from the launching intent. It shows a password-reset
 * fragment when the reset flag is set, and otherwise the landing fragment for an optional order
 * id. The other lifecycle overrides are left empty.
 */
package com.norlenor.BF365Shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norlenor.BF365Shop.fragment.login.LandingFragment;
import com.norlenor.BF365Shop.fragment.login.PasswordResetFragment;

import app.base2.AppBaseActivity;
import app.res.LayoutIds;

import common.ExtraBundle;

public class LoginActivity extends AppBaseActivity {


    @Override
    public void initParams(ExtraBundle extras) {

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();

        boolean isResetPassword = intent.getBooleanExtra("RESET_PASSWORD_EXTRA", false);

        if(isResetPassword){
            PasswordResetFragment fragment = new PasswordResetFragment();
            // The reset fragment receives every intent extra as its arguments, not just a nested
            // bundle.
            fragment.setArguments(intent.getExtras());
            showFragment(fragment,this,false);
        }else {
            Bundle bundle = intent.getBundleExtra("bundle");
            // A missing "bundle" extra gives an empty order id; a bundle without "orderid" gives
            // null, because Bundle.getString returns null for a missing key.
            String orderId = (bundle == null) ? "" : bundle.getString("orderid");
            showFragment(LandingFragment.newInstance(orderId), this, false);
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutIds.activity_login;
    }

    @Override
    protected void onStateChanged(boolean arg) {

    }

    @Override
    public void onResult(String arg, int arg1, String arg2) {

    }

    @Override
    public void initContent(Context context) {

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onError(String arg, int arg1, String arg2) {

    }
}
