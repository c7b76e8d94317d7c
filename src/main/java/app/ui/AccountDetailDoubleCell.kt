/*
 * Builds a row with two detail blocks, primary and secondary, each with a title, a value and an
 * optional additional line. Both values share the selectable flag. Only the primary block can show
 * a copy button, and its click just calls onCopy, so the copying itself is left to the caller.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.cm_prod.bad.R

class AccountDetailDoubleCell(private val primaryTitle: String,
                              private val secondaryTitle: String,
                              private val primaryValue: String?,
                              private val secondaryValue: String?,
                              private val primaryAdditional: String? = null,
                              private val secondaryAdditional: String? = null,
                              private val selectable: Boolean = false,
                              private val showCopy: Boolean = false,
                              private val onCopy: () -> Unit = {}) :
        ListItem3(R.layout.re_molecule_account_characteristic_detail_double) {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        val view = super.onCreateView(inflater, group)
        // Both blocks use the same child ids, so each lookup goes through its own container rather
        // than the root view, which would return the first match for both.
        val primaryDetail = view.findViewById<View>(R.id.primary_detail)
        val secondaryDetail = view.findViewById<View>(R.id.secondary_detail)

        primaryDetail.findViewById<TextView>(R.id.title).apply {
            BundleHelper.applyOptionalText(this, primaryTitle)
        }
        primaryDetail.findViewById<TextView>(R.id.value).apply {
            BundleHelper.applyOptionalText(this, primaryValue)
            setTextIsSelectable(selectable)
        }
        // The button is only ever made visible here. When showCopy is false, its visibility stays
        // as the layout inflates it.
        if (showCopy) {
            primaryDetail.findViewById<ImageView>(R.id.copy_button).apply {
                isVisible = true
                setOnClickListener { onCopy() }
            }
        }
        primaryDetail.findViewById<TextView>(R.id.additional_value).apply {
            BundleHelper.applyOptionalText(this, primaryAdditional)
        }

        secondaryDetail.findViewById<TextView>(R.id.title).apply {
            BundleHelper.applyOptionalText(this, secondaryTitle)
        }
        secondaryDetail.findViewById<TextView>(R.id.value).apply {
            BundleHelper.applyOptionalText(this, secondaryValue)
            setTextIsSelectable(selectable)
        }
        secondaryDetail.findViewById<TextView>(R.id.additional_value).apply {
            BundleHelper.applyOptionalText(this, secondaryAdditional)
        }

        return view
    }
}
