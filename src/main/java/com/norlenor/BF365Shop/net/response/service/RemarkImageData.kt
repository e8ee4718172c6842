/*
 * Holds one remark image's ids, descriptions, thumbnail and full URLs plus a local Uri, and makes
 * it Parcelable so it can pass between Android components. writeToParcel and Creator must keep the
 * same field order.
 */
package com.norlenor.BF365Shop.net.response.service

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class RemarkImageData(
    var id:String ="",
    var img_id:String ="",
    var img_desc:String ="",
    var img_desc_eng:String ="",
    var thumb_url:String ="",
    var img_url:String ="",
    var img_uri: Uri = Uri.parse(""),



    ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(img_id)
        out.writeString(img_desc)
        out.writeString(img_desc_eng)
        out.writeString(thumb_url)
        out.writeString(img_url)
        out.writeParcelable(img_uri, flags)
    }

    class Creator : Parcelable.Creator<RemarkImageData> {
        override fun createFromParcel(parcel: Parcel): RemarkImageData {
            // Fields are read by position, so reordering either side breaks decoding. The !! means
            // a null string in the parcel throws instead of building an object.
            return RemarkImageData(parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,
                parcel.readParcelable<Uri>(RemarkImageData::class.java.classLoader) as Uri
            )
        }

        override fun newArray(size: Int): Array<RemarkImageData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemarkImageData> = Creator()
    }
}
