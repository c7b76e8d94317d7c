/*
 * Holds a period choice with optional start and end dates and is Serializable so it can be passed
 * around. Two ranges count as equal when the period matches and the year and month of each date
 * match, so any finer date parts are ignored.
 */
package app.ui

import java.io.Serializable
import java.util.Objects

data class PeriodRange(
    val period: PeriodOption,
    var dateStart: CalendarTime? = null,
    var dateEnd: CalendarTime? = null
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (other is PeriodRange) {
            // A null date matches only another null date, because both sides then compare null
            // year and month values.
            return (period == other.period
                    && dateStart?.yearOf() == other.dateStart?.yearOf()
                    && dateStart?.monthOf() == other.dateStart?.monthOf()
                    && dateEnd?.yearOf() == other.dateEnd?.yearOf()
                    && dateEnd?.monthOf() == other.dateEnd?.monthOf())
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashes exactly the five values that equals compares, so equal ranges share a hash code.
        return Objects.hash(
            period,
            dateStart?.yearOf(),
            dateStart?.monthOf(),
            dateEnd?.yearOf(),
            dateEnd?.monthOf()
        )
    }
}
