package com.norlenor.BF365Shop;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.lzy.okgo.OkGo;

import com.norlenor.BF365Shop.utils.emoji.EmojiManager;

import app.network.ForceLogoutHandler;
import app.request.ApiRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import serializer.EmojiSerializer;

/**
 * The application: holds the application context, points the requests at the server setting and
 * sets up the HTTP client.
 */
public class MyApplication extends Application {

    /** Read by AuthHelper and the screens that have no context of their own at hand. */
    public static Context appContext;

    private EmojiManager emojiManager;

    /** The emoji table that turns ":alias:" names into emojis, read from the assets once. */
    public synchronized EmojiManager getEmojiManager() {
        if (emojiManager == null) {
            emojiManager = EmojiManager.Companion.load(this, new EmojiSerializer());
        }
        return emojiManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Crashlytics reports need the default app before the first request fails.
        FirebaseApp.initializeApp(this);
        ApiRequest.baseUrl = getString(R.string.api_base_url);

        // Most calls carry no identity of their own: every request carries the stored token in the
        // "token" header, and an auth-failure reply is turned into the force-logout reply.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String token = getSharedPreferences("userDetails", MODE_PRIVATE)
                            .getString("tokenKey", null);
                    Request request = chain.request();
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder().header("token", token).build();
                    }
                    return ForceLogoutHandler.interceptResponse(chain.proceed(request));
                })
                .build();
        OkGo.getInstance().init(this).setOkHttpClient(client);
        ForceLogoutHandler.register(this);
    }
}
