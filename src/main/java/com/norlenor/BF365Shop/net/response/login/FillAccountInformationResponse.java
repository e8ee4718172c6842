/*
 * Account-completion reply carrying the user's id, name, group name and API token as strings.
 */
package com.norlenor.BF365Shop.net.response.login;

public class FillAccountInformationResponse {

    public String userid;
    public String username;
    public String grupname;
    public String api_token;
}
