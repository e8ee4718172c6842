/*
 * Models a response listing found app versions, each marking whether it is the latest and whether
 * an update is forced.
 */
package com.norlenor.BF365Shop.net.response

class AppVersionInfoResponse(
    val foundversions: List<AppVersionInfo>
):CommonResponse(){
    data class AppVersionInfo(
        val app: String,
        val version: String,
        val status: String,
        val isLatest: Boolean,
        val forceUpdate: Boolean
    )
}
