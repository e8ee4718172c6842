package com.norlenor.BF365Shop.net.response.review

import S3.c_2

/**
 * Every field is nullable; a missing page stays null rather than becoming zero.
 */
data class ShopReviewsData(
    val page: Int? = null,
    @c_2("page_size")
    val pageSize: Int? = null,
    @c_2("total_pages")
    val totalPages: Int? = null,
    @c_2("total_elements")
    val totalElements: Int? = null,
    @c_2("has_more")
    val hasMore: Boolean? = null,
    val items: List<ShopReviewListItem>? = null
)
