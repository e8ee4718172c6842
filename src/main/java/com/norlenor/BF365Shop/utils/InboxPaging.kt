package com.norlenor.BF365Shop.utils

/** Rows asked for per page of archived conversations; a shorter page is the last one. */
const val ARCHIVE_PAGE_SIZE = 20

/**
 * A later page (page > 0) whose first message_id equals the first one of the last accepted page is
 * the same page again. The first page and an empty page are never duplicates.
 */
fun isDuplicateResult(page: Int, firstMessageId: String?, lastMessageId: String?): Boolean =
    page > 0 && firstMessageId != null && firstMessageId == lastMessageId

/** True when a page came back full, so another page may follow. */
fun isFullPage(size: Int): Boolean = size >= ARCHIVE_PAGE_SIZE
