/*
 * Holds a ListItemView for a RecyclerView, either directly or wrapped in a FrameLayout that is
 * full width and as tall as its content.
 */
package app.ui

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder : RecyclerView.ViewHolder {
    val item: ListItemView

    constructor(item: ListItemView, adapter: PagingAdapter, addLayout: Boolean)
            : super(if (addLayout) FrameLayout(item.context) else item) {
        this.item = item
        if (addLayout) {
            // The layout manager builds the params; if the adapter has no RecyclerView yet, they
            // are left null.
            itemView.layoutParams = adapter.recyclerView?.layoutManager
                ?.generateLayoutParams(
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            (itemView as? FrameLayout)?.addView(item)
        }
    }
}
