/*
 * Fetches one page of messages between two users, parsed as an array of Message; the two user ids
 * and the page number go out as parameters, and a cached reply is read only when the network
 * request fails.
 */
package app.inbox;

import app.network.StatusMessageProvider;
import app.network.RequestCallback;
import app.request.PlainRequest;

import com.norlenor.BF365Shop.model.inbox.Message;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

public class ConfidentialMessagesRequest extends PlainRequest {
    private final String selfId;
    private final String otherId;
    private final int pageNumber;

    public ConfidentialMessagesRequest(StatusMessageProvider statusMessageProvider, String selfId, String otherId, int pageNumber) {
        super(Message[].class, statusMessageProvider, false);
        this.selfId = selfId;
        this.otherId = otherId;
        this.pageNumber = pageNumber;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/ios/2.0/confidential";
    }

    @Override
    protected Map getParams() {
        // The myself and urself keys carry selfId and otherId in that order, so swapping the
        // constructor arguments swaps them on the wire.
        Map params = super.getParams();
        params.put("myself", selfId);
        params.put("urself", otherId);
        params.put("page", String.valueOf(pageNumber));
        return params;
    }
}
