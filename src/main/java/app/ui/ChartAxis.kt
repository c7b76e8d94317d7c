package app.ui

import java.util.Locale

/**
 * The balance chart's y axis (ChartView2).
 */
class ChartAxis {

    /**
     * One y tick: the amount it marks and its y position on screen; the label is the amount with
     * its thousands grouped.
     */
    class AmountValue(var amount: Int, var scale: Int) {

        /** Ticks are made once and moved in place when the chart is recalculated. */
        fun setAmountAndScale(amount: Int, scale: Int) {
            this.amount = amount
            this.scale = scale
        }

        override fun toString(): String = String.format(Locale.getDefault(), "%,d", amount)
    }
}
