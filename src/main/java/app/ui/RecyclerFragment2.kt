/*
 * Recycler screen base that maps two reserved view types to loading and placeholder rows and
 * manages an optional floating action bar inflated from a stub. A bar setup requested before the
 * view exists is kept in pendingAction and run from onViewCreated. Replacing with a non-empty
 * list, adding non-empty items or adding a single item shows the bar once it exists.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import com.cm_prod.bad.R

abstract class RecyclerFragment2 : BaseRecyclerFragment() {
    private val layoutResId: Int = R.layout.re_fragment_recycler_layout

    override fun getLayoutId(): Int = layoutResId

    override val defaultPolicy: AnimationPolicy = AnimationPolicy.ALWAYS_BUT_LAST

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super so the view and its stub exist; clearing afterwards keeps the
        // action from running twice.
        pendingAction?.run()
        pendingAction = null
    }

    /** The adapter's entry (BindContext.createView) goes through the paging rows here first. */
    override fun createView(viewType: Int): ListItemView = createItemView(viewType)

    /**
     * Two reserved negative view types become loading and placeholder rows, and every other type
     * is delegated to the subclass's createViewHolder.
     */
    override fun createItemView(holderType: Int): ListItemView {
        return when (holderType) {
            -1503 -> LoadingItemView(
                context
            )
            -1502 -> PlaceholderRow(context)
            else -> createViewHolder(holderType)
        }
    }
    open fun onPageLoaded(list: ArrayList<PagingItem>?, hasMorePages: Boolean) {
        if (fabMenu != null && list?.isNotEmpty() == true) {
            fabMenu?.show(true)
        }
    }

    /** A page's items replace the list here: the page hook runs after them. */
    override fun replaceItems(items: ArrayList<PagingItem>?, animate: Boolean) {
        super.replaceItems(items, animate)
        // onPageLoaded shows the bar only for a non-empty list, so replacing with an empty or null
        // list leaves it as it was.
        onPageLoaded(items, false)
    }

    override fun addItems(list: ArrayList<PagingItem>) {
        super.addItems(list)
        if (fabMenu != null && !list.isEmpty()) {
            fabMenu?.show(true)
        }
    }

    override fun addItem(item: PagingItem) {
        super.addItem(item)
        fabMenu?.show(true)
    }

    fun showFab(fabItem: String, listener: FloatingActionBar.ActionListener) {
        showFabItems(arrayListOf(ActionItem3(title = fabItem, icon = null)), listener)
    }

    private var fabMenu: FloatingActionBar? = null

    // Applies the items right away when the view exists, otherwise once it is created
    fun showFabItems(fabItems: ArrayList<ActionItem3>, listener: FloatingActionBar.ActionListener) {
        val action = Runnable { applyFabItems(this, fabItems, listener) }
        if (isAdded && view != null) {
            action.run()
        } else {
            // Only the latest request is kept: a second call before view creation overwrites the
            // first.
            pendingAction = action
        }
    }

    private var pendingAction: Runnable? = null

    companion object {
        private fun applyFabItems(
            fragment: RecyclerFragment2,
            fabItems: ArrayList<ActionItem3>,
            listener: FloatingActionBar.ActionListener
        ) {
            val stub = fragment.view?.findViewById<ViewStub>(R.id.fab_stub)
            // Inflation replaces the stub in the hierarchy, so this lookup finds it only on the
            // first setup for a given view.
            val fabMenu = stub!!.inflate() as? FloatingActionBar
            fragment.fabMenu = fabMenu
            fabMenu?.setActionsFormat(1)
            // Example: two items give setShowActions(3), while three items give setShowActions(1).
            if (fabItems.size in 0..2) {
                fabMenu?.setShowActions(3)
            } else {
                fabMenu?.setShowActions(1)
            }
            fabMenu?.setFabItems(fabItems)
            fabMenu?.setListener(listener)
            // The bar starts hidden and appears on the first show call from the item updates
            // above.
            fabMenu?.hide(false)
            fragment.getRecyclerView()?.let { fabMenu?.attachRecyclerView(it) }
        }
    }
}
