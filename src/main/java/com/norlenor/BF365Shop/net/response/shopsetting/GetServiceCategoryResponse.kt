package com.norlenor.BF365Shop.net.response.shopsetting

import com.google.gson.annotations.SerializedName
import com.norlenor.BF365Shop.model.shopsetting.ServiceCategory
import com.norlenor.BF365Shop.net.response.CommonResponse

/**
 * The service category tree, up to three levels deep through each category's childList.
 */
class GetServiceCategoryResponse(
    @SerializedName("result")
    val categoryList: List<ServiceCategory> = emptyList()
) : CommonResponse() {

    /**
     * Finds a category of any level by its ID, or null when none has it.
     */
    fun findServiceCategory(id: String): ServiceCategory? = find(categoryList, id)

    private fun find(categories: List<ServiceCategory>?, id: String): ServiceCategory? {
        for (category in categories.orEmpty()) {
            if (category.getID() == id) return category
            find(category.childList, id)?.let { return it }
        }
        return null
    }
}
