/*
 * Wraps a PointSummary as an Android Point whose time and amount are read live from that summary,
 * and orders points by timestamp so a list of them sorts chronologically.
 */
package com.e_i.bad.charts

import android.graphics.Point
import app.ui.PointSummary

class ChartPoint(
    val transaction: PointSummary
): Point(), Comparable<ChartPoint> {

    val timeMillis: Long get() = transaction.date.timeInMillis
    val amount2: Double get() = transaction.baseAmount.amount
    val status: Int get() = 0
    var index: Int = 0
    var order: Int = 0

    override fun compareTo(other: ChartPoint): Int {
        return if (timeMillis == other.timeMillis) {
            0
        } else if (timeMillis > other.timeMillis) {
            1
        } else {
            -1
        }
    }
}
