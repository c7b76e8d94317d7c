/*
 * Row whose bindData ignores the data, leaving the view as BaseItemView built it.
 */
package app.ui

import android.content.Context

class PlaceholderRow(context: Context) : BaseItemView(context) {
    override fun bindData(data: Any?, viewModel: PagingItem) {
    }

}
