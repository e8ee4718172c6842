/*
 * Receives raw HttpClient response bodies tagged with request id and function name.
 */
package app.network;

public interface HttpResultCallback {
    void onCache(String response, int requestId, String callId);

    void onSuccess(String response, int requestId, String callId);

    void onFailure(String response, int requestId, String callId);
}
