/*
 * Reply for one user's orders: a header with profile details and totals, and orders that may
 * arrive under orderList, body or both.
 */
package com.norlenor.BF365Shop.net.response;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import com.norlenor.BF365Shop.model.FansOrderModel;
import com.norlenor.BF365Shop.model.FansOrders;
import com.norlenor.BF365Shop.net.gson.JsonAsIntAdapter;

import java.util.List;

public class GetOrderByUserResponse extends CommonResponse {

    public Result result;

    public static class Result {
        public Header header;

        @SerializedName("orderList")
        public List<FansOrderModel> orderList;

        @SerializedName("body")
        public List<FansOrderModel> body;

        /**
         * Passes both lists to FansOrders.merge, keyed by each order's resolved id. A null id
         * becomes an empty string, so the key is never null.
         */
        public List<FansOrderModel> getOrders() {
            return FansOrders.merge(orderList, body, orderModel -> {
                String orderId = orderModel.getResolvedOrderId();
                return orderId == null ? "" : orderId;
            });
        }
    }


    public static class Header {
        public String real_name;
        /**
         * Gson reads this field through JsonAsIntAdapter instead of its default int handling.
         */
        @JsonAdapter(JsonAsIntAdapter.class)
        public int orders;
        public String username;
        public String avatarmedium;
        public String spent;
        public String uid;
    }

}
