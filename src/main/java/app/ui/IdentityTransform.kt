/*
 * Item transform that hands back the given item unchanged, ignoring host and position.
 */
package app.ui

object IdentityTransform : (RecyclerHost, Int, ListItemView) -> ListItemView {
    override fun invoke(host: RecyclerHost, position: Int, item: ListItemView): ListItemView {
        return item
    }
}
