/*
 * Accepts a page of shop reviews either nested under data or as top-level fields. Its resolve
 * methods prefer the nested value and fall back to the top-level one.
 */
package com.norlenor.BF365Shop.net.response.review

import com.google.gson.annotations.SerializedName

import com.norlenor.BF365Shop.net.response.CommonResponse

data class ShopReviewsResponse(
    val data: ShopReviewsData? = null,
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
) : CommonResponse() {
    /**
     * The fallback works per field: a data object with null items still uses top-level items, and
     * null in both gives null.
     */
    fun resolveItems(): List<ShopReviewListItem>? = data?.items ?: items

    fun resolveHasMore(): Boolean? = data?.hasMore ?: hasMore

    fun resolvePage(): Int? = data?.page ?: page

    fun resolveTotalPages(): Int? = data?.totalPages ?: totalPages
}
