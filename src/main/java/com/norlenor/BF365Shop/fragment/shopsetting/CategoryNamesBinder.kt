/*
 * Callback that takes a service category response and shows the names of the shop's selected
 * categories in the fragment's category field. It also makes the field open the category picker
 * for the same shop info.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfo
import com.norlenor.BF365Shop.net.response.shopsetting.GetServiceCategoryResponse

class CategoryNamesBinder(
        val shopUpdateInfo: ShopUpdateInfo,
        val fragment: BasicSettingFragment
) : (GetServiceCategoryResponse) -> Unit {

    fun bindCategoryNames(getServiceCategoriesResponse: GetServiceCategoryResponse) {
        val result = StringBuilder().apply {
            shopUpdateInfo.placeCatIds.forEachIndexed { index, id ->
                val category = getServiceCategoriesResponse.findServiceCategory(id)
                // The separator goes before each entry after the first, so ids [4, 7] give "Hair,
                // Nails".
                if (index > 0) append(", ")
                // An id the response does not know still adds its separator but contributes an
                // empty name.
                append(category?.category_name ?: "")
            }
        }.toString()

        fragment.categoryTextView.setText(
                result.ifBlank { fragment.getString(R.string.please_enter) }
        )

        fragment.categoryTextView.setOnClickListener { _ ->
            fragment.openCategoryPicker(shopUpdateInfo)
        }
    }

    override fun invoke(getServiceCategoriesResponse: GetServiceCategoryResponse) {
        bindCategoryNames(getServiceCategoriesResponse)
    }
}
