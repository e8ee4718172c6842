/*
 * One customer-service article; parser fills title and content from the plain keys or their _eng
 * counterparts depending on isChinese, and leaves essay_id and catname untouched.
 */
package com.norlenor.BF365Shop.model;

import org.json.JSONObject;

/**顾客服务列表内容
 */

public class CustomerServiceDetailModel {
    public String essay_id;
    public String title;
    public String content;
    public String catname;

    public CustomerServiceDetailModel(){}

    public void parser(JSONObject json, boolean isChinese){
        if (isChinese){
            title = json.optString("title");
            content = json.optString("content");
        }else {

            title = json.optString("title_eng");
            content = json.optString("content_eng");
        }
    }
}
