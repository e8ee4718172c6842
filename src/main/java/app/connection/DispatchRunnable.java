/*
 * Handler task that calls ClientConnection.dispatch for its owning connection when it runs.
 */
package app.connection;

final class DispatchRunnable implements Runnable {
    final ClientConnection owner;

    DispatchRunnable(ClientConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ClientConnection.dispatch(this.owner);
    }
}
