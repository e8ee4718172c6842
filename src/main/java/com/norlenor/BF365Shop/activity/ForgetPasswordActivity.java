/*
 * Asks the server for a password-reset link for an entered email and, on success, opens the reset
 * screen with the account data it returns. A click on the reset button reads the email, posts it
 * to the API with a fixed action query, and parses the first object of the JSON array in the
 * reply. goToResetPassword then cuts the reset hash out of the returned link and passes uid,
 * username and hash on as intent extras. The fields carry values from the click and the response
 * callback into the request parameters and into goToResetPassword.
 */
package com.norlenor.BF365Shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Created lazily on the first click and reused by every later click.
     */
    private RequestQueue requestQueue;
    private String requestUrl,email, resetLink, responseEmail, uid, username;
    private static final String TAG = "ForgetPasswordActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button forgetBtn = (Button) findViewById(ResourceIds.reset_btn);

        forgetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextInputEditText textInputEditText = findViewById(ResourceIds.email_input);

                // Trimming drops spaces around the address before it is logged and sent; an empty
                // field is still sent as is.
                email = textInputEditText.getText().toString().trim();
                Logger2.log(TAG, "input: " + email);

                String serverUrl = getString(StringIds.serverUrl);
                String apiPath = getString(StringIds.apiPath);
                requestUrl = serverUrl + apiPath;
                requestUrl += "?header=ios&act=pwreget";

                Logger2.log(TAG, requestUrl);

                if (requestQueue == null) requestQueue = Volley.newRequestQueue(ForgetPasswordActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Display the response in a log
                                Logger2.log(TAG + " response", response);

                                try {
                                    // The reply must be a JSON array whose first element holds
                                    // uid, username, email and link; a non-array reply, an empty
                                    // array or a missing key throws JSONException, which is
                                    // reported and logged, and no screen is opened.
                                    JSONArray jsonArray = new JSONArray(response);
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    uid = jsonObject.getString("uid");
                                    Logger2.log(TAG, "Values1:" + uid);

                                    username = jsonObject.getString("username");
                                    Logger2.log(TAG, "Values2:" + username);

                                    responseEmail = jsonObject.getString("email");
                                    Logger2.log(TAG, "Values3:" + responseEmail);

                                    resetLink = jsonObject.getString("link");

                                    goToResetPassword();

                                } catch (JSONException e) {
                                    ErrorReporter.reportVolleyJsonError("ForgetPasswordActivity.onClick", requestUrl, e, response);
                                    Logger2.log(TAG, e.toString());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {

                        ErrorReporter.reportVolleyError("ForgetPasswordActivity.onClick", requestUrl, e);
                        Logger2.log(TAG, e.toString());
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> data = new HashMap<>();
                        data.put("email", email);
                        data.put("crapp", "YOUR_APP_ID");

                        return data;
                    }
                };
                // A 15 second timeout with zero retries means the request is tried exactly once
                // and a timeout goes to the error listener; the backoff multiplier has no effect
                // without retries.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
                requestQueue.add(stringRequest);
            }
        });
    }

    private void goToResetPassword() {

        Intent intent = new Intent(this, ResetPasswordActivity.class);

        Bundle extras = new Bundle();
        // The link must be at least 102 characters long; substring(96, 102) keeps the six
        // characters at indexes 96 through 101, and a shorter link throws
        // StringIndexOutOfBoundsException.
        String hash;
        // The reset hash sits at a fixed position inside the returned link
        hash = resetLink.substring(96, 102);

        extras.putString("uid", uid);
        extras.putString("username", username);
        extras.putString("hash", hash);

        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_forget_password;

    }
}
