/*
 * Search header row that attaches a caller-given query listener to the search bar in its layout
 * each time data is bound.
 */
package app.ui

import android.content.Context
import androidx.appcompat.widget.SearchView
import com.cm_prod.bad.R

/**
 * Implementation of [SimpleItemView] used for the search header
 */
class SearchHeaderView(context: Context, private val queryListener: SearchView.OnQueryTextListener?) : SimpleItemView(context) {
    private val searchView: SearchView = findViewById(R.id.search_bar)

    constructor(context: Context) : this(context, null)

    override fun bindData(data: Any?, position: PagingItem) {
        super.bindData(data, position)
        // A null listener, as the one-argument constructor passes, leaves the search bar's current
        // listener untouched.
        queryListener?.let { searchView.setOnQueryTextListener(it) }
    }

    override fun getLayoutResId(): Int =
        R.layout.re_select_contact_header_cell
}
