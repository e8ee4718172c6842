/*
 * Holds a shop list, a status kept as a string and an unread total, read through getters with
 * differently spelled names.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.Shop;

import java.util.List;

public class GetListShopResponse {

    private List<Shop> result;
    private String status;
    private int unread_sum;

    public List<Shop> getShops() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public int getUnreadSum() {
        return unread_sum;
    }
}
