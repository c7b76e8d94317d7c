/*
 * A list cell that inflates the loading layout and binds no row data.
 */
package app.ui

import android.content.Context
import com.cm_prod.bad.R

class LoadingCellView(context: Context) : CheckableItemView3(context, R.layout.spid_intenal_cell_view_loading) {
    override fun bindData(rowData: Any?, paging: PagingItem) {
    }
}
