package app.request;

import com.norlenor.BF365Shop.net.response.UploadAvatarResponse;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class UploadAvatarRequest extends ApiRequest {
    private final File avatar;
    private final String authToken;

    /** Creates uploader of the user's avatar to the web server.
     *
     * @param baseUrl URL of the web server to upload the avatar to.
     * @param strings Source of message strings to be displayed to the user.
     * @param authToken Authentification token sent with the upload.
     * @param avatar Image file with the avatar to be uploaded.
     */
    public UploadAvatarRequest(
            String baseUrl,
            StatusMessageProvider strings,
            String authToken,
            File avatar
    ) {
        // Null act. getParams below returns null instead of the header/act map that ApiRequest
        // builds.
        super(null, baseUrl, UploadAvatarResponse.class, strings, false);
        this.avatar = avatar;
        this.authToken = authToken;
    }

    @Override
    public void run(RequestCallback callback) {
        // putFileParams takes a list, so the single avatar is wrapped in a one-element list sent
        // under "file".
        List<File> l = new ArrayList<>();
        l.add(avatar);

        HttpParams params = new HttpParams();

        // The token travels as a body parameter next to the file, not as an HTTP header.
        params.put("uchome_auth", authToken);
        params.putFileParams("file", l);

        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "/api_v1/android/1.0/5.9.1/upload_icon";
    }

    @Override
    protected Map getParams() {
        return null;
    }
}
