/*
 * Holds a shop's profile, wrapped in a CommonResponse: two name fields, two address fields,
 * optional coordinates, opening hours as strings, and category, payment and bookpay values.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

import com.norlenor.BF365Shop.net.response.CommonResponse

class GetShopInformationResponse(val result: ShopDetail) : CommonResponse() {

    data class ShopDetail(
        val placeengname: String,
        val placename: String,
        val engaddr: String,
        val placeaddress: String,

        val lat: Double?,  // 縱坐標
        val lng: Double?,  // 橫坐標
        val publicoff: Int?,

        val openhours: List<String>,  // 營業時間

        val placeares: String?,
        val placecat: String?,  // 店家類型

        val placepay: String?,  // 支付方式
        val bookpay: Int
    )
}
