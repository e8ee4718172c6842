/*
 * Wraps a response's optional list of image entries; each entry is Parcelable and can report
 * whether its id marks it as local or its status equals one fixed pending value.
 */
package com.norlenor.BF365Shop.net.response.service

import android.net.Uri
import android.os.Parcelable
import com.norlenor.BF365Shop.net.response.CommonResponse
import kotlinx.parcelize.Parcelize

data class ServiceImageResponse(
    val result: List<ServiceImageResult>? = null
) : CommonResponse(), Parcelable {

    @Parcelize
    data class ServiceImageResult(
        var img_id: String = "",
        var img_status: String = "",
        var place_id: String = "",
        var service_id: String = "",
        var thumb_url: String = "",
        // 원본
        var img_original: String = "",
        var img_uri: Uri = Uri.parse(""),
        var img_desc: String = "",
        var img_desc_eng: String = "",
        var user_id: String = "",
        var edit_id: String = "",

        ): Parcelable {

        /**
         * An id like local-7 gives true; the match is case-sensitive and only at the start.
         */
        fun isLocalData() : Boolean {
            return img_id.startsWith("local-")
        }


        fun isWaitingPending() : Boolean {
            return img_status == "WAITING_PENDING"
        }

    }

}
