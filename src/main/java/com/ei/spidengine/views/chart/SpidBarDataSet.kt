/*
 * Bar data set that adds a ChartSpec.TypeStyle field, ROUND by default, to the standard entries
 * and label.
 */
package com.ei.spidengine.views.chart

import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import app.ui.ChartSpec

class SpidBarDataSet(entries: List<BarEntry>, label: String) : BarDataSet(entries, label) {

    var style = ChartSpec.TypeStyle.ROUND

    /**
     * Gives the same result as the base lookup.
     */
    override fun getEntryIndex(e: BarEntry?): Int {
        return super.getEntryIndex(e)
    }
}
