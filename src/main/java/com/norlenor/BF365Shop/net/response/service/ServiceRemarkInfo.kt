/*
 * Carries a remark in two languages plus a list of images through an Android Parcel. writeToParcel
 * writes both strings, the image count, then each image, and createFromParcel reads them back in
 * that order, so the two must change together.
 */
package com.norlenor.BF365Shop.net.response.service

import android.os.Parcel
import android.os.Parcelable

data class ServiceRemarkInfo(var remark_zh: String = "",
                             var remark_en: String = "",
                             var remark_images: ArrayList<RemarkImageData> = ArrayList()) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceRemarkInfo> = Creator()
    }

    class Creator : Parcelable.Creator<ServiceRemarkInfo> {
        override fun createFromParcel(parcel: Parcel): ServiceRemarkInfo {
            // Each readString result is forced with !!, so a null string in the parcel throws
            // instead of building the object.
            return ServiceRemarkInfo(parcel.readString()!!, parcel.readString()!!,
                    parcel.readInt().let { n ->
                ArrayList<RemarkImageData>(n).also {
                    repeat(n) { _ ->
                        it.add(RemarkImageData.CREATOR.createFromParcel(parcel)) }
                }
            })
        }

        override fun newArray(size: Int): Array<ServiceRemarkInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(remark_zh)
        parcel.writeString(remark_en)
        // The reader uses this count to size the list and rebuild images, so a size of 2 means two
        // RemarkImageData reads.
        parcel.writeInt(remark_images.size)
        remark_images.forEach {
            it.writeToParcel(parcel, flags) }
    }
}
