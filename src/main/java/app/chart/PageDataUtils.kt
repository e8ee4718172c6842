/*
 * Turns raw chart maps into month-ordered points and formats numeric strings for display.
 */
package app.chart

import java.text.NumberFormat
import java.util.Locale

object PageDataUtils {
    private val pagePattern = Regex("(\\d{4})-(\\d{2})")

    @JvmStatic
    fun toSortedPoints(map: Map<String, Number>?): List<PageDataPoint> {
        // A null map counts as empty. A key such as 1234-56-78 is cut to 1234-56, and keys with no
        // such run are dropped. Zero-padded keys sort in time order.
        return (map.orEmpty())
            .mapNotNull { (ds, value) ->
                val m = pagePattern.find(ds) ?: return@mapNotNull null
                PageDataPoint(m.value, value.toInt())
            }
            .sortedBy { it.ds } // 直接用 yyyy-MM 排序
    }

    @JvmStatic
    fun formatInteger(raw: String?): String {
        if (raw.isNullOrBlank() || raw.equals("N/A", ignoreCase = true)) return "N/A"
        if (raw.equals("N/G", ignoreCase = true)) return "0"

        // Unparseable text gives N/A. The fraction is truncated, so 1234567.8 prints as 1,234,567.
        val d = raw.toDoubleOrNull() ?: return "N/A"
        return NumberFormat.getIntegerInstance(Locale.US)
            .format(d.toLong())
    }
}
