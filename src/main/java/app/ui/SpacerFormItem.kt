/*
 * Form section header with an optional top spacer, shown or hidden from showSpacer each time the
 * view is created.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class SpacerFormItem(title: String? = null, var showSpacer: Boolean = false, layoutId: Int = R.layout.re_molecule_form_section) : BaseMolecule(layoutId, title) {

    private val spacerView: View? by viewOf<View>(R.id.top_spacer)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        // A later change to showSpacer has no effect until the view is built again.
        spacerView?.setVisible(showSpacer)
        return view
    }
}
