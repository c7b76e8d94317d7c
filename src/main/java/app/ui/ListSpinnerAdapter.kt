package app.ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Spinner adapter over a list of items, each row a title followed by an icon. An item that is a
 * [SlotBinder] decides which slots it shows and fills them, for the closed spinner (selected) and
 * for the drop-down rows; any other item shows its text only.
 */
class ListSpinnerAdapter<T>(private val items: List<T>) : BaseAdapter() {

    /** The parts of a row. */
    enum class Slot { TITLE, ICON }

    /** An item that fills the slots of its row itself. */
    interface SlotBinder {
        fun shouldShow(slot: Slot, selected: Boolean): Boolean
        fun bindTitle(textView: TextView, slot: Slot, selected: Boolean)
        fun bindIcon(imageView: ImageView, slot: Slot, selected: Boolean)
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bindRow(position, convertView, parent, true)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bindRow(position, convertView, parent, false)

    private fun bindRow(position: Int, convertView: View?, parent: ViewGroup, selected: Boolean): View {
        val row = convertView as? LinearLayout ?: LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(TextView(context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(ImageView(context))
        }
        val title = row.getChildAt(0) as TextView
        val icon = row.getChildAt(1) as ImageView
        when (val item = getItem(position)) {
            is SlotBinder -> {
                title.visibility = if (item.shouldShow(Slot.TITLE, selected)) View.VISIBLE else View.GONE
                if (title.visibility == View.VISIBLE) item.bindTitle(title, Slot.TITLE, selected)
                icon.visibility = if (item.shouldShow(Slot.ICON, selected)) View.VISIBLE else View.GONE
                if (icon.visibility == View.VISIBLE) item.bindIcon(icon, Slot.ICON, selected)
            }
            else -> {
                title.visibility = View.VISIBLE
                title.text = item?.toString()
                icon.visibility = View.GONE
            }
        }
        return row
    }
}
