/*
 * Builds a titled detail row whose value and optional second value come from constructor
 * arguments, with an optional copy icon. onCreateView inflates the layout through the parent,
 * fills each text view through setTextOrHide, and wires the copy icon to the supplied callback.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cm_prod.bad.R

class AccountCharacteristicRow(
    private val titleText: String,
    private val valueText: String?,
    private val additionalValueText: String? = null,
    private val valueSelectable: Boolean = false,
    private val showCopyButton: Boolean = false,
    private val onCopyClick: () -> Unit = {},
) : ListItem3(R.layout.re_molecule_account_characteristic_detail) {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val rootView = super.onCreateView(inflater, parent)

        rootView.findViewById<TextView>(R.id.title).setTextOrHide(titleText)
        rootView.findViewById<TextView>(R.id.value).apply {
            setTextOrHide(valueText)
            setTextIsSelectable(valueSelectable)
        }
        rootView.findViewById<TextView>(R.id.additional_value).setTextOrHide(additionalValueText)

        // Only reveals the icon; when showCopyButton is false, the layout's own visibility for
        // copy_button is left as it is.
        if (showCopyButton) {
            val copyButton = rootView.findViewById<ImageView>(R.id.copy_button)
            copyButton.visibility = View.VISIBLE
            copyButton.setOnClickListener { copyClicked(it) }
        }

        return rootView
    }

    private fun copyClicked(view: View) {
        onCopyClick.invoke()
    }
}
