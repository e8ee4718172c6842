/*
 * Handler task that holds an int code and passes it, with its owning connection, to
 * ClientConnection.dispatchWithCode when it runs.
 */
package app.connection;

final class DispatchWithCodeRunnable implements Runnable {
    final ClientConnection owner;
    final int code;

    DispatchWithCodeRunnable(ClientConnection owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        ClientConnection.dispatchWithCode(this.owner, this.code);
    }
}
