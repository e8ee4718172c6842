/*
 * Mutable bean for one sales order row: nine strings, all set by the constructor, each with a
 * getter and setter. Nothing is parsed or validated, so pay, fee and receipt stay in whatever text
 * form the caller supplies. It has no shop reference or commission field, unlike SalesModel.
 */
package com.norlenor.BF365Shop.model;

public class SalesOrder {
    /**
     * Kept as a string, so sorting rows by it compares text: "10" sorts before "9".
     */
    private String number;

    /**
     * All nine parameters are strings, so the compiler cannot catch two that are swapped; pass
     * them in exactly this order.
     */
    public SalesOrder(String number, String customer_name, String order_id, String date, String pay, String netpay, String fee, String receipt, String pay_type) {
        this.number = number;
        this.customer_name = customer_name;
        this.order_id = order_id;
        this.date = date;
        this.pay = pay;
        this.netpay = netpay;
        this.fee = fee;
        this.receipt = receipt;
        this.pay_type = pay_type;
    }

    private String customer_name;
    private String order_id;
    private String date;
    private String pay;
    private String netpay;
    private String fee;
    private String receipt;
    private String pay_type;

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getNetpay() {
        return netpay;
    }

    public void setNetpay(String netpay) {
        this.netpay = netpay;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
