/*
 * Line chart view that keeps the library's default renderer and only adds the scroll flag: when
 * the flag is on, each setData call limits the viewport to a window of at most four x units.
 */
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

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setData(data: LineData?) {
        super.setData(data)
        // Scrolling setup needs data already set, and the flag must be set beforehand, since it is
        // only checked at this point.
        if (isScrollable()) setUpScroll()
    }

    private fun setUpScroll() {
        this.setVisibleXRangeMinimum(1.0f)
        this.setVisibleXRangeMaximum(4.0f)
    }
}
