package app.auth;

import app.authclient.AuthCallback;

/**
 * Adds callback registration and release to the f_2 client type.
 */
public interface AuthClient extends com.google.android.gms.common.api.a_2.f_2 {

    void addCallback(AuthCallback callback);

    void release();
}
