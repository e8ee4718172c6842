/*
 * Requests income data for one place as an IncomeResponse from a fixed booking_money_shop path. It
 * sends placeid as its only parameter and never uses the cache. Server status codes 1 to 5 map to
 * fixed English messages, with code 5 reported as a missing permission.
 */
package app.request;

import com.norlenor.BF365Shop.net.response.IncomeResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class IncomeRequest extends PlainRequest {
    private final String placeId;

    public IncomeRequest(
            String month,
            String placeId,
            StatusMessageProvider strings
    ) {
        super(IncomeResponse.class, strings, false);
        this.placeId = placeId;
    }

    @Override
    public String errorMessage(int status) {
        // Codes outside 1 to 5 keep the generic text from ApiRequest.
        String errorText = super.errorMessage(status);

        switch (status) {
            case 1:
                errorText = "PlaceID unspecified";
                break;

            case 2:
                errorText = "that PlaceID does not return an existing shop";
                break;

            case 3:
                errorText = "that shop is not open for booking";
                break;

            case 4:
                errorText = "that shop is using external competitors for booking";
                break;

            case 5:
                errorText = "You do not have permission to view this page";
                break;
        }

        return errorText;
    }

    @Override
    public void run(RequestCallback callback) {
        // Every run goes to the network; no cached copy is read.
        execute(callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/android/1.0/owner/2.0/booking_money_shop";
    }

    @Override
    protected Map getParams() {
        // A new map is built here, so nothing from PlainRequest's parameters is carried over.
        Map<String, String> lm = new HashMap<>();
        lm.put("placeid", placeId);
        return lm;
    }
}
