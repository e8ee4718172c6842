/*
 * Draws a line chart of PageDataPoint values inside a custom View. setPoints stores the list and
 * requests a redraw, and onDraw spaces the points evenly along x and scales each value against the
 * largest one for y. It strokes one polyline through them, then draws a marker, a month label
 * under each point and a year label under the first point only. The last point gets a filled
 * marker and a rounded bubble with its value. Dates are read from ds by character position, so ds
 * must start with a four-digit year and a two-digit month at characters 5–6.
 */
package com.norlenor.BF365Shop.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.chart.PageDataPoint
import app.res.ColorIds
import java.text.DateFormatSymbols
import java.util.Locale

class PageDataLineChart constructor(
    context: Context,
    attrs: AttributeSet?
) : View(context, attrs) {
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(ColorIds.chartLineColor)
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
    }
    private val pointFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(ColorIds.primaryColor)
        style = Paint.Style.FILL
    }
    private val pointStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(ColorIds.chartLineColor)
        style = Paint.Style.STROKE
    }
    private val labelBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(ColorIds.chartLineColor)
        style = Paint.Style.FILL
    }
    private val labelTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(ColorIds.primaryColor)
        textSize = 11f.toPx()
        textAlign = Paint.Align.CENTER
    }
    private val dayLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(ColorIds.chartLabelColor)
        textSize = 11f.toPx()
        textAlign = Paint.Align.CENTER
    }
    /**
     * Copying dayLabelPaint keeps its color and centered alignment, and only the text size is made
     * smaller.
     */
    private val yearLabelPaint = Paint(dayLabelPaint).apply {
        textSize = 10f.toPx()
    }
    /**
     * The path object is reused by every draw and reset at the start of each one.
     */
    private val linePath = Path()

    private var points: List<PageDataPoint> = emptyList()

    /**
     * Stroke widths are given in dp and converted through the screen density.
     */
    init {
        linePaint.strokeWidth = 2f.toPx()
        pointStrokePaint.strokeWidth = 2f.toPx()
    }

    /**
     * The list is kept as given and not copied, and invalidate schedules onDraw to run with it.
     */
    fun setPoints(points: List<PageDataPoint>) {
        this.points = points
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no points nothing is drawn, and maxOf below would throw on an empty list.
        if (points.isEmpty()) return

        val leftPadding = 16f.toPx()
        val rightPadding = width - 16f.toPx()
        val topPadding = 28f.toPx()
        val bottomPadding = height - 36f.toPx()
        // The floor of 1 prevents division by zero, so a list of all-zero values lies along the
        // bottom edge.
        val maxValue = points.maxOf { it.value }.coerceAtLeast(1)
        val chartWidth = rightPadding - leftPadding
        val chartHeight = bottomPadding - topPadding

        // The floor of 1 stops a single point from dividing by zero and places it at the left
        // edge. With 5 points and a chartWidth of 300, xStep is 4 and the x values are left plus
        // 0, 75, 150, 225 and 300.
        val xStep = (points.size - 1).coerceAtLeast(1)
        val x = points.indices.map { leftPadding + chartWidth * it / xStep }
        // A larger value gives a smaller y, higher on screen. With maxValue 10, a value of 5 sits
        // halfway between bottomPadding and topPadding.
        val y = points.map { bottomPadding - chartHeight * it.value / maxValue }

        linePath.reset()
        points.forEachIndexed { index, _ ->
            if (index == 0) linePath.moveTo(x[index], y[index]) else linePath.lineTo(x[index], y[index])
        }
        canvas.drawPath(linePath, linePaint)

        // The last point is drawn filled and larger, with its value shown in a bubble
        val lastIndex = points.lastIndex
        // Markers are drawn after the path so they cover the line.
        points.indices.forEach { index ->
            val radius = if (index == lastIndex) 6f.toPx() else 4f.toPx()
            if (index == lastIndex) {
                canvas.drawCircle(x[index], y[index], radius, labelBackgroundPaint)
                drawValueBubble(canvas, x[index], y[index], points[index].value)
            } else {
                canvas.drawCircle(x[index], y[index], radius, pointFillPaint)
                // Other points get a fill in the primary color with a line-colored ring drawn over
                // it.
                canvas.drawCircle(x[index], y[index], radius, pointStrokePaint)
            }
            // Month labels sit 16dp below the plot area, and the year label 30dp below it, under
            // the first point only.
            canvas.drawText(formatMonth(points[index].ds), x[index], bottomPadding + 16f.toPx(), dayLabelPaint)
            if (index == 0) {
                canvas.drawText(formatYear(points[index].ds), x[index], bottomPadding + 30f.toPx(), yearLabelPaint)
            }
        }
    }

    /**
     * The bubble is the text width plus 12dp wide and spans from 28dp to 10dp above the point. The
     * baseline is set 4dp below the bubble's center so the 11dp text looks vertically centered.
     */
    private fun drawValueBubble(canvas: Canvas, x: Float, y: Float, value: Int) {
        val text = value.toString()
        val horizontalPadding = 12f.toPx()
        val bubbleWidth = labelTextPaint.measureText(text) + horizontalPadding
        val bubble = RectF(
            x - bubbleWidth / 2,
            y - 28f.toPx(),
            x + bubbleWidth / 2,
            y - 10f.toPx()
        )
        canvas.drawRoundRect(bubble, 4f.toPx(), 4f.toPx(), labelBackgroundPaint)
        canvas.drawText(text, bubble.centerX(), bubble.centerY() + 4f.toPx(), labelTextPaint)
    }

    /**
     * Characters 5–6 are parsed as the month number, which must be 1–12 or the array index fails.
     * For "03", Chinese locales give "3月" and other locales give entry 2 of their short month
     * names, such as "Mar" in English.
     */
    private fun formatMonth(dateText: String): String {
        val monthNumber = dateText.substring(5, 7).toInt()
        val locale = currentLocale
        return if (locale.language == "zh") {
            "${monthNumber}月"
        } else {
            DateFormatSymbols(locale).shortMonths[monthNumber - 1]
        }
    }

    private fun formatYear(dateText: String): String {
        val year = dateText.substring(0, 4)
        // Only the first four characters are used, with 年 appended for Chinese locales.
        return if (currentLocale.language == "zh") "${year}年" else year
    }

    /**
     * Converts dp to pixels. For example, 16 at density 2 gives 32 pixels.
     */
    private fun Float.toPx(): Float = this * resources.displayMetrics.density

    private val currentLocale: Locale
        /**
         * Reads the configuration's primary locale through the deprecated locale field.
         */
        @Suppress("DEPRECATION")
        get() = resources.configuration.locale
}
