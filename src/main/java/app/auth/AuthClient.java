package app.auth;

import com.google.android.gms.common.api.Api;

import app.authclient.AuthCallback;

/**
 * Adds callback registration and release to the Api.Client type.
 */
public interface AuthClient extends Api.Client {

    void addCallback(AuthCallback callback);

    void release();
}
