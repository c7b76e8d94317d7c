/*
 * Shows the top-level menu as a three-column grid. fillView turns the entries from
 * entriesForPosition() with no argument into paging items, with full-width section headers when
 * sections exist. A click either launches the entry's own intent or opens MenuPlusActivity for its
 * sub-menus. Once the view exists, a CommonDetailFragment2 is nested in bottom_holder, but only
 * when the TabStore has "bottom" entries.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R

@PageTracking(fonction = R.string.home_menu, domaine = R.string.message_holder_common_household, page = R.string.message_holder_menu)
class MenuGridFragment2 : WrappedListFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (BadBottomNavigation.TabStore.entriesForPosition("bottom")).also {
            // When there are no bottom entries, bottom_holder gets no fragment at all, so no empty
            // detail is shown.
            if (it.isNotEmpty())
                FragmentHelper.addNestedFragment(this, CommonDetailFragment2(), R.id.bottom_holder)
        }
    }
    
    @Suppress("LoopToCallChain")
    override fun fillView() {
        val items = ArrayList<PagingItem>()
        val menus = BadBottomNavigation.TabStore.entriesForPosition()
        val groups = menus.filter { !it.section.isNullOrEmpty() }
        // When no entry has a non-empty section, every entry is added flat in list order with no
        // header. Once any entry has a section, entries without one are left out of the grid.
        if (ReactiveUtils.isCollectionEmpty(groups)) {
            for (entry in menus) {
                items.add(PagingItem(-5501, entry, true))
            }
        } else {
            // groupBy keeps sections in the order they first appear. For example, sections [B, A,
            // B] give header B with two cards, then header A with one.
            for ((key, value) in groups.groupBy { it.section }) {
                // section header row
                items += PagingItem(-1500, key, false)
                for (entry in value) {
                    items += PagingItem(-5501, entry, true)
                }
            }
        }
        replaceItems(items)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // headers take the full row width
                override fun getSpanSize(position: Int) =
                    if (adapter.getItemViewType(position) == -1500) spanCount else 1
            }
        }
    }

    override fun createViewHolder(viewType: Int): ListItemView =
        if (viewType == -1500) MenuPlusHeaderView(requireContext()) else MenuCard(requireContext())

    override fun onItemClicked(item: Any?, holder: ItemViewHolder, pagingItem: PagingItem) {
        if (item is MenuItem2) {
            val analyticsItem = item.menuPlusAnalytics()
            // An entry with no sub-menus launches its own intent, if it has one. Otherwise a new
            // MenuPlusActivity lists its sub-menus and receives the analytics item.
            if (ReactiveUtils.isCollectionEmpty(item.menus))
                item.intent?.let { startActivity(it) }
            else
                startActivity(MenuPlusActivity.createIntent(requireContext(), item, analyticsItem))
        }
    }
}
