/*
 * Lets a ListAdapter match rooms by id, so a room keeps its row across updates, and rebind it only
 * when the old and new values are not equal under ==.
 */
package com.norlenor.BF365Shop.adapter.booking

import androidx.recyclerview.widget.DiffUtil
import com.norlenor.BF365Shop.net.response.service.ServicePlaceRoom

object ServicePlaceRoomDiffCallback : DiffUtil.ItemCallback<ServicePlaceRoom>() {
    
    override fun areItemsTheSame(oldItem: ServicePlaceRoom, newItem: ServicePlaceRoom): Boolean {
        return oldItem.id == newItem.id
    }
    
    override fun areContentsTheSame(oldItem: ServicePlaceRoom, newItem: ServicePlaceRoom): Boolean {
        return oldItem == newItem
    }
}
