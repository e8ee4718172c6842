/*
 * Parses a reply whose result array holds booked-fan entries. Each element becomes a
 * FansBookedModel through its parser method and is added to the public result list.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.FansBookedModel;
import com.norlenor.BF365Shop.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBookedFansResponse extends CommonResponse {
    private static final String TAG = GetAllFansResponse.class.getSimpleName();
    public List<FansBookedModel> result = new ArrayList<>();

    @Override
    public JSONObject parse(String res) throws JSONException {
        try {
            JSONObject json = super.parse(res);
            // No status check comes first, so a missing result array throws JSONException, which
            // is logged and rethrown to the caller.
            JSONArray result = json.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                FansBookedModel model = new FansBookedModel();
                model.parser(result.optJSONObject(i));
                // Appends to the existing list, so repeated parse calls on one instance pile up
                // entries.
                this.result.add(model);
            }
            return json;
        } catch (JSONException e) {
            Logger2.error(TAG, "exception:" + e.getMessage());
            throw e;
        }
    }
}
