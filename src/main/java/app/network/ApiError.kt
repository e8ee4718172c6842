/*
 * Holds an error code and message; toString prints both fields.
 */
package app.network

data class ApiError(val code: Int, val message: String) {
    override fun toString(): String = "Error(code=$code, message=$message)"
}
