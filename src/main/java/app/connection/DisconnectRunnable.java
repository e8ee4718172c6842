/*
 * Runs on the manager's handler and tells the client to disconnect. The reason it passes is the
 * client's class name plus a fixed sign-out message.
 */
package app.connection;

final class DisconnectRunnable implements Runnable {
    final DisconnectListener owner;

    DisconnectRunnable(DisconnectListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ClientConnection c = this.owner.owner;
        ClientConnection.getClient(c).disconnect(ClientConnection.getClient(c).getClass().getName().concat(" disconnecting because it was signed out."));
    }
}
