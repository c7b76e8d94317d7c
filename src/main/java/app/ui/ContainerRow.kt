/*
 * Binds a ListItem3 into a recycled row by clearing the container and adding the item's view; data
 * that is not a ListItem3 returns early and leaves the previous content.
 */
package app.ui

import android.content.Context
import android.widget.FrameLayout
import com.cm_prod.bad.R

internal class ContainerRow(context: Context) : BaseItemView(context, R.layout.bad_container) {
    override fun bindData(data: Any?, paginationRecyclerViewModel: PagingItem) {
        val item = data as? ListItem3 ?: return

        findViewById<FrameLayout>(R.id.bad_container)?.let { container ->
            container.removeAllViews()
            container.addInflatedView(item, 0)
        }
    }
}
