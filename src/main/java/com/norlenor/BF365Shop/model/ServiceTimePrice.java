/*
 * Plain holder for one service time price entry: an id, a service time, an old price, a current
 * price, a place id and a place service id, all stored as strings. The constructor takes them in
 * that order, and every field has a getter and a setter, with no parsing or checks.
 */
package com.norlenor.BF365Shop.model;

public class ServiceTimePrice {
    private String id;
    private String service_time;
    private String old_price;
    private String now_price;
    private String placeid;
    private String place_serviceid;

    /**
     * Arguments are stored as given, nulls included, since nothing is validated.
     */
    public ServiceTimePrice(String id, String service_time, String old_price, String now_price, String placeid, String place_serviceid) {
        this.id = id;
        this.service_time = service_time;
        this.old_price = old_price;
        this.now_price = now_price;
        this.placeid = placeid;
        this.place_serviceid = place_serviceid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getNow_price() {
        return now_price;
    }

    public void setNow_price(String now_price) {
        this.now_price = now_price;
    }

    public String getPlaceid() {
        return placeid;
    }

    public void setPlaceid(String placeid) {
        this.placeid = placeid;
    }

    public String getPlace_serviceid() {
        return place_serviceid;
    }

    public void setPlace_serviceid(String place_serviceid) {
        this.place_serviceid = place_serviceid;
    }

}
