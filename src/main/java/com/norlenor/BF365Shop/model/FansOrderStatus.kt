/*
 * Models an order status that is resolved from a numeric code string or a display label, and maps
 * each status to one of three colour groups. from tries the code field first, also reading it as a
 * label, and then falls back to the label; input that matches nothing becomes UNKNOWN.
 */
package com.norlenor.BF365Shop.model

enum class FansOrderStatus {
    /** 待处理 */
    PENDING,
    /** 已安排 */
    ARRANGED,
    /** 已使用 */
    USED,
    /** 已完成 */
    COMPLETED,
    /** 客缺席 */
    ABSENT,
    /** 做不到 */
    UNABLE,
    /** 已取消 */
    CANCELLED,
    /** 未知 */
    UNKNOWN;

    fun colorBucket(): ColorBucket = when (this) {
        PENDING, ARRANGED, USED -> ColorBucket.GREEN
        COMPLETED -> ColorBucket.BLACK
        ABSENT, UNABLE, CANCELLED, UNKNOWN -> ColorBucket.GREY
    }

    enum class ColorBucket { GREEN, BLACK, GREY }

    companion object {
        const val CODE_PENDING = "1010"
        const val CODE_ARRANGED = "1011"
        const val CODE_USED = "1015"
        const val CODE_COMPLETED = "1001"
        const val CODE_CANCELLED = "1002"
        const val CODE_ABSENT = "1004"
        const val CODE_UNABLE = "1007"

        /**
         * UNKNOWN has no code, so a code lookup never yields it; null means no match.
         */
        private fun fromCode(code: String): FansOrderStatus? = when (code) {
            CODE_PENDING -> PENDING
            CODE_ARRANGED -> ARRANGED
            CODE_USED -> USED
            CODE_COMPLETED -> COMPLETED
            CODE_CANCELLED -> CANCELLED
            CODE_ABSENT -> ABSENT
            CODE_UNABLE -> UNABLE
            else -> null
        }

        private fun fromLabel(label: String?): FansOrderStatus {
            // Trimming and lowercasing let English labels match in any case; a null or blank label
            // gives UNKNOWN.
            val normalized = label?.trim()?.lowercase().orEmpty()
            if (normalized.isEmpty()) return UNKNOWN
            return when (normalized) {
                "待处理", "待處理" -> PENDING
                "已安排" -> ARRANGED
                "已使用" -> USED
                "已完成" -> COMPLETED
                "已取消", "cancelled", "canceled" -> CANCELLED
                "客缺席", "absent" -> ABSENT
                "做不到", "unable" -> UNABLE
                "pending" -> PENDING
                "arranged" -> ARRANGED
                "used" -> USED
                "completed" -> COMPLETED
                else -> UNKNOWN
            }
        }

        @JvmStatic
        fun from(code: String?, label: String?): FansOrderStatus {
            val trimmedCode = code?.trim().orEmpty()
            if (trimmedCode.isNotEmpty()) {
                // A code field may hold a label, so from("Canceled", "pending") is CANCELLED,
                // while from("9999", "used") falls through to the label and is USED.
                fromCode(trimmedCode)?.let { return it }
                val fromLabeled = fromLabel(trimmedCode)
                if (fromLabeled != UNKNOWN) return fromLabeled
            }
            return fromLabel(label)
        }
    }
}
