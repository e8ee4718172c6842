/*
 * Adds a UserModel result to the common status and message fields.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.UserModel;

public class LoginResponse extends CommonResponse {

    public UserModel result;
}
