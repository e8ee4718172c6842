/*
 * Tells a RecyclerView list diff when two booking service groups are the same row and when that
 * row must be rebound; one shared instance comes from getInstance, since the constructor is
 * private.
 */
package com.norlenor.BF365Shop.adapter.booking

import androidx.recyclerview.widget.DiffUtil
import com.norlenor.BF365Shop.net.response.service.CategoryServiceResponse.BookingCategoryService

/**
 * Service groups are the same item when their cat_id matches.
 */
class CategoryDiffCallback private constructor() : DiffUtil.ItemCallback<BookingCategoryService>() {
    override fun areItemsTheSame(oldItem: BookingCategoryService, newItem: BookingCategoryService): Boolean =
        oldItem.cat_id == newItem.cat_id

    /**
     * Goes by the type's own equals, so only fields that equals compares can trigger a rebind.
     */
    override fun areContentsTheSame(oldItem: BookingCategoryService, newItem: BookingCategoryService): Boolean =
        oldItem == newItem

    companion object {
        private val instance = CategoryDiffCallback()

        @JvmStatic
        fun getInstance(): CategoryDiffCallback = instance
    }
}
