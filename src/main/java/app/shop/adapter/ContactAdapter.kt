/*
 * Shows an editable list of ContactInfo rows and writes each edit straight back into the list
 * given to the constructor, which the adapter holds by reference, not as a copy. Each row's phone
 * field, country picker and WhatsApp checkbox update the item at the holder's current adapter
 * position and call changeListener only when the stored value really differs. The first row's
 * button appends a blank contact and the others remove their own row; both rebuild every row, and
 * selectedPosition carries the new row's index to the next bind so that row takes focus.
 */
package app.shop.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.ResourceIds
import com.norlenor.BF365Shop.base.BaseEditText
import com.norlenor.BF365Shop.fragment.shopsetting.SettingCallback
import com.norlenor.BF365Shop.model.shopsetting.ContactInfo
import com.hbb20.CountryCodePicker

class ContactAdapter(context: Context, contactList: MutableList<ContactInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Index of a row to focus on its next bind, or -1 for none; set when a contact is added and
     * reset once that row is bound.
     */
    private var selectedPosition = -1
    var changeListener: SettingCallback? = null
    private val contacts: MutableList<ContactInfo> = contactList
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContactViewHolder {
        val view: View = inflater.inflate(LayoutIds.contactItem, parent, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindContact(holder as ContactViewHolder, position)
    }

    private fun bindContact(
        holder: ContactViewHolder,
        position: Int
    ) {
        val contact = contacts[position]
        holder.whatsAppCheckBox.isChecked = contact.hasWhatsApp
        // countryCode is kept as a string; parseInt throws NumberFormatException when it is empty
        // or not all digits.
        holder.countryCodePicker.setCountryForPhoneCode(Integer.parseInt(contact.countryCode))
        holder.phoneEditText.setText(contact.phoneNumber)
        // Row 0 gets the add icon and every other row the remove icon, matching the branch in
        // onAddRemoveClicked.
        holder.addRemoveButton.setImageResource(if (position == 0) DrawableIds.iconAddContact else DrawableIds.iconRemoveContact)
        // The strip under the field takes the field's text color while focused and its hint color
        // otherwise, as of bind time.
        holder.focusView.setBackgroundColor(if (holder.phoneEditText.hasFocus()) holder.phoneEditText.currentTextColor else holder.phoneEditText.currentHintTextColor)
        // Focus the row that was just added
        if (selectedPosition == position) {
            holder.phoneEditText.requestFocus()
            // Cleared so that later rebinds of this position do not pull focus back.
            selectedPosition = -1
        }
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup ends in !!, so the item layout must contain all five ids or the holder
         * throws on creation.
         */
        public val countryCodePicker: CountryCodePicker = itemView.findViewById<CountryCodePicker>(ResourceIds.buttonSelectCountry)!!
        public val addRemoveButton: ImageView = itemView.findViewById<ImageView>(ResourceIds.buttonAddRemoveContact)!!
        public val phoneEditText: BaseEditText = itemView.findViewById<BaseEditText>(ResourceIds.editTextPhoneNumber)!!
        public val whatsAppCheckBox: CheckBox = itemView.findViewById<CheckBox>(ResourceIds.buttonWhatsapp)!!
        public val focusView: View = itemView.findViewById<View>(ResourceIds.phoneEditTextFocusView)!!

        init {
            phoneEditText.setFocusableView(focusView)
            phoneEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Also fires when bind calls setText; when the field text equals the stored number
                // nothing is written and changeListener is not called.
                override fun afterTextChanged(editable: Editable?) {
                    val phoneNumber: String = editable.toString()
                    val contactInfo: ContactInfo =
                        this@ContactAdapter.contacts[this@ContactViewHolder.adapterPosition]
                    if (contactInfo.phoneNumber != phoneNumber) {
                        contactInfo.phoneNumber = phoneNumber
                        changeListener?.onChanged()
                    }
                }
            })
            countryCodePicker.setOnCountryChangeListener(CountryCodePicker.OnCountryChangeListener {
                onCountryChanged(
                    this@ContactAdapter, this
                )
            })
            addRemoveButton.setOnClickListener(View.OnClickListener { view: View ->
                onAddRemoveClicked(
                    this,
                    this@ContactAdapter,
                    view
                )
            })
            whatsAppCheckBox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton, isChecked: Boolean ->
                onWhatsAppChanged(
                    this@ContactAdapter, this, compoundButton, isChecked
                )
            })
        }

        /**
         * Copies the picker's selected code into the item at the holder's current position,
         * reporting only a real change.
         */
        fun onCountryChanged(contactAdapter: ContactAdapter, holder: ContactViewHolder) {
            val contactInfo = contactAdapter.contacts[holder.adapterPosition]
            if (contactInfo.countryCode != holder.countryCodePicker.selectedCountryCode) {
                contactInfo.countryCode = holder.countryCodePicker.selectedCountryCode
                contactAdapter.changeListener?.onChanged()
            }
        }

        // The first row adds a contact, every other row removes itself
        fun onAddRemoveClicked(holder: ContactViewHolder, contactAdapter: ContactAdapter, view: View?) {
            if (holder.adapterPosition == 0) {
                contactAdapter.contacts.add(ContactInfo())
                // The new item is appended, so its index is size - 1; with three contacts the list
                // grows to four and row 3 is focused on rebind.
                contactAdapter.selectedPosition = contactAdapter.contacts.size - 1
            } else {
                // Removing shifts every later item up by one; the full notifyDataSetChanged below
                // rebinds them so icons and positions stay in step.
                contactAdapter.contacts.removeAt(holder.adapterPosition)
            }
            // changeListener hears of the list change before the rows are rebuilt.
            contactAdapter.changeListener?.onChanged()
            contactAdapter.notifyDataSetChanged()
        }

        fun onWhatsAppChanged(
            contactAdapter: ContactAdapter,
            holder: ContactViewHolder,
            compoundButton: CompoundButton?,
            isChecked: Boolean
        ) {
            val contactInfo = contactAdapter.contacts[holder.adapterPosition]
            // When bind sets isChecked from the stored value, this listener sees that same value,
            // so nothing is written or reported.
            if (contactInfo.hasWhatsApp != isChecked) {
                contactInfo.hasWhatsApp = isChecked
                contactAdapter.changeListener?.onChanged()
            }
        }

    }
}
