// Stand-in replacing the unavailable OkGo library (com.lzy.okgo), with only the members the app calls.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * One HTTP request, configured fluently and run with execute(), which hands the call to the
 * OkHttpClient of OkGo.getInstance() and reports back on the main thread.
 *
 * @param <T> body type the callback receives
 * @param <R> the concrete request type, returned by the fluent setters
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    /** In-memory response cache shared by all requests: key -> body of the last successful reply. */
    private static final Map<String, CacheEntry> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;
    protected int retryCount;

    protected Request(String url) {
        this.url = url;
    }

    public abstract HttpMethod getMethod();

    /** Tag for OkGo.cancelTag. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) this.params.put(e.getKey(), e.getValue());
        }
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** Cache key; without one the final request URL is used. */
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** How many times a call that got no reply (an IOException) is sent again; default 0. */
    public R retryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    /** Body of a body-carrying request; null for requests whose params go in the query string. */
    protected RequestBody createRequestBody() {
        return null;
    }

    /** Whether the params are appended to the URL's query string. */
    protected boolean paramsInUrl() {
        return true;
    }

    /** Empties the response cache (OkGo.init calls this). */
    public static void clearCache() {
        CACHE.clear();
    }

    /**
     * Sends the request asynchronously. The OkHttp request is built first, so a bad URL throws here
     * before any callback. Callbacks then arrive on the main thread: onStart (at once when called
     * there), onCacheSuccess for a cached body under FIRST_CACHE_THEN_REQUEST / IF_NONE_CACHE_REQUEST
     * (the latter stops there), then onSuccess for a 2xx reply or onError, then onFinish. onError
     * gets code -1 and the IOException when no reply came, or the HTTP code, the reply text (as body
     * for a StringCallback) and a re-readable raw response for a non-2xx reply. Under
     * REQUEST_FAILED_READ_CACHE a cached body replaces onError with onCacheSuccess when no reply came,
     * the reply was 404 or 5xx, or converting it failed; other HTTP errors (e.g. 401) still reach
     * onError. Successful bodies are cached for every mode except NO_CACHE.
     */
    public void execute(Callback<?> cb) {
        final Callback<T> callback = (Callback<T>) cb;
        final okhttp3.Request okRequest = buildOkRequest();
        final OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        final Handler main = new Handler(Looper.getMainLooper());
        final CacheMode mode = cacheMode != null ? cacheMode : CacheMode.NO_CACHE;
        final String key = cacheKey != null ? cacheKey : okRequest.url().toString();

        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart(this);
        } else {
            main.post(() -> callback.onStart(this));
        }
        if (mode == CacheMode.FIRST_CACHE_THEN_REQUEST || mode == CacheMode.IF_NONE_CACHE_REQUEST) {
            CacheEntry cached = CACHE.get(key);
            if (cached != null) {
                Response<T> r = cached.toResponse();
                main.post(() -> callback.onCacheSuccess(r));
                if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
                    main.post(callback::onFinish);
                    return;
                }
            }
        }
        enqueue(client, okRequest, callback, main, mode, key, retryCount);
    }

    private void enqueue(OkHttpClient client, okhttp3.Request okRequest, Callback<T> callback,
                         Handler main, CacheMode mode, String key, int retriesLeft) {
        client.newCall(okRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0 && !call.isCanceled()) {
                    enqueue(client, okRequest, callback, main, mode, key, retriesLeft - 1);
                    return;
                }
                fail(callback, main, mode, key, new Response<>(null, -1, e, null, false), true);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                int code = raw.code();
                if (!raw.isSuccessful()) {
                    deliverHttpError(callback, main, mode, key, raw);
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(raw);
                } catch (Throwable t) {
                    raw.close();
                    fail(callback, main, mode, key, new Response<>(null, code, t, raw, false), true);
                    return;
                }
                if (mode != CacheMode.NO_CACHE && body != null) CACHE.put(key, new CacheEntry(body, code));
                Response<T> r = new Response<>(body, code, null, raw, false);
                main.post(() -> callback.onSuccess(r));
                main.post(callback::onFinish);
            }
        });
    }

    /** A non-2xx reply: the body is read into memory so both body() and getRawResponse() can show it. */
    private void deliverHttpError(Callback<T> callback, Handler main, CacheMode mode, String key, okhttp3.Response raw) {
        int code = raw.code();
        byte[] bytes = new byte[0];
        MediaType type = null;
        Throwable error = new IOException("HTTP " + code + (raw.message().isEmpty() ? "" : " " + raw.message()));
        try (ResponseBody b = raw.body()) {
            if (b != null) {
                type = b.contentType();
                bytes = b.bytes();
            }
        } catch (IOException e) {
            error = e;
        }
        String text;
        try {
            text = ResponseBody.create(bytes, type).string();
        } catch (IOException e) {
            text = "";
        }
        okhttp3.Response copy = raw.newBuilder().body(ResponseBody.create(bytes, type)).build();
        T body = callback instanceof StringCallback ? (T) text : null;
        boolean serverTrouble = code == 404 || code >= 500;
        fail(callback, main, mode, key, new Response<>(body, code, error, copy, false), serverTrouble);
    }

    private void fail(Callback<T> callback, Handler main, CacheMode mode, String key,
                      Response<T> error, boolean cacheFallback) {
        if (cacheFallback && mode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            CacheEntry cached = CACHE.get(key);
            if (cached != null) {
                Response<T> r = cached.toResponse();
                main.post(() -> callback.onCacheSuccess(r));
                main.post(callback::onFinish);
                return;
            }
        }
        main.post(() -> callback.onError(error));
        main.post(callback::onFinish);
    }

    private okhttp3.Request buildOkRequest() {
        String finalUrl = paramsInUrl() ? appendQuery(url, params.urlParamsMap) : url;
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(finalUrl);
        for (Map.Entry<String, String> h : headers.headersMap.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        if (tag != null) builder.tag(tag);
        builder.method(getMethod().name(), getMethod().hasBody() ? createRequestBody() : null);
        return builder.build();
    }

    private static String appendQuery(String url, Map<String, List<String>> query) {
        if (query.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        boolean first = true;
        for (Map.Entry<String, List<String>> e : query.entrySet()) {
            for (String value : e.getValue()) {
                if (!first) sb.append('&');
                sb.append(encode(e.getKey())).append('=').append(encode(value));
                first = false;
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static final class CacheEntry {
        final Object body;
        final int code;

        CacheEntry(Object body, int code) {
            this.body = body;
            this.code = code;
        }

        <T> Response<T> toResponse() {
            return new Response<>((T) body, code, null, null, true);
        }
    }
}
