package app.ui

import android.view.View

/**
 * Convenience base for rules that match by `SpidItem.layout` attribute
 */
abstract class LayoutViewRule(
    private vararg val layoutIds: Int
) : ViewDelegate() {

    private val layoutNames: List<String> by lazy {
        layoutIds.map { getResourceName(it) }
    }

    /**
     * A null item gives a null layout, which no resource name equals.
     */
    override fun matchesView(view: View, item: SpidItem?): Boolean =
        layoutNames.contains(item?.layout)
}
