// Stand-in replacing the unavailable OkGo library (com.lzy.okgo), with only the members the app calls.
package com.lzy.okgo.callback;

import java.io.IOException;

import okhttp3.ResponseBody;

/** Delivers the reply body as a String (decoded with the reply's charset, UTF-8 by default). */
public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) return null;
        try {
            return body.string();
        } finally {
            response.close();
        }
    }
}
