/*
 * Shows a splash layout for two seconds after initialising Firebase. It then opens the main screen
 * if a saved token key exists, or the login screen otherwise, and finishes itself so that back
 * does not return to it.
 */
package com.norlenor.BF365Shop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.norlenor.BF365Shop.MainActivity;
import com.google.firebase.FirebaseApp;

import app.res.LayoutIds;

public class LoadingActivity extends BaseActivity {

    private Handler handler;

    /**
     * method use to open next screen
     */
    private void openNextScreen()
    {
        SharedPreferences pref = getSharedPreferences("userDetails", MODE_PRIVATE);
        Intent intent;
        // Only the key's presence is tested, not its stored value.
        if (pref.contains("tokenKey")) {
            intent = new Intent(LoadingActivity.this, MainActivity.class);
        }
        else {
            intent = new Intent(LoadingActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseApp.initializeApp(this);

        final LoadingActivity activity = this;

        handler = new Handler();
        handler.postDelayed(() -> activity.openNextScreen(),2000);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removing every pending callback stops the delayed navigation from firing after the
            // activity is destroyed, for example when the user leaves within the two seconds.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_loading;
    }
}
