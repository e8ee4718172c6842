/*
 * Parses a registration reply into exactly one of three fields, chosen by which keys the JSON
 * holds.
 */
package com.norlenor.BF365Shop.model;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserResponse {
    public int[] error;
    public Result result;
    public UserModel userModel;

    /**
     * A "mistakes" array fills error, so [3,5] gives {3,5}. Otherwise a "result" object is mapped
     * by Gson into Result. Otherwise the whole reply is mapped into UserModel. Fields not chosen
     * keep their earlier values. Invalid JSON or a non-integer mistake propagates JSONException.
     */
    public void parse(String responseResult) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseResult);
        JSONArray array = jsonObject.optJSONArray("mistakes");

        if (array != null){
            error = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                error[i] = array.getInt(i);
            }
        }else {
            JSONObject resultObject = jsonObject.optJSONObject("result");
            if (resultObject != null){
                result = new Gson().fromJson(resultObject.toString(),Result.class);
            }else {
                userModel = new Gson().fromJson(responseResult,UserModel.class);
            }
        }
    }

    public static class Result{
        public String userid;
        public String username;
    }

}
