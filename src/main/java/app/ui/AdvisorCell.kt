/*
 * Advisor list cell that shows the title of a TitledLink; bindData fails on null or any other data
 * type.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class AdvisorCell(context: Context) : BaseItemView(context, R.layout.re_molecule_advisor_cell) {

    private val titleView: TextView = findViewById(R.id.info)

    override fun bindData(data: Any?, item: PagingItem) {
        data as TitledLink
        titleView.text = data.title
    }
}
