/*
 * Shows a WebCallbackSchedule's start hour in a checkable grid item, and reflects the checked
 * state through the label's selected state.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class TimeSlotView(context: Context) : BaseItemView(
    context,
    R.layout.re_molecule_webcallback_timeslot
) {
    private val label: TextView = findViewById(androidx.loader.R.id.title)
    private val selectable = true

    override fun bindData(payload: Any?, holder: PagingItem) {
        // A payload that is not a schedule leaves the previous label text.
        val slot = payload as? WebCallbackSchedule
        slot?.let {
            label.text = formatHour(it)
        }
    }

    override fun onCheckedChanged(checked: Boolean) {
        label.isSelected = checked
    }

    private fun formatHour(schedule: WebCallbackSchedule): String {
        // The hour placeholder is filled with the start time formatted with pattern H, followed by
        // a literal h.
        return Localizer.template("{hour}h")
            .put("hour", schedule.start.format("H"))
            .build().toString()
    }

    override fun isCheckableItem(): Boolean {  return selectable }
}
