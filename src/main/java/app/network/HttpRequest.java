/*
 * Sends REST requests against one base URL and turns each reply into either a parsed responseClass
 * object or an error code and message for a RequestCallback. buildRequest assembles the OkGo
 * request and execute2 runs it. Success and cache bodies go to handleData on one background
 * thread, which checks for session failure, then error fields, then parses with Gson or the
 * class's own parse(String). Error replies are classified in onError in a similar way. onData,
 * onFailure and onFinish reach the listener through the main-thread handler, and the shared
 * cancelled flag silences callbacks after cancel().
 */
package app.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlenor.BF365Shop.utils.Logger2;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.BodyRequest;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    /**
     * Consulted only when a reply carries no message of its own. It may be null, which yields an
     * empty message.
     */
    private final ErrorMessageProvider errorMessages;
    /**
     * Runs on a single thread, so the parse work, error posting and finish step of a request run
     * in the order they were queued.
     */
    private final Executor executor;
    /**
     * Set by cancel(). Every OkGo callback in execute2 checks it first.
     */
    private boolean cancelled;
    /**
     * Bound to the main looper; onData, onFailure and onFinish are all delivered through it.
     */
    private final Handler mainHandler;

    private final String baseUrl;
    private final Class responseClass;
    /**
     * When true, Gson is skipped and the reply goes straight to responseClass's parse(String).
     */
    private final boolean parseManually;

    /**
     * HTTP statuses kept as the error code when a failed reply has no usable JSON status. Any
     * other status becomes 999.
     */
    private List retryCodes = Arrays.asList(504);
    /**
     * Only a value above 1 makes handleData read a top-level "status" field as an error.
     */
    private int apiVersion;

    private static final String TAG = "t";

    /**
     * Creates a new api client.
     *
     * @param responseClass     class to parse to
     * @param baseUrl           base URL
     * @param errorMsgProvider  provider for status codes to error messages
     * @param parseMannually    whether to parse JSON manually
     * @param api_version       API version
     */
    public HttpRequest(Class responseClass, String baseUrl, ErrorMessageProvider errorMsgProvider,
                       boolean parseMannually, int api_version) {
        this.baseUrl = baseUrl;
        this.responseClass = responseClass;
        this.errorMessages = errorMsgProvider;
        this.parseManually = parseMannually;
        this.apiVersion = api_version;
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Helper to build the final request.
     */
    private Request buildRequest(String path, Map urlParams, HttpParams httpParams,
                                 HttpHeaders headers, HttpMethod method, CacheMode cacheMode) {
        String apiUrl = buildUrl(path, urlParams);
        Request request;
        // Only these five methods are supported; any other HttpMethod throws before a request
        // exists.
        switch (method) {
            case GET:
                request = OkGo.get(apiUrl);
                break;
            case PUT:
                request = OkGo.put(apiUrl);
                break;
            case DELETE:
                request = OkGo.delete(apiUrl);
                break;
            case POST:
                request = OkGo.post(apiUrl);
                break;
            case PATCH:
                request = OkGo.patch(apiUrl);
                break;
            default:
                throw new RuntimeException("Not support this method");
        }
        Logger2.debug(TAG, "url=" + apiUrl);
        Logger2.debug(TAG, "httpParams=" + httpParams);
        if (httpParams != null) {
            request.params(httpParams);
        }

        request.cacheMode(cacheMode);
        // With caching on, the key is the full URL plus the form params' text, so the same path
        // with different params gets its own cache entry. With NO_CACHE no key is set.
        if (!CacheMode.NO_CACHE.equals(cacheMode)) {
            String key = apiUrl + (httpParams != null ? httpParams.toString() : "");
            Logger2.debug(TAG, "key=" + key);
            request.cacheKey(key);
        }
        if (headers != null) {
            request.headers(headers);
        }

        return request;
    }

    /**
     * Parses the JSON into the proper response object asynchronously and forwards the result.
     */
    private void parseInBackground(Request request, Response response, boolean fromCache, RequestCallback listener) {
        // Parsing leaves OkGo's callback thread. The fromCache flag travels with the body so
        // onData can tell cached results from fresh ones.
        executor.execute(() -> handleData(response, listener, request, fromCache));
    }

    private void execute2(Request request, RequestCallback listener) {
        try {
            // Turns off OkGo's own retries, so a failed call is not resent automatically.
            request.retryCount(0);
            request.execute(new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    // Unlike the other listener calls, onStart is invoked directly from OkGo's
                    // callback, not posted through mainHandler.
                    if (!cancelled) {
                        listener.onStart();
                    }
                }

                @Override
                public void onCacheSuccess(Response<String> response) {
                    Logger2.debug(TAG, "cache:" + response.body());
                    if (!cancelled) {
                        parseInBackground(request, response, true, listener);
                    }
                }

                @Override
                public void onSuccess(Response<String> response) {
                    Logger2.debug(TAG, "success:" + response.body());
                    if (!cancelled) {
                        parseInBackground(request, response, false, listener);
                    }
                }

                // These small wrappers all end in postError. The baseUrl argument here carries the
                // server's msg text, while the empty variant leaves the text to errorMessages.
                private void deliverError(int code, String baseUrl, RequestCallback listener2) {
                    postError(code, baseUrl, listener2, errorMessages);
                }

                private void postDeliverError(int code, String baseUrl, RequestCallback listener1) {
                    deliverError(code, baseUrl, listener1);
                }

                private void deliverEmptyError(int code, RequestCallback listener2) {
                    postError(code, "", listener2, errorMessages);
                }

                private void postDeliverEmpty(int code, RequestCallback listener1) {
                    deliverEmptyError(code, listener1);
                }

                // Because the finish step passes through the same executor and handler, it is
                // posted after any onData or onFailure already queued for this request.
                private void postFinish(RequestCallback listener1) {
                    mainHandler.post(() -> finishCallback(listener1));
                }

                private void finishCallback(RequestCallback listener) {
                    listener.onFinish();
                }

                @Override
                public void onError(Response<String> response) {
                    Logger2.debug(TAG, "error:" + response.code());
                    if (!cancelled) {
                        // global auth failure handling
                        int code = response.code();
                        // Session failures are checked first. When AuthHelper reports one, a
                        // forced logout starts and the listener gets no onFailure, though onFinish
                        // still follows.
                        boolean isInvalidToken = AuthHelper.INSTANCE.isAuthFailure(
                                code,
                                response.body(),
                                AuthHelper.INSTANCE.isLoggedIn()
                        );

                        if (isInvalidToken) {
                            ForceLogoutHandler.startForceLogout();
                            return;
                        }

                        String bodyStr = (String) response.body();
                        int errorCode;
                        // A JSON body with a "status" field supplies both code and message. A
                        // status of 0, or one org.json cannot read as a number, falls back to the
                        // HTTP code. Example: HTTP 500 with {"status":0,"msg":"Busy"} delivers 500
                        // and "Busy".
                        if (looksLikeJson(bodyStr)) {
                            try {
                                JSONObject errorJson = new JSONObject(bodyStr);
                                if (errorJson.has("status")) {
                                    // Extract the error code and message from the JSON response
                                    errorCode = errorJson.optInt("status");
                                    String baseUrl = errorJson.optString("msg");

                                    if (errorCode == 0) {
                                        errorCode = response.code();
                                    }
                                    // Post the extracted error to the listener
                                    int finalErrorCode = errorCode;
                                    // Queued on the executor so it follows any parse work already
                                    // waiting there.
                                    executor.execute(() -> postDeliverError(finalErrorCode, baseUrl, listener));
                                    return; // Exit as we successfully parsed the JSON error
                                }
                            } catch (JSONException e) {
                                // JSON parsing failed, so we treat this as a non-JSON response.
                            }
                        }

                        // Reached for non-JSON bodies, JSON without "status", or JSON that failed
                        // to parse. Example: HTTP 504 delivers 504, while HTTP 500 with an HTML
                        // page delivers 999.
                        if (retryCodes.contains(response.code())) {
                            errorCode = response.code();
                        } else {
                            errorCode = 999;
                        }

                        final int finalCode = errorCode;
                        // The empty message lets errorMessages supply the text for the code.
                        executor.execute(() -> postDeliverEmpty(finalCode, listener));
                    }
                }

                @Override
                public void onFinish() {
                    if (!cancelled) {
                        // Routed through the executor rather than posted directly, so the finish
                        // step queues behind this request's parse or error task.
                        executor.execute(() -> {
                            postFinish(listener);
                        });
                    }
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while starting the call land here. They are logged, and the
            // listener hears nothing.
            Logger2.error(TAG, "Execute:" + e.getMessage());
        }
    }

    public void postJson(String path, Map urlParams, String jsonObject,
                 HttpHeaders headers, RequestCallback listener, CacheMode cacheMode) {

        // With no form params, a cached POST is keyed by the URL alone, whatever the JSON body is.
        Request req = buildRequest(path, urlParams, null, headers, HttpMethod.POST, cacheMode);
        ((BodyRequest) req).upJson(jsonObject);
        execute2(req, listener);
    }

    /**
     * Sends form params, which also become part of the cache key.
     */
    public void post2(String path,
                      Map urlParams,
                      HttpParams httpParams,
                      HttpHeaders headers,
                      RequestCallback listener, CacheMode cacheMode) {
        Request req = buildRequest(path, urlParams, httpParams, headers, HttpMethod.POST, cacheMode);
        execute2(req, listener);
    }


    /**
     * Follows the same flow as postJson, but sends the JSON body with PUT; patchJson below does
     * the same with PATCH.
     */
    public void putJson(String path,
                        Map urlParams,
                        String jsonBody,
                        HttpHeaders headers,
                        RequestCallback listener, CacheMode cacheMode) {

        Request req = buildRequest(path, urlParams, null, headers, HttpMethod.PUT, cacheMode);
        ((BodyRequest) req).upJson(jsonBody);
        execute2(req, listener);
    }

    public void patchJson(String path,
                        Map urlParams,
                        String jsonBody,
                        HttpHeaders headers,
                        RequestCallback listener, CacheMode cacheMode) {

        Request req = buildRequest(path, urlParams, null, headers, HttpMethod.PATCH, cacheMode);
        ((BodyRequest) req).upJson(jsonBody);
        execute2(req, listener);
    }

    /**
     * delete and get carry no body, so only URL params, headers and cache mode shape the request.
     */
    public void delete(String path,
                       Map urlParams,
                       HttpHeaders headers,
                       RequestCallback listener, CacheMode cacheMode) {
        Request req = buildRequest(path, urlParams, null, headers, HttpMethod.DELETE, cacheMode);
        execute2(req, listener);
    }

    public void get(String path,
                    Map urlParams,
                    HttpHeaders headers,
                    RequestCallback listener, CacheMode cacheMode) {
        Request req = buildRequest(path, urlParams, null, headers, HttpMethod.GET, cacheMode);
        execute2(req, listener);
    }

    //--------------------------------------
    //region Helpers
    //--------------------------------------

    /**
     * Marks this client as cancelled; callbacks arriving afterwards are ignored.
     */
    public void cancel() {
        // The flag is never reset, so a cancelled client stays silent for every later request too.
        cancelled = true;
    }

    /**
     * Checks whether the response looks like a JSON object string.
     *
     * @param response String response
     * @return true if the trimmed response starts with '{'
     */
    private static boolean looksLikeJson(String response) {
        // Example: "  {\"a\":1}" passes, while "[1]", "" and null do not.
        if (response == null) return false;
        String trimmed = response.trim();
        return !trimmed.isEmpty() && trimmed.charAt(0) == '{';
    }

    /**
     * Build the final URL string for HTTP request based on passed url parameters.
     *
     * @param path       new or replaced path for base URL
     * @param urlParams  new or replaced url parameters
     * @return result url with path and parameters
     */
    private String buildUrl(String path, Map urlParams) {
        String apiUrl = baseUrl;
        // An empty or null path leaves the base URL unchanged; otherwise a single slash joins the
        // two.
        if (!TextUtils.isEmpty(path)) apiUrl += "/" + path;
        StringBuilder buffer = null;
        if (urlParams != null && urlParams.size() > 0) {
            buffer = new StringBuilder();
            boolean isFirst = true;
            for (Object o : urlParams.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Entries with empty or null values are dropped, and keys and values are cast to
                // String. Example: base "base", path "items", params {page="2", q=""} gives
                // "base/items?page=2".
                if (TextUtils.isEmpty((String) entry.getValue())) continue;
                buffer.append(isFirst ? "" : "&").append((String) entry.getKey())
                        .append("=").append((String) entry.getValue());
                isFirst = false;
            }
        }

        return apiUrl + (buffer != null ? "?" + buffer : "");
    }

    /**
     * Check JSON response for error, otherwise parse to model class.
     */
    private void handleData(Response response, RequestCallback listener, Request request, boolean fromCache) {
        String bodyStr = (String) response.body();

        // The body is checked with HTTP code 0, so only its content counts. That means a
        // force-logout marker, or, while logged in, a "status":401 or a "Login Fail" msg, even
        // inside an HTTP 200 reply.
        boolean loggedIn = AuthHelper.INSTANCE.isLoggedIn();
        boolean isInvalidToken = AuthHelper.INSTANCE.isAuthFailure(0, bodyStr, loggedIn);

        if (isInvalidToken) {
            ForceLogoutHandler.startForceLogout();
            return;
        }

        if (looksLikeJson(bodyStr)) {
            try {
                JSONObject json = new JSONObject(bodyStr);
                int error = 0;
                String baseUrl = "";

                // Error fields are read in this order: top-level "error", else "error" inside a
                // "data" object, else "status" when apiVersion is above 1. Example with apiVersion
                // 2: {"status":404,"msg":"Gone"} delivers 404 and "Gone", while {"status":200}
                // counts as no error.
                if (json.has("error")) {
                    error = json.optInt("error");
                } else if (json.has("data")) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        error = data.optInt("error");
                    }
                } else if (apiVersion > 1 && json.has("status")) {
                    int status = json.getInt("status");
                    if (status != 200) {
                        error = status;
                        baseUrl = json.optString("msg");
                    } else {
                        error = 0;
                    }
                }

                if (error != 0) {
                    // A 401 in these fields forces logout only while logged in. When logged out it
                    // is delivered as an ordinary failure.
                    if (error == 401 && AuthHelper.INSTANCE.isLoggedIn()) {
                        ForceLogoutHandler.startForceLogout();
                        return;
                    }
                    postError(error, baseUrl, listener, errorMessages);
                    return;
                }

            } catch (JSONException e) {
                // A malformed JSON body or a non-numeric "status" is reported here, and parsing
                // still goes on below.
                Logger2.error(TAG, "Parse JSON error 1:" + e.getMessage());
                ErrorReporter.reportOkHttpJsonError("HttpRequest.handleData", request.getUrl(), e, bodyStr);
            }
        }

        Logger2.debug(TAG, "parseJSONManual:" + parseManually + ", response:" + response);

        // Try GSON parse
        if (!parseManually) {
            // Reflective parsing is tried only when Gson throws. If Gson returns null, the request
            // falls through to error 998.
            try {
                Object result = new GsonBuilder()
                        .serializeNulls()
                        .create()
                        .fromJson(bodyStr, responseClass);

                if (result != null) {
                    postData(listener, result, fromCache);
                    return;
                }
            } catch (Exception e) {
                Logger2.error(TAG, "Parse JSON error 2:" + e.getMessage());
                ErrorReporter.reportOkHttpJsonError("HttpRequest.handleData.gson", request.getUrl(), e, bodyStr);
                Object result = parseReflective(bodyStr);
                if (result != null) {
                    postData(listener, result, fromCache);
                    return;
                }
            }
        }

        // Try reflective parse
        else {
            Object result = parseReflective(bodyStr);
            if (result != null) {
                postData(listener, result, fromCache);
                return;
            }
        }

        // Fallback error
        postError(998, "", listener, errorMessages);
    }

    /**
     * Try to instantiate model class and call its <code>parse(String)</code> method.
     */
    private Object parseReflective(String response) {
        try {
            // Needs a public no-argument constructor and a public parse(String) on responseClass.
            // Any of the caught reflection failures returns null.
            Object obj = responseClass.getConstructor().newInstance();
            Method m = responseClass.getMethod("parse", String.class);
            m.invoke(obj, response);
            return obj;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void postError(int code, String baseUrl, RequestCallback listener, ErrorMessageProvider errorMsgProvider) {
        // A non-empty server message wins. Otherwise the provider's text for the code is used, or
        // "" when there is no provider.
        String msg = TextUtils.isEmpty(baseUrl) ? (errorMsgProvider != null ? errorMsgProvider.messageFor(code) : "") : baseUrl;
        mainHandler.post(() -> notifyError(listener, code, msg));
    }

    private void postData(RequestCallback listener, Object header, boolean fromCache) {
        // The header argument holds the parsed response object.
        mainHandler.post(() -> notifyData(listener, header, fromCache));
    }

    private static void notifyError(RequestCallback listener, int code, String msg) {
        listener.onFailure(code, msg);
    }

    private static void notifyData(RequestCallback listener, Object header, boolean fromCache) {
        listener.onData(header, fromCache);
    }
    //endregion
}
