/*
 * A list cell that shows a single title for an empty PFM search result.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class PfmEmptyResultView(context: Context) : BaseItemView(context, R.layout.re_molecule_pfm_search_operations_empty_result_text) {

    private val title: TextView = findViewById(R.id.title)

    override fun bindData(item: Any?, pagingItem: PagingItem) {
        // Any item that is not a String is passed on as null.
        title.setTextOrHide(item as? String)
    }
}
