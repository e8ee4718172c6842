/*
 * Update-user reply with a single badinput string; it does not extend CommonResponse.
 */
package com.norlenor.BF365Shop.net.response;

public class UpdateUserDataResponse {
    public String badinput;
}
