// Stand-in for the unavailable AppUpdater library's update checker, under the name the app uses,
// with only the members the app calls. The store can't be reached here, so the update source is a
// setting: the string resource update_check_url (the backend server's version check).
package updater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlenor.BF365Shop.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import update.AppUpdateInfo;

/**
 * Asks the update source about the installed versionName: GET update_check_url + versionName
 * answers {status, foundversions:[{version, isLatest, ...}]}. An update is available when the
 * version is not the latest, or when the source does not list it at all. The listener hears back
 * on the main thread.
 */
public class AppUpdateChecker {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface AppUpdateCallback {
        void onSuccess(AppUpdateInfo update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppUpdateCallback listener;

    public AppUpdateChecker(Context context) {
        this.context = context;
    }

    public AppUpdateChecker withListener(AppUpdateCallback listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        String installed = null;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (installed == null) {
            fail(AppUpdaterError.NO_VERSION_NAME);
            return;
        }
        final String version = installed;
        Request request = new Request.Builder().url(context.getString(R.string.update_check_url) + version).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(AppUpdaterError.NETWORK_NOT_AVAILABLE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String body = r.body().string();
                    JsonObject reply = r.isSuccessful() ? JsonParser.parseString(body).getAsJsonObject() : null;
                    if (reply == null || (reply.has("status") && reply.get("status").getAsInt() != 200)) {
                        fail(AppUpdaterError.NETWORK_NOT_AVAILABLE);
                        return;
                    }
                    JsonArray found = reply.getAsJsonArray("foundversions");
                    boolean latest = found.size() > 0 && found.get(0).getAsJsonObject().get("isLatest").getAsBoolean();
                    AppUpdateInfo info = new AppUpdateInfo(version, latest);
                    mainHandler.post(() -> {
                        if (listener != null) listener.onSuccess(info, !latest);
                    });
                } catch (IOException e) {
                    fail(AppUpdaterError.NETWORK_NOT_AVAILABLE);
                } catch (RuntimeException e) {
                    fail(AppUpdaterError.JSON_ERROR);
                }
            }
        });
    }

    private void fail(AppUpdaterError error) {
        mainHandler.post(() -> {
            if (listener != null) listener.onFailed(error);
        });
    }
}
