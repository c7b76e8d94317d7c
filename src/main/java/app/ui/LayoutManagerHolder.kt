/*
 * Holds an optional layout-manager provider and a per-position item transform that passes items
 * through unchanged by default.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView

class LayoutManagerHolder {
    var layoutManagerProvider: ((RecyclerHost) -> RecyclerView.LayoutManager)? = null

    var itemTransform: (RecyclerHost, Int, ListItemView) -> ListItemView = IdentityTransform
}
