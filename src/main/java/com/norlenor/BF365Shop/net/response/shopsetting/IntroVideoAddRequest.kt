/*
 * Parcelable holder of a local id, a video link and a description, all mutable and defaulting to
 * empty strings.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IntroVideoAddRequest(var localId : String = "",var link: String = "",
                                var description : String = ""): Parcelable
