/*
 * Binds a MenuItem2's title, body and image into a row whose icon is always visible. Any other
 * item leaves the previous content in place. After the standard binding, the clickable root's
 * background is set from the selection state.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import android.view.View
import com.cm_prod.bad.R

class HeaderCell(context: Context) : SimpleItemView(context) {
    init {
        icon.visibility = View.VISIBLE
    }

    override fun bindData(item: Any?, pagingItem: PagingItem) {
        if (item is MenuItem2) {
            val data = item
            setTitleText(data.title)
            setBodyText(data.subtitle)
            SpidViewMapper.loadImage(icon, data.image)
        }
    }

    override fun bind(
        item: PagingItem,
        previousItem: PagingItem?,
        nextItem: PagingItem?,
        itemViewHolder: ItemViewHolder?,
        bindContext: BindContext
    ) {
        super.bind(item, previousItem, nextItem, itemViewHolder, bindContext)
        // Selected rows get the theme's selectable background resource. Unselected rows get a
        // transparent drawable, so a recycled row never keeps the old background.
        if (item.isSelected) {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
            ViewHelper.setViewAttribute(getClickableRoot(), typedValue.resourceId)
        } else {
            ViewHelper.setViewAttribute(getClickableRoot(), R.drawable.transparent)
        }
    }
}
