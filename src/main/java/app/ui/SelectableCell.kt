package app.ui

import android.content.Context

/**
 * A selectable row of a server-driven list (SelectableListFragment): mapped into the layout the
 * server names; the row is shown activated while its item is checked.
 */
open class SelectableCell(context: Context, private val fragment: SelectableListFragment, layoutId: Int) :
    CheckableItemView3(context, layoutId) {

    override fun onCheckedChanged(checked: Boolean) {
        isActivated = checked
    }

    override fun bindData(data: Any?, item: PagingItem) {
        (data as? SpidItem)?.let { SpidViewMapper.mapItem(fragment, this, it) }
    }
}
