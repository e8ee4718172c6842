/*
 * Models an orders reply whose result wraps a list of orders and extends CommonResponse.
 */
package com.norlenor.BF365Shop.net.response.order

import com.norlenor.BF365Shop.net.response.CommonResponse

class GetOrdersResponse(val result: Orders) : CommonResponse() {

    data class Orders(val orders: List<Order>)

    /**
     * Every field is a non-null String, and the suffixed fields are variants of userstatus and
     * begintime.
     */
    data class Order(
        val userstatus: String,
        val userstatus_chi: String,
        val userstatus_eng: String,
        val begintime_chi: String,
        val begintime_eng: String,
        val orderid: String
    )

}
