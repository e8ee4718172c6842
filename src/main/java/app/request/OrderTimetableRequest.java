/*
 * Fetches the order timetable of one place for a date, parsed into an OrderFragmentMode. The place
 * ID goes both into the URL path and into the parameters. The visible room list is merged with an
 * optional extra room, and the other filters are sent only when set. A failed network call falls
 * back to the cache, and status codes 1 to 6 become fixed English messages.
 */
package app.request;

import android.text.TextUtils;

import com.norlenor.BF365Shop.model.OrderFragmentMode;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class OrderTimetableRequest extends PlainRequest {
    private final String placeId;
    private final String date;
    private final String roomsViewable;
    private final String roomPicked;
    private final String extraRoom;
    private final String shopRef;
    private final String orderStatus;
    private final int customerFilter;

    public OrderTimetableRequest(
            StatusMessageProvider strings,
            String placeId,
            String date,
            String roomPicked,
            String roomsViewable,
            String extraRoom,
            String shopRef,
            String orderStatus,
            int customerFilter
    ) {
        // true is forwarded as the manualParser flag to HttpRequest.
        super(OrderFragmentMode.class, strings, true);
        this.placeId = placeId;
        this.date = date;
        this.roomsViewable = roomsViewable;
        this.roomPicked = roomPicked;
        this.extraRoom = extraRoom;
        this.shopRef = shopRef;
        this.orderStatus = orderStatus;
        this.customerFilter = customerFilter;
    }

    @Override
    protected String errorMessage(int status) {
        // Codes outside 1 to 6 keep the generic base message.
        String errorText = super.errorMessage(status);

        switch (status) {
            case 1:
                errorText = "#PlaceID unspecified - it is impossible to generate the timetable";
                break;

            case 2:
                errorText = "that PlaceID does not return an existing shop - it is " +
                        "impossible to generate the " +
                        "timetable";
                break;

            case 3:
                errorText = "that shop is not open for booking - it is impossible to " +
                        "generate the timetable";
                break;

            case 4:
                errorText = "that shop is using external competitors for booking - it is " +
                        "impossible to generate the " +
                        "timetable";
                break;

            case 5:
                errorText =  "this user has no rights to access the calendar, which is for "
                        + "management purposes";
                break;

            case 6:
                errorText = "date unspecified - it is impossible to generate the timetable";
                break;

            default:
                break;
        }

        return errorText;
    }

    @Override
    public void run(RequestCallback callback) {
        // The cache is read only when the network call fails.
        execute(callback, CacheMode.REQUEST_FAILED_READ_CACHE);
    }

    @Override
    protected String getUrl() {
        // For placeId "42" this yields api_v1/shop/1.0/3/place/42/orders.
        return String.format("api_v1/shop/1.0/3/place/%s/orders", placeId);
    }

    @Override
    protected Map getParams() {
        Map p = super.getParams();
        p.put("placeid", placeId);
        p.put("date", date);

        // roomsViewable must not be null, since the StringBuilder constructor throws
        // NullPointerException on null.
        final StringBuilder roomList = new StringBuilder(roomsViewable);

        // With roomsViewable "1,2" and extraRoom "5" the sent value is "1,2,5"; a null or empty
        // extraRoom leaves "1,2".
        if (!TextUtils.isEmpty(extraRoom)) {
            roomList.append("," + extraRoom);
        }

        p.put("rooms_viewable", roomList.toString());

        // Optional keys are left out entirely, not sent empty, when their value is null or empty.
        if (!TextUtils.isEmpty(roomPicked)) {
            p.put("room_picked", roomPicked);
        }

        if (!TextUtils.isEmpty(shopRef)) {
            p.put("shop_ref", shopRef);
        }

        if (!TextUtils.isEmpty(orderStatus)) {
            p.put("order_status", orderStatus);
        }

        // -1 means no customer filter; any other value, 0 included, is sent as a decimal string.
        if (customerFilter != -1) {
            p.put("customer_filter", String.valueOf(customerFilter));
        }

        return p;
    }
}
