package com.norlenor.BF365Shop.utils

/** What a clickable span in a chat message opens. */
enum class SpanClickType {
    TYPE_ORDER
}
