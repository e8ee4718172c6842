/*
 * One page of shop reviews with its paging metadata, read as the nested data object of
 * ShopReviewsResponse; every field may be null.
 */
package com.norlenor.BF365Shop.net.response.review

import com.google.gson.annotations.SerializedName

data class ShopReviewsData(
    val page: Int? = null,
    @SerializedName("page_size")
    val pageSize: Int? = null,
    @SerializedName("total_pages")
    val totalPages: Int? = null,
    @SerializedName("total_elements")
    val totalElements: Int? = null,
    @SerializedName("has_more")
    val hasMore: Boolean? = null,
    val items: List<ShopReviewListItem>? = null
)
