package app.request;

import com.norlenor.BF365Shop.net.response.ChangeReviewStatusResponse;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import java.util.List;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class MarkReviewsReadRequest extends ApiRequest {
    private final String authToken;
    private final List articleIds;

    /** Creates a request to mark the reviews as read.
     *
     * @param baseUrl URL for the merchant-related web service.
     * @param strings Source of messages displayed to the user.
     * @param authToken Authentification token sent with the request.
     * @param articleIds List of IDs of the articles whose reviews are to be marked
     *                   as read.
     */
    public MarkReviewsReadRequest(
            String baseUrl,
            StatusMessageProvider strings,
            String authToken,
            List articleIds
    ) {
        super(null, baseUrl, ChangeReviewStatusResponse.class, strings, true);
        this.authToken = authToken;
        this.articleIds = articleIds;
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uchome_auth", authToken);

        int i=0;
        // Elements must be Strings, and each one becomes an indexed key. For example, IDs "7" and
        // "9" give articleid[0]=7 and articleid[1]=9. An empty list sends only uchome_auth.
        for(String id: (List<String>) articleIds) {
            params.put("articleid[" + i++ + "]", id);
        }

        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "/api_v1/android/1.0/owner/6.2/review/MakeAsRead";
    }

    /**
     * Null replaces the header/act map that ApiRequest builds.
     */
    @Override
    protected Map getParams() {return null;}
}
