/*
 * Immutable bundle of a shop's name, contact details, map position as a Google Maps LatLng, city,
 * country, postal code and an integer score. Every field is public and final and is assigned once
 * by the constructor with no validation, so nulls pass straight through.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

public class ShopInfo {
    public final String name;
    public final String address;
    public final String phone;
    public final String email;
    public final LatLng location;
    public final String city;
    public final String country;
    public final String zip;
    public final int score;

    public ShopInfo(
            String name,
            String address,
            String phone,
            String email,
            LatLng location,
            String city,
            String country,
            String zip,
            int score
    ) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.location = location;
        this.city = city;
        this.country = country;
        this.zip = zip;
        this.score = score;
    }
}
