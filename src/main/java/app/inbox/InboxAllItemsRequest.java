/*
 * Loads inbox items as a single InboxAllItemResponse, paged by a last message id and a record
 * count; a name and a filter can narrow the result. The token and count are always sent, and run
 * reads the cache only when the network request fails.
 */
package app.inbox;

import app.network.StatusMessageProvider;
import app.network.RequestCallback;
import app.request.PlainRequest;

import android.text.TextUtils;

import com.norlenor.BF365Shop.net.response.inbox.InboxAllItemResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

public class InboxAllItemsRequest extends PlainRequest {
    private final String token;
    private final String whoseName;
    private final String lastMessageId;
    private final int numberOfRecords;
    private final String filter;

    public InboxAllItemsRequest(StatusMessageProvider statusMessageProvider, String token, String whoseName, String lastMessageId, int numberOfRecords, String filter) {
        super(InboxAllItemResponse.class, statusMessageProvider, false);

        this.token = token;
        this.whoseName = whoseName;
        this.lastMessageId = lastMessageId;
        this.numberOfRecords = numberOfRecords;
        this.filter = filter;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/2.1/owner/4/primes";
    }

    @Override
    protected Map getParams() {
        Map params = super.getParams();
        params.put("token", token);
        params.put("numberOfRecords", String.valueOf(numberOfRecords));
        // Each optional value is sent only when non-empty, and TextUtils.isEmpty treats null and
        // "" alike, so either one drops the key; for example, a null lastMessageId, whoseName and
        // filter leave only token and numberOfRecords.
        if (!TextUtils.isEmpty(lastMessageId)) {
            params.put("lastMessageID", lastMessageId);
        }
        if(!TextUtils.isEmpty(whoseName)){
            params.put("whosename",whoseName);
        }
        if(!TextUtils.isEmpty(filter)){
            params.put("filter",filter);
        }
        return params;
    }
}
