/*
 * Read-only holder for six string account fields: email, group id, manageconfig, user id, username
 * and a flag. There are no setters.
 */
package com.norlenor.BF365Shop.net.response;

public class ForgotPasswordResponse {

    private String email;
    private String groupid;
    private String manageconfig;
    private String uid;
    private String username;
    private String flag;
    public String getEmail() {
        return email;
    }
    public String getGroupid() {
        return groupid;
    }
    public String getManageconfig() {
        return manageconfig;
    }
    public String getUid() {
        return uid;
    }
    public String getUsername() {
        return username;
    }
    public String getFlag() {
        return flag;
    }
}
