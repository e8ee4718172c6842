/*
 * Immutable phone contact made of a country code, a local number and a WhatsApp flag, with two
 * display formats.
 */
package com.norlenor.BF365Shop.model.shopsetting;

public class ContactPhone {

    private String countryCode;
    private String phoneNumber;
    private boolean hasWhatsApp;

    public ContactPhone(String countryCode, String phoneNumber, boolean hasWhatsApp) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.hasWhatsApp = hasWhatsApp;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Joins the parts with one space, so code "852" and number "12345678" give "852 12345678". A
     * null part prints as "null".
     */
    public String getFullPhoneNumber() {
        return countryCode + " " + phoneNumber;
    }

    /**
     * Adds a leading "+", which turns the example above into "+852 12345678".
     */
    public String getLabel() {
        return "+" + getFullPhoneNumber();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isHasWhatsApp() {
        return hasWhatsApp;
    }
}
