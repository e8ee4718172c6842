/*
 * Serializable record of a shop entry: a user id, a place id, a place name and an unread count.
 */
package com.norlenor.BF365Shop.model;

import java.io.Serializable;

public class Shop implements Serializable {

    private String userid;
    private String placeid;
    private String placename;
    private int unread;

    public Shop(String userId, String placeId, String placeName, int unread) {
        this.userid = userId;
        this.placeid = placeId;
        this.placename = placeName;
        this.unread = unread;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * The three string setters return this so calls can be chained, for example
     * shop.setPlaceid(p).setPlacename(n). setUnread returns void, so it ends a chain.
     */
    public Shop setUserid(String userid) {
        this.userid = userid;
        return this;
    }

    public String getPlaceid() {
        return placeid;
    }

    public Shop setPlaceid(String placeid) {
        this.placeid = placeid;
        return this;
    }

    public String getPlacename() {
        return placename;
    }

    public Shop setPlacename(String placename) {
        this.placename = placename;
        return this;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
