/*
 * Collects the resource names of the generic item layouts and of the filter layout as strings, via
 * layoutNames. Two callbacks rebind a SpidView: one through BindingRegistry after an item is
 * deleted, the other through SecondaryBindingRegistry after an item action.
 */
package app.ui

import com.cm_prod.bad.R

class SpidLayoutConfig {
    val genericLayouts: List<String> = layoutNames(
        listOf(
            R.layout.spid_item_generic_simple,
            R.layout.spid_item_generic_key_value,
            R.layout.spid_item_generic_comparison,
            R.layout.spid_item_generic_comparison_odd,
            R.layout.spid_item_generic_comparison_header,
            R.layout.spid_item_generic_progress_overview,
            R.layout.spid_item_generic_progress_detail,
            R.layout.spid_item_menu_simple
        )
    )
    val filterLayouts: List<String> = layoutNames(
        listOf(
            R.layout.spid_item_generic_filter
        )
    )
    val onItemDeleted: (SpidView) -> Unit = { view -> BindingRegistry.bind(view) }
    /**
     * The response is ignored; only the view is rebound.
     */
    val onItemAction: (SpidView, SpidResponse) -> Unit = { view, response -> SecondaryBindingRegistry.bind(view) }
}

/** The resource names of the given layout ids, as SpidItem.layout holds them. */
private fun layoutNames(layoutIds: List<Int>): List<String> = layoutIds.map(::getResourceName)
