/*
 * Holds the string keys that name PFM caches and streams, plus a function code and a root category
 * name. It also has helpers that build the default date range for PFM queries and a short dashed
 * date format. The range runs from the first day of the month ten years back to the last day of
 * the current month. Both ends come from a fresh Calendar read at call time.
 */
package app.ui

import java.util.Calendar

private const val BANK_CONNECTIONS_CACHE_ID = "BANK_CONNECTIONS_CACHE_ID"
private const val PFM_INIT_CACHE_ID = "PFM_INIT_CACHE_ID"
const val PFM_TRANSACTIONS_CACHE_ID = "PFM_TRANSACTIONS_CACHE_ID"
private const val PFM_CATEGORIES_CACHE_ID = "PFM_CATEGORIES_CACHE_ID"
private const val PFM_CARDS_CACHE_ID = "PFM_CARDS_CACHE_ID"
private const val PFM_CUSTOM_PERIOD_CACHE_ID = "PFM_CUSTOM_PERIOD_CACHE_ID"
private const val PFM_SELECTED_PERIOD_CACHE_ID = "PFM_SELECTED_PERIOD_CACHE_ID"
private const val PFM_BALANCE_CACHE_ID = "PFM_BALANCE_CACHE_ID"
private const val PFM_RULES_CACHE_ID = "PFM_RULES_CACHE_ID"
private const val PFM_PREVIEW_RULE_CACHE_ID = "PFM_PREVIEW_RULE_CACHE_ID"
private const val PFM_API_CONFIGURATION_CACHE_ID = "PFM_API_CONFIGURATION_CACHE_ID"
private const val PFM_RULES_STREAM_ID = "PFM_RULES_STREAM_ID"
private const val PFM_PREVIEW_RULE_STREAM_ID = "PFM_PREVIEW_RULE_STREAM_ID"
private const val PFM_UPDATE_RULE_STREAM_ID = "PFM_UPDATE_RULE_STREAM_ID"
private const val PFM_UPDATE_TRANSACTION_STREAM_ID = "PFM_UPDATE_TRANSACTION_STREAM_ID"
private const val PFM_BALANCE_STREAM_ID = "PFM_BALANCE_STREAM_ID"
private const val PFM_CHECK_ALL_STREAM_ID = "PFM_CHECK_ALL_STREAM_ID"
private const val PFM_ACCOUNT_STREAM_ID = "PFM_ACCOUNT_STREAM_ID"
private const val PFM_INIT_STREAM_ID = "PFM_INIT_STREAM_ID"
private const val PFM_CATEGORIES_STREAM_ID = "PFM_CATEGORIES_STREAM_ID"
private const val PFM_FILTERED_OPERATIONS_LIST_STREAM_ID = "PFM_FILTERED_OPERATIONS_LIST_STREAM_ID"
private const val PFM_FILTERED_OPERATIONS_LIST_HOT_STREAM_ID = "PFM_FILTERED_OPERATIONS_LIST_HOT_STREAM_ID"
const val PFM_CATEGORY_STATS_LIST_HOT_STREAM_ID = "PFM_CATEGORY_STATS_LIST_HOT_STREAM_ID"
const val PFM_CATEGORY_STATS_GRAPH_HOT_STREAM_ID = "PFM_CATEGORY_STATS_GRAPH_HOT_STREAM_ID"
private const val PFM_CATEGORY_OPERATIONS_STREAM_ID = "PFM_CATEGORY_OPERATIONS_STREAM_ID"

const val PFM_ACCOUNTS_CACHE_ID = "PFM_ACCOUNTS_CACHE_ID"
const val PFM_ACCOUNT_PARTIAL_ID = "PFM_ACCOUNT_PARTIAL_ID"
const val PFM_ACCOUNTS_STATS_ID = "PFM_ACCOUNTS_STATS_ID"
const val PFM_SETTINGS_ID = "PFM_SETTINGS_ID"

private const val PFM_ACCOUNTS_SELECTION_UPDATE_STREAM_ID = "PFM_ACCOUNTS_SELECTION_UPDATE_STREAM_ID"

const val PFM_STATUS_STREAM_ID = "PFM_STATUS_STREAM_ID"
const val PFM_UPDATE_STATUS_STREAM_ID = "PFM_UPDATE_STATUS_STREAM_ID"
const val PFM_STATUS_AND_SETTINGS_STREAM_ID = "PFM_STATUS_AND_SETTINGS_STREAM_ID"


const val PFM_FUNCTION_CODE_ENROLL = "B01"
const val PFM_HAS_BEEN_REDIRECTED_TO_SPID = "PFM_HAS_BEEN_REDIRECTED_TO_SPID"

const val ROOT_PFM_CATEGORIES = "root"

/**
 * This is computed on each call, so the start of the range moves forward as the current date
 * changes.
 */
fun defaultStartDate(): CalendarTime = startOfTenYearsAgo()

fun defaultEndDate(): CalendarTime = endOfCurrentMonth()

fun CalendarTime.formatShortDate(): String =
    format(CalendarTime.SHORT_DASHED_WS_DATE_FORMATTER)

/**
 * The year is moved back ten years first, then the day is set to 1. Called on day 15 of a month,
 * the result is day 1 of the same month ten years earlier. Only the year and the day are changed,
 * so the other calendar fields keep the values of the current moment.
 */
private fun startOfTenYearsAgo(): CalendarTime = with(Calendar.getInstance()) {
    add(Calendar.YEAR, -10)
    set(Calendar.DAY_OF_MONTH, 1)
    CalendarTime(timeInMillis)
}

/**
 * getActualMaximum returns the length of the current month, so the day becomes 28, 29, 30 or 31
 * depending on the month and year. The year and month are left unchanged.
 */
private fun endOfCurrentMonth(): CalendarTime = with(Calendar.getInstance()) {
    set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
    CalendarTime(timeInMillis)
}
