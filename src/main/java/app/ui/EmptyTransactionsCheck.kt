package app.ui

/**
 * Check transaction list possible errors
 */

internal object EmptyTransactionsCheck : (StreamKey, SuccessResult) -> Boolean {
    /**
     * Returns true, after showing a dialog, when the transaction list is empty.
     */
    override fun invoke(key: StreamKey, result: SuccessResult): Boolean {
        val transactionsResult =
                (result.response as TransactionsResultHolder?)!!.objects
        val isEmpty = isCollectionEmpty(transactionsResult.transactions)
        if (isEmpty) {
            SecurityFlowHelper.showDialogWithTitle(2131887047, 2131887179)
        }
        return isEmpty
    }
}
