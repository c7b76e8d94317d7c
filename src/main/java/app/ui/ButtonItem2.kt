/*
 * Shows a clickable text view inside an inflated list-item layout, setting its label and click
 * handler when the view is created and keeping the view's enabled state in step with the item's
 * own flag.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

open class ButtonItem2(
    layoutRes: Int,
    var text: String,
    var onClick: () -> Unit)
    : ListItem3(layoutRes) {

    val button: TextView? by viewOf(R.id.lisa_button)

    private var enabled2: Boolean = true
    override var isEnabled: Boolean
        get() = enabled2
        set(value) {
            enabled2 = value
            // Has no effect while the view has not been created yet, since the delegated lookup
            // then yields null.
            button?.isEnabled = value
        }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val ret = super.onCreateView(inflater, parent)
        button?.text = text
        // The lambda reads the onClick property at click time, so assigning a new callback after
        // creation still takes effect.
        button?.setOnClickListener { onClick() }
        return ret
    }
}
