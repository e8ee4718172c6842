/*
 * Room list response carrying paging fields (page, size, total pages and elements) beside its
 * items.
 */
package com.norlenor.BF365Shop.net.response.service

import com.norlenor.BF365Shop.net.response.CommonResponse

class ServicePlaceRoomListResponse(
    val page: Int,
    val page_size: Int,
    val total_pages: Int,
    val total_elements: Int,
    val items: List<ServicePlaceRoom>
): CommonResponse()
