/*
 * Requests a shop switch and parses the reply as a UserModel, using ApiRequest with header "jos",
 * an empty act and API version 1. Only lang is sent.
 */
package app.request;

import com.norlenor.BF365Shop.model.UserModel;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class SwitchShopRequest extends ApiRequest {
    private final int lang;
    private String url;

    public SwitchShopRequest(
            String baseUrl,
            StatusMessageProvider strings,
            String apiVersion,
            int lang
    ) {
        super("", baseUrl, UserModel.class, strings, false);
        // The path is fixed at construction from the apiVersion string; for example, "2.0" gives
        // api_v1/android/2.0/switch_shop.jsp.
        url = String.format("api_v1/android/%s/switch_shop.jsp", apiVersion);
        this.lang = lang;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected Map getParams() {
        // A new map, so header and act are not sent.
        Map lm = new HashMap();
        lm.put("lang", String.valueOf(lang));

        return lm;
    }
}
