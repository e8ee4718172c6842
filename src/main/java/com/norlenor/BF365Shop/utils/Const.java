package com.norlenor.BF365Shop.utils;

/** Constants shared across screens. */
public final class Const {

    private Const() {}

    /** A service's booking_type values. */
    public enum BookingType {
        DATE,
        TICKET,
        PERIOD
    }
}
