/*
 * Sends a private message as HttpParams. The receiver id is always sent; the reply id, reference
 * id, text, image file, and audio file with its duration are each added only when their value is
 * non-empty. The reply is parsed as SendMessageResponse, and server error codes -1 to -5 get their
 * own messages.
 */
package app.inbox;

import app.network.StatusMessageProvider;
import app.network.RequestCallback;
import app.request.PlainRequest;
import app.res.StringIds;

import android.text.TextUtils;

import com.norlenor.BF365Shop.model.inbox.Message;
import com.norlenor.BF365Shop.model.inbox.SendMessageResponse;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendMessageRequest extends PlainRequest {

    private final String receiverId;
    private final String replyId;
    private final Message message;
    private final String refPid;

    public SendMessageRequest(StatusMessageProvider statusMessageProvider, String receiverId, String replyId, Message message, String refPid) {
        super(SendMessageResponse.class, statusMessageProvider, false);
        this.receiverId = receiverId;
        this.replyId = replyId;
        this.message = message;
        this.refPid = refPid;
    }

    @Override
    protected String errorMessage(int errorCode) {
        // Codes -1 to -5 each map to one string resource, and any other code, including zero and
        // positive values, falls back to the superclass message.
        switch (errorCode) {
            case -1:
                return getString(StringIds.productsListFallback);
            case -2:
                return getString(StringIds.perRecharge);
            case -3:
                return getString(StringIds.cardRecharge);
            case -4:
                return getString(StringIds.bankCardRecharge);
            case -5:
                return getString(StringIds.mobileRecharge);
            default:
                return super.errorMessage(errorCode);
        }
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();

        params.put("receiver_id", receiverId);

        if (!TextUtils.isEmpty(replyId)) {
            params.put("reply_id", replyId);
        }

        if (!TextUtils.isEmpty(refPid)) {
            params.put("ref_pid", refPid);
        }

        // message must be non-null here, because its getters are called without a check; its text,
        // photo path and audio path are each optional.
        if (!TextUtils.isEmpty(message.getMessage())) {
            params.put("message", message.getMessage());
        }

        if (!TextUtils.isEmpty(message.getPhotoAttachment())) {
            List<File> list = new ArrayList();
            // The attachment value is used as a file path, and putFileParams takes a list, so the
            // single file is wrapped in a one-element list.
            list.add(new File(message.getPhotoAttachment()));
            params.putFileParams("image", list);
        }

        if (!TextUtils.isEmpty(message.getAudioAttachment())) {
            List<File> list = new ArrayList();
            list.add(new File(message.getAudioAttachment()));
            params.putFileParams("audio", list);
            // duration is sent only together with an audio attachment, so a message without audio
            // never carries it.
            params.put("duration", message.getDuration());
        }

        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "/api_v1/android/2.0/4.1/send_private_message";
    }
}
