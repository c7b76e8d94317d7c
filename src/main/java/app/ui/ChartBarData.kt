/*
 * Holds a filter, index, date range, mutable grouping, and category.
 */
package app.ui

data class ChartBarData(
    val config: OperationsFilterType?,
    val index: Int?,
    val startDate: DateValue?,
    val endDate: DateValue?,
    @JvmField var grouping: BarGrouping?,
    val category: Category?
)
