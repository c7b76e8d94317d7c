/*
 * Security screen header built on the base molecule's title, text, subtitle and icon. An optional
 * icon resource is shown beside the title. Only when that icon is set can an optional listener
 * make the title row focusable and clickable.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.cm_prod.bad.R

class SecurityHeaderItem(
        icon: Drawable? = null,
        title: String? = null,
        text: String? = null, subtitle: String? = null, private val iconRes: Int? = null, private val listener: View.OnClickListener? = null
) : BaseMolecule(R.layout.re_molecule_security_header, title, text, subtitle, icon) {
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        val view = super.onCreateView(inflater, group)

        iconRes?.let {
            view.findViewById<ImageView?>(R.id.title_icon)?.apply {
                setImageResource(iconRes)
                visibility = View.VISIBLE
            }

            // The title row only becomes clickable when an icon is shown
            listener?.let {
                view.findViewById<LinearLayout?>(R.id.holder_title)?.apply {
                    isFocusable = true
                    setOnClickListener {
                        // this is the title row, so the listener receives that row as the clicked
                        // view.
                        listener.onClick(this)
                    }
                }

            }
        }

        return view
    }
}
