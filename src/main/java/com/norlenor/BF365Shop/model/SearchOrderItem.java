/*
 * Carries one search-result order between Android components as a Parcelable. The public
 * constructor sets eight fields. The Parcel constructor and writeToParcel move nine, adding
 * country, and must read and write them in the same order. CREATOR is the hook Android uses to
 * rebuild objects from a Parcel.
 */
package com.norlenor.BF365Shop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchOrderItem  implements Parcelable{
    private String orderid;
    private String userstatus;
    private String shopstatus;
    private String shophandle;
    private String shopref;
    private String date;
    private String customer_name;
    /**
     * Read and written through getCustomer_mobile and setCustomer_mobile, whose names differ from
     * the field name.
     */
    private String idd;

    public String getCustomer_mobile() {
        return idd;
    }

    public void setCustomer_mobile(String idd) {
        this.idd = idd;
    }

    /**
     * The argument order (orderid, userstatus, customer_name, idd, date, shophandle, shopstatus,
     * shopref) differs from the parcel order, so match arguments by name, not position. country is
     * not set here and stays null.
     */
    public SearchOrderItem(String orderid, String userstatus, String customer_name, String idd, String date, String shophandle, String shopstatus, String shopref) {
        this.orderid = orderid;
        this.userstatus = userstatus;
        this.shophandle = shophandle;
        this.shopstatus = shopstatus;
        this.shopref = shopref;
        this.date = date;
        this.customer_name = customer_name;
        this.idd = idd;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering either side alone
     * would shift every later value into the wrong field. A null written by writeString comes back
     * as null.
     */
    protected SearchOrderItem(Parcel in) {
        orderid = in.readString();
        userstatus = in.readString();
        shopstatus = in.readString();
        shophandle = in.readString();
        shopref = in.readString();
        date = in.readString();
        customer_name= in.readString();
        idd = in.readString();
        country = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderid);
        dest.writeString(userstatus);
        dest.writeString(shopstatus);
        dest.writeString(shophandle);
        dest.writeString(shopref);
        dest.writeString(date);
        dest.writeString(customer_name);
        dest.writeString(idd);
        dest.writeString(country);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    public static final Creator<SearchOrderItem> CREATOR = new Creator<SearchOrderItem>() {
        @Override
        public SearchOrderItem createFromParcel(Parcel in) {
            return new SearchOrderItem(in);
        }

        @Override
        public SearchOrderItem[] newArray(int size) {
            // Returns an array of nulls that the Parcel code then fills.
            return new SearchOrderItem[size];
        }
    };

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getShopstatus() {
        return shopstatus;
    }

    public void setShopstatus(String shopstatus) {
        this.shopstatus = shopstatus;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Set only from a parcel and has no setter, so objects built with the public constructor
     * report null.
     */
    private String country;

    public String getShopref() {
        return shopref;
    }

    public void setShopref(String shopref) {
        this.shopref = shopref;
    }

    public String getShophandle() {
        return shophandle;
    }

    public void setShophandle(String shophandle) {
        this.shophandle = shophandle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getUserstatus() {
        return userstatus;
    }

    public void setUserstatus(String userstatus) {
        this.userstatus = userstatus;
    }


}
