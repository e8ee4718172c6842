/*
 * Holds a list of booking category service records as a response extending CommonResponse, and
 * lets each record be passed between Android components as a Parcel. Each record writes its seven
 * string fields in declaration order, and the Creator reads them back in that same order through
 * the static CREATOR field.
 */
package com.norlenor.BF365Shop.net.response.service

import android.os.Parcel
import android.os.Parcelable
import com.norlenor.BF365Shop.net.response.CommonResponse

data class CategoryServiceResponse(
    val items: List<BookingCategoryService>
): CommonResponse() {

    data class BookingCategoryService(
        val cat_id: String = "",
        val place_id: String = "",
        val cat_name_zh: String = "",
        val cat_name_en: String = "",
        val cat_name_th: String = "",
        val special_price: String = "",
        val rank: String = ""
    ) : Parcelable {

        /**
         * Write order must match the read order in createFromParcel, since swapping two writes
         * would silently swap those values on the receiving side.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(cat_id)
            out.writeString(place_id)
            out.writeString(cat_name_zh)
            out.writeString(cat_name_en)
            out.writeString(cat_name_th)
            out.writeString(special_price)
            out.writeString(rank)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<BookingCategoryService> {
            override fun createFromParcel(parcel: Parcel): BookingCategoryService {
                // Each readString is asserted non-null, so a parcel holding a null string throws
                // rather than falling back to the empty-string defaults.
                return BookingCategoryService(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            /**
             * Returns an array of size null slots for the caller to fill.
             */
            override fun newArray(size: Int): Array<BookingCategoryService?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BookingCategoryService> = Creator()
        }
    }
}
