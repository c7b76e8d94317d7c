/*
 * The host contract for creating ListDialog item views by type and binding data to them.
 */
package app.ui

interface DialogHost : ResultHandler2 {
    fun createHolder(type: Int): ListItemView?
    fun bindHolder(data: Any, holder: ItemViewHolder, item: PagingItem, list: ListDialog)
}
