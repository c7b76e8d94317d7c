package app.ui

import java.util.Calendar

/** The Kotlin callers' name for [DateValue]: the same date value, parsers and formatters. */
typealias CalendarTime = DateValue

/** Zero-based month of this date (Calendar.MONTH: January is 0), in the default time zone. */
fun DateValue.monthIndex(): Int = Calendar.getInstance().apply { time = date }.get(Calendar.MONTH)
