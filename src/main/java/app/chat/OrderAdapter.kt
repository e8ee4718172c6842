/*
 * Shows a fixed list of orders as rows, each with a service time, a status and a formatted order
 * number, and reports the tapped order's id through onItemClick. The holder is an inner class, so
 * it reads the adapter's list and callback directly. Each row's text fields are picked from the
 * app's current language when it is bound.
 */
package app.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.order.GetOrdersResponse
import com.norlenor.BF365Shop.utils.LanguageManager

class OrderAdapter(private val orders: List<GetOrdersResponse.Order>) :
    RecyclerView.Adapter<OrderAdapter.OrderViewHolder>() {

    /**
     * Receives the orderid of the tapped row, which may be null; while unset, taps do nothing.
     */
    var onItemClick: ((String?) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.order_list_row_layout, parent, false)
        return OrderViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bind(orders[position])
    }

    override fun getItemCount(): Int = orders.size

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val serviceTimeText: TextView = itemView.findViewById<TextView>(R.id.tvServiceTime)!!
        private val orderIdText: TextView = itemView.findViewById<TextView>(R.id.tvOrder)!!
        private val statusText: TextView = itemView.findViewById<TextView>(R.id.tvOrderStatus)!!
        private val divider: View = itemView.findViewById<View>(R.id.divider)!!

        init {
            itemView.setOnClickListener {
                // Looks up the order by the holder's position at click time, so it uses the row
                // currently bound to this holder.
                onItemClick?.invoke(orders[adapterPosition].orderid)
            }
        }

        fun bind(orderDetail: GetOrdersResponse.Order) {
            // Language code "zh" selects the _chi fields; any other code falls back to the _eng
            // fields.
            if (LanguageManager.getInstance(itemView.context).getLanguageCode() == "zh") {
                serviceTimeText.text = orderDetail.begintime_chi
                statusText.text = orderDetail.userstatus_chi
            } else {
                serviceTimeText.text = orderDetail.begintime_eng
                statusText.text = orderDetail.userstatus_eng
            }
            orderIdText.text = itemView.context?.getString(R.string.orderNumber, orderDetail.orderid)
            // Hides the divider under the last row only; with 3 orders, that is the row at
            // position 2.
            divider.visibility = if (adapterPosition == orders.size - 1) View.GONE else View.VISIBLE
        }
    }
}
