/*
 * Asks for a place's booking calendar for a given year, month and day, expecting a
 * GetCalendarByWeekResponse. Built on PlainRequest, it sends only its own four parameters to a
 * fixed booking_calendar path. It falls back to the cache when the network call fails and turns
 * server status codes 1 to 5 into fixed English messages.
 */
package app.request;

import com.norlenor.BF365Shop.net.response.GetCalendarByWeekResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class BookingCalendarByWeekRequest extends PlainRequest {

    private final String placeId;
    private final String month;
    private final String year;
    private final String day;

    public BookingCalendarByWeekRequest(
            String placeId,
            String year,
            String month,
            String day,
            StatusMessageProvider strings
    ) {
        super(GetCalendarByWeekResponse.class, strings, false);
        this.placeId = placeId;
        this.month = month;
        this.year = year;
        this.day = day;
    }

    @Override
    public String errorMessage(int status) {
        // Start from the base text so any code other than 1 to 5 keeps the generic message.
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
        // OkGo's REQUEST_FAILED_READ_CACHE reads the cached response only if the network request
        // fails.
        execute(callback, CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/public/ios/1.0/owner/booking_calendar";
    }

    @Override
    protected Map getParams() {
        // PlainRequest's base map is empty, so placeid, month, year and day are the only
        // parameters.
        Map<String, String> lm = super.getParams();
        lm.put("placeid", placeId);
        lm.put("month", month);
        lm.put("year", year);
        lm.put("day", day);
        return lm;
    }
}
