package app.ui

import android.content.Context
import android.view.ViewGroup

/**
 * A row of a server-driven list (SelectableListFragment): the item is mapped into the layout the
 * server names, its sub-items (a card holder's rows) are drawn into the views their positions name,
 * and a click opens its link.
 */
open class ClickableCell(context: Context, private val fragment: SelectableListFragment, layoutId: Int) :
    ListItemView(context, layoutId) {

    override fun bindData(data: Any?, item: PagingItem) {
        (data as? SpidItem)?.let {
            SpidViewMapper.mapItem(fragment, this, it)
            it.mappedItems?.forEach { mapped -> findViewById<ViewGroup>(mapped.spidPositionId)?.removeAllViews() }
            it.forEachSubItems { mapped, sub -> findViewById<ViewGroup>(mapped.spidPositionId)?.let { holder -> MapPosition.attachItem(fragment, sub, holder) } }
        }
    }
}
