// Stand-in replacing the unavailable OkGo library (com.lzy.okgo), with only the members the app calls.
package com.lzy.okgo.model;

/**
 * What a callback receives. code() is the HTTP status (-1 when no reply arrived); on an HTTP error
 * body() of a StringCallback holds the reply text and getRawResponse() has a re-readable body.
 */
public final class Response<T> {
    private final T body;
    private final int code;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;
    private final boolean fromCache;

    public Response(T body, int code, Throwable exception, okhttp3.Response rawResponse, boolean fromCache) {
        this.body = body;
        this.code = code;
        this.exception = exception;
        this.rawResponse = rawResponse;
        this.fromCache = fromCache;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", fromCache=" + fromCache + ", body=" + body
                + (exception != null ? ", exception=" + exception : "") + "}";
    }
}
