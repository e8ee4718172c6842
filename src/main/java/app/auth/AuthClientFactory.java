package app.auth;

import android.content.Context;
import android.os.Looper;

import app.authclient.AuthClientImpl;
import app.common.ClientConfig;

final class AuthClientFactory extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f_2
    a(
            Context context,
            Looper looper,
            ClientConfig clientSettings,
            Object apiOptions,
            com.google.android.gms.common.api.e_2.a_2 connectedListener,
            com.google.android.gms.common.api.e_2.b_2 connectionFailedListener) {
        // apiOptions must be null or an AuthOptions, otherwise this cast throws
        // ClassCastException.
        AuthOptions wearableOptions = (AuthOptions) apiOptions;
        // Client options are built from clientSettings through buildOptions, not taken from
        // apiOptions.
        return new AuthClientImpl(
                context,
                looper,
                true,
                clientSettings,
                AuthClientImpl.buildOptions(clientSettings),
                connectedListener,
                connectionFailedListener);
    }
}
