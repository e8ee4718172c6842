package app.network;

/**
 * Simple provider you inject when creating HttpRequest to fetch messages by status code.
 */
public interface ErrorMessageProvider {
    /**
     * Supplies the onFailure message for a code when the server sent none.
     */
    String messageFor(int code);
}
