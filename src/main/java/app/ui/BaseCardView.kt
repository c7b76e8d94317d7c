package app.ui

import android.content.Context
import androidx.annotation.LayoutRes

/**
 * Base for card rows: a [BaseItemView] whose content is bound with the list's [BindContext]
 * ([bindData] (data, context)); [shouldShowChevron] decides whether the chevron follows selection.
 */
abstract class BaseCardView : BaseItemView {
    private var bindContext: BindContext? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, @LayoutRes layoutResId: Int) : super(context, layoutResId)

    open val shouldShowChevron: Boolean
        get() = true

    override fun shouldShowChevron(): Boolean = shouldShowChevron

    override fun bind(
        item: PagingItem,
        previousItem: PagingItem?,
        nextItem: PagingItem?,
        holder: ItemViewHolder?,
        bindContext: BindContext
    ) {
        // Kept for bindData below, which the base bind calls.
        this.bindContext = bindContext
        super.bind(item, previousItem, nextItem, holder, bindContext)
    }

    override fun bindData(data: Any?, item: PagingItem) {
        bindContext?.let { bindData(data, it) }
    }

    open fun bindData(data: Any?, ctx: BindContext) {
    }
}
