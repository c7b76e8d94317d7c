/*
 * Combined chart view that draws with SpidRoundCombinedChartRenderer and, when scrollable is set,
 * caps the visible x range after each data load; its scroll state works the same way as in the bar
 * chart view, but with a narrower window.
 */
package com.ei.spidengine.views.chart

import android.content.Context
import android.util.AttributeSet
import app.ui.CanvasFactory
import com.ei.spidengine.views.chart.renderers.SpidRoundCombinedChartRenderer
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.CombinedData

class SpidCombinedChartView : CombinedChart, CanvasFactory.TutorialPage {

    private var scrollable = false

    fun isScrollable(): Boolean = scrollable

    override fun setScrollable(v: Boolean) { scrollable = v }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Every constructor reaches this one, so each instance uses the custom combined renderer,
        // built from the chart's animator and viewport handler.
        this.renderer = SpidRoundCombinedChartRenderer(this, animator, viewPortHandler)
    }

    override fun setData(data: CombinedData?) {
        super.setData(data)
        // The flag is only checked here, so setting it after setData has no effect until the next
        // setData call.
        if (isScrollable()) setUpScroll()
    }

    private fun setUpScroll() {
        this.setVisibleXRangeMinimum(1.0f)
        // At most 4 x units are visible at once, one fewer than the bar chart view allows.
        this.setVisibleXRangeMaximum(4.0f)
    }
}
