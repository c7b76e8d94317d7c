/*
 * Declares an activity that hosts TransactionSecurityFragment through
 * TransactionProcessingActivity, plus a factory for the intent that starts it. createIntent packs
 * two Bundles for SingleFragmentActivity.createIntent: the first tags the login source and the
 * security process, and the second carries the transaction, confirmation flag, identifier,
 * securing result, channel and transfer flag.
 */
package app.ui

import android.content.Intent
import android.os.Bundle

class SecurityTransactionProcessActivity :
    TransactionProcessingActivity(TransactionSecurityFragment::class.java) {
    companion object {
        fun createIntent(
            uniqueId: String?,
            isTransactionConfirmed: Boolean,
            securingRequestResult: SecuringRequestResult?,
            channel: TransactionValidationRequest.ValidationChannel?,
            transaction: Transaction2?,
            loginSource: LoginSource,
            isTransfer: Boolean
        ): Intent {
            // loginSource is written into both Bundles under the same key, so a reader of either
            // one finds it. Nullable values are passed through as given.
            return SingleFragmentActivity.createIntent(
                StringResources.instance,
                SecurityTransactionProcessActivity::class.java,
                Bundle()
                    .putExtra("EXTRA_TRANSACTION_PROCESS", loginSource)
                    .putExtra("EXTRA_SECURITY_PROCESS", SecurityProcess.SECURITY_TRANSACTION_PROCESSING),
                Bundle()
                    .putExtra("EXTRA_TRANSACTION", transaction)
                    .putFlag("EXTRA_IS_TRANSACTION_CONFIRMED", isTransactionConfirmed)
                    .putExtra("EXTRA_UNIQUE_ID", uniqueId)
                    .putExtra("EXTRA_SECURING_REQUEST_RESULT", securingRequestResult)
                    .putExtra("EXTRA_TRANSACTION_PROCESS", loginSource)
                    .putExtra("EXTRA_CHANNEL", channel)
                    .putFlag("EXTRA_IS_TRANSFER", isTransfer)
            )
        }
    }
}
