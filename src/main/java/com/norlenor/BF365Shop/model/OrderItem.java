/*
 * Serializable line item of a bill. Name, price, count, time, rebate and money totals come from
 * the constructor. Three flags (added, package, discount) default to false and are set afterwards.
 * Most getters return strings for display, and several drop the decimals.
 */
package com.norlenor.BF365Shop.model;

import java.io.Serializable;

public class OrderItem implements Serializable {
    private String name;
    private double price;
    private int count;
    private String time;
    private float srebate;
    private double drain;
    private double originaltotal;
    private double actualpay;

    private String service_id;

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    /**
     * Not set by the constructor; only setAdd changes it.
     */
    private boolean isAdd = false;

    public String getPackageTime() {
        return packageTime;
    }


    private boolean isPackage = false;
    private boolean isDiscount = false;

    public boolean isPackage() {
        return isPackage;
    }

    /**
     * Sets the flag and the time together; until this is called, getPackageTime returns null.
     */
    public void setPackage(boolean aPackage, String time) {
        isPackage = aPackage;
        packageTime = time;
    }

    private String packageTime;

    /**
     * Note the argument order: actualpay comes before originaltotal, the reverse of the field
     * order.
     */
    public OrderItem(String name, double price, int count, String time, float srebate, double drain, double actualpay, double originaltotal, String service_id) {
        this.name = name;
        this.price = price;
        this.count = count;
        this.time = time;
        this.srebate = srebate;
        this.drain = drain;
        this.originaltotal = originaltotal;
        this.actualpay = actualpay;
        this.service_id = service_id;
    }

    /**
     * The int cast truncates toward zero, so 12.9 gives "12" and -1.5 gives "-1". getOriginaltotal
     * and getPrice behave the same way.
     */
    public String getActualpay() {
        return String.valueOf((int) actualpay);
    }

    public String getCount() {
        return String.valueOf(count);
    }

    public int getCountInt() {
        return count;
    }

    /**
     * Unlike the money getters, drain keeps its decimals: 3.5 gives "3.5" and 3 gives "3.0".
     */
    public String getDrain() {
        return String.valueOf(drain);
    }

    public String getName() {
        return name;
    }

    public String getOriginaltotal() {
        return String.valueOf((int) originaltotal);
    }

    public String getPrice() {
        return String.valueOf((int) price);
    }

    /**
     * Truncated the same way as getPrice, for arithmetic rather than display.
     */
    public int getPriceInt() {
        return (int) price;
    }

    public String getSrebate() {
        return String.valueOf(srebate);
    }

    public String getTime() {
        return time;
    }

    public void setActualpay(double actualpay) {
        this.actualpay = actualpay;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDrain(double drain) {
        this.drain = drain;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginaltotal(double originaltotal) {
        this.originaltotal = originaltotal;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSrebate(float srebate) {
        this.srebate = srebate;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDiscount(boolean discount) {
        isDiscount = discount;
    }

    public boolean isDiscount() {
        return isDiscount;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }
}
