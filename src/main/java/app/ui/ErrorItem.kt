/*
 * Chooses which error fragment to show for an ErrorResult by looking at its return code.
 */
package app.ui

import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

class ErrorItem(
    fragment: Fragment,
    onActionClick: (ErrorResult) -> Unit,
    buttonLabelProvider: ((ErrorResult) -> String)?,
    @JvmField var message: String = getDecodedString(R.string.error_item_string),
) : AbstractGenericErrorItemHelper<BaseErrorFragment, ErrorResult>(fragment, onActionClick, buttonLabelProvider) {

    override fun resolveItem(
        model: ErrorResult,
        buttonLabelProvider: ((ErrorResult) -> String)?,
    ): BaseErrorFragment {
        // Example: code 20001 gives NetworkErrorFragment, 20002 or 20003 gives
        // ErrorToolbarFragment, and any other code such as 500 gives the base error fragment.
        return when {
            model.returnCode == 20001 -> {
                NetworkErrorFragment.createErrorItem(message, model, onActionClick, buttonLabelProvider)
            }

            model.returnCode == 20002 || model.returnCode == 20003 -> {
                // Both codes share one fragment, which tints the toolbar only for 20002.
                ErrorToolbarFragment.createResult(model, onActionClick, buttonLabelProvider)
            }

            else -> {
                BaseErrorFragment.create(model, onActionClick, buttonLabelProvider)
            }
        }
    }
}
