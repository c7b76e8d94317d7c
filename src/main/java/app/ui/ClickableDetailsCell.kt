package app.ui

import android.content.Context
import android.view.View
import com.cm_prod.bad.R

/**
 * A row of a server-driven list that only shows details: mapped like [ClickableCell], without the
 * chevron that announces a link.
 */
class ClickableDetailsCell(context: Context, fragment: SelectableListFragment, layoutId: Int) :
    ClickableCell(context, fragment, layoutId) {

    override fun bindData(data: Any?, item: PagingItem) {
        super.bindData(data, item)
        findViewById<View>(R.id.technical_chevron)?.visibility = View.GONE
    }
}
