package com.ei.spidengine.views.chart

import android.content.Context
import android.util.AttributeSet
import app.ui.CanvasFactory
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData

class SpidLineChartView : LineChart, CanvasFactory.TutorialPage {

    private var scrollable = false

    fun isScrollable(): Boolean = scrollable

    override fun setScrollable(v: Boolean) { scrollable = v }

    constructor(c: Context) : this(c, null)
    constructor(c: Context, a: AttributeSet?) : this(c, a, 0)
    constructor(c: Context, a: AttributeSet?, d: Int) : super(c, a, d)

    override fun setData(data: LineData?) {
        super.setData(data)
        // Limits need loaded data. setScrollable must be called before setData, or it only applies
        // from the next setData.
        if (isScrollable()) setUpScroll()
    }

    private fun setUpScroll() {
        this.setVisibleXRangeMinimum(1.0f)
        // At most 4 x units are visible; the rest scrolls.
        this.setVisibleXRangeMaximum(4.0f)
    }
}
