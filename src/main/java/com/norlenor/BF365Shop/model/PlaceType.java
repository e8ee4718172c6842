/*
 * Groups the three place-type string constants; the private constructor makes INSTANCE the only
 * object created here.
 */
package com.norlenor.BF365Shop.model;

public final class PlaceType {

    private PlaceType(){}
    public static final PlaceType INSTANCE=new PlaceType();

    public static final String FREELANCER = "FREELANCER";
    public static final String BOOKING = "BOOKING";
    public static final String NON_BOOKING = "NON_BOOKING";
}
