/*
 * Mutable pair of an integer key and an order id string, set by the constructor and changed
 * through setters.
 */
package com.norlenor.BF365Shop.model;

public class StoreTimeTable {

    private int key_id;
    private String order_id;

    public StoreTimeTable(int key_id, String order_id) {
        this.key_id = key_id;
        this.order_id = order_id;
    }

    public int getKey_id() {
        return key_id;
    }

    public void setKey_id(int key_id) {
        this.key_id = key_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
