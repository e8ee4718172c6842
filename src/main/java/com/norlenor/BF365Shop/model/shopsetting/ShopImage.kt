/*
 * Describes a shop image: its ids, descriptions, category, thumbnail and image paths, a local Uri
 * and a delete flag. It implements Parcelable so it can pass between Android components.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.norlenor.BF365Shop.model.shopsetting

import android.net.Uri
import android.os.Parcelable

data class ShopImage(
    var user_id: String = "",
    var imgs_id: String = "",
    var img_desc_eng: String? = "",
    var img_desc: String? = "",
    var pic_cat: String = "",
    var place_thumb: String = "",
    var place_img: String = "",
    var img_uri: Uri = Uri.parse(""),
    var can_delete: Boolean = true
) :Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. Each !! throws if that value comes
     * back null; only the two description fields may be null.
     */
    constructor(parcel: android.os.Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable(ShopImage::class.java.classLoader)!!,
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: android.os.Parcel, p1: Int) {
        out.writeString(user_id)
        out.writeString(imgs_id)
        out.writeString(img_desc_eng)
        out.writeString(img_desc)
        out.writeString(pic_cat)
        out.writeString(place_thumb)
        out.writeString(place_img)
        out.writeParcelable(img_uri, p1)
        // The Boolean is written as 1 or 0 and read back as true for any non-zero value.
        out.writeInt(if (can_delete) 1 else 0)
    }

    /**
     * Android's Parcelable machinery looks for an object named CREATOR to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ShopImage> {
        override fun createFromParcel(parcel: android.os.Parcel): ShopImage {
            return ShopImage(parcel)
        }

        override fun newArray(size: Int): Array<ShopImage?> {
            return arrayOfNulls(size)
        }
    }
}
