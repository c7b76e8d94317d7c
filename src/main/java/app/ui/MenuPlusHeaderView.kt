/*
 * Header row that shows a String data item as its title and leaves the title unchanged for any
 * other type.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class MenuPlusHeaderView(context: Context) : BaseItemView(context, R.layout.molecule_menu_plus_header) {
    private val titleView: TextView = findViewById<TextView>(R.id.title)

    override fun bindData(dataItem: Any?, pagingItem: PagingItem) {
        (dataItem as? String)?.let {
            titleView.text = it
        }
    }
}
