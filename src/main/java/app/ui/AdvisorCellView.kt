/*
 * Fills an appointment cell with three lines: the date and time range, the appointment object, and
 * the advisor's name with the place. bindData casts its payload to Rdv and fills each line from a
 * localized template. formatDate returns a fixed word when the appointment falls today. Otherwise
 * it returns the weekday and day/month in the app locale.
 */
package app.ui

import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.cm_prod.bad.R
import java.text.SimpleDateFormat

class AdvisorCellView(context: Context) : BaseItemView(context, R.layout.re_molecule_advisor_cell) {

    /**
     * The title and object views are forced visible when the view is built; the info view keeps
     * its layout visibility.
     */
    private val titleView: TextView = findViewById<TextView>(R.id.title).apply { visibility = View.VISIBLE }
    private val objectView: TextView = findViewById<TextView>(R.id.obj).apply { visibility = View.VISIBLE }
    private val infoView: TextView = findViewById(R.id.info)
    /**
     * The formatter is built lazily on the first date that is not today, using the app's locale.
     * For example, 5 March gives the full weekday name followed by "05/03".
     */
    private val dateFormat by lazy { SimpleDateFormat("EEEE dd/MM", AppContext.getLocale()) }

    /**
     * The payload must be an Rdv. Null or any other type makes the cast throw.
     */
    override fun bindData(appointment: Any?, position: PagingItem) {
        (appointment as Rdv).let { appointment ->
            val appointmentDate = appointment.startDate
            // The date part is computed from startDate only; the start and end times come from
            // their own fields.
            val formattedDate = formatDate(appointmentDate)
            // Start and end use the same numeric hour-minute formatter, so the two sides of the
            // range always match in format.
            val startTime = appointment.startTime.format(CalendarTime.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER)
            val endTime = appointment.endTime.format(CalendarTime.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER)
            titleView.text = context.run {
                Localizer.template("{date} - {hourStart} \u00e0 {hourEnd}")
                    .bind("date", formattedDate)
                    .bind("hourStart", startTime)
                    .bind("hourEnd", endTime)
                    .build()
                    .toString()
            }
            objectView.text = context.run {
                Localizer.template("Object du rendez-vous : {object}")
                    .bind("object", appointment.lib)
                    .build()
                    .toString()
            }
            infoView.text = context.run {
                // The advisor name is title-cased before binding; the place name is bound
                // unchanged.
                val title = TextFormatter.toTitleCase(appointment.cdcName)
                Localizer.template("Avec {advisor} ({bank})")
                    .bind("advisor", title)
                    .bind("bank", appointment.placeName)
                    .build()
                    .toString()
            }
        }
    }

    private fun formatDate(appointmentDate: CalendarTime): String {
        // DateUtils.isToday compares against the device's current day, so an appointment later
        // today still gets the fixed word instead of a weekday.
        if (DateUtils.isToday(appointmentDate.timeInMillis)) {
            return "aujourd'hui"
        }
        return dateFormat.format(appointmentDate.date)
    }
}
