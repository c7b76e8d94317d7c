/*
 * Builds the Intent that opens AccountOperationsFragment in a single-fragment activity. The
 * "EXTRA_OPERATIONS" key must match the literal the fragment reads from its activity's intent.
 */
package app.ui

import android.content.Context
import android.content.Intent

class AccountOperationsLauncher : SingleFragmentActivity4(AccountOperationsFragment::class.java) {

    companion object {
        fun createIntent(context: Context, account: Account, date: DateValue,  operations: ArrayList<out Operation>): Intent {
            val intent = Intent(context, AccountOperationsLauncher::class.java)
            intent.putExtra("EXTRA_ACCOUNT", account)
            intent.putExtra("EXTRA_DATE", date)
            intent.putExtra("EXTRA_OPERATIONS", operations)
            return intent
        }
    }
}
