// Stand-in replacing the unavailable OkGo library (com.lzy.okgo), with only the members the app calls.
package com.lzy.okgo.model;

/** HTTP methods; GET, HEAD, OPTIONS, TRACE and DELETE send their params in the query string. */
public enum HttpMethod {
    GET, POST, PUT, DELETE, PATCH, HEAD, OPTIONS, TRACE;

    /** Whether params travel in a request body rather than in the URL. */
    public boolean hasBody() {
        return this == POST || this == PUT || this == PATCH;
    }
}
