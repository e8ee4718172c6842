package com.norlenor.BF365Shop.model.review

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One review comment node. Recursive: each item may carry a nested [comments] list (same schema).
 *
 * 标识字段与日期字段采用 [Any?] 原始承载（字符串或数字均可），
 * 对外通过 [commentId] / [parentCommentId] 等属性以 String? 访问。
 */
data class ReviewCommentItem(
    /** 用户 ID：可能是字符串或数字，统一放 Any，使用时转 String。 */
    @SerializedName("user_id") @JvmField var userIdRaw: Any? = null,
    /** 评论 ID：同样 String/数字混用。 */
    @SerializedName("comment_id") @JvmField var commentIdRaw: Any? = null,
    /** 父评论 ID：String/数字混用。 */
    @SerializedName("parent_comment_id") @JvmField var parentCommentIdRaw: Any? = null,
    @SerializedName("user_group") var userGroup: String? = null,
    @SerializedName("user_name") var userName: String? = null,
    @SerializedName("user_avatar_lg") var userAvatarLg: String? = null,
    @SerializedName("user_avatar_md") var userAvatarMd: String? = null,
    @SerializedName("user_avatar_sm") var userAvatarSm: String? = null,
    /** 发布时间：字符串/数字混用，保留为 Any。 */
    @SerializedName("posted_date") @JvmField var postedDateRaw: Any? = null,
    @SerializedName("content") var content: String? = null,
    /** Nested replies — recursive shape. */
    @SerializedName("comments") var comments: List<ReviewCommentItem>? = null,

    /** [hasMore] 判断是否还有更多，[nextPage] 保存下一页游标。 */
    @SerializedName("has_more") @get:JvmName("isHasMore") var hasMore: Boolean? = null,
    @SerializedName("next_page") var nextPage: String? = null
) : Serializable {

    /** 评论 ID（String 形式）；字段为 String/数字混用，统一这里转换。 */
    var commentId: String?
        get() = asString(commentIdRaw)
        set(value) { commentIdRaw = value }

    /**
     * Setters write the raw field, so reads pass through the same normalisation as parsed values.
     */
    var parentCommentId: String?
        get() = asString(parentCommentIdRaw)
        set(value) { parentCommentIdRaw = value }

    var postedDate: String?
        get() = asString(postedDateRaw)
        set(value) { postedDateRaw = value }

    /** 用户 ID（String 形式）。 */
    var userId: String?
        get() = asString(userIdRaw)
        set(value) { userIdRaw = value }

    /**
     * Normalises mixed raw values. Blank strings and "null" in any case give null, and other types
     * fall back to toString, giving null if blank.
     */
    private fun asString(o: Any?): String? = when (o) {
        null -> null
        is String -> o.takeIf { it.isNotBlank() && !it.equals("null", true) }
        is Number -> {
            // 整数值避免出现 ".0" 后缀
            val d = o.toDouble()
            // Whole values drop the fraction: Gson reads a JSON 42 into an Any field as 42.0,
            // which prints as "42", while 42.5 stays "42.5".
            if (d == d.toLong().toDouble()) o.toLong().toString() else o.toString()
        }
        else -> o.toString().takeIf { it.isNotBlank() }
    }
}
