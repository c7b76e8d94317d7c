/*
 * Row that shows a MenuEntry's title and icon. Its background uses the theme's selectable item
 * background when the parent item is selected and a transparent drawable when it is not.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import com.cm_prod.bad.R

class SelectableIconItem(context: Context)
    : SimpleItemView(context) {

      override fun bindData(data: Any?, pagingItem: PagingItem) {
        super.bindData(data, pagingItem)

        // Data that is not a MenuEntry leaves the row as the base bind set it.
        val title = data as? MenuEntry ?: return

        setTitleText(title.title)
        setIcon(title.iconRes)
      }

      override fun bind(parent: PagingItem, item: PagingItem?, settings: PagingItem?, viewHolder: ItemViewHolder?, bindContext: BindContext) {
        super.bind(parent, item, settings, viewHolder, bindContext)

        if (parent.isSelected) {
          val value = TypedValue()
          // With resolveRefs true, resourceId holds the drawable resource the attribute points to.
          context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
          ViewHelper.setViewAttribute(clickableRoot, value.resourceId)
        } else {
          ViewHelper.setViewAttribute(clickableRoot, R.drawable.transparent)
        }
      }
    }
