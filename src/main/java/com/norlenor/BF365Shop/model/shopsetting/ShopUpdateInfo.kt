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
    private var is_combined_name = false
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



    fun copy ( ) : ShopUpdateInfoNew {

        // Lists are copied into new ArrayLists, so adding or removing items in the result leaves
        // this object's lists unchanged. The elements themselves are shared. The shown fields
        // is_show, verification_state and booking are not passed on.
        return ( ShopUpdateInfoNew(name_zh, name_en, address_zh, address_en, latitude, longitude, close_on_holiday, open_all_day, ArrayList(this.contacts), ArrayList(this.open_hours),  ArrayList(this.place_areas)
        , place_payment_method, ArrayList(this.service_categories), place_search_keywords , is_combined_name , shop_url ))

    }
    fun getCanSaveData() : Boolean {
        // This only checks for empty text, so a name made of spaces passes here but fails
        // getCanSubmit.
        if (TextUtils.isEmpty(getEnglishName()) && TextUtils.isEmpty(getChineseName()))
            return false

        // A null value counts as length 0. The limits are 80 characters for each name, 120 for
        // each address and 80 for keywords.
        if (  getEnglishName() ?.length ?: 0 > 80 || getChineseName() ?.length ?: 0 > 80)
            return false
        if (getChineseAddress() ?.length ?: 0 > 120 || getEnglishAddress() ?.length ?: 0 > 120)
            return false
        if (  getPlaceSearchKeywords() ?.length ?: 0 > 80  )
            return false
        return true
    }

    fun getCanSubmit() : Boolean {
        // Whitespace-only names count as missing here.
        if ( name_en.isNullOrBlank() && name_zh.isNullOrBlank()){
            return false
        }
        return  true
    }

    fun setChineseName(chineseName: String?) {
        this.name_zh = chineseName
    }
    fun getChineseName(): String? {
        return  name_zh
    }

    fun setEnglishName(englishName: String?) {
        this.name_en = englishName
    }
    fun getEnglishName(): String? {
        return name_en
    }

    fun getLatLng(): LatLng? {
        if (latitude != null && longitude != null) {
            return  LatLng( latitude!!, longitude!!  )
        }
        return  null
    }

    fun setLatLng(value: LatLng?) {
        // A null value leaves the stored coordinates unchanged.
        if (value != null){
            latitude = value.latitude
            longitude = value.longitude
        }

    }
    fun setOpenAllDay(openAllDay: Boolean){
        this.open_all_day = openAllDay
    }

    fun getOpenAllDay(): Boolean{
        return  open_all_day
    }

    fun setCloseOnHoliday(closeOnHoliday: Boolean){
        this.close_on_holiday = closeOnHoliday
    }

    fun getCloseOnHoliday(): Boolean{
        return  close_on_holiday
    }

    fun getOpenHours(): ArrayList<OpenHour> {

        // Adds any day from 0 to 6 that has no entry to the end of the list, so the list may not
        // be in day order. Duplicate days are kept. The internal list is returned, so callers'
        // changes stick.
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

    fun getContactList(): ArrayList<ContactInfo> {
        // An empty list is replaced with one blank contact, so callers always get at least one
        // row.
        if (contacts.isNullOrEmpty()){
            contacts = arrayListOf(ContactInfo())
        }

        return  contacts
    }
    fun setContactList(value: ArrayList<ContactInfo>){
        this.contacts = value
    }

    fun getPlaceAreaIds() : ArrayList<Int> {
       return  this.place_areas
    }
    fun setPlaceAreaIds( value : ArrayList<Int>){
        this.place_areas = value
    }

    fun getPlaceCatIds() : ArrayList<String>{
        // A lone "0" means no category. The list is cleared in place.
        if (service_categories.size == 1 && service_categories.get(0) == "0"){

            service_categories.clear()
        }
        return this.service_categories
    }
    fun setPlaceCatIds( value : ArrayList<String>){
        this.service_categories = value
    }


    // Types 0 and 2 use the Chinese name; others use the English name, falling back to Chinese when it is empty.
    fun getPlaceName(placeNameType: Int): String? {
        if (placeNameType == 0 || placeNameType == 2) {
            return getChineseName()
        }
        // If the English name is null, the result is null and the Chinese name is not used.
        return getEnglishName()?.let { if (it.isEmpty()) getChineseName() else it }
    }


    fun getPlacePaymentMethod(): ArrayList<String> {
        return if (place_payment_method.isNullOrEmpty()) {
            ArrayList()
        } else {
            // Values are joined with "/", so "Cash/Card" gives [Cash, Card]. A method that
            // contains "/" comes back as two entries.
            ArrayList(place_payment_method!!.split("/"))
        }
    }
    fun setPlacePaymentMethod(value: ArrayList<String>){

        val stringBuilder = StringBuilder()
        for ((i,method) in value.withIndex()){
            if (i > 0){
                stringBuilder.append("/")
            }
            stringBuilder.append(method)
        }

        // An empty list stores "", which reads back as an empty list.
        place_payment_method = stringBuilder.toString()
    }

     fun getPlaceSearchKeywords() : String? {
        return this.place_search_keywords
    }
     fun setPlaceSearchKeywords( keywords : String?){

        this.place_search_keywords = keywords
    }

    fun getChineseAddress() : String? {
        return this.address_zh
    }
    fun setChineseAddress( address : String?)  {
        this.address_zh = address
    }

    fun getEnglishAddress() : String? {
        return this.address_en
    }
    fun setEnglishAddress( address : String?)  {
        this.address_en = address
    }


    fun getVerificationState() : String?{
        return this.verification_state

    }fun setVerificationState(_verification_state : String?){
        this.verification_state = _verification_state
    }

    fun isOpen() : Boolean {
        // Only is_show == 1 counts as open. A null value means closed.
        return is_show?.let { it == 1 } ?: false
    }
    fun is_combined_name() : Boolean {
        return this.is_combined_name
    }
    fun set_combined_name(_is_combined_name : Boolean){
        this.is_combined_name = _is_combined_name
    }
}
