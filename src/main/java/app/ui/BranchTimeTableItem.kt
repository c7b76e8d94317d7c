package app.ui

import com.cm_prod.bad.R
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/**
 * One day of a branch timetable (day 1 = Monday) with up to two opening slots, e.g. the morning
 * and the afternoon. A day without slots shows no hours.
 */
class BranchTimeTableItem(day: Int, first: OpeningHour?, second: OpeningHour?) :
    BaseMolecule(R.layout.re_molecule_branch_time_table, dayName(day), hoursText(first, second)) {

    companion object {
        private fun dayName(day: Int): String =
            DayOfWeek.of(day).getDisplayName(TextStyle.FULL, Locale.getDefault())
                .replaceFirstChar { it.titlecase(Locale.getDefault()) }

        private fun hoursText(first: OpeningHour?, second: OpeningHour?): String? =
            listOfNotNull(first?.hours, second?.hours).takeIf { it.isNotEmpty() }?.joinToString(" / ")
    }
}
