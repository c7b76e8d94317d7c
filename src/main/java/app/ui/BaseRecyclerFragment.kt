/*
 * Sets up a fragment whose layout holds a RecyclerView, attaches a lazily built PagingAdapter to
 * it and acts as that adapter's BindContext, passing item creation and binding on to the
 * overridable createItemView and bindItem hooks. Subclasses change the list through clearItems,
 * replaceItems, addItems, addItem and removeItem; each forwards to the adapter, catches and logs
 * adapter exceptions, and then refreshes the optional empty view. Alongside, a running count of
 * items with view type -1500 chooses between pendingPolicy and defaultPolicy, and that choice goes
 * to the adapter after every change.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R

@Suppress("unused")
abstract class BaseRecyclerFragment : BaseFragment(), BindContext {

    /**
     * Values handed to the adapter's setSelectionModeLast; pendingPolicy applies while any view
     * type -1500 item is counted, defaultPolicy otherwise.
     */
    enum class AnimationPolicy {
        ALWAYS, ALWAYS_BUT_LAST, NEVER, IF_CLICKABLE
    }

    open val dividerId: Int = -1
    /**
     * When true, createView passes dividerId to adapter.enableStickyHeaders; when false, dividerId
     * is never read.
     */
    open fun hasDivider(): Boolean = false

    // Optional empty view:
    val emptyViewId: Int = 0

    companion object

    // View:
    private var emptyView: View? = null
    /**
     * Built on first access; stable ids are set here, before createView attaches the adapter,
     * because RecyclerView.Adapter throws if setHasStableIds is called once observers are
     * registered.
     */
    open val adapter by lazy {
        PagingAdapter(this).apply {
            setHasStableIds(this@BaseRecyclerFragment.hasStableIds())
        }
    }

    /**
     * Stays null until createView runs.
     */
    var recyclerView: RecyclerView? = null
        private set

    /** The list, under the name the subclasses call (the property's JVM getter keeps its own name). */
    @JvmName("findRecyclerView")
    fun getRecyclerView(): RecyclerView? = recyclerView

    fun hasFixedSize(): Boolean {
        return false
    }

    fun hasStableIds(): Boolean {
        return false
    }

    protected open fun shouldAnimate(): Boolean {
        return false
    }

    @LayoutRes
    open fun getLayoutId(): Int = R.layout.lisa_recycler_layout

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    @IdRes
    protected open val recyclerViewResId: Int = R.id.recycler_view

    /**
     * The order matters: layout manager, adapter and fixed size are set before the scroll listener
     * and onViewReady, so both see a fully wired list.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(getLayoutId(), container, false)
        // The !! makes a layout lacking a RecyclerView under recyclerViewResId fail here rather
        // than on a later list call.
        recyclerView = view?.findViewById<RecyclerView>(recyclerViewResId)!!

        // Layout manager:
        val layoutManager = createLayoutManager()
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        recyclerView?.setHasFixedSize(hasFixedSize())
        if (hasDivider()) {
            adapter.enableStickyHeaders(dividerId)
        }

        // Only LinearLayoutManager and its subclasses, GridLayoutManager included, get the
        // load-more listener; any other layout manager never reaches adapter.checkLoadMore.
        if (layoutManager is LinearLayoutManager) {
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    adapter.checkLoadMore(recyclerView, dx, dy)
                }
            })
        }

        onViewReady()

        // Optional empty view:
        if (emptyViewId != 0) {
            emptyView = view.findViewById(emptyViewId)
            updateEmptyView()
        }

        return view
    }

    /**
     * Called when the recycler view is ready.
     */
    protected fun onViewReady() {
        // Intentionally left empty.
    }

    // BindContext:

    override fun getItemView(position: Int): ListItemView? {
        return createItemView(position)
    }

    override fun onBind(payload: Any?, holder: ItemViewHolder, item: PagingItem) {
        // Holders of view type -1502 make the adapter refresh its load state before the subclass
        // binds the item.
        if (holder.itemViewType == -1502) {
            adapter.refreshLoadState()
        }
        bindItem(payload, holder, item)
    }

    // ABSTRACT:

    open fun createItemView(position: Int): ListItemView? = null

    open fun bindItem(payload: Any?, holder: ItemViewHolder, item: PagingItem) {}

    // Methods:

    open fun clearItems() {
        try {
            adapter.clearItems()
            pendingCount = 0
            updateItemAnimation(null, null, null)
        } catch (e: Exception) {
            Logger.error("Unable to add items.")
        }
        updateEmptyView()
    }

    /**
     * A null list goes through clearItems, which also resets the count; otherwise the count
     * restarts at zero and then counts the new list.
     */
    open fun replaceItems(items: ArrayList<PagingItem>?, animate: Boolean = true) {
        if (items == null) {
            clearItems()
            pendingCount = 0
            return
        } else try {
            adapter.setItems(items, animate)
            pendingCount = 0
            updateItemAnimation(null, null, items)
        } catch (e: Exception) {
            Logger.error("Unable to replace items")
            Logger.info(e)
        }
        updateEmptyView()
    }

    /**
     * Each -1500 item in the appended list adds one to the pending count.
     */
    open fun addItems(items: ArrayList<PagingItem>) {
        try {
            adapter.appendItems(items)
            updateItemAnimation(null, null, items)
        } catch (e: Exception) {
            Logger.error("Unable to add items.")
            Logger.info(e)
        }
        updateEmptyView()
    }

    open fun addItem(item: PagingItem) {
        try {
            adapter.addItem(item)
            updateItemAnimation(item, null, null)
        } catch (e: Exception) {
            Logger.error("Unable to add items.")
            Logger.info(e)
        }
        updateEmptyView()
    }

    /**
     * Only a removed item of view type -1500 lowers the pending count.
     */
    fun removeItem(item: PagingItem) {
        try {
            adapter.removeItem(item)
            updateItemAnimation(null, item, null)
        } catch (e: Exception) {
            Logger.error("Unable to remove items.")
            Logger.info(e)
        }
        updateEmptyView()
    }

    /**
     * INVISIBLE rather than GONE keeps each view's layout space while the other is shown.
     */
    private fun updateEmptyView() {
        if (emptyViewId != 0 && recyclerView != null && emptyView != null) {
            val isEmpty = adapter.itemCount == 0
            recyclerView?.visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
            emptyView?.visibility = if (isEmpty) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * A full rebind; the pending count and animation policy stay as they are.
     */
    fun notifyAdapterChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Hands the listener to the adapter as its paging listener; the RecyclerView's item
     * decorations are not touched.
     */
    fun addDecoration(listener: PagingListener) {
        adapter.setPagingListener(listener)
    }

    /* Number of pending items currently in the list. */
    private var pendingCount = 0

    /** Animation policy used while pending items are present. **/
    protected open val pendingPolicy: AnimationPolicy = AnimationPolicy.NEVER

    /* Animation policy used when no pending items are present. */
    protected open val defaultPolicy: AnimationPolicy = AnimationPolicy.ALWAYS_BUT_LAST

    /**
     * Only the first non-null argument counts, checked in the order added, removed, addedic; all
     * null just re-applies the policy. Example with the defaults: appending two -1500 items and
     * one other raises the count from 0 to 2, so NEVER applies; removing both brings it back to 0
     * and ALWAYS_BUT_LAST returns.
     */
    private fun updateItemAnimation(added: PagingItem?, removed: PagingItem?, addedic: ArrayList<PagingItem>?) {
        var policy = defaultPolicy
        if (added != null) {
            if (added.viewType == -1500) {
                pendingCount++
            }
        } else if (removed != null) {
            if (removed.viewType == -1500) {
                pendingCount--
            }
        } else if (addedic != null) {
            for (item in addedic) {
                if (item.viewType == -1500) {
                    pendingCount++
                }
            }
        }
        if (pendingCount > 0) {
            policy = pendingPolicy
        }
        adapter.setSelectionModeLast(policy, shouldAnimate())
    }
}
