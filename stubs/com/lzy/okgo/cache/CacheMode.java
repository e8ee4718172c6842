// Stand-in replacing the unavailable OkGo library (com.lzy.okgo), with only the members the app calls.
package com.lzy.okgo.cache;

/** How a request uses the in-memory response cache (see Request.execute). */
public enum CacheMode {
    /** Network only; a successful body is still stored. */
    DEFAULT,
    /** Network only; nothing is read from or written to the cache. */
    NO_CACHE,
    /** Network first; when it fails and a body is cached, the cached body goes to onCacheSuccess instead of onError. */
    REQUEST_FAILED_READ_CACHE,
    /** A cached body goes to onCacheSuccess and no request is sent; without one the network is used. */
    IF_NONE_CACHE_REQUEST,
    /** A cached body goes to onCacheSuccess first, then the network reply to onSuccess / onError. */
    FIRST_CACHE_THEN_REQUEST
}
