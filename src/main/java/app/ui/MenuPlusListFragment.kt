/*
 * Lists the sub-menus of the host MenuPlusActivity that have no display position, grouped by
 * section. It opens deeper levels as further MenuPlusActivity screens.
 */
package app.ui

class MenuPlusListFragment : RecyclerFragment2() {

    override fun fillView() {
        val menus = (activity as? MenuPlusActivity)?.menus ?: ArrayList()
        val items = ArrayList<PagingItem>()
        // A null or empty section gets rows but no header. For example, sections [null, A, A] give
        // one bare row, then header A followed by two rows.
        menus.filter { it.displayPosition() == null }.groupBy { it.section }.forEach { (section, elements) ->
            if (!section.isNullOrEmpty()) {
                // section header row
                items += PagingItem(-1500, section, false)
            }
            // menu entry rows
            items += elements.map { PagingItem(-5501, it, true) }
        }
        replaceItems(items)
    }

    override fun createViewHolder(viewType: Int): ListItemView =
        if (viewType == -1500) SubheaderRow2(requireContext()) else HeaderCell(requireContext())

    override fun onItemClicked(item: Any?, holder: ItemViewHolder, pagingItem: PagingItem) {
        if (item is MenuItem2) {
            // The activity's parameters are passed to menuPlusAnalytics, and the result travels to
            // the next level's MenuPlusActivity.
            val analyticsItem = item.menuPlusAnalytics((activity as? MenuPlusActivity)?.parameters)
            if (item.menus.isNullOrEmpty())
                item.intent?.let { startActivity(it) }
            else
                startActivity(MenuPlusActivity.createIntent(requireContext(), item, analyticsItem))
        }
    }
}
