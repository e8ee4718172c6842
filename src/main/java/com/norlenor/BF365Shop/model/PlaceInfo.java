package com.norlenor.BF365Shop.model;

/** The place object of a login reply's user (place_info). */
public class PlaceInfo {
    private String place_id;
    private String place_type;

    public String getPlace_id() {
        return place_id;
    }

    public String getPlace_type() {
        return place_type;
    }
}
