/*
 * Declares cache key ids for point-of-interest streams. Adds a public Double formatter that passes
 * its value to the shared locale formatter.
 */
package app.ui

// pois
private const val POIS_STREAM_ID = "POIS_STREAM_ID"
private const val POIS_UPDATE_STREAM_ID = "POIS_UPDATE_STREAM_ID"
private const val BRANCH_DETAIL_STREAM_ID = "BRANCH_DETAIL_STREAM_ID"
private const val POIS_SEARCH_STREAM_ID = "POIS_SEARCH_STREAM_ID"
private const val POIS_FILTERED_STREAM_ID = "POIS_FILTERED_STREAM_ID"
fun Double.formatValue() =this@formatValue.formatWithLocale()
private fun Double.formatWithLocale() = LocaleFormatter.formatter.format(this@formatWithLocale)
