/*
 * Holds a response listing a shop's intro media items and makes each item Parcelable so it can be
 * passed between Android components. IntroMediaData writes its five strings and then has
 * IntroMediaDetail append its own fields to the same parcel. Each CREATOR reads the values back in
 * exactly the order they were written, so any field added or reordered must change the writer and
 * the reader together.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.norlenor.BF365Shop.net.response.CommonResponse

data class GetShopIntroPhotoResponse(
    val result: List<IntroMediaData>? = null
) : CommonResponse()
{
    data class IntroMediaData(
        var id: String = "",
        var log_id: String = "",
        var place_id: String = "",
        var media_type: String = IntroMediaType.VIDEO.value,
        var _ranking: String = "",
        var details: IntroMediaDetail = IntroMediaDetail()
    ) : Parcelable
    {
        // Returns true only when the id begins with the literal prefix "local-"; an empty id gives
        // false.
        fun isLocalData() = id.startsWith("local-")
        fun isVideoType() = (media_type == IntroMediaType.VIDEO.value)

        override fun describeContents(): Int
        {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int)
        {
            out.writeString(id)
            out.writeString(log_id)
            out.writeString(place_id)
            out.writeString(media_type)
            out.writeString(_ranking)
            // The details are written inline rather than with writeParcelable, so no class name
            // goes into the parcel; createFromParcel must therefore call IntroMediaDetail.CREATOR
            // directly, right after the five strings.
            details.writeToParcel(out, flags)
        }

        companion object CREATOR : Parcelable.Creator<IntroMediaData>
        {
            override fun createFromParcel(parcel: Parcel): IntroMediaData
            {
                // Arguments follow the write order: id, log_id, place_id, media_type, _ranking,
                // then details. The !! throws a NullPointerException if any of these strings comes
                // back null.
                return IntroMediaData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    IntroMediaDetail.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<IntroMediaData?>
            {
                return arrayOfNulls(size)
            }
        }
    }

    data class IntroMediaDetail(
        var image_path_original: String = "",
        var image_path_lg: String = "",
        var img_description: String = "",
        var img_description_eng: String = "",
        var image_uri: Uri = Uri.parse(""),
        var video_link: String = "",
        var video_description: String = ""
    ) : Parcelable
    {
        override fun writeToParcel(out: Parcel, flags: Int)
        {
            out.writeString(image_path_original)
            out.writeString(image_path_lg)
            out.writeString(img_description)
            out.writeString(img_description_eng)
            // writeParcelable records the Uri's class along with its data, so the reader uses
            // readParcelable with a class loader to restore it.
            out.writeParcelable(image_uri, flags)
            out.writeString(video_link)
            out.writeString(video_description)
        }

        override fun describeContents(): Int
        {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<IntroMediaDetail>
        {
            override fun createFromParcel(parcel: Parcel): IntroMediaDetail
            {
                return IntroMediaDetail(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable(IntroMediaDetail::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<IntroMediaDetail?>
            {
                return arrayOfNulls(size)
            }

        }
    }
}
