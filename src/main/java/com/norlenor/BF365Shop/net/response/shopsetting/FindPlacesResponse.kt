/*
 * Holds a place-search reply: a status string plus a list of results, each with a name, a
 * formatted address and a nested latitude/longitude location.
 */
package com.norlenor.BF365Shop.net.response.shopsetting

data class FindPlacesResponse(
    val status: String,
    val results: List<Result>
) {
    data class Result(
        val formatted_address: String,
        val geometry: Geometry,
        val name: String
    )
    data class Geometry(
        val location: Location
    )
    data class Location(
        val lat: Double,
        val lng: Double
    )
    companion object {
        /**
         * Compare status with this before reading results.
         */
        const val RESULT_OK: String = "OK"
    }
}
