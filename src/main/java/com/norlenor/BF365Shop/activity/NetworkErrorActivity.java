/*
 * Shows a network-error layout whose container holds a back-button fragment, and sets a cancelled
 * result when back is pressed.
 */
package com.norlenor.BF365Shop.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norlenor.BF365Shop.fragment.BackButtonFragment;

import app.res.LayoutIds;
import app.res.ResourceIds;

public class NetworkErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.network_error_layout);
        // Unlike add, replace leaves only one fragment in the container, even when the activity is
        // recreated and its earlier fragment is restored.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.fragment_container, new BackButtonFragment()).commit();
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }
}
