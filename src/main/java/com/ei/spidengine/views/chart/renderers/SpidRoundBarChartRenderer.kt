/*
 * Draws bar charts whose bars get rounded corners, chosen per bar from the sign of its value and
 * the data set's style. On each pass, drawData rebuilds one list of corner styles per data set in
 * drawing order. Before the library draws a set's bars, drawDataSet hands that set's list to the
 * canvas. drawHighlighted runs after drawData and reuses those lists, looked up by a highlight's
 * data set index and x, so highlighted bars get the same corners.
 */
package com.ei.spidengine.views.chart.renderers

import android.graphics.Canvas
import com.ei.spidengine.views.chart.SpidBarDataSet
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler
import app.ui.CanvasFactory
import app.ui.CanvasFactory.RoundedCanvas
import app.ui.CanvasFactory.RoundedCanvas.CornerStyle
import app.ui.ChartSpec.TypeStyle

internal class SpidRoundBarChartRenderer(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) :
    BarChartRenderer(chart, animator, viewPortHandler) {
    /**
     * Holds one corner list per drawn SpidBarDataSet, in the order drawDataSet saw them;
     * drawHighlighted reads it by data set index.
     */
    private val listCornerTypeDrawingOrder = mutableListOf<List<CornerStyle>>()

    override fun drawData(c: Canvas) {
        // Cleared on each pass so lists from an earlier frame don't pile up and shift the indices
        // drawHighlighted reads.
        listCornerTypeDrawingOrder.clear()
        super.drawData(
            CanvasFactory.create(
                c,
                mViewPortHandler.chartWidth.toInt(),
                mViewPortHandler.chartHeight.toInt(),
                mValuePaint
            )
        )
    }

    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        when (dataSet) {
            is SpidBarDataSet -> {
                // Only a RoundedCanvas takes a corner provider; other data sets or canvases go
                // straight to the library drawing.
                if (c is RoundedCanvas) {
                    val getCornerTypeDrawingOrder = getCornerTypeDrawingOrder(dataSet)
                    // The stored list is copied into a new ArrayDeque for the canvas, so whatever
                    // the canvas does with its deque leaves this list unchanged for
                    // drawHighlighted.
                    listCornerTypeDrawingOrder.add(getCornerTypeDrawingOrder)
                    // The canvas takes the corner types of the data set being drawn, in bar order
                    c.setCornerProvider(listCornerTypeDrawingOrder.lastOrNull()?.let { ArrayDeque(it) })
                }
            }
        }
        super.drawDataSet(c, dataSet, index)
    }

    // Positive bars get rounded top corners, negative bars rounded bottom corners, sharp style none
    private fun getCornerTypeDrawingOrder(dataSet: SpidBarDataSet): List<CornerStyle> {
        val list = mutableListOf<CornerStyle>()
        // Adds one style per entry in entry order: values 3, -1, 0 give TOP, BOTTOM, TOP, since
        // zero counts as positive, and a SHARP set gives NONE for every entry.
        dataSet.values.forEach { barEntry ->
            val value = barEntry.y
            list.add(
                when {
                    dataSet.style == TypeStyle.SHARP -> {
                        CornerStyle.NONE
                    }
                    dataSet.style != TypeStyle.SHARP && value >= 0f -> {
                        CornerStyle.TOP
                    }
                    dataSet.style != TypeStyle.SHARP && value < 0f -> {
                        CornerStyle.BOTTOM
                    }
                    else -> {
                        CornerStyle.BOTH
                    }
                }
            )
        }
        return list
    }

    override fun drawHighlighted(c: Canvas, indices: Array<Highlight>?) {
        val canvas = CanvasFactory.create(
            c,
            mViewPortHandler.chartWidth.toInt(),
            mViewPortHandler.chartHeight.toInt(),
            mValuePaint
        )
        // Each highlight gets the stored style for its data set and its x truncated to an index,
        // so x 2.7 picks the third style; a missing list or index falls back to BOTH.
        canvas.setCornerProvider(
            indices?.map { highlight ->
                val listCornerType =
                    listCornerTypeDrawingOrder.getOrNull(highlight.dataSetIndex)
                listCornerType?.getOrNull(highlight.x.toInt()) ?: CornerStyle.BOTH
            }?.let { ArrayDeque(it) }
        )
        super.drawHighlighted(canvas, indices)
    }
}
