package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

/**
 * A [ListItem3] row from a layout, with an optional title shown in its title view (hidden when
 * empty).
 */
open class ListItem(layoutId: Int, private val title: CharSequence? = null) : ListItem3(layoutId) {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        view.findViewById<TextView>(R.id.title)?.setTextOrHide(title)
        return view
    }
}
