/*
 * Shows booking service settings as RecyclerView rows, with each row's name, duration, prices,
 * availability state and remark icon. The host registers lambdas through the setters. Row,
 * long-press, remark, invalid-label, more-option and checkbox taps in the ViewHolder pass the item
 * at the holder's current position to those lambdas. Selection mode is adapter-wide state that
 * both binding and click handling read, so setSelectionMode rebinds every row. In that mode, taps
 * on the row, a long-press or a tap on the remark icon go to the checkbox, which flips the item's
 * isSelected. moveItem reorders a copy of the current list, records the moved service id and
 * submits the copy.
 */
package com.norlenor.BF365Shop.adapter.booking

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.norlenor.BF365Shop.R
import com.norlenor.BF365Shop.fragment.service.BookingServiceRemarkFragment
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse
import com.norlenor.BF365Shop.net.response.service.BookingServiceSettingResponse.ServiceSetting
import com.norlenor.BF365Shop.net.response.service.ServiceRemarkInfo
import com.norlenor.BF365Shop.utils.Const
import com.norlenor.BF365Shop.utils.stripTrailingChar

class BookingServiceSettingAdapter: ListAdapter<ServiceSetting, BookingServiceSettingAdapter.ViewHolder>(ServiceSettingDiffCallback) {
    /**
     * Receives the service id plus remark info: null for a plain row tap, filled in when the
     * remark dialog's callback fires.
     */
    private var itemClickListener: ((String, ServiceRemarkInfo?) -> Unit)? = null
    private var selectionListener: ((ServiceSetting) -> Unit)? = null
    private var itemLongClickListener: ((ViewHolder) -> Unit)? = null
    private var moreOptionListener: ((ServiceSetting) -> Unit)? = null
    private var availabilityListener: ((String, BookingServiceSettingResponse.SettingAvailability?) -> Unit)? = null
    /**
     * Empty until moveItem runs; after that it holds the id of the last item moved, not its
     * position.
     */
    private var movedServiceId = ""
    private var selectionMode: Boolean = false

    fun getItemClickListener() = itemClickListener

    fun getSelectionListener() = selectionListener

    fun getItemLongClickListener() = itemLongClickListener

    fun getMoreOptionListener() = moreOptionListener

    fun getAvailabilityListener() = availabilityListener

    fun getMovedServiceId() = movedServiceId

    fun isSelectionMode() = selectionMode

    /**
     * Works on a copy because currentList is read-only, and it submits the reordered copy. The
     * target index applies after removal: for [A, B, C], moving 0 to 2 removes A to give [B, C],
     * then inserts it at 2 to give [B, C, A]. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        val serviceSettingList = currentList.toMutableList()
        serviceSettingList.removeAt(fromPosition).also { serviceSetting ->
            serviceSettingList.add(toPosition, serviceSetting).also {
                movedServiceId = serviceSetting.service_id
                submitList(serviceSettingList)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = LayoutInflater.from(parent.context).inflate(R.layout.item_booking_service_setting, parent, false)
        return ViewHolder(holder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val serviceSetting = getItem(position)

        holder.bind(serviceSetting)
    }

    fun setItemClickListener(listener: ((String, ServiceRemarkInfo?) -> Unit)?) {
        itemClickListener = listener
    }

    fun setSelectionListener(listener: ((ServiceSetting) -> Unit)?) {
        selectionListener = listener
    }

    fun setItemLongClickListener(listener: ((ViewHolder) -> Unit)?) {
        itemLongClickListener = listener
    }

    fun setMoreOptionListener(listener: ((ServiceSetting) -> Unit)?) {
        moreOptionListener = listener
    }

    fun setAvailabilityListener(listener: ((String, BookingServiceSettingResponse.SettingAvailability?) -> Unit)?) {
        availabilityListener = listener
    }

    /**
     * A full refresh is needed because bind reads selectionMode while the list data stays the
     * same, so submitting the same list would not rebind the rows.
     */
    fun setSelectionMode(mode: Boolean) {
        selectionMode = mode
        this.notifyDataSetChanged()
    }

    /**
     * Inner so the click handlers can read selectionMode, the listeners and getItem from the
     * adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textServiceName = view.findViewById<TextView>(R.id.tvServiceName)
        private val textOriginPrice = view.findViewById<TextView>(R.id.tvOriginPrice)
        private val textPrice = view.findViewById<TextView>(R.id.tvBookingPrice)
        private val textFirstTrialPrice = view.findViewById<TextView>(R.id.tvBookingTrialPrice)
        private val textLimitedTimePrice = view.findViewById<TextView>(R.id.tvLimitedTimePrice)
        private val textInvalidService = view.findViewById<TextView>(R.id.tvUnCompletedService)
        private val imageRemark = view.findViewById<ImageView>(R.id.ivInfoRemark)
        private val imageMoreOption = view.findViewById<ImageView>(R.id.ivMoreOption)
        private val checkBoxSelect = view.findViewById<CheckBox>(R.id.cbSelect)
        private val textSuspend = view.findViewById<TextView>(R.id.tvSuspended)

        init {
            // In selection mode the tap is routed through the checkbox, so its handler below
            // toggles isSelected and notifies selectionListener.
            itemView.setOnClickListener { view ->
                run {
                    if (selectionMode) checkBoxSelect.performClick()
                    else itemClickListener?.invoke(getItem(adapterPosition).service_id, null)
                }
            }
            // Returning true consumes the long-press in both modes.
            itemView.setOnLongClickListener { view ->
                run {
                    if (selectionMode) checkBoxSelect.performClick()
                    else itemLongClickListener?.invoke(this)
                    return@setOnLongClickListener true
                }
            }

            imageRemark.setOnClickListener { view ->
                if (selectionMode) checkBoxSelect.performClick()
                else {
                    val serviceSetting = getItem(adapterPosition)
                    // The remark text and images come from the setting captured when the icon was
                    // tapped. The service id is looked up again from the holder's position at the
                    // time the callback runs.
                    BookingServiceRemarkFragment(itemView.context, serviceSetting) {
                        itemClickListener?.invoke(
                            getItem(adapterPosition).service_id,
                            ServiceRemarkInfo(
                                serviceSetting.remark_zh,
                                serviceSetting.remark_en,
                                serviceSetting.remark_images
                            )
                        )
                    }.show()
                }
            }

            // This label is only visible when availability fails and the service is not suspended,
            // so it reports why the service cannot be booked.
            textInvalidService.setOnClickListener { view ->
                val serviceSetting = getItem(absoluteAdapterPosition)
                availabilityListener?.invoke(serviceSetting.service_id, serviceSetting.setting_availability)
            }

            imageMoreOption.setOnClickListener { view -> moreOptionListener?.invoke(getItem(absoluteAdapterPosition)) }
            // The setting object in the list is mutated directly. bind later restores the box from
            // isSelected, so the state survives recycling.
            checkBoxSelect.setOnClickListener { view ->
                val serviceSetting = getItem(absoluteAdapterPosition)
                serviceSetting.isSelected = !serviceSetting.isSelected
                selectionListener?.invoke(serviceSetting)
            }
        }

        fun bind(serviceSetting: ServiceSetting) {
            // Ticket bookings show only the name. Other types append the duration, for example
            // minute 30 gives "<name> 30 <unit>".
            val serviceNameText = (if (Const.BookingType.TICKET.name == serviceSetting.booking_type) "" else " ${serviceSetting.minute} ${itemView.context.getString(R.string.minute_unit)}")
            textServiceName.text = TextUtils.concat(serviceSetting.service_name, serviceNameText)

            // This size is applied only to the amount span, not to the label in front of it.
            val absoluteSize = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_8)
            // The comparison is on strings, so "100" and "100.00" count as different and both
            // prices are shown.
            if (serviceSetting.first_trial_price.isNullOrEmpty() || serviceSetting.first_trial_price == serviceSetting.price) {
                textFirstTrialPrice.visibility = View.GONE
            } else {
                // The span covers the whole " HK$ amount" string, including the leading space.
                SpannableString(" HK\$ ${serviceSetting.first_trial_price.stripTrailingChar()}").apply {
                    setSpan(AbsoluteSizeSpan(absoluteSize), 0, this.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    textFirstTrialPrice.text =
                        TextUtils.concat(itemView.context.getString(R.string.first_trial_price_label), this)
                    textFirstTrialPrice.visibility = View.VISIBLE
                }
            }

            if (serviceSetting.price.isNullOrEmpty()) {
                textPrice.visibility = View.GONE
            } else {
                SpannableString(" HK\$ ${serviceSetting.price.stripTrailingChar()}").apply {
                    setSpan(AbsoluteSizeSpan(absoluteSize), 0, this.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    textPrice.text = TextUtils.concat(
                        itemView.context.getString(R.string.service_price_label),
                        this
                    )
                    textPrice.visibility = View.VISIBLE
                }
            }

            // The struck-through original price is hidden when it is zero or repeats the only other price shown
            if (serviceSetting.original_price.isNullOrEmpty()
                || serviceSetting.original_price == "0.00"
                || serviceSetting.original_price == "0.0"
                || serviceSetting.original_price == "0"
                || (serviceSetting.first_trial_price.isNullOrEmpty()
                        && serviceSetting.original_price == serviceSetting.price)
                || (serviceSetting.price.isNullOrEmpty()
                        && serviceSetting.original_price ==  serviceSetting.first_trial_price)
            ) {
                // Zero is matched only as the literal strings "0", "0.0" and "0.00".
                textOriginPrice.visibility = View.GONE
            } else {
                textOriginPrice.visibility = View.VISIBLE
                textOriginPrice.text = "HK\$${serviceSetting.original_price.stripTrailingChar()}"
                // The strike-through flag is ORed in so other paint flags on the view are kept.
                textOriginPrice.paintFlags = textOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            // Hidden on the same zero and empty rules as the original price, with no comparison
            // against the other prices.
            if (serviceSetting.limited_time_price.isNullOrEmpty()
                || serviceSetting.limited_time_price == "0.00"
                || serviceSetting.limited_time_price == "0.0"
                || serviceSetting.limited_time_price == "0"
            ) {
                textLimitedTimePrice.visibility = View.GONE
            } else {
                textLimitedTimePrice.visibility = View.VISIBLE
                textLimitedTimePrice.text = "HK\$${serviceSetting.limited_time_price.stripTrailingChar()}"
            }

            // The checkbox and the more-option icon take turns, so exactly one of them is visible.
            if (selectionMode) {
                checkBoxSelect.visibility = View.VISIBLE
                imageMoreOption.visibility = View.GONE
            } else {
                imageMoreOption.visibility = View.VISIBLE
                checkBoxSelect.visibility = View.GONE
            }

            checkBoxSelect.isChecked = serviceSetting.isSelected

            val availability = serviceSetting.setting_availability
            // A null availability counts as valid. Any single false flag, or a suspended service,
            // dims the row.
            if (availability != null && (!availability.valid_booking_type
                        || !availability.valid_place_room
                        || !availability.valid_open_for_booking
                        || !availability.valid_business_time)
                || serviceSetting.is_suspend
            ) {
                textServiceName.alpha = 0.4F
                textLimitedTimePrice.alpha = 0.4F
                textFirstTrialPrice.alpha = 0.4F
                textOriginPrice.alpha = 0.4F
                textPrice.alpha = 0.4F

                // When a service is suspended and also invalid, only the suspended label is shown.
                if (!serviceSetting.is_suspend) {
                    textSuspend.visibility = View.GONE
                    textInvalidService.visibility = View.VISIBLE
                } else {
                    textSuspend.visibility = View.VISIBLE
                    textInvalidService.visibility = View.GONE
                }
            } else {
                // The alpha and labels are reset explicitly because recycled holders may still
                // carry the dimmed state from another item.
                textServiceName.alpha = 1F
                textLimitedTimePrice.alpha = 1F
                textFirstTrialPrice.alpha = 1F
                textOriginPrice.alpha = 1F
                textPrice.alpha = 1F
                textSuspend.visibility = View.GONE
                textInvalidService.visibility = View.GONE
            }

            // The remark icon is shown when any of the Chinese text, English text or images is
            // non-empty.
            if (selectionMode) {
                imageRemark.visibility = View.GONE
            } else {
                if ((!serviceSetting.remark_zh.isNullOrEmpty() || !serviceSetting.remark_en.isNullOrEmpty() || !serviceSetting.remark_images.isNullOrEmpty())) {
                    imageRemark.visibility = View.VISIBLE
                } else imageRemark.visibility = View.GONE
            }
        }
    }
}
