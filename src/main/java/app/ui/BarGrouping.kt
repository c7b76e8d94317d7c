/*
 * Each constant pairs a month-grouping size with a visible-bar count.
 */
package app.ui

enum class BarGrouping(val numberOfMonthsToGroup: Int, val numberOfVisibleBars: Int) {
    ONE_MONTH(1, 7),
    THREE_MONTHS(3, 5),
}
