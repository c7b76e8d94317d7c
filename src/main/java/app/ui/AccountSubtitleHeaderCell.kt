/*
 * Builds a header row that writes a label and a value into their own text views when the view is
 * created. Although the label is a var, it is read only in onCreateView, so changing it later does
 * not update an existing view.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

class AccountSubtitleHeaderCell(var label: String? = null,
                                private val value: String? = null) :
        ListItem3(R.layout.re_molecule_account_characteristic_subtitle_header) {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        return super.onCreateView(inflater, group).apply {
            findViewById<TextView>(R.id.row_label).apply {
                BundleHelper.applyText(this, label)
            }
            findViewById<TextView>(R.id.row_value).apply {
                BundleHelper.applyText(this, value)
            }
        }
    }
}
