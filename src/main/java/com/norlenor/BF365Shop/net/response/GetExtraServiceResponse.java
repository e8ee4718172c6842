/*
 * Parses a reply whose result object holds service and extra_service arrays into
 * ServiceCategoryModel lists on a Result, which is built only when status is 200.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.ServiceCategoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExtraServiceResponse extends CommonResponse {

    public Result result;

    @Override
    public JSONObject parse(String res) throws JSONException {
        JSONObject json = super.parse(res);
        // Reads msg and status again with the strict getters, so a missing or non-numeric value
        // throws here even though the base parse accepted it.
        msg = json.getString("msg");
        status = json.getInt("status");
        // For any other status, result stays null, so callers must check status before reading it.
        if (status == 200) {
            result = new Result();
            JSONObject serviceJson = json.getJSONObject("result");
            // optJSONArray returns null for a missing key, which leaves that list empty instead of
            // failing. Every entry gets an empty string as its second parser argument.
            JSONArray serviceArray = serviceJson.optJSONArray("service");
            if (serviceArray != null) {
                for (int i = 0; i < serviceArray.length(); i++) {
                    ServiceCategoryModel serviceModel = new ServiceCategoryModel();
                    serviceModel.parser(serviceArray.getJSONObject(i), "");
                    result.service.add(serviceModel);
                }
            }
            // Items under extra_service go into the equipment list.
            JSONArray equipmentArray = serviceJson.optJSONArray("extra_service");
            if (equipmentArray != null) {
                for (int i = 0; i < equipmentArray.length(); i++) {
                    ServiceCategoryModel equipmentModel = new ServiceCategoryModel();
                    equipmentModel.parser(equipmentArray.getJSONObject(i), "");
                    result.equipment.add(equipmentModel);
                }
            }
        }
        return json;
    }

    public static class Result {
        public List<ServiceCategoryModel> service = new ArrayList<>();
        public List<ServiceCategoryModel> equipment = new ArrayList<>();
    }
}
