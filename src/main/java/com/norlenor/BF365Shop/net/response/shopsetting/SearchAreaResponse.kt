package com.norlenor.BF365Shop.net.response.shopsetting

import com.google.gson.annotations.SerializedName
import com.norlenor.BF365Shop.model.shopsetting.SearchAreaModel
import com.norlenor.BF365Shop.net.response.CommonResponse

/**
 * The area tree: top-level areas, each with its child areas.
 */
class SearchAreaResponse(
    @SerializedName("result")
    val searchAreaModelList: List<SearchAreaModel> = emptyList()
) : CommonResponse() {

    /**
     * Finds an area of any level by its index, or null when no area has it.
     */
    fun findArea(id: Int): SearchAreaModel? {
        for (area in searchAreaModelList) {
            if (area.index == id) return area
            area.childItems.orEmpty().firstOrNull { it.index == id }?.let { return it }
        }
        return null
    }
}
