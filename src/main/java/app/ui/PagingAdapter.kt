package app.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseRecyclerFragment.AnimationPolicy
import app.ui.RecyclerFragment.StickyMode

/**
 * Generic adapter with pagination and sticky headers.
 *
 * @param dataSource    This is in charge of managing view holders created by the adapter.
 */
open class PagingAdapter(val dataSource: BindContext) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class LoadState {
        IDLE, LOADING, ERROR
    }

    private var loadState: LoadState? = null
    private var errorMessage: String? = null
    private var pagingListener: PagingListener? = null

    // region Decoration work @formatter:off
    var items: ArrayList<PagingItem>? = ArrayList()
        private set
    var recyclerView: RecyclerView? = null
        private set
    private var stickyDecoration: StickyHeaderScrollListener? = null

    /**
     * Safe only because createHolder always returns an ItemViewHolder; overrides must keep that.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ItemViewHolder, position)
    }

    /**
     * Out-of-range positions log and return; prev and next are null at the list ends.
     */
    open fun bindItem(holder: ItemViewHolder, position: Int) {
        items?.also {
            if (position >= it.size) {
                ViewUtils.ImageAsset.warn("onBindViewHolder Dataset invalid.")
                return
            }
        }?.also {
            val prevItem: PagingItem? = if (position > 0) {
                it[position - 1]
            } else {
                null
            }
            val nextItem : PagingItem?
            if (position < it.lastIndex) {
                nextItem = it[position + 1]
            } else {
                nextItem = null
            }
            holder.item.bind(it[position], prevItem, nextItem, holder, dataSource)
        } ?: ViewUtils.ImageAsset.warn("onBindViewHolder No Dataset.")
    }

    // region Adapter mixins to work with decoration @formatter:off

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    open fun createHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // let data source create view
        val view = dataSource.createView(viewType)
        // wrap it in a view holder
        return ItemViewHolder(view, this, isStickyViewType(viewType))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        stickyDecoration?.attachTo(recyclerView)
    }

    /**
     * The decoration is dropped on detach, so sticky headers must be enabled again after
     * reattaching.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        stickyDecoration?.detach()
        stickyDecoration = null
        this.recyclerView = null
    }

    /**
     * Falls back to view type 0 when items is null or the position is out of range.
     */
    override fun getItemViewType(position: Int): Int {
        items?.also {
            if (position >= it.size) {
                ViewUtils.ImageAsset.warn("getItemViewType No items set or items dataset invalid.")
                return 0
            }
        }?.also {
            return it[position].viewType
        } ?: ViewUtils.ImageAsset.warn("getItemViewType No items set.")
        return 0
    }

    override fun getItemCount() : Int = items?.size ?: 0

    override fun getItemId(position: Int): Long {
        // only works if data source implements RecyclerFragment
        if (dataSource is RecyclerFragment) {
            items?.also { return dataSource.getItemId(it[position]) } 
        }
        return RecyclerView.NO_ID
    }

    // endregion @formatter:on
    // endregion @formatter:on

    // region List specifics @formatter:off

    open fun addItem(item: PagingItem) {
        items?.also {
            it.add(item)
            notifyItemInserted(it.lastIndex)
        }
    }

    open fun removeItem(item: PagingItem) {
        items?.also {
            val index = it.indexOf(item)
            it.remove(item)
            notifyItemRemoved(index)
        }
    }

    open fun clearItems() {
        items?.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns null instead of throwing for positions outside the list.
     */
    fun getItemAt(position: Int) : PagingItem? = if (position in 0 until itemCount) items?.get(position) else null

    /**
     * The loading cell is rebuilt in the new list, with the current list as the old state. A full
     * refresh only happens when animate is true.
     */
    open fun setItems(items: ArrayList<PagingItem>, animate: Boolean) {
        this.items?.let {
            updateLoadingCell(items, it)
        }
        this.items = items
        if (animate) {
            val adapter = this
            adapter.notifyDataSetChanged()
        }
    }

    open fun appendItems(items: ArrayList<PagingItem>) {
        // Snapshot taken before the append. updateLoadingCell may drop the old loading cell from
        // it, so the inserted range starts at its final size.
        val oldItems = ArrayList<PagingItem>()

        this.items?.let {
            oldItems.addAll(it)
            it.addAll(items)
            updateLoadingCell(it, oldItems)
        }
        super.notifyItemRangeInserted(oldItems.size, items.size)
    }

    // endregion @formatter:on

    // region Selection and hiding logic @formatter:off

    // -1500 is the header view type
    open fun isHeaderItem(item: PagingItem?) : Boolean = item != null && item.viewType == -1500

    /**
     * Moves one item at a time up the list to look for a sticky header.
     */
    fun findStickyHeaderAt(position: Int) : PagingItem? {
        // Walks back to position 0; returns null if no header precedes the position.
        var pos = position
        while (pos >= 0) {
            val item = getItemAt(pos)
            if (isHeaderItem(item)) {
                return item
            }
            --pos
        }
        return null
    }

    open fun isStickyAt(onScreenPosition: Int) : Boolean = getItemAt(onScreenPosition)?.sticky ?: false


    /**
     * A null mode leaves visibility as is. The header override is only ever set here, never
     * cleared, and it wins in resolveVisible.
     */
    fun setSelectionMode(mode: StickyMode?, animate: Boolean) {
        this.items?.let { items ->
            when (mode) {
                StickyMode.ALWAYS -> items.forEach { it.visible = true }
                StickyMode.NEVER -> items.forEach { it.visible = false }
                StickyMode.IF_CLICKABLE -> items.forEach { it.visible = it.selected }
                else -> {}
            }

            if ((!animate) && (items.isNotEmpty()) && (items[0].viewType == -1500)) {
                // without animation, override the leading header's visibility
                items[0].setVisibleOverride(false)
            }
        }
    }

    fun setSelectionModeLast(mode: AnimationPolicy?, animate: Boolean) {
        this.items?.let { items ->
            when (mode) {
                AnimationPolicy.ALWAYS -> items.forEach { it.visible = true }
                AnimationPolicy.NEVER -> items.forEach { it.visible = false }
                AnimationPolicy.IF_CLICKABLE -> items.forEach { it.visible = it.selected }
                // Hides only the final item; != uses equals, which PagingItem leaves as identity.
                AnimationPolicy.ALWAYS_BUT_LAST -> items.forEach { it.visible = it != items.last() }
                else -> {}
            }
            if ((!animate) && (items.isNotEmpty()) && (items[0].viewType == -1500)) {
                // without animation, override the leading header's visibility
                items[0].setVisibleOverride(false)
            }
        }
    }

    // endregion @formatter:on

    // region Paging @formatter:off

    fun setPagingListener(listener: PagingListener?) {
        pagingListener = listener
    }

    /**
     * Removes the previous loading cell and re-adds one if more items can be loaded.
     * */
    private fun updateLoadingCell(items: ArrayList<PagingItem>, oldItems: ArrayList<PagingItem>) {
        // Without a paging listener no loading cell is ever removed or added.
        pagingListener?.let { listener ->
            //
            // REMOVE PREVIOUS LOADING CELL IF PRESENT
            //
            items.listIterator(items.size).let {
                var item: PagingItem?
                while (true) {
                    if (it.hasPrevious()) {
                        item = it.previous()
                        if (isPagingViewType(item.viewType)) {
                            break
                        }
                    } else {
                        item = null
                        break
                    }
                }

                if (item != null) {
                    ViewUtils.ImageAsset.verbose("Removing previous paging item")
                    items.remove(item)
                }
                //
                // RE-ADD LOADING CELL IF APPROPRIATE
                //
                ViewUtils.ImageAsset.debug("${listener.hasMore(items)} ${pagingListener}")
                val newCell : PagingItem?
                if (listener.hasMore(items)) {
                    // The error cell carries the message as payload; the plain loading cell has
                    // none.
                    if (loadState == LoadState.ERROR) {
                        ViewUtils.ImageAsset.verbose("Adding loading error cell.")
                        // -1502 is the loading error view type
                        newCell = PagingItem(-1502, errorMessage, true)
                    } else {
                        ViewUtils.ImageAsset.verbose("Adding loading cell.")
                        // -1503 is the loading view type
                        newCell = PagingItem(-1503, null, false)
                    }
                    items.add(newCell)
                } else {
                    newCell = null
                }
                //
                // NOTIFY UI OF CHANGES
                //
                if (item != null) {
                    // Item is being removed, need to purge the RecyclerView.
                    if (newCell != null) {
                        // No need to remove entry, cell is about to be replaced.
                        if (oldItems.size == items.size) {
                            // Item was not present, just replace it.
                            if (newCell.viewType == item.viewType) {
                                // View type is identical, just change ViewHolder
                                notifyItemChanged(oldItems.indexOf(item))
                            } else {
                                // View type must change.
                                notifyItemRemoved(items.lastIndex)
                                // Removing and reinserting at the same index makes the
                                // RecyclerView create a holder of the new view type instead of
                                // rebinding the old one.
                                notifyItemInserted(items.lastIndex)
                            }
                        } else {
                            // Item was present
                            notifyItemRemoved(oldItems.indexOf(item))
                            // Keeps oldItems matching what the RecyclerView has been told, which
                            // appendItems relies on for its range start.
                            oldItems.remove(item)
                            notifyItemInserted(items.lastIndex)
                        }
                    } else {
                        // Item needs to be removed as we are now displaying everything
                        notifyItemRemoved(oldItems.indexOf(item))
                    }
                } else if (newCell != null) {
                    // Simple insert of item for first time.
                    notifyItemInserted(items.lastIndex)
                }
            }
        }
    }

    fun setError(message: String?) {
        loadState = LoadState.ERROR
        errorMessage = message

        items?.let {
            // Passing the same list twice makes the sizes always equal, so an existing loading
            // cell is replaced in place, here by the error cell.
            updateLoadingCell(it, it)
        }
        notifyDataSetChanged()
    }

    fun setIdle() {
        loadState = LoadState.IDLE
    }

    /**
     * Forces a refresh of loading cell
     */
    fun refreshLoadState() {
        // State is set before updateLoadingCell so it picks the loading cell over an error cell;
        // loadMore is called only after the UI is notified.
        loadState = LoadState.IDLE
        if (pagingListener?.hasMore(items) == true) {
            loadState = LoadState.LOADING
        }
        items?.let {
            updateLoadingCell(it, it)
        }
        notifyDataSetChanged()
        pagingListener?.loadMore()
    }

    /**
     * Call this on scroll to check if we need to load more items.
     */
    fun checkLoadMore(recyclerView: RecyclerView, dX: Int, dY: Int) {
        // Loads start three items before the end. Example: 50 items gives a threshold of 47; first
        // visible 40 with 8 children gives 48 > 47, so loadMore runs. Any other layout manager
        // throws, though GridLayoutManager passes as a LinearLayoutManager subclass.
        recyclerView.layoutManager?.apply {
            when(this) {
                is LinearLayoutManager -> {
                    val childCount = recyclerView.childCount
                    val itemCount = itemCount - 3
                    val firstVisiblePosition = findFirstVisibleItemPosition()

                    pagingListener?.let {
                        if (itemCount < firstVisiblePosition + childCount) {
                            if (loadState != LoadState.ERROR) {
                                // We reached the end of the list and there isn't an error state. Load more.
                                it.loadMore()
                            }
                        }
                    }
                }
                else ->
                    throw RuntimeException("Only LinearLayoutManager is currently compatible with paging")
            }
        }
    }

    //endregion @formatter:on

    // region Sticky headers @formatter:off
    protected fun isStickyViewType(viewType: Int): Boolean = stickyDecoration != null && viewType == -1500

    // The loading cell (-1503) and the loading error cell (-1502) added by updateLoadingCell.
    protected fun isPagingViewType(viewType: Int): Boolean = viewType == -1502 || viewType == -1503

    /**
     * Idempotent. If not yet attached, the decoration is attached later in
     * onAttachedToRecyclerView. Holders created before this call are not sticky.
     */
    fun enableStickyHeaders(sectionViewType: Int) {
        if (stickyDecoration == null) {
            stickyDecoration =
                    StickyHeaderScrollListener(
                        this,
                        sectionViewType
                    )
                    .also { decoration ->
                        recyclerView?.let {
                            decoration.attachTo(it)
                        }
                    }
            ViewUtils.ImageAsset.info("Sticky sections enabled")
        }
    }

    // endregion



    companion object {
    }
}
