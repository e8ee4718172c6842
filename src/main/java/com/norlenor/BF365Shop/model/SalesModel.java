/*
 * Holds one sales row for display, filled from a JSON object by parser and numbered by setNumber.
 */
package com.norlenor.BF365Shop.model;

import org.json.JSONObject;


public class SalesModel {

    public String customer_name;
    public String order_id;
    public String date;
    public String pay;
    public String netpay;
    public String fee;
    public String commission;
    public String receipt;
    public String pay_type;
    public String number;
    public String shopref;

    /**
     * The JSON keys differ from the field names: "customername", "begintime", "formatted",
     * "commission" and "net" feed customer_name, date, pay, fee and receipt. optString turns
     * missing keys into "", and netpay is always set to "".
     */
    public void parser(JSONObject json){

        customer_name = json.optString("customername");
        order_id = json.optString("orderid");
        date = json.optString("begintime");
        pay = json.optString("formatted");
        netpay = "";
        fee = json.optString("commission");
        receipt = json.optString("net");
        pay_type = json.optString("pay_method");
        shopref = json.optString("shopref");

    }

    /**
     * Stores the row number as text, so 7 becomes "7".
     */
    public void setNumber(int number) {
        this.number = String.valueOf(number);
    }


}
