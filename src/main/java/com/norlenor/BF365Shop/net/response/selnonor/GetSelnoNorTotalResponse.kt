/*
 * Wraps one totals record in a CommonResponse subtype, where amount and is_expired are Strings
 * defaulting to empty.
 */
package com.norlenor.BF365Shop.net.response.selnonor

import com.norlenor.BF365Shop.net.response.CommonResponse

class GetSelnoNorTotalResponse(val result: SelnoNorTotalData) : CommonResponse() {

    data class SelnoNorTotalData(val expires_date: String = "", val amount: String = "", val is_expired: String = "")
}
