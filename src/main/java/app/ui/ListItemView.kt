/*
 * Base view for one list row. bind records the payload, holder and item, calls the subclass's
 * bindData, and then picks a click listener. setOnClickListener is overridden to only store the
 * listener, and setupClickListener decides what is actually installed: selected items get a
 * handler that falls back to BindContext.onItemClicked, and others get one only when a listener
 * has been stored.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

abstract class ListItemView : RelativeLayout {
    var currentObject: Any? = null

    var currentHolder: ItemViewHolder? = null

    var currentItem: PagingItem? = null

    private var itemClickListener: OnClickListener? = null

    private var defaultClickListener: OnClickListener? = null

    /**
     * Only the overridden setOnClickListener assigns this, so it is the caller's listener and is
     * never installed directly.
     */
    protected var clickListener: OnClickListener? = null
        private set

    constructor(context: Context) : super(context)

    constructor(context: Context, layoutId: Int) : super(context) {
        setContentView(layoutId)
    }

    open fun setContentView(layoutId: Int) {
        LayoutInflater.from(context).run {
            // Passing this as the root attaches the inflated views to this layout.
            inflate(layoutId, this@ListItemView)
        }
    }

    open fun bind(
        item: PagingItem,
        previousItem: PagingItem?,
        nextItem: PagingItem?,
        holder: ItemViewHolder?,
        listener: BindContext,
    ) {
        currentObject = item.payload
        currentHolder = holder
        currentItem = item

        bindData(item.payload, item)
        setupClickListener(item, listener)
    }

    open fun setupClickListener(item: PagingItem, listener: BindContext) {
        val notify = if (item.isSelected) {
            // Created once and cached, so it keeps the BindContext from the bind that created it.
            itemClickListener ?: OnClickListener { onItemClick(listener, it) }.also {
                itemClickListener = it
            }
        } else when (defaultClickListener) {
            null -> {
                // Without a caller listener an unselected row gets no new handler.
                if (clickListener != null) {
                    OnClickListener { onDefaultClick(it) }.also {
                        defaultClickListener = it
                    }
                } else {
                    null
                }
            }

            else -> defaultClickListener
        }
        // A null result leaves whatever listener was installed before, which a reused view may
        // still carry.
        if (notify != null) {
            super.setOnClickListener(notify)
        }
    }

    abstract fun bindData(data: Any?, item: PagingItem)

    private fun onItemClick(listener: BindContext, view: View) {
        // onClick returns Unit, which is not null, so the BindContext fallback runs only when
        // clickListener is null.
        clickListener?.onClick(view) ?: listener.onItemClicked(currentObject, currentHolder, currentItem)
    }

    private fun onDefaultClick(view: View) {
        clickListener?.onClick(view)
    }

    /**
     * Takes effect only at the next setupClickListener, which runs on the next bind.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }
}
