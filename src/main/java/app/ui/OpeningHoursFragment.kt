/*
 * Shows a compact list of opening hours. newInstance puts the list into the fragment arguments as
 * a serializable extra, and fillView adds one timetable row for each day.
 */
package app.ui

import android.os.Bundle

class OpeningHoursFragment : DetailFragment() {
    private val openingHours by lazy {
        arguments?.getSerializable("OPENING_HOUR_EXTRA") as? ArrayList<OpeningHour>
    }

    override val layoutId: Int
        get() = R.layout.re_fragment_detail_compact

    override fun fillView() {
        for (i in 1..6) {
            // Only days 1 to 6 get a row. Each row takes at most the first two entries whose day
            // matches. A slot is null when fewer entries match or the argument list is missing.
            val hours = openingHours?.filter { it.day == i }?.let { ArrayList(it) }
            addElement(
                BranchTimeTableItem(
                    i,
                    hours?.getOrNull(0),
                    hours?.getOrNull(1)
                )
            )
        }
    }

    companion object {
        fun newInstance(openingHours: ArrayList<OpeningHour>): OpeningHoursFragment {
            return newInstance(
                OpeningHoursFragment::class.java, putSerializable(Bundle(),
                    "OPENING_HOUR_EXTRA", openingHours)
            )
        }
    }
}
