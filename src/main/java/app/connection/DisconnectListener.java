/*
 * Receives the client's disconnect callback and, instead of acting on the calling thread, posts a
 * DisconnectRunnable to the connection manager's handler.
 */
package app.connection;

import app.client.ApiClient;

final class DisconnectListener implements ApiClient.DisconnectCallback {
    final ClientConnection owner;

    DisconnectListener(ClientConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void onDisconnected() {
        ConnectionManager c = this.owner.manager;
        ConnectionManager.getHandler(c).post(new DisconnectRunnable(this));
    }
}
