// Stand-in replacing the unavailable OkGo library (com.lzy.okgo), with only the members the app calls.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/** Request headers, kept in insertion order; a later put of the same name replaces the value. */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }

    public void put(HttpHeaders headers) {
        if (headers != null) headersMap.putAll(headers.headersMap);
    }

    public String get(String key) {
        return headersMap.get(key);
    }

    @Override
    public String toString() {
        return "HttpHeaders{" + headersMap + "}";
    }
}
