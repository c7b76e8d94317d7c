/*
 * Draws each bar chart x-axis label as two stacked lines. The label under the chart's first
 * highlighted entry uses a larger resolved text style. The base renderer calls drawLabel once per
 * label, and the paints and spacing are built lazily from the chart context on first use.
 */
package com.e_i.bad.views.pfm

import android.graphics.Canvas
import android.graphics.Paint
import com.e_i.bad.R
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import app.ui.TextStyleResolver

/**
 * Render the X axis as multiple lines instead of one and displaying highlighted label differently
 */
class MultilineWithHighlightXAxisRenderer(
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer,
    val chart: BarChart
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    /**
     * Copies the axis label paint and overrides only the properties the resolved style defines, so
     * undefined ones keep the axis values.
     */
    val selectedPaint: Paint by lazy {
        Paint(mAxisLabelPaint).apply {
            val style = TextStyleResolver.resolveTextProperties(chart.context, R.style.Subhead_CAC_1_Regular_Black)
            style.typeface?.let { typeface = it }
            style.fontSize?.let { textSize = it }
            style.fontColor?.let { color = it }
        }

    }
    // Padding between 2 line of the same label
    val smallPadding: Float by lazy { chart.context.resources.getDimension(R.dimen.spacing_normal) }

    // Offset between larger selected text and smaller label
    val unselectedOffset: Float by lazy { selectedPaint.textSize - mAxisLabelPaint.textSize }

    override fun drawLabel(
        c: Canvas,
        formattedLabel: String,
        x: Float,
        y: Float,
        anchor: MPPointF,
        angleDegrees: Float
    ) {
        // Only the first highlight counts; with none, every label uses the normal paint.
        val higlighted = chart.highlighted?.firstOrNull()

        // Labels are matched by truncated pixel x, so a highlight at 120.7 marks the label drawn
        // at 120.2.
        val isHighlighted = higlighted?.drawX?.toInt() == x.toInt()
        val paint = if (isHighlighted) selectedPaint else mAxisLabelPaint
        // Unselected labels move down by the size gap between the two paints. For example, sizes
        // of 16 and 12 px give a 4 px drop.
        val offset = if (isHighlighted) 0f else unselectedOffset

        // Trailing empty pieces are dropped, so a label ending in a newline still yields its
        // lines.
        val lines = formattedLabel.split("\n".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val line1 = lines[0]

        Utils.drawXAxisValue(c, line1, x, y + offset, paint, anchor, angleDegrees)

        val line2 = lines[1]
        // The second line sits one text height plus smallPadding below the first and keeps the
        // same offset.
        Utils.drawXAxisValue(c, line2, x, y + paint.textSize + offset + smallPadding, paint, anchor, angleDegrees)
    }
}
