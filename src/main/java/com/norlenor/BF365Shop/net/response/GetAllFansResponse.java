/*
 * Parses a reply whose result array holds fan entries. Each element becomes a FansAllModel through
 * its parser method and is appended to the public result list.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.FansAllModel;
import com.norlenor.BF365Shop.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllFansResponse extends CommonResponse {
    private static final String TAG = "GetAllFansResponse";
    public List<FansAllModel> result = new ArrayList<>();

    @Override
    public JSONObject parse(String res) throws JSONException {
        try {
            JSONObject json = super.parse(res);
            // getJSONArray throws when result is missing or is not an array, even when status
            // reports an error. The exception is logged and rethrown.
            JSONArray result = json.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                FansAllModel model = new FansAllModel();
                // optJSONObject yields null for an element that is not an object, and that null
                // goes to parser unchanged.
                model.parser(result.optJSONObject(i));
                this.result.add(model);
            }
            return json;
        } catch (JSONException e) {
            Logger2.error(TAG, "exception:" + e.getMessage());
            throw e;
        }
    }
}
