/*
 * Sends network and JSON-parsing failures from OkHttp and Volley to Firebase Crashlytics as
 * recorded exceptions with custom keys. The OkHttp and Volley error entry points classify a
 * failure as TIMEOUT or NETWORK and pass it to report. Report applies the timeout throttle and the
 * login-failure filter. The two JSON entry points bypass report, so only the login-failure filter
 * applies to them. URL and raw data are capped at 500 characters.
 */
package app.network

import android.os.SystemClock
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.norlenor.BF365Shop.net.JsonParseException
import com.norlenor.BF365Shop.net.NetworkRequestException
import com.norlenor.BF365Shop.net.NetworkTimeoutException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.SocketTimeoutException

object ErrorReporter {

    // Timeout errors are only reported when RequestThrottle.isRequestAllowed returns false.
    @JvmStatic
    fun shouldReport(errorType: String, elapsedMs: Long): Boolean {
        if (errorType != "TIMEOUT") return true
        return !RequestThrottle.isRequestAllowed(elapsedMs)
    }

    @JvmStatic
    fun report(errorType: String, errorSource: String, url: String, code: Int, message: String?, rawData: String?) {
        // Only TIMEOUT is throttled, against the current elapsedRealtime, and login-failure bodies
        // are dropped before any Crashlytics key is set.
        if (!shouldReport(errorType, SystemClock.elapsedRealtime())) return
        if (AuthHelper.isLoginFailure(rawData)) return

        val crashlytics = FirebaseCrashlytics.getInstance()
        // The keys are set before recordException so they go with this report; a missing message
        // or missing raw data is stored as the literal text null.
        crashlytics.setCustomKey("error_type", errorType)
        crashlytics.setCustomKey("error_source", errorSource)
        crashlytics.setCustomKey("error_url", url.take(500))
        crashlytics.setCustomKey("error_code", code)
        crashlytics.setCustomKey("error_message", message ?: "null")
        crashlytics.setCustomKey("error_raw_data", rawData?.take(500) ?: "null")

        // The exception class follows the type, and JSON_ERROR messages omit the code; for
        // example, a TIMEOUT from OkHttp becomes a NetworkTimeoutException tagged
        // [TIMEOUT][OkHttp][0].
        val exception = when (errorType) {
            "JSON_ERROR" -> JsonParseException("[$errorType][$errorSource] $url — $message")
            "TIMEOUT" -> NetworkTimeoutException("[$errorType][$errorSource][$code] $url — $message")
            else -> NetworkRequestException("[$errorType][$errorSource][$code] $url — $message")
        }
        crashlytics.recordException(exception)
    }

    @JvmStatic
    fun reportOkHttpError(url: String, exception: Exception) {
        // A timeout is recognised directly or one level down in the cause chain; more deeply
        // wrapped timeouts are reported as NETWORK.
        val isTimeout = exception is SocketTimeoutException ||
            exception.cause is SocketTimeoutException
        // No HTTP status is available, so code is 0, and rawData carries the exception's simple
        // class name instead of a body.
        report(
            errorType = if (isTimeout) "TIMEOUT" else "NETWORK",
            errorSource = "OkHttp",
            url = url,
            code = 0,
            message = exception.message,
            rawData = exception.javaClass.simpleName
        )
    }

    @JvmStatic
    fun reportOkHttpJsonError(source: String, url: String, exception: Exception, rawData: String?) {
        if (AuthHelper.isLoginFailure(rawData)) return
        val jsonException = JsonParseException("[JSON_ERROR][OkHttp] $source ($url): ${exception.message}")
        // Copying the caught exception's stack trace makes the report show where that exception
        // was created rather than this method.
        jsonException.stackTrace = exception.stackTrace

        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("error_type", "JSON_ERROR")
        crashlytics.setCustomKey("error_source", "OkHttp")
        crashlytics.setCustomKey("error_url", url.take(500))
        crashlytics.setCustomKey("error_code", 0)
        crashlytics.setCustomKey("error_message", exception.message ?: "null")
        crashlytics.setCustomKey("error_raw_data", rawData?.take(500) ?: "null")
        crashlytics.recordException(jsonException)
    }

    @JvmStatic
    fun reportVolleyError(source: String, url: String, error: VolleyError?) {
        val errorType = when {
            error is TimeoutError ||
                error?.cause is SocketTimeoutException -> "TIMEOUT"
            else -> "NETWORK"
        }
        // The code falls back to 0 when there is no error or network response. The body is decoded
        // as UTF-8 and cut to 500 characters. A decoding failure gives null raw data.
        report(
            errorType = errorType,
            errorSource = "Volley",
            url = url,
            code = error?.networkResponse?.statusCode ?: 0,
            message = error?.message,
            rawData = try {
                error?.networkResponse?.data?.let { String(it, charset("UTF-8")).take(500) }
            } catch (e: Exception) {
                null
            }
        )
    }

    @JvmStatic
    fun reportVolleyJsonError(source: String, url: String, exception: Exception, rawData: String?) {
        if (AuthHelper.isLoginFailure(rawData)) return
        val jsonException = JsonParseException("[JSON_ERROR][Volley] $source ($url): ${exception.message}")
        jsonException.stackTrace = exception.stackTrace

        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setCustomKey("error_type", "JSON_ERROR")
        crashlytics.setCustomKey("error_source", "Volley")
        crashlytics.setCustomKey("error_url", url.take(500))
        crashlytics.setCustomKey("error_code", 0)
        crashlytics.setCustomKey("error_message", exception.message ?: "null")
        crashlytics.setCustomKey("error_raw_data", rawData?.take(500) ?: "null")
        crashlytics.recordException(jsonException)
    }
}
