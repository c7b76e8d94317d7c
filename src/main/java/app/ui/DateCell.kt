package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R
import java.util.Locale

open class DateCell(context: Context, resId: Int = R.layout.re_molecule_webcallback_day) : BaseItemView(context, resId) {
    private val selectable = true
    protected val dateView: TextView = findViewById(R.id.title)

    override fun isCheckableItem(): Boolean {
        return selectable
    }

    /**
     * Labels are tried in order: now, today, tomorrow, then the weekday name with its first letter
     * capitalised, e.g. "lundi" becomes "Lundi". If payload is not a CallbackDay, the old text stays.
     */
    override fun bindData(payload: Any?, item: PagingItem) {
        val day = payload as? CallbackDay
        var text: String
        if (day != null) {
            if (BundleHelper.isNow(day)) {
                text = "Maintenant"
            } else if (BundleHelper.isToday(day.date)) {
                text = "Aujourd'hui"
            } else if (BundleHelper.isTomorrow(day.date)) {
                text = "Demain"
            } else {
                text = day.date.format("EEEE")
                text = text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
            }
            dateView.text = text
        }
        // Runs even when no day was bound. The cast throws if item is not a CheckableListItem.
        dateView.isSelected = (item as CheckableListItem).isChecked
    }
}
