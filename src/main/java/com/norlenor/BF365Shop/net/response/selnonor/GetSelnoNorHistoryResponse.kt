/*
 * Wraps the change-history result in a CommonResponse subtype, where paging counters travel with
 * one list of history rows.
 */
package com.norlenor.BF365Shop.net.response.selnonor

import com.norlenor.BF365Shop.net.response.CommonResponse

class GetSelnoNorHistoryResponse(val result: SelnoNorHistoryResult) : CommonResponse() {
    data class SelnoNorHistoryResult(val page: Int, val perpage: Int, val total: Int, val list: List<SelnoNorHistoryData>)

    /**
     * Every field, even pay_money and change_time, is a mutable String that defaults to empty.
     */
    data class SelnoNorHistoryData(
        var log_id: String = "",
        var name: String = "",
        var change_desc: String = "",
        var change_time: String = "",
        var change_type: String = "",
        var ds: String = "",
        var pay_money: String = ""
    )
}
