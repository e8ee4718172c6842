/*
 * Searches one place's orders by a number, expecting an array of SearchOrderItem, and always
 * queries the network. The process filter is added only when non-empty.
 */
package app.request;

import android.text.TextUtils;

import com.norlenor.BF365Shop.model.SearchOrderItem;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class SearchOrderRequest extends PlainRequest {
    private final String number;
    private final String placeId;
    private final String process;

    public SearchOrderRequest(
            StatusMessageProvider strings,
            String number,
            String placeId,
            String process
    ) {
        super(SearchOrderItem[].class, strings, false);
        this.number = number;
        this.placeId = placeId;
        this.process = process;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        // String.format without arguments returns the path unchanged.
        return String.format("api_v1/public/android/1.0/owner/booking_search_shop");
    }

    @Override
    protected Map getParams() {
        // Copies PlainRequest's empty map into a new one before adding the search keys.
        Map lm = new HashMap(super.getParams());

        lm.put("number", number);
        lm.put("placeid", placeId);

        // A null or empty process is left out rather than sent blank.
        if(!TextUtils.isEmpty(process)) {
            lm.put("process", process);
        }

        return lm;
    }
}
