/*
 * Callback that takes an area search response and shows the names of the shop's selected place
 * areas, comma-separated, in the fragment's area field. It also makes the field open the area
 * picker for the same shop info.
 */
package com.norlenor.BF365Shop.fragment.shopsetting

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.model.shopsetting.ShopUpdateInfo
import com.norlenor.BF365Shop.net.response.shopsetting.SearchAreaResponse

class AreaNamesBinder(
        val shopUpdateInfo: ShopUpdateInfo,
        val fragment: BasicSettingFragment
) : (SearchAreaResponse) -> Unit {

    fun bindAreaNames(searchAreaResponse: SearchAreaResponse) {
        val areaNames = mutableListOf<String>()
        val placeAreaIds = shopUpdateInfo.placeAreaIds
        placeAreaIds.forEach { id ->
            val area = searchAreaResponse.findArea(id)
            val name = area?.name
            // Ids the response does not know, or whose name is blank, are skipped; ids [3, 9] with
            // only 3 known show just that one name.
            if (name != null && !name.isBlank()) {
                areaNames.add(name)
            }
        }
        fragment.areaTextView.setText(
                areaNames.joinToString(", ").ifBlank {
                    fragment.getString(R.string.please_enter)
                }
        )
        fragment.areaTextView.setOnClickListener { _ ->
            fragment.openPlaceAreaPicker(shopUpdateInfo)
        }
    }

    override fun invoke(searchAreaResponse: SearchAreaResponse) {
        bindAreaNames(searchAreaResponse)
    }
}
