package app.ui

import android.app.Activity
import android.os.Bundle

/**
 * Activity lifecycle callbacks that open a pending transaction when an activity is created.
 */
class TransactionHandler : ActivityLifecycleAdapter() {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        super.onActivityCreated(activity, bundle)
        // This runs on every activity creation. A live session loads transactions directly;
        // otherwise the user status request is made instead.
        if (PushEnrolmentFlow().shouldEnrol(activity, SessionManager.isSessionAlive())) {
            if (SessionManager.isSessionAlive()) {
               loadTransactions(activity)
            } else {
                checkUserStatus(activity)
            }
        }
    }

    /**
     * Requests the pending transactions and opens the first one, unless the user is blocked.
     *
     * @param activity is the current activity.
     */
    private fun loadTransactions(activity: Activity) {
        val streamKey: CachedRequest = PushEnrolmentFlow().createRequest(true, AuthToken.getCurrentUniqueId())
        StreamCache.requestStream(streamKey,
                object : ResultCallback2 {
                    override fun onResult(key: StreamKey, result: ApiResult) {
                        // Results that are not a success are ignored, and nothing is opened.
                        if (result is SuccessResult) {
                            // The non-null assertion and cast throw if a success carries no
                            // TransactionsResponse.
                            val transactionResult = (result.response!! as TransactionsResultHolder).objects
                            val isBlocked: Boolean = transactionResult.isIsBlocked
                            // Session liveness is read again at response time. A blocked user with
                            // a live session goes to token resolution and is never sent to a
                            // transaction.
                            if (isBlocked && SessionManager.isSessionAlive()) {
                                SecurityFlowHelper.showInfoDialog(activity, SessionManager.isSessionAlive(), EncodedStringLoader.getDecodedString(R.string.aui_er_tokenInvalid))
                            } else {
                                startTransactionActivity(activity, transactionResult)
                            }
                        }
                    }
                }
        )
    }

    private fun startTransactionActivity(activity: Activity?, transactionResult: TransactionsResult) {
        // Only the first transaction is opened. Nothing happens when the list is empty or the
        // feature flag disables launching.
        if (!ReactiveUtils.isCollectionEmpty(transactionResult.transactions) && !FeatureFlags.isTransactionLaunchDisabled()) {
            activity?.startActivity(TransactionActivity.Launcher.createIntent(activity, transactionResult.transactions?.get(0), transactionResult.uniqueIdLinkToTransaction))
        }
    }

    private fun checkUserStatus(activity: Activity) {
        // Without a session the request is made for every user enrolled on this device, and the
        // blocked flag is never checked.
        val streamKey: CachedRequest = PushEnrolmentFlow().requestFor(SecurityFlowHelper.getUniqueIds())
        StreamCache.requestStream(streamKey, object : ResultCallback2 {
            override fun onResult(key: StreamKey, result: ApiResult) {
                if (result is SuccessResult) {
                    val transactionResult = (result.response!! as TransactionsResultHolder).objects
                    startTransactionActivity(activity, transactionResult)
                }
            }
        })
    }
}
