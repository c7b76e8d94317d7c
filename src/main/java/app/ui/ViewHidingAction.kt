package app.ui

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Hides the anchor view when an error is handled, then shows it in a dialog whose answer calls onSuccess.
 */
class ViewHidingAction(
    private val anchorView: View?,
    fragment: Fragment,
    onSuccess: (ApiResult) -> Unit,
    onError: ((ApiResult) -> String)? = null
) : DialogFragmentAction(
    fragment,
    callback = onSuccess
) {
    private val errorText = onError

    /**
     * The dialog shows onError's text for the item when given, the error's own message otherwise.
     */
    override fun createDialog(item: ErrorResult): MessageDialog =
        DialogFactory2.showError(errorText?.invoke(item) ?: ReactiveUtils.errorText(item))

    override fun handleItem(item: ErrorResult) {
        // The anchor is hidden before base handling shows the dialog.
        anchorView?.let { ShapeData.setVisible(it, false) }
        super.handleItem(item)
    }
}
