/*
 * A list item view whose bindData binds nothing from the row.
 */
package app.ui

import android.content.Context

class SpidCellView(context: Context) : ListItemView(context) {
    override fun bindData(rowData: Any?, paging: PagingItem) {
    }
}
