/*
 * Error helper that always shows a compact error fragment carrying this item's title.
 */
package app.ui

import androidx.fragment.app.Fragment

class ErrorMessageItem(
    fragment: Fragment,
    @JvmField var title: String? = null,
    onActionClick: (ErrorResult) -> Unit,
) : ErrorHandlingFragment(fragment, onActionClick) {
    override fun createErrorFragment(
        model: ErrorResult,
        buttonLabelProvider: ((ErrorResult) -> String)?,
    ): BaseErrorFragment = CompactErrorFragment.newInstance(title, onRetry)
}
