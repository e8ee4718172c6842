package app.network;

/**
 * HttpRequest posts onData, onFailure and onFinish to the main thread.
 */
public interface RequestCallback {
    // Called to indicate that the request has started
    void onStart();

    // Called with the parsed response
    void onData(Object response, boolean fromCache);

    // Called when the request has finished loading (after success or error)
    void onFinish();

    // Called when the request fails
    void onFailure(int code, String errorMessage);
}
