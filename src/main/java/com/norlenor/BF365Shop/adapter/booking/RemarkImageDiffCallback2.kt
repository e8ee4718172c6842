/*
 * Tells DiffUtil that two images are the same row when their ids match, and that the row needs no
 * redraw when the objects compare equal with ==.
 */
package com.norlenor.BF365Shop.adapter.booking

import androidx.recyclerview.widget.DiffUtil

import com.norlenor.BF365Shop.net.response.service.RemarkImageData

/**
 * 图片diff条件，提取为顶部对象
 */
object RemarkImageDiffCallback2 : DiffUtil.ItemCallback<RemarkImageData>() {
    override fun areContentsTheSame(
        oldItem: RemarkImageData,
        newItem: RemarkImageData
    ): Boolean = oldItem == newItem

    override fun areItemsTheSame(
        oldItem: RemarkImageData,
        newItem: RemarkImageData
    ): Boolean = oldItem.id == newItem.id
}
