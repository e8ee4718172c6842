/*
 * One chart point: a yyyy-MM period key and its integer value.
 */
package app.chart

data class PageDataPoint(val ds: String, val value: Int)
