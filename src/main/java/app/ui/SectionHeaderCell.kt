package app.ui

import android.content.Context

/**
 * The header row of a section in a server-driven list (SelectableListFragment): the header item is
 * mapped into its layout, and the row is shown activated while its section is expanded.
 */
class SectionHeaderCell(context: Context, private val fragment: SelectableListFragment, layoutId: Int) :
    ListItemView(context, layoutId) {

    override fun bindData(data: Any?, item: PagingItem) {
        (data as? SpidItem)?.let { SpidViewMapper.mapItem(fragment, this, it) }
        isActivated = (item as? ToggleState)?.isCollapsed != true
    }
}
