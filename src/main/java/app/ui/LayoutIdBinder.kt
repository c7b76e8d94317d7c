/*
 * Matches a field only when its item's layout name is among the resource names of the given layout
 * ids, resolved lazily once.
 */
package app.ui

abstract class LayoutIdBinder(vararg ids: Int) : FieldDispatcher() {
    val layoutIds = ids

    private val lazyNames = lazy {
        layoutIds.map(::getResourceName)
    }

    private val names by lazyNames

    override fun matchesField(item: SpidItem?, field: OutputField): Boolean {
        val layout = item?.layout

        return layout != null && layout in names
    }
}
