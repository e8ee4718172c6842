/*
 * Lets a ListAdapter match service settings by service_id, so a setting keeps its row when the
 * list is reordered or refreshed. It rebinds that row only when the old and new values are not
 * equal under ==.
 */
package com.norlenor.BF365Shop.adapter.booking

import androidx.recyclerview.widget.DiffUtil
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse

object ServiceSettingDiffCallback : DiffUtil.ItemCallback<BookingServiceSettingResponse.ServiceSetting>() {

    override fun areItemsTheSame(
        oldItem: BookingServiceSettingResponse.ServiceSetting,
        newItem: BookingServiceSettingResponse.ServiceSetting
    ): Boolean {
        // Two settings with the same service_id are treated as one entry even if every other field
        // differs.
        return oldItem.service_id == newItem.service_id
    }

    override fun areContentsTheSame(
        oldItem: BookingServiceSettingResponse.ServiceSetting,
        newItem: BookingServiceSettingResponse.ServiceSetting
    ): Boolean {
        return oldItem == newItem
    }
}
