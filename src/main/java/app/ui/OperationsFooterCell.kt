/*
 * Renders the footer line that says how many operations were left out of a list capped at 50. It
 * uses a fixed singular text for exactly one and a counted template for any other number.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class OperationsFooterCell(context: Context) :
    BaseCardView(
        context,
        R.layout.re_molecule_pfm_rule_impacted_operations_footer_cell
    ) {

    private val label: TextView = findViewById(R.id.label)

    override fun bindData(data: Any?, ctx: BindContext) {
        // Operations beyond the 50 that are listed
        val nbRemainingOperations = (data as Int) - 50
        label.text = if (nbRemainingOperations == 1) {
            "et encore 1 op\u00e9ration non affich\u00e9e."
        } else {
            StringTemplate.create(
                "et encore {number} op\u00e9rations non affich\u00e9es."
            ).putCount("number", nbRemainingOperations)
                .build()
                .toString()
        }
    }
}
