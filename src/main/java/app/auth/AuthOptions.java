/*
 * Holds the options object for a Google Play services API. Each field has a fixed default value.
 * Equality and hashing cover all nine fields, so the API can compare option sets by value.
 */
package app.auth;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class AuthOptions implements Api.ApiOptions {
    /**
     * Shared instance built with all flags false and all references null.
     */
    public static final AuthOptions DEFAULT = new AuthOptions(false, false, null, false, null, null, false, null, null);

    private final boolean allowSilentSignIn;

    private final boolean requestIdToken;
    private final String accountName;

    private final boolean forceCodeRefresh;
    private final boolean hideAccount;
    private final String serverClientId;
    private final String hostedDomain;
    private final Long connectTimeout;
    private final Long retryInterval;

    // Every instance holds the default values; the arguments are not stored.
    AuthOptions(
            boolean allowSilentSignIn,
            boolean requestIdToken,
            String accountName,
            boolean forceCodeRefresh,
            String serverClientId,
            String hostedDomain,
            boolean hideAccount,
            Long connectTimeout,
            Long retryInterval) {
        this.allowSilentSignIn = false;
        this.requestIdToken = false;
        this.accountName = null;
        this.forceCodeRefresh = false;
        this.hideAccount = false;
        this.serverClientId = null;
        this.hostedDomain = null;
        this.connectTimeout = null;
        this.retryInterval = null;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AuthOptions)) {
            return false;
        }
        AuthOptions that = (AuthOptions) o;
        // Nullable fields are compared with Objects.equal, so two nulls count as equal and a null
        // and a non-null value do not; the flags are compared with ==.
        return allowSilentSignIn == that.allowSilentSignIn
                && requestIdToken == that.requestIdToken
                && Objects.equal(accountName, that.accountName)
                && forceCodeRefresh == that.forceCodeRefresh
                && hideAccount == that.hideAccount
                && Objects.equal(serverClientId, that.serverClientId)
                && Objects.equal(hostedDomain, that.hostedDomain)
                && Objects.equal(connectTimeout, that.connectTimeout)
                && Objects.equal(retryInterval, that.retryInterval);
    }

    @Override
    public final int hashCode() {
        // The hash is taken over the same nine fields, in the same order, that equals compares,
        // which keeps equal objects on equal hashes.
        return Objects.hashCode(new Object[] {
                allowSilentSignIn,
                requestIdToken,
                accountName,
                forceCodeRefresh,
                hideAccount,
                serverClientId,
                hostedDomain,
                connectTimeout,
                retryInterval});
    }
}
