/*
 * Requests a shop's booking calendar for a year and month from a caller-supplied base URL,
 * expecting a GetCalendarResponse. It extends ApiRequest directly, so it sends the header "jos"
 * and act "booking_calendar_shop" alongside placeid, supe_uid, month and year. Because getUrl is
 * not overridden, the path is empty. Cached data is used when the network call fails.
 */
package app.request;

import com.norlenor.BF365Shop.net.response.GetCalendarResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class BookingCalendarShopRequest extends ApiRequest {
    private final String placeId;
    private final String supeUid;
    private final String month;
    private final String year;

    public BookingCalendarShopRequest(
            String baseUrl,
            String placeId,
            String supeUid,
            String year,
            String month,
            StatusMessageProvider strings
    ) {
        // The five-argument base constructor supplies header "jos" and API version 1.
        super("booking_calendar_shop", baseUrl, GetCalendarResponse.class, strings, false);
        this.placeId = placeId;
        this.supeUid = supeUid;
        this.month = month;
        this.year = year;
    }

    @Override
    public String errorMessage(int status) {
        // Codes 1 to 5 get fixed English text; all others keep the generic message.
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
                errorText = "this user has no rights to access the summary, which is for " +
                        "management purposes";
                break;
        }

        return errorText;
    }

    @Override
    public void run(RequestCallback callback) {
        execute(callback, CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    @Override
    protected Map getParams() {
        // Extends the base map, so header and act stay in the request.
        Map<String, String> lm = super.getParams();
        lm.put("placeid", placeId);
        lm.put("supe_uid", supeUid);
        lm.put("month", month);
        lm.put("year", year);
        return lm;
    }
}
