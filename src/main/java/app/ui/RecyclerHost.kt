/*
 * A list fragment whose layout manager and item views can be customised through the registry's
 * layout manager holder.
 */
package app.ui

class RecyclerHost() : SelectableListFragment() {

    /**
     * A null provider falls back to the inherited layout manager.
     */
    override fun createLayoutManager() = ComponentRegistry.layoutManagerHolder.layoutManagerProvider?.let {
        it(this@RecyclerHost)
    }?: super.createLayoutManager()

    override fun createViewHolder(viewType: Int): ListItemView {
        return ComponentRegistry.layoutManagerHolder.itemTransform(this ,viewType, super.createViewHolder(viewType))
    }
}
