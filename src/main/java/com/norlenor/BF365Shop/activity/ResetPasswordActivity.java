/*
 * Sends a new password to the server together with the user id and reset hash handed over by the
 * previous screen. onCreate reads the extras into fields and wires the reset button. A click
 * validates the two password fields and, only if they match and are not empty, posts userid,
 * password and hash to the API with a reset action. Any successful reply, whatever its body, opens
 * the success screen, while errors are reported and logged. The request queue lives as long as the
 * activity and is stopped in onDestroy.
 */
package com.norlenor.BF365Shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norlenor.BF365Shop.utils.Logger2;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import app.network.ErrorReporter;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

public class ResetPasswordActivity extends BaseActivity {

    private RequestQueue requestQueue;
    /**
     * These fields are set in onCreate from the extras and in onClick from the inputs, and
     * getParams reads them when Volley builds the request body.
     */
    private String newPassword, confirmPassword, hash, requestUrl, uid, email, username;
    private static final String TAG = "ResetPasswordActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        username = intent.getStringExtra("username");
        email = intent.getStringExtra("email");
        hash = intent.getStringExtra("hash");

        Button resetBtn = (Button) findViewById(ResourceIds.reset_btn);

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextInputEditText newPasswordEdiText = findViewById(ResourceIds.new_password);

                // Both inputs are trimmed, so " abc " and "abc" count as the same password, and
                // the trimmed value is what gets sent.
                newPassword = newPasswordEdiText.getText().toString().trim();

                TextInputEditText confirmPasswordEdiText = findViewById(ResourceIds.confirm_password);
                confirmPassword = confirmPasswordEdiText.getText().toString().trim();

                boolean checkPassword = newPassword.equals(confirmPassword);

                // The match test runs first, so two empty fields pass it and are then caught by
                // the empty check, while "a" and "" fail as not matched.
                if (!checkPassword) {
                    Toast.makeText(ResetPasswordActivity.this, "Password not matched", Toast.LENGTH_LONG).show();
                } else if (newPassword.isEmpty()) {
                    // Uses the Toast overload that takes a string resource id.
                    Toast.makeText(ResetPasswordActivity.this, StringIds.invalidPassword, Toast.LENGTH_LONG).show();
                } else {
                    String serverUrl = getString(StringIds.serverUrl);
                    String apiPath = getString(StringIds.apiPath);
                    requestUrl = serverUrl + apiPath;
                    requestUrl += "?header=ios&act=pwreset";

                    Logger2.log(TAG, requestUrl);

                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(ResetPasswordActivity.this);
                    }
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Display the response in a log
                                    Logger2.log(TAG + " response", response);
                                    // The reply body is only logged, not parsed, and this activity
                                    // stays on the back stack beneath the success screen.
                                    Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordSuccessActivity.class);
                                    startActivity(intent);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            ErrorReporter.reportVolleyError("ResetPasswordActivity.onClick", requestUrl, e);
                            Logger2.log(TAG, e.toString());
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {

                            Map<String, String> data = new HashMap<>();
                            data.put("userid", uid);
                            data.put("password", newPassword);
                            data.put("hash", hash);

                            return data;
                        }
                    };
                    // One attempt with a 15 second timeout; with zero retries, a timeout goes
                    // straight to the error listener.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
                    requestQueue.add(stringRequest);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatcher threads, so a request still waiting in the
            // queue when the activity goes away is not dispatched.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_reset_password;
    }
}
