/*
 * Bar chart view that draws with SpidRoundBarChartRenderer and, once flagged scrollable, narrows
 * the visible x range each time data is loaded, so wide data sets show only a window of bars at a
 * time.
 */
package com.ei.spidengine.views.chart

import android.content.Context
import android.util.AttributeSet
import app.ui.CanvasFactory
import com.ei.spidengine.views.chart.renderers.SpidRoundBarChartRenderer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData

class SpidBarChartView : BarChart, CanvasFactory.TutorialPage {

    private var scrollable = false

    fun isScrollable(): Boolean = scrollable

    override fun setScrollable(v: Boolean) { scrollable = v }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // All three constructors chain to this one, so every instance swaps in the custom
        // renderer, built from the chart's own animator and viewport handler.
        this.renderer = SpidRoundBarChartRenderer(this, animator, viewPortHandler)
    }

    override fun setData(data: BarData?) {
        super.setData(data)
        // The flag is only read here, so setScrollable has to be called before setData for the
        // range limit to apply.
        if (isScrollable()) setUpScroll()
    }

    private fun setUpScroll() {
        // Runs after the data is set; at most 5 x units fit in the viewport at once, and the rest
        // lie outside it.
        this.setVisibleXRangeMinimum(1.0f)
        this.setVisibleXRangeMaximum(5.0f)
    }
}
