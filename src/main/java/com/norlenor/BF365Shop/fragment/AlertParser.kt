/*
 * Normalizes an alert payload given as a JSON string into a Content value of title, message and
 * code, with parseAlert as the single entry point.
 */
package com.norlenor.BF365Shop.fragment

import org.json.JSONObject

object AlertParser {

    /**
     * 兼容 params 内和顶层两处下发位置的 alert 字段：
     * params 内为空时回退到顶层字段；两处均无 code 时返回 null。
     */
    @JvmStatic
    fun parseAlert(jsonStr: String?): Content? {
        if (jsonStr.isNullOrBlank()) return null
        val jsonObj = try {
            JSONObject(jsonStr)
        } catch (e: Exception) {
            return null
        }
        val params = jsonObj.optJSONObject("params")

        val alertCode = (params?.optString("alert") ?: "")
            .ifEmpty { jsonObj.optString("alert") }
        if (alertCode.isEmpty()) return null

        val title = (params?.optString("alert_title") ?: "")
            .ifEmpty { jsonObj.optString("alert_title") }
        // msg is read only at the top level, and optString yields an empty string when it is
        // absent.
        val msg = jsonObj.optString("msg")

        return Content(
            title = title,
            message = msg,
            code = alertCode
        )
    }

    /** 弹窗通知的归一化结果。 */
    data class Content(val title: String, val message: String, val code: String)
}
