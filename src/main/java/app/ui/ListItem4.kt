package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cm_prod.bad.R

/**
 * A [ListItem] row with a subtitle and an icon (each hidden when missing) that calls
 * [clickListener] when tapped.
 */
open class ListItem4(
    layoutId: Int,
    title: CharSequence? = null,
    private val subtitle: CharSequence? = null,
    private val icon: Drawable? = null,
    clickListener: View.OnClickListener? = null,
) : ListItem(layoutId, title) {

    init {
        this.clickListener = clickListener
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        view.findViewById<TextView>(R.id.subtitle)?.setTextOrHide(subtitle)
        view.findViewById<ImageView>(R.id.icon)?.setImageOrHide(icon)
        return view
    }
}
