package app.ui

import io.reactivex.subjects.PublishSubject

/**
 * Bar selections of the balance charts, shared by every chart and its listeners. The subject is
 * created on first use (see [BalanceChart.selectionStream]).
 */
object ChartSelectionBus {
    var subject: PublishSubject<ChartBarData>? = null
}
