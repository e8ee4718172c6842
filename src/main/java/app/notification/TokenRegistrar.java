/*
 * Sends the device's Firebase token to the app's backend and remembers what was last sent. A
 * single shared instance loads the last sent token and app version from the "userDetails"
 * preferences. fetchToken asks Firebase for the instance id, and its listener wraps the token in a
 * TokenPayload for sendTokenToServer, which posts it with TokenRequest only when a "uid" is
 * stored. Success persists the token and version; a 400 failure calls deleteFirebaseToken(true) to
 * delete the instance id and clear those values.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norlenor.BF365Shop.model.token.TokenPayload;
import com.norlenor.BF365Shop.utils.Logger2;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;

import com.google.android.gms.tasks.Task;
import app.network.RequestCallback;
import request.TokenRequest;
import app.res.StringIds;

public class TokenRegistrar {

    private static TokenRegistrar instance;
    private String sentToken;
    private String currentToken;
    private String sentVersion;
    private static final String TAG = "i";
    private Context appContext;

    /**
     * Created lazily on the first call; later calls return the same instance and ignore their
     * context argument.
     */
    public static TokenRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new TokenRegistrar(context);
        }
        return instance;
    }

    private TokenRegistrar(Context context) {

        // Keeps the application context because the instance is held in a static field and
        // outlives any Activity passed in.
        appContext = context.getApplicationContext();


        SharedPreferences prefs = appContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // Null until the server has acknowledged a token in onData.
        sentToken = prefs.getString("SENT_FIREBASE_TOKEN", null);
        sentVersion = prefs.getString("SENT_FIREBASE_VERSION", null);
    }


    private void onInstanceIdComplete(Task task) {

        // Failures are only logged; no retry is scheduled here.
        if (!task.isSuccessful()) {
            Logger2.error(TAG, "getInstanceId failed" + task.getException());
            return;
        }

        InstanceIdResult instanceIdResult = (InstanceIdResult) task.getResult();
        if (instanceIdResult == null) {
            return;
        }


        String token = instanceIdResult.getToken();
        Logger2.debug(TAG, "sentToken:" + sentToken);
        Logger2.debug(TAG, "currentToken:" + token);

        sendTokenToServer(new TokenPayload(token));
    }

    /**
     * Deletes the whole instance id when fullReset is true, otherwise only the FCM token for the
     * configured sender id; runs on an AsyncTask because these Firebase calls block on network
     * I/O.
     */
    public void deleteFirebaseToken(boolean fullReset) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if (fullReset) {
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                    } else {
                        FirebaseInstanceId.getInstance().deleteToken(appContext.getString(StringIds.senderId), "FCM");
                    }
                    // Reached only when the delete call did not throw, so after an IOException the
                    // in-memory and stored values stay as they were.
                    sentVersion = null;
                    sentToken = null;
                    currentToken = null;

                    appContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit()
                            .remove("SENT_FIREBASE_TOKEN").apply();

                    appContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit()
                            .remove("SENT_FIREBASE_VERSION").apply();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }


    public void fetchToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this::onInstanceIdComplete);
    }

    public void sendTokenToServer(final TokenPayload payload) {
        // currentToken is set before the uid check and cleared again when no uid is stored, so the
        // token is retried later. Otherwise the same token is skipped until it changes or a request reaches onFinish.
        if (TextUtils.equals(payload.getToken(), currentToken)) {
            return;
        }
        currentToken = payload.getToken();
        if (!appContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE).contains("uid")) {
            currentToken = null;
            return;
        }
        new TokenRequest(payload).run(new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onData(Object response, boolean isCache) {
                // Only a successful response updates the sent values, so a failed request leaves
                // the last acknowledged token in place.
                sentToken = payload.getToken();
                sentVersion = payload.getAppVersion();

                appContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit()
                        .putString("SENT_FIREBASE_TOKEN", sentToken).apply();

                appContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit()
                        .putString("SENT_FIREBASE_VERSION", sentVersion).apply();

            }

            @Override
            public void onFailure(int code, String errorString) {

                // A 400 response triggers a full instance id reset rather than a plain token
                // deletion.
                if (code == 400) {
                    deleteFirebaseToken(true);
                }
            }

            @Override
            public void onFinish() {
                currentToken = null;
            }
        });
    }
}
