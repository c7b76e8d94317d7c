package app.ui

import app.ui.aiT

/**
 * A single holder shared across the process. Null means no selection has been stored.
 */
object BarSelectionHolder {
    var selection: aiT<ChartBarData?>? = null
}
