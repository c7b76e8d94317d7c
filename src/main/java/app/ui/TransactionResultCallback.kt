/*
 * Routes a successful transactions response for PushConfirmationFragment. A blocked result shows
 * an info dialog. Otherwise, unless the transaction screen is disabled by feature flag, it opens
 * TransactionActivity with the first transaction and the fragment's uniqueId. In every case the
 * host activity is finished afterwards.
 */
package app.ui

import com.cm_prod.bad.R

/**
 * Custom result handler redirecting on Transaction activity
 */
class TransactionResultCallback(private val fragment: PushConfirmationFragment,
                                errorHandler: ItemHandler,
                                loadingHandler: SubscriptionHolder,
                                eventFilter: EventFilter) : BaseRouter(errorHandler, loadingHandler, eventFilter) {

    override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
        val ckResultHolder = (result.response as TransactionsResultHolder?)!!
        val transactionsResult = ckResultHolder.objects
        val isBlocked: Boolean = transactionsResult.isIsBlocked()
        if (isBlocked) {
            SecurityFlowHelper.showInfoDialog(
                fragment.activity, SessionManager.isSessionAlive(),
                    getString(R.string.transaction_result_callback_show_info_dialog))
        } else if (!FeatureFlags.isTransactionScreenDisabled()) {
            fragment.startActivity(TransactionActivity.createIntent(
                fragment.context,
                transactionsResult.transactions?.get(0),
                fragment.uniqueId))
        }
        fragment.activity?.finish()
    }

}
