/*
 * Requests the rooms of one place, expecting a GetRoomResponse, through ApiRequest with act
 * "booking_rooms_shop", header "jos" and API version 1 against a caller-supplied base URL and an
 * empty path. The only added parameter is placeid. Server status codes 1 to 6 become fixed English
 * messages, and cached data is used when the network call fails.
 */
package app.request;

import com.norlenor.BF365Shop.net.response.GetRoomResponse;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class BookingRoomsRequest extends ApiRequest {
    private final String placeId;

    public BookingRoomsRequest(
            String baseUrl,
            String placeId,
            StatusMessageProvider strings
    ) {
        super("booking_rooms_shop", baseUrl, GetRoomResponse.class, strings, false);
        this.placeId = placeId;
    }

    @Override
    public String errorMessage(int status) {
        // The default branch leaves the generic base text for codes outside 1 to 6.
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

            case 6:
                errorText = "month unspecified ";
                break;

            default:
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
        // Adds to the base map, so header and act are sent with placeid.
        Map lm = super.getParams();
        lm.put("placeid", placeId);
        return lm;
    }
}
