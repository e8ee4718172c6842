/*
 * Formats seconds as m:ss, truncating both parts, so 125.7 gives "2:05".
 */
package time

object TimeFormatter {
    @JvmStatic
    fun formatMinutesSeconds(totalSeconds: Float): String {
        val seconds = 60
        return String.format("%d:%02d", (totalSeconds / seconds).toInt(), (totalSeconds % seconds).toInt())
    }
}
