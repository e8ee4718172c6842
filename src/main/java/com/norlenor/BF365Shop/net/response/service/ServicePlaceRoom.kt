/*
 * Parcelable room entry with capacities held as strings; only id and maximum capacity may be null.
 */
package com.norlenor.BF365Shop.net.response.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ServicePlaceRoom(
    val id : String? = null,
    val name: String,
    val min_capacity: String,
    val max_capacity: String? = null,
    val provided_capacity: String
): Parcelable
