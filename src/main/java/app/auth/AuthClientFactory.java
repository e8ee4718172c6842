/*
 * Builds the Api.Client for an API by returning a SignInClientImpl, which gets its sign-in options
 * from the ClientSettings it receives.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class AuthClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client
    buildClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            Object apiOptions,
            GoogleApiClient.ConnectionCallbacks connectedListener,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The cast throws ClassCastException when apiOptions is some other type; null passes the
        // cast.
        AuthOptions wearableOptions = (AuthOptions) apiOptions;
        // Client options are taken from clientSettings, not from apiOptions.
        return new SignInClientImpl(
                context,
                looper,
                true,
                clientSettings,
                clientSettings.getSignInOptions(),
                connectedListener,
                connectionFailedListener);
    }
}
