package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import com.cm_prod.bad.R

/**
 * First element of a form opened with a screen reader (FormFragment2.showInitialFragment): an empty
 * section that takes the accessibility focus, so reading starts at the top of the form.
 */
class ContentItem : ListItem3(R.layout.re_molecule_form_section) {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)
        view.isFocusable = true
        view.post { view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }
        return view
    }
}
