/*
 * Models a category tree response: each CategoryData nests sub_categories of the same type, so
 * categories can go to any depth.
 */
package com.norlenor.BF365Shop.net.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class CategoryResponse(
    val items: List<CategoryData>
):CommonResponse(){
    /**
     * Parcelize generates the Parcelable code, including the nested list. The empty defaults let a
     * category be built with no arguments.
     */
    @Parcelize
    data class CategoryData(
        val catid: String = "",
        val parentid: String = "",
        val catname: String = "",
        val engname: String = "",
        val cattype: String = "",
        val likename: String = "",
        val sub_categories: List<CategoryData> = mutableListOf()
    ):Parcelable
}
