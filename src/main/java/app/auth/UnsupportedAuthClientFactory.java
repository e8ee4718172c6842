/*
 * Client builder whose buildClient never returns a client; every path ends in
 * NullPointerException.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.Objects;

final class UnsupportedAuthClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client
    buildClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            Object options,
            GoogleApiClient.ConnectionCallbacks callbacks,
            GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // A null options value fails here; any other value goes on to throw null, which also
        // raises NullPointerException.
        Objects.requireNonNull(options);
        throw null;
    }
}
