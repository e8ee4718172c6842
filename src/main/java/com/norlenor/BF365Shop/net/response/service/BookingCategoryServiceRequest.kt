/*
 * Request body holding one category name in three mutable strings: zh, en and th.
 */
package com.norlenor.BF365Shop.net.response.service

data class BookingCategoryServiceRequest(
        var cat_name_zh: String = "",
        var cat_name_en: String = "",
        var cat_name_th: String = ""
)
