/*
 * Customer-service category with its id from cat_id and a name from catname or catname_eng, chosen
 * by isChinese.
 */
package com.norlenor.BF365Shop.model;

import org.json.JSONObject;

public class CustomerServiceModel {
    public String id;
    public String name;

    public CustomerServiceModel(){}

    public void parser(JSONObject json, boolean isChinese){
        id = json.optString("cat_id");
        if (isChinese){

            name = json.optString("catname");
        }else {
            name = json.optString("catname_eng");
        }
    }
}
