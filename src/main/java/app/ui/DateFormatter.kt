package app.ui

/**
 * Dates of the mail lists: "today" (or the time) for today's mails, the day, month and year
 * otherwise.
 */
object DateFormatter {

    fun format(date: DateValue?): String =
        date?.format(DateValue.LITERAL_DAY_MONTH_YEAR_BUT_CURRENT_WITH_TODAY_DATE_FORMATTER) ?: ""
}
