/*
 * Serializable description of a bookable service: ids, name, time, two prices, remark and a list
 * of Packages, with isPackages flagging whether packages apply. The constructor sets every field
 * from its arguments except regura, which it fixes at "0". Prices and times are kept as strings,
 * so callers parse them when they need numbers.
 */
package com.norlenor.BF365Shop.model;

import java.io.Serializable;
import java.util.List;

public class Service implements Serializable {
    private String serviceID;
    private String serviceName;
    private String time;
    private String original_price;
    private String sw_price;
    private String placeID;
    private String categoryID;
    private String regura;
    private String remark;
    /**
     * Holds the list passed in rather than a copy, so later changes the caller makes to that list
     * show up here.
     */
    private List<Packages> packagesList;

    public boolean isPackages() {
        return isPackages;
    }

    /**
     * Set only through the constructor; there is no setter.
     */
    private boolean isPackages;

    /**
     * There is no regura parameter. remark comes after categoryID and before packagesList, which
     * differs from the field order.
     */
    public Service(String serviceID, String serviceName, String time, String original_price, String sw_price, String placeID, String categoryID, String remark, List<Packages> packagesList, boolean isPackages) {
        this.serviceID = serviceID;
        this.serviceName = serviceName;
        this.time = time;
        this.original_price = original_price;
        this.sw_price = sw_price;
        this.placeID = placeID;
        this.categoryID = categoryID;
        this.remark = remark;
        this.packagesList = packagesList;
        this.isPackages = isPackages;
        // Starting value, so getRegura returns "0" until setRegura is called.
        this.regura = "0";
    }


    public String getCategoryID() {
        return categoryID;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public List<Packages> getPackagesList() {
        return packagesList;
    }

    public String getPlaceID() {
        return placeID;
    }

    public String getRegura() {
        return regura;
    }

    public String getRemark() {
        return remark;
    }

    public String getServiceID() {
        return serviceID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getSw_price() {
        return sw_price;
    }

    public String getTime() {
        return time;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setPackagesList(List<Packages> packagesList) {
        this.packagesList = packagesList;
    }

    public void setPlaceID(String placeID) {
        this.placeID = placeID;
    }

    public void setRegura(String regura) {
        this.regura = regura;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSw_price(String sw_price) {
        this.sw_price = sw_price;
    }

    public void setTime(String time) {
        this.time = time;
    }



}
