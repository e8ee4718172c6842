/*
 * Lets ListAdapter match remark images by img_id, so an entry keeps its row across updates, and
 * rebind it only when the old and new values are not equal under ==.
 */
package com.norlenor.BF365Shop.adapter.booking

import androidx.recyclerview.widget.DiffUtil
import com.norlenor.BF365Shop.net.response.service.RemarkImageData

object RemarkImageDiffCallback : DiffUtil.ItemCallback<RemarkImageData>() {
    
    override fun areItemsTheSame(oldItem: RemarkImageData, newItem: RemarkImageData): Boolean {
        return oldItem.img_id == newItem.img_id
    }
    
    override fun areContentsTheSame(oldItem: RemarkImageData, newItem: RemarkImageData): Boolean {
        return oldItem == newItem
    }
}
