package app.selnoNor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.selnonor.GetSelnoNorPlanResponse

import java.text.DecimalFormat

class SelnoNorPlanAdapter :
    ListAdapter<GetSelnoNorPlanResponse.SelnoNorPlanData, SelnoNorPlanAdapter.PlanViewHolder>(SelnoNorPlanDiffCallback) {

    /**
     * Receives the product_id of a newly selected plan, or null when the tapped plan was already
     * selected and is now deselected.
     */
    var onItemClick: ((String?) -> Unit)? = null
    /**
     * An adapter position, not a product_id.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.fun_dollar_item, parent, false)
        return PlanViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val priceText: TextView = itemView.findViewById<TextView>(R.id.priceText)!!
        private val selnoNorText: TextView = itemView.findViewById<TextView>(R.id.selnoNorText)!!
        private val discountText: TextView = itemView.findViewById<TextView>(R.id.discountText)!!
        private val selectionFrame: FrameLayout = itemView.findViewById<FrameLayout>(R.id.selectionFrame)!!
        private val cardLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cardLayout)!!

        init {
            itemView.setOnClickListener {
                // Rebinds the old row so its highlight is cleared.
                notifyItemChanged(selectedPosition)// Reset previously selected item
                // Update the selected position and notify the item changed
                if (selectedPosition == absoluteAdapterPosition) {
                    onItemClick?.invoke(null)
                    selectedPosition = RecyclerView.NO_POSITION
                } else {
                    onItemClick?.invoke(getItem(absoluteAdapterPosition).product_id)
                    selectedPosition = absoluteAdapterPosition
                }
                notifyItemChanged(selectedPosition)
            }
        }

        fun bind(data: GetSelnoNorPlanResponse.SelnoNorPlanData) {
            //discount
            if (data.discount.isNullOrEmpty() || data.discount == "0") {
                // INVISIBLE rather than GONE keeps the label's space, so cards with and without a
                // discount keep the same layout.
                discountText.visibility = View.INVISIBLE
            } else {
                // A discount of "15" shows as the discount label followed by "15%".
                discountText.text =
                    "${itemView.context.getString(R.string.discountLabel)} ${data.discount}%"
                discountText.visibility = View.VISIBLE
            }
            //price
            val formatPrice =
                if (data.price.endsWith(".00")) data.price.replace(
                    ".00",
                    ""
                ) else data.price
            // Only a trailing ".00" is dropped: "120.00" shows as "HK$120", while "120.50" stays
            // "HK$120.50".
            priceText.text = "HK$$formatPrice"
            //fun dollar
            val formatter = DecimalFormat("#,###")
            // 12345 is shown as "12,345"; grouping uses the default locale's separator.
            val formattedValue = formatter.format(data.fun_dollar.toInt())
            selnoNorText.text = formattedValue

            // Update UI based on selection state
            if (selectedPosition == absoluteAdapterPosition) {
                // Highlight the selected item
                cardLayout.isSelected = true
                selectionFrame.isSelected = true
            } else {
                // Unhighlight the item
                cardLayout.isSelected = false
                selectionFrame.isSelected = false
            }
        }
    }
}
