package com.norlenor.BF365Shop.model;

/**
 * Read-only counts. With no constructor or setters here, both default to 0.
 */
public class MyFanCountModel {

    private int booking;    // number of booked customers
    private int all;        // number of all customers

    public int getBookingFanCount() {
        return booking;
    }

    public int getAllFanCount() {
        return all;
    }
}
