/*
 * Lists promotion entries whose icon, title and subtitle come from resource ids, and hands the
 * tapped entry's PromotionType to the onClick callback. The holder is a nested class, so the
 * adapter passes it the same list and callback when creating it. The click handler indexes that
 * list by the row's position.
 */
package app.selnoNor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.net.response.selnonor.PromotionIndexData
import com.norlenor.BF365Shop.net.response.selnonor.PromotionType

class PromotionAdapter(private val items: List<PromotionIndexData>, private val onClick: (PromotionType) -> Unit) :
    RecyclerView.Adapter<PromotionAdapter.PromotionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.promotion_index_item, parent, false)
        return PromotionViewHolder(view,items,onClick)
    }

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    class PromotionViewHolder(view: View,
                              data: List<PromotionIndexData>,
                              onClick: (PromotionType) -> Unit
    ) :
        RecyclerView.ViewHolder(view) {
        private val iconView: ImageView = view.findViewById<ImageView>(R.id.trialtypeicon)!!
        private val titleView: TextView = view.findViewById<TextView>(R.id.titletext)!!
        private val subTitleView: TextView = view.findViewById<TextView>(R.id.desctext)!!
        init {
            view.setOnClickListener {
                // Uses absoluteAdapterPosition at click time to find the entry currently shown in
                // this row.
                onClick(data[absoluteAdapterPosition].promotion)
            }
        }

        fun bind(item: PromotionIndexData) {
            iconView.setImageResource(item.icon)
            // title and subTitle are string resource ids; getText keeps any styling in the
            // resource text.
            titleView.text = itemView.context.getText(item.title)
            subTitleView.text = itemView.context.getText(item.subTitle)
        }
    }
}
