/*
 * Row that shows an IntentItem's title and subtitle, with the theme's selectable background only
 * while the parent item is selected.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import com.cm_prod.bad.R

class SelectableTextItem(context: Context)
    : SimpleItemView(context) {

  override fun bindData(data: Any?, pagingItem: PagingItem) {
    super.bindData(data, pagingItem)

    // Data of any other type leaves the row as the base bind set it.
    val title = data as? IntentItem ?: return

    setTitleText(title.title)
    setBodyText(title.subtitle)
  }

  override fun bind(parent: PagingItem, item: PagingItem?, settings: PagingItem?, viewHolder: ItemViewHolder?, bindContext: BindContext) {
    super.bind(parent, item, settings, viewHolder, bindContext)

    // Checked on each bind, because a recycled row may have a previous background.
    if (parent.isSelected) {
      val value = TypedValue()
      context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
      ViewHelper.setViewAttribute(clickableRoot, value.resourceId)
    } else {
      ViewHelper.setViewAttribute(clickableRoot, R.drawable.transparent)
    }
  }
}
