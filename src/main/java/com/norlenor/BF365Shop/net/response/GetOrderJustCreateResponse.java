/*
 * Parses the reply's result object into a BookingDetailModel created in the constructor, so the
 * getter never returns null.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.BookingDetailModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderJustCreateResponse extends CommonResponse {

    private BookingDetailModel bookingDetailModel;

    public GetOrderJustCreateResponse() {
        this.bookingDetailModel = new BookingDetailModel();
    }

    public BookingDetailModel getBookingDetailModel() {
        return bookingDetailModel;
    }

    @Override
    public JSONObject parse(String res) throws JSONException {
        JSONObject json = super.parse(res);
        JSONObject result = json.optJSONObject("result");
        // When result is missing, the model stays as it was constructed and no error is raised.
        if (result != null) {
            bookingDetailModel.parser(result);
        }
        return json;
    }
}
