package app.ui

import android.content.Context

/**
 * A row of a server-driven list (SelectableListFragment): the item is mapped into the layout the
 * server names, and a click opens its link.
 */
open class ClickableCell(context: Context, private val fragment: SelectableListFragment, layoutId: Int) :
    ListItemView(context, layoutId) {

    override fun bindData(data: Any?, item: PagingItem) {
        (data as? SpidItem)?.let { SpidViewMapper.mapItem(fragment, this, it) }
    }
}
