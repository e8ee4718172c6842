package app.selnoNor

import androidx.recyclerview.widget.DiffUtil

import com.norlenor.BF365Shop.net.response.selnonor.GetSelnoNorPlanResponse

/**
 * ListAdapter in SelnoNorPlanAdapter uses these checks to decide which rows to rebind after a new
 * list is submitted.
 */
object SelnoNorPlanDiffCallback : DiffUtil.ItemCallback<GetSelnoNorPlanResponse.SelnoNorPlanData>() {
    override fun areItemsTheSame(
        oldItem: GetSelnoNorPlanResponse.SelnoNorPlanData,
        newItem: GetSelnoNorPlanResponse.SelnoNorPlanData
    ): Boolean = oldItem == newItem

    override fun areContentsTheSame(
        oldItem: GetSelnoNorPlanResponse.SelnoNorPlanData,
        newItem: GetSelnoNorPlanResponse.SelnoNorPlanData
    ): Boolean = oldItem.product_id == newItem.product_id
}
