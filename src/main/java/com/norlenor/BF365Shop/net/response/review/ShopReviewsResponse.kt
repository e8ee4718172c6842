package com.norlenor.BF365Shop.net.response.review

import S3.c_2

import com.norlenor.BF365Shop.net.response.CommonResponse

/**
 * Paging fields may arrive nested under data or at top level; each resolver prefers data.
 */
data class ShopReviewsResponse(
    val data: ShopReviewsData? = null,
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
) : CommonResponse() {
    /**
     * A non-null data with null items still falls back to top-level items.
     */
    fun resolveItems(): List<ShopReviewListItem>? = data?.items ?: items

    fun resolveHasMore(): Boolean? = data?.hasMore ?: hasMore

    fun resolvePage(): Int? = data?.page ?: page

    fun resolveTotalPages(): Int? = data?.totalPages ?: totalPages
}
