package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cm_prod.bad.R

/**
 * A line of information: a text with an optional leading icon, tinted with [iconTint] when given.
 */
class InfoItem(
    text: String? = null,
    icon: Drawable? = null,
    private val iconTint: Int? = null
) : BaseMolecule(R.layout.re_molecule_info_item, text = text, icon = icon) {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        iconTint?.let { tint -> view.findViewById<ImageView>(R.id.icon)?.setColorFilter(tint) }
        return view
    }
}
