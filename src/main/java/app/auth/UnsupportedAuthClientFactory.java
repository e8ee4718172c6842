package app.auth;

import android.content.Context;
import android.os.Looper;

import app.authclient.AuthClientImpl;
import app.common.ClientConfig;

final class UnsupportedAuthClientFactory extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f_2
    a(
            Context context,
            Looper looper,
            ClientConfig clientSettings,
            Object options,
            com.google.android.gms.common.api.e_2.a_2 callbacks,
            com.google.android.gms.common.api.e_2.b_2 onConnectionFailedListener) {
        android.support.v4.media.session.b_2.a(options);
        int clientMode = AuthClientImpl.CLIENT_MODE;
        // Always throws NullPointerException, so this factory never returns a client.
        throw null;
    }
}
