/*
 * A list row for items that implement Checkable: before the usual bind it remembers the
 * BindContext and reports the item's checked state to onCheckedChanged, and dispatchCheck later
 * forwards a click to that stored context.
 */
package app.ui

import android.content.Context
import android.widget.Checkable

abstract class CheckableItemView3 : ListItemView {
    private val checkable = true

    private var listener: BindContext? = null

    constructor(context: Context, layoutId: Int) : super(context, layoutId)

    constructor(context: Context) : super(context)

    override fun bind(
        item: PagingItem,
        previousItem: PagingItem?,
        nextItem: PagingItem?,
        holder: ItemViewHolder?,
        listener: BindContext,
    ) {
        if (isCheckableItem()) {
            (item as? Checkable)?.apply {
                // Stored only for Checkable items, so a bind of another item leaves the context
                // from an earlier bind in place.
                this@CheckableItemView3.listener = listener
                // Runs before super.bind, so currentObject and currentItem still refer to the
                // previous item at this point.
                onCheckedChanged(isChecked)
            }
        }
        super.bind(item, previousItem, nextItem, holder, listener)
    }

    protected open fun isCheckableItem() = true

    protected open fun onCheckedChanged(checked: Boolean) {}

    /**
     * Does nothing until a Checkable item has been bound; the current fields come from the last
     * super.bind.
     */
    fun dispatchCheck() {
        if (isCheckableItem()) {
            listener?.onItemClicked(currentObject, currentHolder, currentItem)
        }
    }
}
