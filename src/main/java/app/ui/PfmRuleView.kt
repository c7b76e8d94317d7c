/*
 * A list cell that shows one PFM Rule. It displays the rule's expression as a title, its
 * category's label and icon, and its linked-transaction count in the category colour.
 */
package app.ui

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.cm_prod.bad.R

class PfmRuleView(context: Context): BaseItemView(context, R.layout.re_molecule_pfm_rule) {

    private val icon: ImageView = findViewById(R.id.icon)
    private val title: TextView = findViewById(R.id.title)
    private val category: TextView = findViewById(R.id.category)
    private val label: TextView = findViewById(R.id.label)

    override fun bindData(item: Any?, pagingItem: PagingItem) {
        val rule = item as Rule
        // The raw rule expression is shown in title case.
        title.text = TextFormatter.toTitleCase(rule.expression)
        category.text = rule.category?.label
        // The icon is set only when the rule has a category.
        rule.category?.let { icon.setCategoryIcon(it) }
        // Without a category, the count is passed a null colour.
        label.setLabelWithColor(rule.totalTransactionsLinked, rule.category?.getStartColor (context))
    }
}
