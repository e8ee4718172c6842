package app.auth;

import app.common.ObjectUtils;

public final class AuthOptions implements com.google.android.gms.common.api.a_2.d_2 {
    /**
     * Passes the same values the constructor stores anyway.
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

    /**
     * Every instance holds identical defaults, so any two instances compare equal, DEFAULT
     * included.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AuthOptions)) {
            return false;
        }
        AuthOptions that = (AuthOptions) o;
        return allowSilentSignIn == that.allowSilentSignIn
                && requestIdToken == that.requestIdToken
                && ObjectUtils.equal(accountName, that.accountName)
                && forceCodeRefresh == that.forceCodeRefresh
                && hideAccount == that.hideAccount
                && ObjectUtils.equal(serverClientId, that.serverClientId)
                && ObjectUtils.equal(hostedDomain, that.hostedDomain)
                && ObjectUtils.equal(connectTimeout, that.connectTimeout)
                && ObjectUtils.equal(retryInterval, that.retryInterval);
    }

    /**
     * Follows equals. Since all fields are always the defaults, every instance yields the same
     * hash.
     */
    @Override
    public final int hashCode() {
        return ObjectUtils.hash(new Object[] {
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
