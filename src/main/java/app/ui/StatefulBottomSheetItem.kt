/*
 * Bottom sheet row built around one enabled flag. In onCreateView, the flag is copied onto the
 * title, text and icon views. When enabled, the root also gets a button accessibility role
 * labelled with titleText. The chevron becomes visible only when showChevron is set, and any of
 * these views missing from the layout is simply skipped.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cm_prod.bad.R

// Bottom sheet item that can be shown disabled (with a disabled label and no click listener) and with an optional chevron
class StatefulBottomSheetItem(title: String? = null, private val enabled: Boolean = true, drawable: Drawable? = null, listener: View.OnClickListener?, private val showChevron: Boolean = false): BaseMolecule(R.layout.re_molecule_stateful_bottom_sheet, title, if (!enabled) getDecodedString(R.string.stringid_disabled) else null, icon = drawable, onClick = if(enabled) listener else null) {
    /**
     * Read only in onCreateView, so changing it affects views created afterwards.
     */
    @JvmField
    var titleText: String? = title

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        view.findViewById<ViewGroup>(R.id.root).run {
            findViewById<TextView>(androidx.loader.R.id.title)?.isEnabled = enabled
            findViewById<TextView>(androidx.loader.R.id.text)?.isEnabled = enabled
            findViewById<ImageView>(androidx.loader.R.id.icon)?.isEnabled = enabled
            if (showChevron) {
                findViewById<ImageView>(R.id.technical_chevron)?.visibility = View.VISIBLE
            }

            if (enabled) {
                AccessibilityItem.setRoleAccessibility(this, AccessibilityRole.BUTTON, titleText)
            }
        }
        return view
    }
}
