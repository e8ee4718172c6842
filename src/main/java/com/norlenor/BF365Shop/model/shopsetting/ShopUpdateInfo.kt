/*
 * Holds a shop's editable settings: names, addresses, coordinates, opening hours, contacts, areas,
 * categories, payment methods and search keywords. Some getters change stored state when read:
 * openHours fills in missing days, contactList inserts a blank contact, and placeCatIds clears a
 * lone "0" entry. canSaveData applies length limits and canSubmit requires a name that is not
 * blank. Payment methods are stored as one slash-joined string and exposed as a list. copy() takes
 * a snapshot into ShopUpdateInfoNew with fresh outer lists.
 */
package com.norlenor.BF365Shop.model.shopsetting

import android.text.TextUtils
import com.google.android.gms.maps.model.LatLng

class ShopUpdateInfo () {
    companion object {
        const val ACCEPTED_SHOP_STATUS = 1
        const val DEFAULT_PREPARATION_TIME = 15
        const val HIDDEN_SHOP_STATUS = 2
        const val WAITING_FOR_REVIEW_SHOP_STATUS = 0
    }
    /**
     * Slash-separated string, for example "cash/card"; placePaymentMethod splits it on read and
     * joins it on write.
     */
    var place_payment_method :String? = null
    private var name_zh : String? = null
    private var name_en : String? = null

    private var longitude : Double? = null
    private var latitude: Double? = null
    private var address_zh : String? = null
    private var address_en  : String? = null
    var shop_url : String? = null
    private var is_show : Int? = null

    var contacts : ArrayList<ContactInfo> = ArrayList()



    private var open_all_day = false
    private var close_on_holiday = false
    var is_combined_name = false
    /**
     * Starts with one entry for each day from 0 to 6; openHours adds back any day that is missing
     * from this list.
     */
    private var open_hours : ArrayList<OpenHour> = arrayListOf(
        OpenHour(0),
        OpenHour(1),
        OpenHour(2),
        OpenHour(3),
        OpenHour(4),
        OpenHour(5),
        OpenHour(6))
    private var  place_areas : ArrayList<Int> = ArrayList()
    private var  service_categories : ArrayList<String> = ArrayList()
    private var  place_search_keywords : String? = null
    private var verification_state : String? = null
    var booking : String? = null
        private set



    /**
     * Arguments are positional, so their order must match the ShopUpdateInfoNew constructor;
     * latitude is passed before longitude. Each list is wrapped in a new ArrayList, so adding or
     * removing items here later leaves the snapshot's lists unchanged, but the element objects are
     * shared. is_show, verification_state and booking are not passed.
     */
    fun copy ( ) : ShopUpdateInfoNew {

        return ( ShopUpdateInfoNew(name_zh, name_en, address_zh, address_en, latitude, longitude, close_on_holiday, open_all_day, ArrayList(this.contacts), ArrayList(this.open_hours),  ArrayList(this.place_areas)
        , place_payment_method, ArrayList(this.service_categories), place_search_keywords , is_combined_name , shop_url ))

    }
    /**
     * At least one name must be non-empty. Names may be up to 80 characters, addresses up to 120
     * and keywords up to 80. A null field counts as length 0, so a 90-character English name fails
     * even when the Chinese name is null.
     */
    val canSaveData: Boolean
    get() {
        // This only checks for empty text, so a name made of spaces passes here but fails
        // canSubmit.
        if (TextUtils.isEmpty(englishName) && TextUtils.isEmpty(chineseName))
            return false

        // Elvis binds tighter than >, so this reads as (length ?: 0) > 80.
        if (  englishName ?.length ?: 0 > 80 || chineseName ?.length ?: 0 > 80)
            return false
        if (chineseAddress ?.length ?: 0 > 120 || englishAddress ?.length ?: 0 > 120)
            return false
        if (  placeSearchKeywords ?.length ?: 0 > 80  )
            return false
        return true
    }

    val canSubmit: Boolean
    get() {
        // Only names are checked here; length limits are left to canSaveData.
        if ( name_en.isNullOrBlank() && name_zh.isNullOrBlank()){
            return false
        }
        return  true
    }

    var chineseName: String?
        get() = name_zh
        set(chineseName) {
        this.name_zh = chineseName
    }

    var englishName: String?
        get() = name_en
        set(englishName) {
        this.name_en = englishName
    }

    /**
     * The getter returns null unless both coordinates are set. The setter ignores null, so
     * coordinates cannot be cleared through it.
     */
    var latLng: LatLng?
    get() {
        if (latitude != null && longitude != null) {
            return  LatLng( latitude!!, longitude!!  )
        }
        return  null
    }

    set(value) {
        if (value != null){
            latitude = value.latitude
            longitude = value.longitude
        }

    }
    var openAllDay: Boolean
    set(openAllDay) {
        this.open_all_day = openAllDay
    }

    get() {
        return  open_all_day
    }

    var closeOnHoliday: Boolean
    set(closeOnHoliday) {
        this.close_on_holiday = closeOnHoliday
    }

    get() {
        return  close_on_holiday
    }

    val openHours: ArrayList<OpenHour>
    get() {

        // Appends an OpenHour for each day from 0 to 6 that is absent. Existing entries keep their
        // stored order and duplicates stay. The live list is returned, so callers' edits change
        // this object.
        for ( i  in 0 .. 6 ){
           //returns the first element matching the given predicate
            val openHour =  open_hours.firstOrNull {
               it.dayOfWeek == i
           }
            if ( openHour == null){
                open_hours.add( OpenHour(i))

            }
        }
        return  open_hours;
    }

    var contactList: ArrayList<ContactInfo>
    get() {
        // Reading an empty list replaces it with one fresh ContactInfo, and copy() will then
        // include that blank contact.
        if (contacts.isNullOrEmpty()){
            contacts = arrayListOf(ContactInfo())
        }

        return  contacts
    }
    set(value) {
        this.contacts = value
    }

    var placeAreaIds: ArrayList<Int>
    get() {
       return  this.place_areas
    }
    set(value) {
        this.place_areas = value
    }

    var placeCatIds: ArrayList<String>
    get() {
        // Only a list holding nothing but "0" is cleared in place; "0" alongside other ids is
        // kept.
        if (service_categories.size == 1 && service_categories.get(0) == "0"){

            service_categories.clear()
        }
        return this.service_categories
    }
    set(value) {
        this.service_categories = value
    }


    // Types 0 and 2 use the Chinese name; others use the English name, falling back to Chinese when it is empty.
    fun getPlaceName(placeNameType: Int): String? {
        if (placeNameType == 0 || placeNameType == 2) {
            return chineseName
        }
        // If the English name is null or empty, the Chinese name is used.
        return if (englishName.isNullOrEmpty()) chineseName else englishName
    }


    var placePaymentMethod: ArrayList<String>
    get() {
        // A new list is built on each read, so adding to it changes nothing stored; assign the
        // whole list back through the setter instead.
        return if (place_payment_method.isNullOrEmpty()) {
            ArrayList()
        } else {
            ArrayList(place_payment_method!!.split("/"))
        }
    }
    set(value) {

        // Joins with "/", so ["cash","card"] becomes "cash/card"; an empty list stores "" rather
        // than null.
        val stringBuilder = StringBuilder()
        for ((i,method) in value.withIndex()){
            if (i > 0){
                stringBuilder.append("/")
            }
            stringBuilder.append(method)
        }

        place_payment_method = stringBuilder.toString()
    }

     var placeSearchKeywords: String?
     get() {
        return this.place_search_keywords
    }
     set(keywords) {

        this.place_search_keywords = keywords
    }

    var chineseAddress: String?
    get() {
        return this.address_zh
    }
    set(address) {
        this.address_zh = address
    }

    var englishAddress: String?
    get() {
        return this.address_en
    }
    set(address) {
        this.address_en = address
    }


    var verificationState: String?
    get() {
        return this.verification_state

    }set(_verification_state) {
        this.verification_state = _verification_state
    }

    fun isOpen() : Boolean {
        // True only when is_show equals 1; null or any other value gives false.
        return is_show?.let { it == 1 } ?: false
    }
}
