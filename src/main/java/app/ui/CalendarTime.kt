package app.ui

import java.util.Calendar

/** The Kotlin callers' name for [DateValue]: the same date value, parsers and formatters. */
typealias CalendarTime = DateValue

/** Zero-based month of this date (Calendar.MONTH: January is 0), in the default time zone. */
fun DateValue.monthIndex(): Int = Calendar.getInstance().apply { time = date }.get(Calendar.MONTH)

private fun DateValue.calendar(): Calendar = Calendar.getInstance().apply { time = date }

/** Year of this date, in the default time zone. */
fun DateValue.yearOf(): Int = calendar().get(Calendar.YEAR)

/** Zero-based month of this date (January is 0), as [monthIndex]. */
fun DateValue.monthOf(): Int = monthIndex()

/** Day of the year of this date (1 to 366): with [yearOf], it tells a month's first and last days from other months'. */
fun DateValue.dayOf(): Int = calendar().get(Calendar.DAY_OF_YEAR)

/** The last millisecond of this date's month. */
fun DateValue.endOfMonth(): DateValue = DateValue(calendar().apply {
    set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
    set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
})
