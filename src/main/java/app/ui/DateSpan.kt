/*
 * Holds a span between two optional calendar times and orders spans by where they fall relative to
 * each other.
 */
package app.ui

class DateSpan(
        val start: CalendarTime? = null,
        val end: CalendarTime? = null
) : Comparable<DateSpan> {
    override operator fun compareTo(other: DateSpan): Int = compareRange(other)

    /**
     * With both ends set, a span 10–20 gives -1 against one starting at 25, 1 against one ending
     * at 5, else 0; otherwise missing starts count as 0.
     */
    fun compareRange(date: DateSpan): Int {
        if (start != null && end != null) {
            if (date.start?.timeInMillis ?: 0 > end?.timeInMillis!!) return -1
            if (date.end != null && date.end.timeInMillis < start.timeInMillis) return 1
        } else {
            if (start?.timeInMillis ?: 0 > date.start?.timeInMillis ?: 0) return 1
            return if (start?.timeInMillis ?: 0 < date.start?.timeInMillis ?: 0) -1 else 0
        }
        return 0
    }
}
