/*
 * Hosts SecurityFormFragment3 in a transaction-notification activity. createIntent splits its
 * inputs into activity extras and fragment extras for SingleFragmentActivity.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class SecurityFormActivity3 : TransactionNotificationActivity(SecurityFormFragment3::class.java) {

    companion object {
        fun createIntent(context: Context, transaction: Transaction2?, showInAppTransaction: Boolean, uniqueId: String?, securingRequestResult: SecuringRequestResult?, isDemoMode: Boolean) : Intent {
            val fragmentExtras = Bundle().withSerializable("EXTRA_TRANSACTION", transaction).withString("EXTRA_UNIQUE_ID", uniqueId).withBoolean("EXTRA_SHOW_IN_APP_TRANSACTION", showInAppTransaction)
            // The activity extras also carry the securing result and the transfer flag, which the
            // fragment extras lack. Here the unique id is stored as a serializable, while the
            // fragment extras store it as a string.
            val activityExtras = Bundle().withSerializable("EXTRA_TRANSACTION", transaction).withSerializable("EXTRA_UNIQUE_ID", uniqueId).withSerializable("EXTRA_SECURING_REQUEST_RESULT", securingRequestResult).withBoolean("EXTRA_SHOW_IN_APP_TRANSACTION", showInAppTransaction).withBoolean("EXTRA_IS_TRANSFER", isDemoMode)
            return SingleFragmentActivity.createIntent(context, SecurityFormActivity3::class.java, activityExtras, fragmentExtras)
        }
    }


}
