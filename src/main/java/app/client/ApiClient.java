package app.client;

/** Callbacks a connected service client reports through. */
public interface ApiClient {

    /** Told when the client was disconnected (e.g. because the account signed out). */
    interface DisconnectCallback {
        void onDisconnected();
    }

    /** Told whether a client operation succeeded. */
    interface ResultCallback {
        void onResult(boolean success);
    }
}
