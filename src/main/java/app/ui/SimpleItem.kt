/*
 * Generic list row built on BaseMolecule that adds an optional icon tint, a text color for the
 * title and text views, and an accessibility description. The tint and the text color are color
 * resource ids, resolved to colors when the view is created. Because of that, changing tint later
 * only takes effect on the next onCreateView.
 */
package app.ui

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class SimpleItem(
    layoutRes: Int = R.layout.item_generic_simple,
    private val title: String? = null,
    private val subtitle: String? = null,
    private val icon: Drawable? = null,
    @JvmField var tint: Int? = null,
    private val prefix: String? = null,
    textColor: Int? = null
) : BaseMolecule(layoutRes, title, subtitle, icon = icon) {

    private val textColorRes = textColor

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val root = super.onCreateView(inflater, parent)
        // The color resource id is resolved and applied with SRC_ATOP, which recolors the icon's
        // shape while keeping its transparency.
        BundleHelper.applyTint(icon, tint) { drawable: Drawable, color: Int ->
            drawable.setColorFilter(
                ContextCompat.getColor(
                    EncodedStringLoader.getInstance(),
                    color
                ), PorterDuff.Mode.SRC_ATOP
            )
        }
        textColorRes?.let {
            root.findViewById<TextView>(R.id.title)
                ?.setTextColor(ContextCompat.getColor(EncodedStringLoader.getInstance(), it))
            root.findViewById<TextView>(R.id.text)
                ?.setTextColor(ContextCompat.getColor(EncodedStringLoader.getInstance(), it))
        }
        return root
    }

    override fun onViewCreated(view: View) {
        val root = view.findViewById<RelativeLayout>(R.id.root)
        // The parts are joined with no separator and nulls become empty: prefix "Balance " with
        // title "Savings" and no subtitle gives "Balance Savings".
        root?.contentDescription = prefix.orEmpty() + title.orEmpty() + subtitle.orEmpty()
    }
}
