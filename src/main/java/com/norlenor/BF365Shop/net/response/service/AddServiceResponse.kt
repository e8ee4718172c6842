/*
 * Reply type extending CommonResponse whose nested data carries only the created service_id
 * string.
 */
package com.norlenor.BF365Shop.net.response.service

import com.norlenor.BF365Shop.net.response.CommonResponse

data class AddServiceResponse(val data: AddServiceResult): CommonResponse() {
    data class AddServiceResult(val service_id: String)
}
