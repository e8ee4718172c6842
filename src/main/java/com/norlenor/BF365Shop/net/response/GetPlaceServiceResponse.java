/*
 * Parses a place's service reply without extending CommonResponse: it reads msg and status itself.
 * When status is 200 it fills a new Result with ServiceCategoryModel lists taken from the service
 * and equipment arrays of the result object. Any JSON error is logged under the class tag and
 * rethrown.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.ServiceCategoryModel;
import com.norlenor.BF365Shop.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPlaceServiceResponse {
    private static final String TAG = GetPlaceServiceResponse.class.getSimpleName();

    public String msg;

    public Result result;
    public int status;

    public static class Result {
        public List<ServiceCategoryModel> service = new ArrayList<>();
        public List<ServiceCategoryModel> equipment = new ArrayList<>();
    }

    public void parse(String res) throws JSONException {
        try {
            JSONObject json = new JSONObject(res);
            // getString and getInt throw when msg or status is missing, and that reaches the catch
            // below.
            msg = json.getString("msg");
            status = json.getInt("status");
            // For any status other than 200, result is not reset: it stays null, or keeps whatever
            // an earlier parse on this instance stored.
            if (status == 200) {
                result = new Result();
                // getJSONObject is strict, so a 200 reply without a result object throws, while
                // missing arrays inside it are allowed.
                JSONObject serviceJson = json.getJSONObject("result");
                JSONArray serviceArray = serviceJson.optJSONArray("service");
                if (serviceArray != null) {
                    for (int i = 0; i < serviceArray.length(); i++) {
                        ServiceCategoryModel serviceModel = new ServiceCategoryModel();
                        serviceModel.parser(serviceArray.getJSONObject(i), "");
                        result.service.add(serviceModel);
                    }
                }
                // Read from the equipment key, whereas GetExtraServiceResponse fills the same
                // field from extra_service.
                JSONArray equipmentArray = serviceJson.optJSONArray("equipment");
                if (equipmentArray != null) {
                    for (int i = 0; i < equipmentArray.length(); i++) {
                        ServiceCategoryModel equipmentModel = new ServiceCategoryModel();
                        equipmentModel.parser(equipmentArray.getJSONObject(i), "");
                        result.equipment.add(equipmentModel);
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "error:" + e.getMessage());
            throw e;
        }
    }
}
