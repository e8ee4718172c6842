/*
 * Shop contact reply exposing the contact phone list and an owner user id. It has getters only, so
 * the fields are filled solely by deserialization.
 */
package com.norlenor.BF365Shop.net.response.faq;

import com.norlenor.BF365Shop.model.shopsetting.ContactPhone;
import com.norlenor.BF365Shop.net.response.CommonResponse;

import java.util.List;

public class ShopContactResponse extends CommonResponse {
    private List<ContactPhone> result;

    private String ownerUserId;

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public List<ContactPhone> getResult() {
        return result;
    }
}
