/*
 * Base for action rules tied to certain item layouts: tryApply calls the subclass's applyAction
 * only when the item's layout name is one of the resource names from layoutIds, and otherwise
 * returns false.
 */
package app.ui

import android.view.View

/**
 * Base class for layout action handlers
 */
abstract class LayoutActionRule(
    vararg val layoutIds: Int
) {
    /**
     * Resolved once, on the first match check.
     */
    private val layoutNames: List<String> by lazy {
        layoutIds.map { getResourceName(it) }
    }

    protected abstract fun applyAction(item: SpidItem, view: View, action: ActionItem2): Boolean

    fun tryApply(item: SpidItem, view: View, action: ActionItem2): Boolean =
        if (matchesLayout(item)) applyAction(item, view, action) else false

    private fun matchesLayout(item: SpidItem): Boolean =
        item.layout in layoutNames
}
