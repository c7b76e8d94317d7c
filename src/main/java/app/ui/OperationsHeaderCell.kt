/*
 * Header row that turns an Int count of affected operations into label text.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class OperationsHeaderCell(context: Context) : BaseItemView(context, R.layout.re_molecule_pfm_rule_impacted_operations_header_cell) {

    private val label: TextView = findViewById(R.id.label)

    override fun bindData(value: Any?, item: PagingItem) {
        // value must be an Int: exactly 1 gets the fixed singular text, and any other count,
        // including 0, fills the number placeholder of the plural template.
        label.text = (value as Int).run {
            when (this) {
                1 -> "1 op\u00e9ration"
                else -> Localizer.of("{number} op\u00e9rations").bind("number", this).format()
            }
        }
    }
}
