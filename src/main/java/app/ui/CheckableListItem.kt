/*
 * A PagingItem whose checked state is a single mutable flag, seeded by the constructor and then
 * read, set or flipped through the Checkable methods.
 */
package app.ui

import android.widget.Checkable

/**
 * A [PagingItem] that implements [Checkable]
 */
open class CheckableListItem(
    viewType: Int,
    payload: Any?,
    private var checked: Boolean,
    visible: Boolean = true
) : PagingItem(viewType, payload, visible), Checkable {
    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    override fun toggle() {
        checked = ! checked
    }
}
