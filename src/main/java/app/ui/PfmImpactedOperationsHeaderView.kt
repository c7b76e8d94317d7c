/*
 * A header cell that shows how many operations a PFM rule affects, in the colour of that rule's
 * category.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class PfmImpactedOperationsHeaderView(context: Context): BaseItemView(context, R.layout.re_molecule_pfm_rule_impacted_operations_header_cell) {

    private val label: TextView = findViewById(R.id.label)

    override fun bindData(item: Any?, pagingItem: PagingItem) {
        // The item must be a Pair of an Int count and a Category. Any other shape throws
        // ClassCastException here or on the next line.
        val (operationsCount, category) = item as Pair<*,*>
        label.setLabelWithColor(operationsCount as Int, (category as Category).getStartColor(context))
    }
}
