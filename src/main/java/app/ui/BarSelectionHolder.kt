/*
 * Process-wide mutable slot for a ChartBarData BehaviorSubject, initially null.
 */
package app.ui

import io.reactivex.subjects.BehaviorSubject

object BarSelectionHolder {
    var selection: BehaviorSubject<ChartBarData?>? = null
}
