package app.authclient;

/**
 * Listener that an {@link app.auth.AuthClient} takes through addCallback.
 */
public interface AuthCallback {
}
