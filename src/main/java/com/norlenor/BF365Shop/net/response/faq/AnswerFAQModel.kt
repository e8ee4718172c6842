/*
 * Holds one FAQ answer's category and localized title and content, all nullable.
 */
package com.norlenor.BF365Shop.net.response.faq

data class AnswerFAQModel(
    val cat_id: String?,
    val localized_catname: String?,
    val localized_title: String?,
    val localized_content: String?
)
