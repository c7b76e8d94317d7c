package app.ui

import android.view.View
import android.widget.TextView
import com.cm_prod.bad.R

/**
 * Colours the label of an item whose properties name a colour (Properties2.color, matched
 * ignoring case) with that colour's accent. Items without a known colour, and views without a
 * label, are left as laid out.
 */
class LabelColorBinder : ViewDelegate() {

    override fun matchesView(view: View, item: SpidItem?): Boolean = colorOf(item) != null

    override fun onBind(view: View, item: SpidItem?) {
        val color = colorOf(item) ?: return
        view.findViewById<TextView>(R.id.label)?.setTextColor(color.getAccentColor(view.context))
    }

    private fun colorOf(item: SpidItem?): Properties2.ColorName? =
        item?.properties2?.color?.let { name ->
            Properties2.ColorName.values().firstOrNull { it.name.equals(name, true) }
        }
}
