/*
 * Holds one limited-time entry, with nullable strings and a nullable boolean, and implements
 * Parcelable by hand. writeToParcel and Creator.createFromParcel must handle the fields in the
 * same order, so adding or reordering a field means editing both.
 */
package com.norlenor.BF365Shop.net.response.service

import android.os.Parcel
import android.os.Parcelable

data class BookingServiceLimitedTimeData(
    var place_id: String? = "",
    var start_time: String? = "",
    var end_time: String? = "",
    var weekdays: String? = "",
    var non_holidays: Boolean? = false,
    var display_formatted: String? = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookingServiceLimitedTimeData> = Creator()
    }

    class Creator : Parcelable.Creator<BookingServiceLimitedTimeData> {
        override fun createFromParcel(parcel: Parcel): BookingServiceLimitedTimeData {
            return BookingServiceLimitedTimeData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                // presence flag first, then the value itself
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BookingServiceLimitedTimeData?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(place_id)
        out.writeString(start_time)
        out.writeString(end_time)
        out.writeString(weekdays)
        val nonHolidays = non_holidays
        // A null writes a single 0; otherwise 1 is followed by the value, so false becomes 1,0 and
        // the reader can tell null from false.
        if (nonHolidays == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (nonHolidays) 1 else 0)
        }
        out.writeString(display_formatted)
    }

    override fun describeContents(): Int {
        return 0
    }
}
