/*
 * Holds two integer result fields, error and success, with read-only getters.
 */
package com.norlenor.BF365Shop.net.response;

public class AddServiceResponse {
    private int error;
    private int success;

    public int getError() {
        return error;
    }

    public int getSuccess() {
        return success;
    }
}
