/*
 * Issues GET and POST calls through OkGo from one shared instance and hands the raw string body to
 * an HttpResultCallback, together with the caller's requestId and funcName. get and post are
 * shorthand for doGet and doPost without a cache key or mode. Each call may show a loading
 * indicator for the given context. OkGo's callbacks map one to one: a cached body goes to onCache,
 * success to onSuccess and error to onFailure, while onFinish closes the indicator.
 */
package app.network;

import dialog.LoadingHelper;

import android.content.Context;

import com.norlenor.BF365Shop.utils.Logger2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import app.res.StringIds;

import java.net.UnknownHostException;

public class HttpClient {

    private static final String TAG = "j";

    private static HttpClient instance;

    /**
     * Created lazily on the first call. The second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public void get(Context context, final String funcName, String url, final HttpResultCallback callback,
                    final int requestId, final boolean showLoading){
        // Passing null for both leaves OkGo's default cache key and mode in place.
        doGet(context, funcName, url, callback, requestId, showLoading, null, null);
    }


    public void doGet(final Context context, final String funcName, String url, final HttpResultCallback callback,
                    final int requestId, final boolean showLoading, final String cacheKey, final CacheMode cacheMode){
        Logger2.debug(TAG, "Func:" + funcName + ", url:" + url);
        Request request = OkGo.get(url);

        // Cache settings are applied only when given, so either can be set without the other.
        if (cacheKey != null) {
            request.cacheKey(cacheKey);
        }
        if (cacheMode != null) {
            request.cacheMode(cacheMode);
        }

        // Each request gets its own loader when a context is given. It is shown in onStart only
        // when showLoading is set, and onFinish dismisses it after success or error.
        final LoadingHelper loader = context == null ? null : new LoadingHelper(context);
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (showLoading && loader != null) {
                    loader.show();
                }
                Logger2.debug(TAG, "Func:" + funcName + ", header:" + request.getHeaders().toString());
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                // A cached body reaches the caller through onCache, kept apart from the network
                // result delivered in onSuccess.
                callback.onCache(response.body(), requestId, funcName);
            }

            @Override
            public void onError(Response<String> response) {
                // With no body and an unknown-host exception, the caller gets the localized
                // network_unavailable text instead of null. This needs a context to load the
                // string.
                if (response.body() == null) {
                    if (response.getException() instanceof UnknownHostException && context != null) {
                        callback.onFailure(context.getString(StringIds.network_unavailable), requestId, funcName);
                        return;
                    }
                }
                // Otherwise the raw error body is passed on, and it may be null.
                callback.onFailure(response.body(), requestId, funcName);
            }


            @Override
            public void onFinish() {
                if (loader != null) {
                    // Runs after both success and error, so the indicator closes either way. When
                    // showLoading was false it was never shown.
                    loader.dismissDelayed();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                Logger2.info(TAG, "Func:" + funcName + ", response:" + response.body());
                callback.onSuccess(response.body(), requestId, funcName);
            }
        });


    }

    public void post(Context context, final String funcName, String url, HttpParams httpParams,
                     final HttpResultCallback callback, final int requestId, final boolean showLoading){
        // Uses the same defaults as get: no cache key or mode.
        doPost(context, funcName, url, httpParams, callback, requestId, showLoading, null, null);
    }

    public void doPost(final Context context, final String funcName, String url, HttpParams httpParams,
                     final HttpResultCallback callback, final int requestId, final boolean showLoading, final String cacheKey, final CacheMode cacheMode){
        Logger2.info(TAG, "Func:" + funcName + ", url:" + url);
        Request request = OkGo.post(url);

        // Form params are attached only when given; a null leaves the POST without params.
        if (httpParams != null) {
            Logger2.debug(TAG, "Func:" + funcName + ", httpParams:" + httpParams.toString());
            request.params(httpParams);
        }

        if (cacheKey != null) {
            request.cacheKey(cacheKey);
        }
        if (cacheMode != null) {
            request.cacheMode(cacheMode);
        }

        // Follows the same loader rule as doGet.
        final LoadingHelper loader = context == null ? null : new LoadingHelper(context);
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                if (showLoading && loader != null) {
                    loader.show();
                }
                Logger2.debug(TAG, "Func:" + funcName + ", header:" + request.getHeaders());
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
                callback.onCache(response.body(), requestId, funcName);
            }

            @Override
            public void onError(Response<String> response) {
                // Unlike doGet, no network_unavailable substitution happens here, so the body goes
                // through as is and may be null.
                callback.onFailure(response.body(), requestId, funcName);
            }

            @Override
            public void onFinish() {
                if (loader != null) {
                    loader.dismissDelayed();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                Logger2.debug(TAG, "Func:" + funcName + ", response:" + response.body());
                callback.onSuccess(response.body(), requestId, funcName);
            }
        });
    }
}
