/*
 * Tells DiffUtil when two service images match: items are the same only when the whole objects are
 * equal, and contents are the same when their img_id values match.
 */
package com.norlenor.BF365Shop.adapter.booking

import androidx.recyclerview.widget.DiffUtil

import com.norlenor.BF365Shop.net.response.service.ServiceImageResponse.ServiceImageResult

object ServiceImageDiffCallback : DiffUtil.ItemCallback<ServiceImageResult>() {
    override fun areItemsTheSame(
        oldItem: ServiceImageResult,
        newItem: ServiceImageResult
    ) = oldItem == newItem

    override fun areContentsTheSame(
        oldItem: ServiceImageResult,
        newItem: ServiceImageResult
    ) = oldItem.img_id == newItem.img_id
}
