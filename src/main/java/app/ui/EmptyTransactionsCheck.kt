/*
 * Checks a successful transactions response and, when its transaction list is empty, shows an
 * error dialog and returns true; otherwise it returns false.
 */
package app.ui

import com.cm_prod.bad.R

/**
 * Check transaction list possible errors
 */

internal object EmptyTransactionsCheck : (StreamKey, SuccessResult) -> Boolean {
    override fun invoke(key: StreamKey, result: SuccessResult): Boolean {
        val transactionsResult =
                (result.response as TransactionsResultHolder?)!!.objects
        val isEmpty = isCollectionEmpty(transactionsResult.transactions)
        if (isEmpty) {
            SecurityFlowHelper.showDialogWithTitle(R.string.empty_transactions_check_show_dialog_with_title_error, R.string.security_flow_helper_int_2)
        }
        return isEmpty
    }
}
