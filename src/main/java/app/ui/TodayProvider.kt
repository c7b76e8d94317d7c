package app.ui

import java.util.Calendar

/**
 * Today's date, as the PFM statistics and synchronisation requests send it.
 */
object TodayProvider {

    fun getToday(): DateValue = DateValue(Calendar.getInstance().time)
}
