/*
 * Plain holder for one package offer tied to a service: package id, service id and name, duration
 * and discount. All are kept as strings exactly as supplied. The constructor sets every field, and
 * each has a plain getter and setter. Nothing is parsed or checked here, so callers must convert
 * numeric values such as minutes or discount themselves.
 */
package com.norlenor.BF365Shop.model;

public class Packages {

    private String package_id;
    private String service_id;
    private String service_name;
    private String service_minutes;
    private String discount;

    /**
     * The argument order matches the field order. Two swapped id strings would compile silently,
     * since both are String.
     */
    public Packages(String package_id, String service_id, String service_name,String service_minutes, String discount) {
        this.package_id = package_id;
        this.service_id = service_id;
        this.service_name = service_name;
        this.service_minutes = service_minutes;
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getService_id() {
        return service_id;
    }

    public String getService_minutes() {
        return service_minutes;
    }

    public String getService_name() {
        return service_name;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public void setService_minutes(String service_minutes) {
        this.service_minutes = service_minutes;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }
}
