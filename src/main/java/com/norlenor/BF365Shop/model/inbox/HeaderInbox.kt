/*
 * Gson maps snake_case JSON keys onto an avatar, user name and integer follower and banned flags.
 */
package com.norlenor.BF365Shop.model.inbox

import com.google.gson.annotations.SerializedName

data class HeaderInbox(
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("username") val userName: String?,
    @SerializedName("is_follower") val isFollower: Int,
    @SerializedName("is_banned") val isBanned: Int
)
