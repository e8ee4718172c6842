/*
 * Wraps one public integer data field read from the response.
 */
package com.norlenor.BF365Shop.net.response;

public class BookingBadgeResponse {

    public int data;
}
