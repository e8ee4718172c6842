/*
 * Turns the client's boolean result callback into message 1 on the connection manager's handler,
 * with the success flag boxed as the message object.
 */
package app.connection;

import app.client.ApiClient;

final class ResultForwarder implements ApiClient.ResultCallback {
    final ConnectionManager owner;

    ResultForwarder(ConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(boolean success) {
        ConnectionManager c = this.owner;
        ConnectionManager.getHandler(c)
                .sendMessage(ConnectionManager.getHandler(c).obtainMessage(1, Boolean.valueOf(success)));
    }
}
