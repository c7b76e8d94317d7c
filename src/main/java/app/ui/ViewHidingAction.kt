package app.ui

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Hides the anchor view when an item is handled, then passes the item on to the base binder.
 */
class ViewHidingAction(
    private val anchorView: View?,
    fragment: Fragment,
    onSuccess: (ApiResult) -> Unit,
    onError: ((ApiResult) -> String)? = null
) : BaseItemBinder(
    fragment,
    onItemClick = onSuccess,
    onError = onError
) {

    override fun handleItem(item: ApiResult) {
        // The cast throws if the item is not an ItemResult. The result is bound and the anchor
        // hidden before base handling runs.
        bindItemResult(item as ItemResult)
        anchorView?.let { ShapeData.setVisible(it, false) }
        super.handleItem(item)
    }
}
