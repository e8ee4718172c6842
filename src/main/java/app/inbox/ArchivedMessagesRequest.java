/*
 * Requests one page of archived inbox items, parsed as an array of InboxItemResponse, and sends
 * the token and paging values as parameters; run falls back to the OkGo cache only when the
 * network request fails.
 */
package app.inbox;

import app.network.StatusMessageProvider;
import app.network.RequestCallback;
import app.request.PlainRequest;

import com.norlenor.BF365Shop.net.response.inbox.InboxItemResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

public class ArchivedMessagesRequest extends PlainRequest{
    private final String token;
    private final int pageNumber;
    private final int perPage;

    public ArchivedMessagesRequest(StatusMessageProvider statusMessageProvider, String token, int pageNumber, int perPage) {
        super(InboxItemResponse[].class, statusMessageProvider, false);

        this.token = token;
        this.pageNumber = pageNumber;
        this.perPage = perPage;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/2.0/4/achived/message";
    }

    @Override
    protected Map getParams() {
        // The superclass map is extended, so its base parameters stay, and the ints are sent as
        // decimal strings: page 2 with 20 per page becomes "2" and "20".
        Map params = super.getParams();
        params.put("token", token);
        params.put("page", String.valueOf(pageNumber));
        params.put("perpage", String.valueOf(perPage));
        return params;
    }
}
