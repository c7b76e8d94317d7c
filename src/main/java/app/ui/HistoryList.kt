/*
 * Response data carrying a list of DatedOperation items.
 */
package app.ui

data class HistoryList(val objects: List<DatedOperation>) : ResponseData()
