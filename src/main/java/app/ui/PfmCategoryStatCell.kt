/*
 * Shows one fixed label chosen by whether the category's root is SPENDINGS or something else.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class PfmCategoryStatCell(context: Context) :
    BaseItemView(context, R.layout.re_molecule_pfm_category_stat_cell) {
    private val titleView: TextView = findViewById<TextView>(androidx.loader.R.id.title)

    override fun bindData(item: Any?, pagingItem: PagingItem) {
        // This cast is unconditional. The item must be a Category, and null or any other type
        // throws.
        val category = item as Category

        val title = (if (category.rootCategory == RootCategory.SPENDINGS) "Voir toutes les d\u00e9penses"
        else "Voir tous les revenus")

        titleView.text = title
    }
}
