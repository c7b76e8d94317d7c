/*
 * Swaps the rounded bar renderer into a combined chart and sends highlight drawing through
 * CanvasFactory. createRenderers lets the library build its sub-renderers, then replaces each bar
 * renderer in place. drawHighlighted builds a canvas from the incoming one and the chart size,
 * then hands it on to the library.
 */
package com.ei.spidengine.views.chart.renderers

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler
import app.ui.CanvasFactory

internal class SpidRoundCombinedChartRenderer(
    chart: CombinedChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : CombinedChartRenderer(chart, animator, viewPortHandler) {

    override fun createRenderers() {
        super.createRenderers()
        (mChart.get() as? CombinedChart)?.let {
            subRenderers.forEachIndexed { index, renderer ->
                when (renderer) {
                    is BarChartRenderer -> {
                        // Set by index, so the list keeps its size and drawing order; nothing is
                        // swapped if the weakly held chart is gone.
                        subRenderers[index] = SpidRoundBarChartRenderer(
                            it,
                            it.animator,
                            it.viewPortHandler
                        )
                    }
                }
            }
        }
    }

    override fun drawHighlighted(c: Canvas, indices: Array<out Highlight>?) {
        super.drawHighlighted(
            CanvasFactory.create(
                c,
                mViewPortHandler.chartWidth.toInt(),
                mViewPortHandler.chartHeight.toInt(),
                mValuePaint
            ),
            indices
        )
    }
}
