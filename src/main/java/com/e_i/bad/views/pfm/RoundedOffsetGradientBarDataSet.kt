/*
 * Bar data set that carries the styling RoundedGradientBarChartRenderer reads: a top and bottom
 * gradient color pair, a corner radius, and a pixel offset whose direction isPositive picks.
 */
package com.e_i.bad.views.pfm

import app.ui.IntPair
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry

class RoundedOffsetGradientBarDataSet(entries: List<BarEntry>, val gradientColor: IntPair? = null, val roundedCorner: Float = 0f, val offset: Float = 0f, val isPositive: Boolean, label: String = "") : BarDataSet(entries, label) {
    // delegates to the Entry overload of DataSet
    override fun getEntryIndex(e: BarEntry?): Int {
        return super.getEntryIndex(e as Entry?)
    }
}
