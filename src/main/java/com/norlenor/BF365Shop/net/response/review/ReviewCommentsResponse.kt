/*
 * Models one page of review comments, mapping snake_case JSON keys through SerializedName; every
 * field is nullable and defaults to null.
 */
package com.norlenor.BF365Shop.net.response.review

import com.google.gson.annotations.SerializedName

import com.norlenor.BF365Shop.model.review.ReviewCommentItem
import com.norlenor.BF365Shop.net.response.CommonResponse

data class ReviewCommentsResponse(
    @get:JvmName("isHasMore")
    @SerializedName("has_more") val hasMore: Boolean? = null,
    @SerializedName("next_page") val nextPage: String? = null,
    @SerializedName("comments") val comments: List<ReviewCommentItem>? = null
) : CommonResponse()
