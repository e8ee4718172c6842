/*
 * Holds one FAQ question's id plus localized title and content, all nullable.
 */
package com.norlenor.BF365Shop.net.response.faq

data class QuestionFAQModel(
    val essay_id: String?,
    val localized_title: String?,
    val localized_content: String?
)
