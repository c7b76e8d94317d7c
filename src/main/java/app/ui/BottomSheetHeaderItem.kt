/*
 * Header row of a bottom sheet that shows a title and, when requested or when a screen reader is
 * on, a close icon that dismisses the sheet held in dialog.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class BottomSheetHeaderItem(title: String, var dialog: BottomSheetFragment<*>?,
                            private val showCloseButton: Boolean = false) : BaseMolecule(R.layout.re_bottomsheet_header, title) {
    companion object {

        private fun onCloseClicked(item: BottomSheetHeaderItem, view: View) {
            // dialog is a mutable nullable field, so once it is cleared a click on the icon does
            // nothing.
            item.dialog?.dismiss()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        // When FeatureFlags.isYoungContract() holds, the title color from the layout is
        // overridden.
        if (FeatureFlags.isYoungContract()) {
            view.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(view.context, R.color.bdf_black))
        }
        // A screen reader turns the close icon on even when showCloseButton is false; a layout
        // without icon_close skips this step.
        if (showCloseButton || AccessibilityAnnouncer.isScreenReaderActive()) {
            view.findViewById<View?>(R.id.icon_close)?.let {
                it.setVisible(true)
                it.setOnClickListener { view -> onCloseClicked(this, view) }
            }
        }
        return view
    }
}
