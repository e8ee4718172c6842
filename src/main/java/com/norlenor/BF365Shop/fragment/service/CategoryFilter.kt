/*
 * Flattens a category tree into the selected categories, and decides whether a category row is
 * shown. filterSelected walks the tree depth-first, and showCategory is a pure check on the
 * current selection.
 */
package com.norlenor.BF365Shop.fragment.service

import com.norlenor.BF365Shop.net.response.CategoryResponse.CategoryData

object CategoryFilter{
    fun filterSelected(
        categories: List<CategoryData>,
        selectedIds: List<String>
    ): MutableList<CategoryData> {
        val selected = mutableListOf<CategoryData>()

        for (category in categories) {
            if (category.catid in selectedIds) {
                // Children are dropped from the copy, so each match appears once in a flat list,
                // with a parent placed before its descendants.
                selected.add(category.copy(sub_categories = emptyList()))
            }

            selected.addAll(
                filterSelected(
                    category.sub_categories,
                    selectedIds
                )
            )
        }
        return selected
    }

    fun showCategory(
        selectedIdCategories: List<String>,
        position: Int,
        isChecked: Boolean
    ): Boolean {
        // This returns false only for row 0 when it is unchecked while at least one id is
        // selected.
        return !(selectedIdCategories.isNotEmpty() && position == 0 && !isChecked)
    }
}
