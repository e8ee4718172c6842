/*
 * Base for server calls. A subclass supplies the URL, parameters and headers through overridable
 * hooks, and its run method picks one execute helper. That helper passes the current hook results
 * to the single HttpRequest client built in the constructor. The client's error-message lookup is
 * routed back through errorMessage, so subclass overrides decide the text shown for each status
 * code, using localized strings from an optional StatusMessageProvider.
 */
package app.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.HashMap;
import java.util.Map;

import app.network.ErrorMessageProvider;
import app.network.HttpRequest;
import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.res.StringIds;

public abstract class ApiRequest {
    /**
     * Initialized before the constructor body runs, so it is ready when passed to HttpRequest; its
     * calls dispatch virtually to the subclass's errorMessage.
     */
    private final ErrorMessageProvider errorMessages = code -> lookupMessage(code);

    /** Base URL used by {@link PlainRequest}. */
    public static String baseUrl;

    private final HttpRequest client;
    private final StatusMessageProvider strings;

    private String header;
    private String act;

    public ApiRequest(
            String act,
            String baseUrl,
            Class responseClass,
            StatusMessageProvider strings,
            boolean manualParser
    ) {
        // Defaults the header to "jos" and the API version to 1.
        this(act, "jos", baseUrl, responseClass, strings, manualParser, 1);
    }

    public ApiRequest(
            String act,
            String header,
            String baseUrl,
            Class responseClass,
            StatusMessageProvider strings,
            boolean manualParser,
            int apiVersion
    ) {
        this.act = act;
        this.header = header;
        client = new HttpRequest(responseClass, baseUrl, errorMessages, manualParser, apiVersion);
        this.strings = strings;
    }

    private String lookupMessage(int status) {
        return errorMessage(status);
    }

    public void cancel() {
        client.cancel();
    }

    public abstract void run(RequestCallback callback);

    protected String errorMessage(int status) {
        // 999 and 998 get looked-up strings; 998 and all other codes share the generic API error
        // text that subclasses refine.
        if(status == 999) {
            return getString(StringIds.error999Message);
        } else if(status == 998) {
            return getString(StringIds.apiErrorMessage);
        } else {
            return getString(StringIds.apiErrorMessage);
        }
    }

    protected String getString(int id) {
        // Without a provider every message is empty text.
        return strings != null ? strings.messageFor(id) : "";
    }

    protected String getUrl() {return "";}

    /**
     * Built fresh on each call and carrying header and act, either of which may be null, so
     * subclasses can add entries freely.
     */
    protected Map<String, String> getParams() {
        Map<String, String> lm = new HashMap<>();
        lm.put("header", header);
        lm.put("act", act);

        return lm;
    }

    protected HttpHeaders getHeaders() {
        return new HttpHeaders();
    }

    /**
     * Each helper reads getUrl, getParams and getHeaders at send time and forwards them with the
     * callback and cache mode. The helpers differ only in which client method they call and in any
     * extra argument.
     */
    protected void executeRaw(RequestCallback callback, CacheMode mode) {
        client.delete(getUrl(), getParams(), getHeaders(), callback, mode);
    }

    protected void execute(RequestCallback callback, CacheMode mode) {
        client.get(getUrl(), getParams(), getHeaders(), callback, mode);
    }

    protected void executeWithParams(HttpParams params, RequestCallback callback, CacheMode mode) {
        client.post2(getUrl(), getParams(), params, getHeaders(), callback, mode);
    }


    protected void executeWithText(String body, RequestCallback callback, CacheMode mode) {
        client.postJson(getUrl(), getParams(), body, getHeaders(), callback, mode);
    }

    protected void executeJson(String json, RequestCallback callback, CacheMode mode) {
        client.patchJson(getUrl(), getParams(), json, getHeaders(), callback, mode);
    }

    protected void executeWithPath(String path, RequestCallback callback, CacheMode mode) {
        client.putJson(getUrl(), getParams(), path, getHeaders(), callback, mode);
    }
}
